package com.zerog.ia.installer.hosts;

/**
 * A piece that may be placed under a database host of the install tree and takes its connection from it.
 */
public interface DBHostable
{
}
