/*
 * Keeps a server's connection settings as raw strings and returns them with variables substituted
 * on each read, through the shared VariableFacade. A variable set after the settings were stored
 * is therefore still picked up. The two flags are returned as stored.
 */
package com.zerog.ia.installer.hosts;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.VariableFacade;

/**
 * A server the actions below it work on: its type, where it runs and how to sign on. Its children take these settings.
 */
public abstract class ServerHost extends InstallPiece
{
    private String serverType = "";
    private String serverPath = "";
    /**
     * The host name defaults to localhost; the other strings default to empty.
     */
    private String hostname = "localhost";
    private String port = "";
    private boolean authenticate;
    private String username = "";
    private String password = "";
    private boolean bundleAtBuild;

    /**
     * Every string getter passes through here.
     */
    private static String resolve(String value)
    {
        return VariableFacade.getInstance().substitute(value);
    }

    public String getServerType() { return resolve(serverType); }
    public void setServerType(String s) { serverType = s; }
    public String getServerPath() { return resolve(serverPath); }
    public void setServerPath(String s) { serverPath = s; }
    public String getHostname() { return resolve(hostname); }
    public void setHostname(String s) { hostname = s; }
    public String getPort() { return resolve(port); }
    public void setPort(String s) { port = s; }
    public boolean getAuthenticate() { return authenticate; }
    public void setAuthenticate(boolean b) { authenticate = b; }
    public String getUsername() { return resolve(username); }
    public void setUsername(String s) { username = s; }
    public String getPassword() { return resolve(password); }
    public void setPassword(String s) { password = s; }
    public boolean getBundleAtBuild() { return bundleAtBuild; }
    public void setBundleAtBuild(boolean b) { bundleAtBuild = b; }
}
