package com.zerog.registry;

import java.io.Serializable;

/**
 * A universally unique id naming a product, component or vendor in the install registry.
 */
public class UUID implements Serializable
{
    private final java.util.UUID value;

    private UUID(java.util.UUID value)
    {
        this.value = value;
    }

    public static UUID generate()
    {
        return new UUID(java.util.UUID.randomUUID());
    }

    /** Parses the form toString gives; throws IllegalArgumentException for anything else. */
    public static UUID fromString(String text)
    {
        return new UUID(java.util.UUID.fromString(text.trim()));
    }

    public boolean equals(Object other)
    {
        return other instanceof UUID && value.equals(((UUID)other).value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    public String toString()
    {
        return value.toString();
    }
}
