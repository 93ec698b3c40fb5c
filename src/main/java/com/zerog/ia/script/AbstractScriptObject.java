package com.zerog.ia.script;

/**
 * An object the installer script stores: a bean the script reads back with its properties.
 */
public abstract class AbstractScriptObject
{
}
