package com.installshield.wizard.service;

/**
 * A wizard service could not do what it was asked.
 */
public class ServiceException extends Exception
{
    /**
     * The message becomes the exception's getMessage().
     */
    public ServiceException(String message)
    {
        super(message);
    }
}
