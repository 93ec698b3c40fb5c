/*
 * Each test runs the SQL script action against live PostgreSQL and MariaDB servers, once per type
 * through the parameterized source. The helpers build an action whose visual parent is a DBHost
 * holding the connection settings and whose scripts are the example files, and query opens its own
 * JDBC connection to check what the scripts left behind. Tests drop the example objects before
 * they start, so leftovers from an earlier run cannot change the result. The uninstall test builds
 * and runs an installer, then starts this class's main in a child JVM to record the action, then
 * runs the uninstaller that the install left.
 */
package com.zerog.ia.installer.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerRun;
import com.zerog.ia.installer.hosts.DBHost;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import unnamed.InstallRegistry;

/**
 * Runs the example SQL scripts against the PostgreSQL and MariaDB servers .ci/run starts on 127.0.0.1 (database, user and
 * password iatest). The edition gate stays closed, so the tests call the action's own install and uninstall.
 */
class RunSQLScriptActionTest
{
    @TempDir
    Path tmp;

    /**
     * Gives the stem of the example script names; any type other than "PostgreSQL" maps to
     * mariadb.
     */
    private static String server(String type)
    {
        return type.equals("PostgreSQL") ? "postgresql" : "mariadb";
    }

    private static String url(String type)
    {
        return type.equals("PostgreSQL") ? "jdbc:postgresql://127.0.0.1:5432/iatest" : "jdbc:mariadb://127.0.0.1:3306/iatest";
    }

    /**
     * Install script type 1 is paired with an existing file path, and so is the uninstall script;
     * main later switches the uninstall side to type 0 with a payload resource.
     */
    private static RunSQLScriptAction action(String type, String password, String installScript)
    {
        DBHost host = new DBHost();
        host.setServerType(type);
        host.setHostname("127.0.0.1");
        host.setPort(type.equals("PostgreSQL") ? "5432" : "3306");
        host.setDatabaseName("iatest");
        host.setUsername("iatest");
        host.setPassword(password);
        RunSQLScriptAction action = new RunSQLScriptAction();
        action.setVisualParent(host);
        action.setInstaller(new Installer());
        action.setInstallScriptType(1);
        action.setInstallScriptExistingFilePath(installScript);
        action.setUninstallScriptType(1);
        action.setUninstallScriptExistingFilePath(new File("examples/sql/" + server(type) + "-uninstall.sql").getAbsolutePath());
        return action;
    }

    private static RunSQLScriptAction exampleAction(String type)
    {
        return action(type, "iatest", new File("examples/sql/" + server(type) + "-install.sql").getAbsolutePath());
    }

    /** The query's first column of the first row, or null when the query fails (the table is gone). */
    private static String query(String type, String sql) throws SQLException
    {
        Properties login = new Properties();
        login.put("user", "iatest");
        login.put("password", "iatest");
        // The connection is opened outside the try, so a failure to connect is thrown to the
        // caller rather than returned as null.
        Connection connection = DriverManager.getConnection(url(type), login);
        try
        {
            Statement statement = connection.createStatement();
            ResultSet rows = statement.executeQuery(sql);
            // An empty string means the query ran but returned no rows, which keeps that case
            // apart from the null of a failed statement.
            return rows.next() ? rows.getString(1) : "";
        }
        catch (SQLException noTable)
        {
            return null;
        }
        finally
        {
            // Closed in finally, so the connection is released on success, on a failed statement
            // and on any other exception.
            connection.close();
        }
    }

    private static void dropExample(String type) throws SQLException
    {
        // The count function or view is dropped before the table it counts; dropExample leans on
        // query swallowing any statement error.
        query(type, type.equals("PostgreSQL") ? "DROP FUNCTION IF EXISTS example_product_count()" : "DROP VIEW IF EXISTS example_product_count");
        query(type, "DROP TABLE IF EXISTS example_product");
    }

    @ParameterizedTest
    @ValueSource(strings = {"PostgreSQL", "MariaDB"})
    void installScriptCreatesTheTableAndRowsAndKeepsDelimitersInQuotesAndBodies(String type) throws Exception
    {
        dropExample(type);
        RunSQLScriptAction action = exampleAction(type);
        assertFalse(action.hasInstallPermissions());

        // installResource runs the install script alone; main uses installSelf, whose result is
        // then committed to the registry.
        IAStatus status = action.installResource();

        assertEquals(99, status.getSuccessLevel());
        // Row 1's note holds a semicolon and row 2's an apostrophe, so the script must not be
        // split on delimiters inside quotes; the two results joined with a bar give one value to
        // compare, "installed; first|it's here".
        assertEquals("installed; first|it's here", query(type, "SELECT note FROM example_product WHERE id = 1")
                + "|" + query(type, "SELECT note FROM example_product WHERE id = 2"));
        // The count object's body carries its own delimiters, and "2" shows that both inserted
        // rows are counted through it.
        assertEquals("2", query(type, type.equals("PostgreSQL") ? "SELECT example_product_count()" : "SELECT n FROM example_product_count"));
        dropExample(type);
    }

    /** Records the example action, its uninstall script bundled in the payload, in the uninstaller args[1] names, as an install does. */
    public static void main(String[] args) throws Exception
    {
        // The uninstall test runs this in a child JVM with args[0] the server type and args[1] the
        // uninstaller folder; read loads what the install recorded before this action is added,
        // and commit writes it back.
        InstallRegistry registry = InstallRegistry.getInstance();
        registry.setUninstallerFolder(new File(args[1]));
        registry.read();
        RunSQLScriptAction action = exampleAction(args[0]);
        // Type 0 takes the script from the payload's sql folder, where the uninstall test copies
        // it into Installer.zip.
        action.setUninstallScriptType(0);
        action.setUninstallScriptResourcePath("sql");
        action.setUninstallScriptResourceFile(server(args[0]) + "-uninstall.sql");
        IAStatus status = action.installSelf();
        registry.commit(false);
        // The parent process reads this line from the child's output to learn the success level.
        System.out.println("level " + status.getSuccessLevel());
    }

    @ParameterizedTest
    @ValueSource(strings = {"PostgreSQL", "MariaDB"})
    void theUninstallerTheInstallLeftDropsTheTableWithTheBundledUninstallScript(String type) throws Exception
    {
        dropExample(type);
        // the example, with the uninstall script in its payload
        Path script = InstallerRun.scriptVariant(tmp);
        Path payload = Files.createDirectories(script.resolve("InstallerData")).resolve("Installer.zip");
        Files.copy(InstallerRun.EXAMPLE.resolve("InstallerData/Installer.zip"), payload);
        // The zip file system writes the added entry into Installer.zip when it is closed, so it
        // must close before the installer runs.
        try (FileSystem zip = FileSystems.newFileSystem(payload, (ClassLoader)null))
        {
            Files.copy(Paths.get("examples/sql/" + server(type) + "-uninstall.sql"), Files.createDirectories(zip.getPath("sql")).resolve(server(type) + "-uninstall.sql"));
        }
        Path target = tmp.resolve("product");
        Path uninstaller = target.resolve("Uninstall_Example Product");
        InstallerRun install = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + target);
        assertEquals(0, install.exitCode, install.output);
        // Builds a java command for this class's main on the script variant, then appends the
        // server type and the uninstaller folder that main reads.
        List<String> record = InstallerRun.javaCommand(tmp, script, RunSQLScriptActionTest.class.getName());
        record.addAll(Arrays.asList(type, uninstaller.toString()));
        InstallerRun recorded = InstallerRun.exec(record, "");
        assertTrue(recorded.output.contains("level 99"), recorded.output);
        String entry = new String(Files.readAllBytes(uninstaller.resolve(InstallRegistry.RECORD_NAME)), "UTF-8");
        // The record must name the server type between bars and must not hold the user and
        // password as plain adjacent fields.
        assertTrue(entry.contains("|" + type + "|") && !entry.contains("|iatest|iatest|"), "the password is recorded encrypted: " + entry);
        assertEquals("2", query(type, "SELECT count(*) FROM example_product"));

        InstallerRun uninstall = InstallerRun.exec(Arrays.asList("sh", uninstaller.resolve("Uninstall Example Product").toString(), "-i", "silent"), "");

        assertEquals(0, uninstall.exitCode, uninstall.output);
        // null rather than a count shows the query failed, so the uninstall script dropped the
        // table.
        assertEquals(null, query(type, "SELECT count(*) FROM example_product"));
        assertFalse(Files.exists(target), uninstall.output);
    }

    @ParameterizedTest
    @ValueSource(strings = {"PostgreSQL", "MariaDB"})
    void aWrongPasswordABadStatementOrNoAuthenticationIsAnErrorWithTheReason(String type) throws Exception
    {
        // The misspelled keyword makes a statement the server rejects; all three cases share this
        // file, so only the login differs between them.
        Path bad = Files.write(tmp.resolve("bad.sql"), "CREAT TABLE example_bad (id INTEGER);\n".getBytes("UTF-8"));

        IAStatus wrongPassword = action(type, "not-the-password", bad.toString()).installResource();
        IAStatus badStatement = action(type, "iatest", bad.toString()).installResource();
        RunSQLScriptAction noSignOn = action(type, "iatest", bad.toString());
        ((DBHost)noSignOn.getVisualParent()).setAuthenticate(false);
        IAStatus unauthenticated = noSignOn.installResource();

        assertEquals(97, wrongPassword.getSuccessLevel());
        assertTrue(summary(wrongPassword).matches(type.equals("PostgreSQL") ? ".*password authentication failed for user \"iatest\".*"
                : ".*Access denied for user 'iatest'.*"), summary(wrongPassword));
        assertEquals(97, badStatement.getSuccessLevel());
        // (?s) lets .* cross line breaks in case the PostgreSQL summary spans several lines.
        assertTrue(summary(badStatement).matches(type.equals("PostgreSQL") ? "(?s).*syntax error at or near \"CREAT\".*"
                : ".*error in your SQL syntax.*near 'CREAT TABLE.*"), summary(badStatement));
        assertEquals(97, unauthenticated.getSuccessLevel());
        assertEquals(RunSQLScriptAction.authenticationNotSet, summary(unauthenticated));
    }

    private static String summary(IAStatus status)
    {
        // Reads the first error entry only, so the status must hold at least one error.
        return ((IAStatus.StatusEntry)status.getErrors().elementAt(0)).summary;
    }
}
