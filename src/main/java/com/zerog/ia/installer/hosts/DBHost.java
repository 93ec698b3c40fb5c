package com.zerog.ia.installer.hosts;

import java.util.Vector;

/**
 * A database server host: the script actions below it take its server type, address, port, database and sign-on.
 */
public class DBHost extends ServerHost
{
    private String databaseName = "";
    private String jdbcDriverClass = "";
    private String customConnectionString = "";
    private boolean alreadyEncrypted;
    private Vector dependenciesList = new Vector();

    public DBHost()
    {
        setAuthenticate(true);
    }

    /** The server's address: the server path when one is set, else the host name. */
    public String getServerPath()
    {
        String path = super.getServerPath();
        return path.trim().equals("") ? getHostname() : path;
    }

    public String getDatabaseName()
    {
        return variableFacade.substitute(databaseName);
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    /** The driver class to load; blank takes the server type's own driver. */
    public String getJdbcDriverClass()
    {
        return variableFacade.substitute(jdbcDriverClass);
    }

    public void setJdbcDriverClass(String jdbcDriverClass)
    {
        this.jdbcDriverClass = jdbcDriverClass;
    }

    /** The JDBC URL of a generic JDBC server; blank builds the URL from the server type, address, port and database. */
    public String getCustomConnectionString()
    {
        return variableFacade.substitute(customConnectionString);
    }

    public void setCustomConnectionString(String customConnectionString)
    {
        this.customConnectionString = customConnectionString;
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

    /** The driver libraries (DependenciesPropertyData) the installer carries for the actions below. */
    public Vector getDependenciesList()
    {
        return dependenciesList;
    }

    public void setDependenciesList(Vector dependenciesList)
    {
        this.dependenciesList = dependenciesList;
    }
}
