package com.zerog.ia.installer.hosts;

/**
 * A piece that may be placed under a JEE application server host of the install tree.
 */
public interface JEEHostable
{
}
