package com.zerog.ia.installer.hosts;

/**
 * A piece that may be placed under an operating-system host of the install tree.
 */
public interface OSHostable
{
}
