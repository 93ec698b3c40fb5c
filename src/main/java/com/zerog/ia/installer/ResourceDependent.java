/*
 * Lets an installer piece report the resources it depends on, as a Vector.
 */
package com.zerog.ia.installer;

import java.util.Vector;

public interface ResourceDependent {
    public Vector getDependencies();
}
