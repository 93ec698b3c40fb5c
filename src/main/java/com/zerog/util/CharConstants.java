/*
 * Static accessors returning the fixed characters 'c' and '0'.
 */
package com.zerog.util;

public class CharConstants {
    private static char letter = 'c';

    public static char getLetter() {
        return letter;
    }

    public static char getZero() {
        return '0';
    }
}
