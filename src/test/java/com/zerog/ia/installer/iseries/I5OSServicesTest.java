/*
 * Tests the i5/OS installer services against FakeI5Service, which records CL commands and host
 * copies in static vectors and does not reach an IBM i system. The cases cover the sign-on
 * property and its connection result, a library restore and its uninstall, IFS deletion and
 * commands that cannot connect, I5FileFolder paths and commands, the RAIR update's component XML
 * and PCML input, and the LODRUN CL script. The records are cleared before each test, so each test
 * asserts only the commands its own steps produced.
 */
package com.zerog.ia.installer.iseries;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.data.ProgramCallDocument;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.fileservices.I5FileFolder;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSServiceImpl;
import com.zerog.ia.installer.iseries.util.i5OSObjectCoord;
import com.zerog.ia.installer.iseries.util.rair.i5OSRAIRUpdateService;
import com.zerog.ia.installer.util.VariableFacade;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallRegistry;
import unnamed.FileServiceException;

class I5OSServicesTest
{
    @TempDir
    Path tmp;

    @BeforeEach
    void clearRecords()
    {
        // The vectors are static and shared by every FakeI5Service, so commands would otherwise
        // carry over between tests.
        FakeI5Service.commands.removeAllElements();
        FakeI5Service.copied.removeAllElements();
    }

    @Test
    void signOnPropertyReachesJt400WithItsSystemAndUser()
    {
        // i5OSObjectCoord keeps its connection state statically; disconnect clears it so the test
        // starts with no sign-on.
        i5OSObjectCoord.disconnect();
        // The property is read as system/user with an optional password; without the password the
        // constructor throws and the result is UNSUCCESSFUL.
        System.setProperty("ia.signon.i5os", "127.0.0.1/tester");
        try
        {
            Exception unsigned = assertThrows(Exception.class, () -> new i5OSObjectCoord(), "a sign-on without a password");
            assertEquals("Password is not set.", unsigned.getMessage());
            assertEquals(i5OSObjectCoord.UNSUCCESSFUL, i5OSObjectCoord.getConnectResult());

            i5OSObjectCoord.disconnect();
            System.setProperty("ia.signon.i5os", "127.0.0.1/tester/secret");
            Exception refused = assertThrows(Exception.class, () -> new i5OSObjectCoord());
            AS400 system = i5OSObjectCoord.getAS400Object();
            assertEquals("127.0.0.1", system.getSystemName());
            assertEquals("TESTER", system.getUserId());
            assertEquals(i5OSObjectCoord.UNSUCCESSFUL, i5OSObjectCoord.getConnectResult(), refused.getMessage());
            // A new service sees that failed connection and reports that it is not connected.
            assertFalse(new i5OSServiceImpl().isConnected());
            // Without a disconnect in between, a further construction throws the very exception
            // kept from the failed attempt.
            assertSame(refused, assertThrows(Exception.class, () -> new i5OSObjectCoord()), "a later sign-on meets the same refusal");
        }
        finally
        {
            // The property is system-wide and would affect later sign-ons, so it is cleared even
            // when an assertion fails.
            System.clearProperty("ia.signon.i5os");
        }
    }

    @Test
    void libraryRestoreRunsItsClCommandsAndTheUninstallerDeletesTheLibrary() throws Exception
    {
        // The save file holds the bytes SAVF, so its copy record reads "SAVF -> path".
        Path saveFile = Files.write(tmp.resolve("mylib.savf"), "SAVF".getBytes());
        VariableFacade.getInstance().setVariable("I5_LIB", "applib");
        i5OSRestoreLibraryAction action = new i5OSRestoreLibraryAction(new FakeI5Service());
        action.setSaveFile(saveFile.toString());
        action.setSavedLibrary("mylib");
        // The library is given as a variable reference and resolved at install time; applib
        // becomes APPLIB in the RSTLIB command.
        action.setLibrary("$I5_LIB$");
        action.setMoreRestoreParms(new String[] {"MBROPT(*ALL)"});
        // The registry is shared, so it is cleared to leave only this restore's uninstall entry.
        InstallRegistry.getInstance().getEntries().removeAllElements();

        // The restore reports 99 here, while the failing cases below report 97.
        assertEquals(99, action.installSelf().getSuccessLevel());

        String stream = (String)FakeI5Service.copied.elementAt(0);
        // The save file is copied to a temporary IFS file under /tmp/InstallAnywhere, named Q
        // followed by seven digits.
        assertTrue(stream.matches("SAVF -> /tmp/InstallAnywhere/Q\\d{7}"), stream);
        String ifsPath = stream.substring("SAVF -> ".length());
        // The commands run in this order: delete any old QTEMP/QIATEMP, copy the stream file into
        // it, restore from it, then delete it.
        assertEquals("DLTF QTEMP/QIATEMP", FakeI5Service.commands.elementAt(0));
        assertEquals("CPYFRMSTMF FROMSTMF('" + ifsPath + "') TOMBR('/QSYS.LIB/QTEMP.LIB/QIATEMP.FILE')", FakeI5Service.commands.elementAt(1));
        assertEquals("RSTLIB SAVLIB(MYLIB) DEV(*SAVF) SAVF(QTEMP/QIATEMP) RSTLIB(APPLIB) MBROPT(*ALL)", FakeI5Service.commands.elementAt(2));
        assertEquals("DLTF FILE(QTEMP/QIATEMP)", FakeI5Service.commands.elementAt(3));

        FakeI5Service.commands.removeAllElements();
        Properties properties = new Properties();
        properties.setProperty("uninstallerDirDepth", "1");
        properties.setProperty("userInstallDir", tmp.toString());
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.loadProperties(properties);
        // The uninstaller gets its service from the factory, so the factory points at the fake and
        // is reset in finally for later tests.
        i5OSServiceFactory.setServiceClassName(FakeI5Service.class.getName());
        try
        {
            uninstaller.uninstall(new Installer());
        }
        finally
        {
            i5OSServiceFactory.setServiceClassName(i5OSServiceImpl.class.getName());
        }
        // The registered uninstall step deletes the restored library and runs no other command.
        assertEquals("[DLTLIB LIB(APPLIB)]", FakeI5Service.commands.toString());

        FakeI5Service.commands.removeAllElements();
        InstallRegistry.getInstance().getEntries().removeAllElements();
        VariableFacade.getInstance().setVariable("I5_LIB", "applications");
        // applications has 12 characters, two over the limit, so the action fails before RSTLIB
        // and registers nothing.
        assertEquals(97, action.installSelf().getSuccessLevel(), "a library name has 10 characters at most");
        assertFalse(FakeI5Service.commands.toString().contains("RSTLIB"), FakeI5Service.commands.toString());
        assertEquals(0, InstallRegistry.getInstance().getEntries().size(), "no DLTLIB is recorded for the uninstaller");
    }

    @Test
    void libraryRestoreFromAMissingSaveFileFailsAndRegistersNothing() throws Exception
    {
        i5OSRestoreLibraryAction action = new i5OSRestoreLibraryAction(new FakeI5Service());
        action.setSaveFile(tmp.resolve("missing.savf").toString());
        action.setSavedLibrary("mylib");
        InstallRegistry.getInstance().getEntries().removeAllElements();

        assertEquals(97, action.installSelf().getSuccessLevel());
        // The delete of QTEMP/QIATEMP shows up twice, and neither a copy nor a restore follows.
        assertEquals("[DLTF QTEMP/QIATEMP, DLTF QTEMP/QIATEMP]", FakeI5Service.commands.toString(), "only the temporary file is deleted");
        assertEquals(0, InstallRegistry.getInstance().getEntries().size());
    }

    @Test
    void serviceDeletesARegularIfsFileAndPassesOnACommandItCouldNotSend() throws Exception
    {
        // A real service with only geti5 overridden, so deleteIFSRecursively and runCLCommand run
        // their own code against a system that cannot be reached.
        final i5OSServiceImpl service = new i5OSServiceImpl()
        {
            public AS400 geti5()
            {
                return new FakeI5Service().geti5();
            }
        };
        final Vector deleted = new Vector();
        // The file overrides exists, isDirectory and delete, so no host is touched; a plain file
        // is deleted directly, once.
        IFSFile file = new IFSFile(service.geti5(), "/home/app/notes.txt")
        {
            public boolean exists()
            {
                return true;
            }

            public boolean isDirectory()
            {
                return false;
            }

            public boolean delete()
            {
                deleted.addElement(getPath());
                return true;
            }
        };
        assertTrue(service.deleteIFSRecursively(file));
        assertEquals("[/home/app/notes.txt]", deleted.toString());

        assertThrows(ConnectException.class, () -> service.runCLCommand("DLTLIB LIB(APPLIB)"), "the host at 127.0.0.1 refuses the command");
        assertThrows(ConnectException.class, () -> service.retrieveTextInStream(service.geti5(), "/home/app/notes.txt", 37), "a file in CCSID 37 is read from the host");
    }

    @Test
    void i5FileFolderNormalisesPathsAndSendsClCommands() throws Exception
    {
        I5FileFolder folder = new I5FileFolder(new FakeI5Service());
        // A leading drive letter is stripped, and such a path still counts as absolute.
        assertEquals("/QIBM/UserData/app", folder.normalizeFileName("C:/QIBM/UserData/app"));
        assertTrue(folder.isAbsolute("D:/home/x"));
        // The single quote in the path is doubled inside the quoted CL string.
        folder.setFileOwner("C:/home/o'brien/notes.txt", "QPGMR");
        assertEquals("[CHGOWN OBJ('/home/o''brien/notes.txt') NEWOWN(QPGMR)]", FakeI5Service.commands.toString());
        // An asterisk makes the name invalid, and the message quotes the name as it was given.
        IOException invalid = assertThrows(IOException.class, () -> folder.validateFileName("/home/a*b"));
        assertEquals("The file or folder name /home/a*b is not valid.", invalid.getMessage());
        assertThrows(IOException.class, () -> folder.getFileSize("/home/x"), "the size is asked of the host");
    }

    @Test
    void i5FileFolderOnTheSystemItselfDeletesOnTheIfsAndRunsJavaWithItsArguments() throws Exception
    {
        // With isInstallRemote false, the folder works as if it runs on the system itself.
        I5FileFolder folder = new I5FileFolder(new FakeI5Service()
        {
            public boolean isInstallRemote()
            {
                return false;
            }
        });
        assertThrows(IOException.class, () -> folder.deleteFile("/home/app/old.txt"), "the delete goes to the IFS");
        // The RUNJVA command quotes each argument separately inside PARM and puts the class path
        // in CLASSPATH.
        assertEquals("RUNJVA com.example.Setup PARM('-i' 'console') CLASSPATH(/QIBM/app.jar)",
                folder.getJavaCommand("com.example.Setup", new String[] {"-i", "console"}, "/QIBM/app.jar"));
    }

    @Test
    void i5FileFolderReadsItsFileAndRenamesItWithoutDeletingTheDestination() throws Exception
    {
        final Vector deleted = new Vector();
        final InputStream text = new ByteArrayInputStream("line\n".getBytes());
        // These overrides keep file creation, existence checks and reads local; deleteIFS records
        // paths so the rename can be checked for deletes.
        FakeI5Service service = new FakeI5Service()
        {
            public String createIFSFile(String path)
            {
                return path;
            }

            public boolean deleteIFS(IFSFile file)
            {
                deleted.addElement(file.getPath());
                return true;
            }

            public boolean testIFSPathExists(String path)
            {
                return true;
            }

            public InputStream retrieveTextInStream(AS400 system, String path, int ccsid) throws IOException
            {
                // A path ending in missing.txt makes the read fail, and getStream reports this as
                // a FileServiceException.
                if (path.endsWith("missing.txt")) {
                    throw new IOException(path + " not found");
                }
                return text;
            }
        };
        I5FileFolder folder = new I5FileFolder(service, "/home/app/new.txt");
        assertSame(text, folder.getStream());
        assertThrows(FileServiceException.class, () -> new I5FileFolder(service, "/home/app/missing.txt").getStream());
        // testIFSPathExists is true for every path, so the destination counts as existing, yet
        // renameTo deletes nothing.
        folder.renameTo("/home/app/app.txt");
        assertEquals("[]", deleted.toString(), "the file already at the new name stays");
    }

    @Test
    void rairUpdateDescribesTheComponentAndFillsTheQszupdraCall() throws Exception
    {
        FakeI5Service service = new FakeI5Service();
        i5OSRAIRUpdateService update = new i5OSRAIRUpdateService(service, i5OSRAIRUpdateService.REMOVE);
        // The component name holds &, < and > to test XML escaping; the empty and null arguments
        // add no attributes to the node.
        update.setComponentProperties("my.product", "1.0.0.0", "Core & <Tools>", "", "/QIBM/ProdData/My", null, null);
        assertEquals("<Component ProductName=\"my.product\" ComponentName=\"Core &amp; &lt;Tools&gt;\" ComponentVersion=\"1.0.0.0\" "
                + "Instance=\"/QIBM/ProdData/My\">\n<ExtendedData InstallerType=\"InstallAnywhere (9.0)\" CCSID=\"37\"></ExtendedData>\n"
                + "</Component>\n", update.getComponentInputNode());

        // The PCML document is loaded for the fake system under the name the update gives, so its
        // fields can be read back without a call.
        ProgramCallDocument pcml = new ProgramCallDocument(service.geti5(), update.getProgramCallDocumentFullName());
        update.initPCMLInput(pcml, update.getAPIInputFile(), update.getAPIOutputFile());
        assertEquals(update.getAPIInputFile().getAbsolutePath(), pcml.getValue("qszupdra.appPath.appInfoPathName"));
        // REMOVE sets function code 2 in the qszupdra call.
        assertEquals(2, pcml.getIntValue("qszupdra.functionCode"));
        // invoke needs the host, so it fails here.
        assertThrows(Exception.class, () -> update.invoke(), "the call goes to the host");
    }

    @Test
    void lodrunScriptIsTheClSourceOfTheLauncher()
    {
        String xml = "<java><object class=\"com.zerog.ia.installer.iseries.LodrunSpec\">"
                + "<void property=\"targetRelease\"><string>V7R1M0</string></void></object></java>";
        // XMLDecoder sets targetRelease as a bean property on the instance, and the static getter
        // reads it back.
        LodrunSpec spec = (LodrunSpec)new XMLDecoder(new ByteArrayInputStream(xml.getBytes())).readObject();
        assertEquals("V7R1M0", LodrunSpec.getTargetRelease());

        String script = spec.getScript();
        // splitLines keeps each line's trailing newline, so joining as many lines as
        // getScriptLines has gives back the whole script.
        String[] lines = spec.splitLines(script);
        assertEquals(" /* CL SOURCE FOR LODRUN PROGRAM.                         */  \n", lines[0]);
        assertEquals(String.join("", java.util.Arrays.copyOf(lines, spec.getScriptLines().length)), script);
        assertTrue(script.contains(" RUNJVA CLASS(run) PARM(&MODE)"));
        String[] shortLines = {" PGM PARM(&DEVICE)\n", " DCL VAR(&DEVICE) TYPE(*CHAR) LEN(10)\n",
                " QSYS/CALL PGM(QTEMP/QINSTAPP2) PARM(&DEVICE)\n", " ENDPGM\n"};
        // Short lines come back unchanged, one entry per line.
        assertArrayEquals(shortLines, spec.splitLines(String.join("", shortLines)));
    }
}
