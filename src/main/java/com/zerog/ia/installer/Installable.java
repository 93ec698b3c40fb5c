package com.zerog.ia.installer;

/**
 * A piece that places something on the machine; the progress panel names it while it installs.
 */
public interface Installable
{
}
