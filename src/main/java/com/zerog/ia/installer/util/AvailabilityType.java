package com.zerog.ia.installer.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * Where a plug-in may be used: in which sequence of the installer or uninstaller (type-safe enum).
 */
public final class AvailabilityType implements Serializable
{
    public static final AvailabilityType PRE_INSTALL = new AvailabilityType("preinstall");
    public static final AvailabilityType POST_INSTALL = new AvailabilityType("postinstall");
    public static final AvailabilityType INSTALL = new AvailabilityType("install");
    public static final AvailabilityType PRE_UNINSTALL = new AvailabilityType("preuninstall");
    public static final AvailabilityType POST_UNINSTALL = new AvailabilityType("postuninstall");

    public static final AvailabilityType[] ALL = {PRE_INSTALL, POST_INSTALL, INSTALL, PRE_UNINSTALL, POST_UNINSTALL};

    private String token;

    private AvailabilityType(String token)
    {
        this.token = token;
    }

    /** The type the token names, in any case; null for an unknown token. */
    public static AvailabilityType fromToken(String token)
    {
        String wanted = token.trim().toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].token.equals(wanted)) {
                return ALL[i];
            }
        }
        return null;
    }

    /** Keeps one instance per token when a plug-in is read back from a stream. */
    private Object readResolve()
    {
        return fromToken(token);
    }

    public String toString()
    {
        return token;
    }
}
