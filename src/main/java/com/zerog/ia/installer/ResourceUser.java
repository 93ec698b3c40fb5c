package com.zerog.ia.installer;

/**
 * A piece that takes its data from a file named by a resource path and a resource name.
 */
public interface ResourceUser
{
}
