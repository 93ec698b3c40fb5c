package com.zerog.ia.installer.hosts;

/**
 * A JEE application server host: the deploy actions below it take its server type, path and sign-on.
 */
public class JEEHost extends ServerHost
{
    private boolean alreadyEncrypted;

    public JEEHost()
    {
        setServerType("Geronimo");
    }

    /** True when the password the script holds is already encrypted (PasswordCodec). */
    public boolean getAlreadyEncrypted()
    {
        return alreadyEncrypted;
    }

    public void setAlreadyEncrypted(boolean alreadyEncrypted)
    {
        this.alreadyEncrypted = alreadyEncrypted;
    }
}
