package com.zerog.ia.installer.util;

/**
 * The process runner of Unix systems, whose command lines are those a Bourne shell runs.
 */
public class CertifiedBourneExecPU extends ExecPU
{
    public CertifiedBourneExecPU(String[] commandLine)
    {
        super(commandLine);
    }
}
