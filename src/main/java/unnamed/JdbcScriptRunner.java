/*
 * Executes a SQL script file against a database over JDBC. runScript reads the file as UTF-8 and
 * splitStatements cuts it into statements with a small character scanner. connect then opens the
 * one connection kept in a field, and each statement runs in its own Statement. The setters must
 * be called before the first runScript; the connection stays open across runs until close is
 * called or a SQLException makes runScript close it.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs a SQL script through JDBC: loads the driver class by name, connects with DriverManager and executes the statements
 * one by one. Delimiters inside quotes, comments and $tag$ bodies do not end a statement.
 */
public class JdbcScriptRunner implements DBScriptRunner
{
    private String urlPrefix;
    private String defaultDriverClass;
    private boolean mysqlSyntax;
    private String serverPath = "";
    private String serverPort = "";
    private String username = "";
    private String password = "";
    private String databaseName = "";
    private String jdbcDriverClass = "";
    private String connectionString = "";
    /**
     * Kept open between runScript calls; close resets it to null so the next run connects again.
     */
    private Driver driver;
    private Connection connection;

    /**
     * A runner that builds its URL from urlPrefix, address, port and database; a null urlPrefix takes a connection string.
     * mysqlSyntax: backslash escapes in quotes and # comments.
     */
    public JdbcScriptRunner(String urlPrefix, String defaultDriverClass, boolean mysqlSyntax)
    {
        this.urlPrefix = urlPrefix;
        this.defaultDriverClass = defaultDriverClass;
        this.mysqlSyntax = mysqlSyntax;
    }

    /** A driver to connect through instead of the one loaded by name; null loads by name. */
    public void setDriver(Driver driver)
    {
        this.driver = driver;
    }

    public void setServerPath(String serverPath) { this.serverPath = serverPath; }
    public void setServerPort(String serverPort) { this.serverPort = serverPort; }
    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }
    public void setJdbcDriverClass(String jdbcDriverClass) { this.jdbcDriverClass = jdbcDriverClass; }
    public void setConnectionString(String connectionString) { this.connectionString = connectionString; }

    /**
     * Which settings a caller must give depends only on whether a URL prefix was given: with one,
     * the address parts and credentials; without, a driver class and a full connection string.
     */
    public boolean requiresServerPath() { return urlPrefix != null; }
    public boolean requiresServerPort() { return urlPrefix != null; }
    public boolean requiresUsername() { return urlPrefix != null; }
    public boolean requiresPassword() { return urlPrefix != null; }
    public boolean requiresDatabaseName() { return urlPrefix != null; }
    public boolean requiresJdbcDriverClass() { return urlPrefix == null; }
    public boolean requiresConnectionString() { return urlPrefix == null; }

    /** The connection string when one is set, else the server type's URL. */
    public String getConnectionUrl()
    {
        if (!connectionString.equals("") || urlPrefix == null) {
            return connectionString;
        }
        return urlPrefix + serverPath + ":" + serverPort + "/" + databaseName;
    }

    public void runScript(String scriptPath, String delimiter) throws Exception
    {
        // The whole script is read and split before connecting, so a missing file fails without
        // opening a connection.
        Vector statements = splitStatements(readScript(scriptPath), delimiter);
        try
        {
            if (connection == null) {
                connection = connect();
            }
            for (int i = 0; i < statements.size(); i++)
            {
                // Each statement gets its own Statement, closed in the finally block even when
                // execute fails.
                Statement statement = connection.createStatement();
                try
                {
                    statement.execute((String)statements.elementAt(i));
                }
                finally
                {
                    statement.close();
                }
            }
        }
        catch (SQLException failed)
        {
            // On any SQL failure the connection is dropped, so the next run starts with a new one.
            close();
            throw failed;
        }
    }

    public void close()
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (SQLException alreadyGone)
            {
                DebugLog.logError("Closing the database connection: " + alreadyGone.getMessage());
            }
            connection = null;
        }
    }

    private Connection connect() throws Exception
    {
        String url = getConnectionUrl();
        Properties info = new Properties();
        // Empty strings mean not given, so they are not passed to the driver.
        if (!username.equals("")) {
            info.put("user", username);
        }
        if (!password.equals("")) {
            info.put("password", password);
        }
        if (driver != null)
        {
            // Driver.connect returns null for a URL the driver does not handle, which is turned
            // into a clear error here.
            Connection connected = driver.connect(url, info);
            if (connected == null) {
                throw new DBScriptException("The JDBC driver " + driver.getClass().getName() + " does not take " + url);
            }
            return connected;
        }
        String driverClass = jdbcDriverClass.equals("") ? defaultDriverClass : jdbcDriverClass;
        // Loading the class lets a driver register itself with DriverManager; with no class set
        // and a null default, only drivers already registered can take the URL.
        if (driverClass != null) {
            Class.forName(driverClass);
        }
        return DriverManager.getConnection(url, info);
    }

    private static String readScript(String scriptPath) throws IOException
    {
        StringBuffer text = new StringBuffer();
        // The script is decoded as UTF-8 whatever the platform's default charset.
        Reader in = new InputStreamReader(new FileInputStream(scriptPath), "UTF-8");
        try
        {
            char[] buffer = new char[8192];
            // read returns -1 at the end of the stream, which n > 0 stops on.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                text.append(buffer, 0, n);
            }
        }
        finally
        {
            in.close();
        }
        return text.toString();
    }

    /**
     * The statements of the script. A delimiter that starts with a letter (GO) counts only as a line of its own. Parts
     * holding nothing but blanks and comments are left out.
     */
    Vector splitStatements(String script, String delimiter)
    {
        Vector statements = new Vector();
        // Chooses once between whole-line matching and matching anywhere outside quotes and
        // comments; an empty delimiter throws here.
        boolean wordDelimiter = Character.isLetter(delimiter.charAt(0));
        StringBuffer current = new StringBuffer();
        // hasCode is set by quotes, dollar bodies and any other non-blank character, never by
        // comments, so a trailing delimiter adds no empty statement.
        boolean hasCode = false;
        int i = 0;
        while (i < script.length())
        {
            char c = script.charAt(i);
            int end = i + 1;
            boolean lineStart = i == 0 || script.charAt(i - 1) == '\n';
            // The delimiter test comes first at each position, and since quotes, comments and
            // dollar bodies are consumed whole below, it never fires inside them.
            if (wordDelimiter ? lineStart && lineAt(script, i).trim().equalsIgnoreCase(delimiter) : script.startsWith(delimiter, i))
            {
                // A word delimiter consumes its whole line, newline included; "GO\n" at i = 10
                // moves i to 13.
                end = wordDelimiter ? i + lineAt(script, i).length() : i + delimiter.length();
                if (hasCode) {
                    statements.addElement(current.toString().trim());
                }
                current.setLength(0);
                hasCode = false;
                i = end;
                continue;
            }
            // A line comment ends before its newline, which is then copied as plain whitespace; an
            // unclosed block comment runs to the end of the script.
            if (c == '-' && script.startsWith("--", i) || c == '#' && mysqlSyntax) {
                end = script.indexOf('\n', i) < 0 ? script.length() : script.indexOf('\n', i);
            } else if (c == '/' && script.startsWith("/*", i)) {
                end = script.indexOf("*/", i + 2) < 0 ? script.length() : script.indexOf("*/", i + 2) + 2;
            } else if (c == '\'' || c == '"' || c == '`') {
                end = quoteEnd(script, i, c);
                hasCode = true;
            } else if (c == '$' && (i == 0 || !Character.isLetterOrDigit(script.charAt(i - 1)))) {
                String tag = dollarTag(script, i);
                if (tag != null) {
                    // The search for the closing tag starts after the opening one, so $$ does not
                    // close itself; an unclosed body runs to the end of the script.
                    end = script.indexOf(tag, i + tag.length()) < 0 ? script.length() : script.indexOf(tag, i + tag.length()) + tag.length();
                }
                hasCode = true;
            } else if (!Character.isWhitespace(c)) {
                hasCode = true;
            }
            current.append(script.substring(i, end));
            i = end;
        }
        if (hasCode) {
            // The last statement needs no delimiter after it.
            statements.addElement(current.toString().trim());
        }
        return statements;
    }

    private static String lineAt(String script, int start)
    {
        int end = script.indexOf('\n', start);
        // The line keeps its newline, so its length moves the scanner past it.
        return end < 0 ? script.substring(start) : script.substring(start, end + 1);
    }

    /** Where the quoted text starting at start ends: after the closing quote (a doubled quote is part of the text). */
    private int quoteEnd(String script, int start, char quote)
    {
        int i = start + 1;
        while (i < script.length())
        {
            char c = script.charAt(i);
            // With mysqlSyntax a backslash skips the next character, so \' does not close the
            // quote.
            if (c == '\\' && mysqlSyntax) {
                i += 2;
            } else if (c == quote && i + 1 < script.length() && script.charAt(i + 1) == quote) {
                i += 2;
            } else if (c == quote) {
                return i + 1;
            } else {
                i++;
            }
        }
        // An unclosed quote runs to the end of the script.
        return script.length();
    }

    /** The $tag$ opening a dollar-quoted body at start, or null. */
    private static String dollarTag(String script, int start)
    {
        int i = start + 1;
        while (i < script.length() && (Character.isLetterOrDigit(script.charAt(i)) || script.charAt(i) == '_')) {
            i++;
        }
        // Accepts $$ or $name$ where the name does not start with a digit, so $1$ is refused and a
        // positional parameter such as $1 stays plain text.
        if (i < script.length() && script.charAt(i) == '$' && (i == start + 1 || !Character.isDigit(script.charAt(start + 1)))) {
            return script.substring(start, i + 1);
        }
        return null;
    }
}
