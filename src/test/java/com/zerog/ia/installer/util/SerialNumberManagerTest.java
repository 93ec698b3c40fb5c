/*
 * Checks that SerialNumberManager refuses malformed encoded settings: an odd number of hex digits,
 * a value that is too short, and a decoded number that does not parse. Each of these throws
 * IllegalArgumentException, and a seed is set before every decode call.
 */
package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The checks of the masked serial settings. */
class SerialNumberManagerTest
{
    @Test
    void brokenSerialSettingsAreRefused()
    {
        SerialNumberManager manager = new SerialNumberManager();
        manager.setSeed(679834);
        assertThrows(IllegalArgumentException.class, () -> manager.decodeValue("4882A2E6E", 3, 8), "odd hex");
        manager.setSeed(679834);
        assertThrows(IllegalArgumentException.class, () -> manager.decodeValue("4882", 3, 8), "too short");
        manager.setSeed(482913);
        assertThrows(IllegalArgumentException.class, () -> manager.decodeNumber("1DD8D998B1", 10), "not a number");
    }
}
