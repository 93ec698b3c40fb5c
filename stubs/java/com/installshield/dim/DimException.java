package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a DIM that cannot be read or used.
 */
public class DimException extends Exception
{
    public DimException(String message)
    {
        super(message);
    }

    public DimException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
