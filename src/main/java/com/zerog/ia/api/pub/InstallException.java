package com.zerog.ia.api.pub;

/**
 * Custom code or a service action could not do its install step.
 */
public class InstallException extends Exception
{
    /**
     * The message says why the step failed.
     */
    public InstallException(String message)
    {
        super(message);
    }
}
