package unnamed;

/**
 * Runs a SQL script file against a database server; the requires methods tell which settings the server type needs.
 */
public interface DBScriptRunner
{
    void setServerPath(String serverPath);

    void setServerPort(String serverPort);

    void setUsername(String username);

    void setPassword(String password);

    void setDatabaseName(String databaseName);

    void setJdbcDriverClass(String jdbcDriverClass);

    void setConnectionString(String connectionString);

    boolean requiresServerPath();

    boolean requiresServerPort();

    boolean requiresUsername();

    boolean requiresPassword();

    boolean requiresDatabaseName();

    boolean requiresJdbcDriverClass();

    boolean requiresConnectionString();

    /** Runs the statements of the script, separated by the delimiter, in order; stops at the first that fails. */
    void runScript(String scriptPath, String delimiter) throws Exception;

    void close();
}
