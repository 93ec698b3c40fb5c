package com.installshield.dim.util;

/**
 * Stand-in for InstallShield's DIM model: one of the fixed values an attribute takes, equal to another of the same text.
 */
public class StringConstant
{
    private final String value;

    public StringConstant(String value)
    {
        this.value = value;
    }

    /** The one of the constants whose text is the given one, or null. */
    public static StringConstant find(String text, StringConstant[] constants)
    {
        for (int i = 0; i < constants.length; i++)
        {
            if (constants[i].value.equals(text)) {
                return constants[i];
            }
        }
        return null;
    }

    public boolean equals(Object other)
    {
        return other instanceof StringConstant && value.equals(((StringConstant)other).value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    public String toString()
    {
        return value;
    }
}
