package unnamed;

/**
 * The script runner for a database server type: PostgreSQL, MariaDB (and MySQL, through the MariaDB driver), or generic JDBC.
 */
public class DBScriptRunners
{
    public static DBScriptRunner forServerType(String serverType) throws DBScriptException
    {
        String type = serverType.toLowerCase();
        if (type.indexOf("postgres") >= 0) {
            return new JdbcScriptRunner("jdbc:postgresql://", "org.postgresql.Driver", false);
        }
        if (type.indexOf("mariadb") >= 0 || type.indexOf("mysql") >= 0) {
            return new JdbcScriptRunner("jdbc:mariadb://", "org.mariadb.jdbc.Driver", true);
        }
        if (type.indexOf("jdbc") >= 0 || type.indexOf("generic") >= 0) {
            return new JdbcScriptRunner(null, null, false);
        }
        throw new DBScriptException("No script runner for the database server type " + serverType);
    }
}
