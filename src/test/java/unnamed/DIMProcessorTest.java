/*
 * Tests that an importer turns a DIM file into installer pieces, variables, uninstall steps and
 * warnings, and that those pieces, once installed, give the expected files. importDim reads the
 * manifest with DimReader and hands its parts to the processor in a fixed order: runtime
 * variables, then the checks on web servers, databases and security, then file system, environment
 * and registry. The install test first packs the pieces' sources into a zip and plants it in the
 * resource locator's private payload field by reflection. It then sets install variables on the
 * shared VariableFacade and installs each piece. A finally block resets that shared singleton
 * state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.dim.DimReader;
import com.installshield.dim.IDimManifest;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ASCIIFileManipulator;
import com.zerog.ia.installer.actions.EditEnvironment;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.util.VariablePropertyData;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DIMProcessorTest
{
    /**
     * Resolved against the working directory, so the tests must run where examples/dim exists. The
     * DIM's relative source paths start from that folder, which the docs source-path assertion
     * relies on.
     */
    static final Path SAMPLE = Paths.get("examples", "dim", "sample.dim").toAbsolutePath();

    /**
     * JUnit gives each test a fresh folder. dim() writes its DIM files here, so a relative
     * sourcePath in them resolves inside it, as the expected text "Source file not found:
     * <tmp>/gone.txt" requires.
     */
    @TempDir
    Path tmp;

    /** Imports a DIM as the designer does: the whole file system, environment and variables, refusing what is unsupported. */
    static DIMProcessor importDim(File dim, Installer installer) throws Exception
    {
        IDimManifest manifest = DimReader.read(dim);
        DIMProcessor processor = new DIMProcessor();
        processor.setInstaller(installer);
        processor.setVariables(new Vector());
        processor.addRuntimeVariables(manifest.getRuntimeVariables());
        // The refusal test expects DIMProcessorException from these checks and from the
        // file-system step, so each must run before anything that would reach the refused element.
        processor.checkWebServers(manifest.getWebServers());
        processor.checkDatabaseServers(manifest.getDatabaseServers());
        processor.checkSecurity(manifest.getSecurity());
        processor.processFileSystem(manifest.getFileSystem(), false);
        processor.processEnvironment(manifest.getEnvironment());
        processor.processWindowsRegistry(manifest.getWindowsRegistry());
        return processor;
    }

    @Test
    void aDimBecomesFoldersOfFilesWithRulesATextUpdateAnEnvironmentVariableAndAVariable() throws Exception
    {
        DIMProcessor processor = importDim(SAMPLE.toFile(), new Installer());

        // Exactly three top-level pieces, in order: the install-folder tree, the text update and
        // the environment edit; later casts depend on these indexes.
        Vector pieces = processor.getInstallPieces();
        assertEquals(3, pieces.size(), pieces.toString());
        GhostDirectory installDir = (GhostDirectory)pieces.get(0);
        assertEquals("$USER_INSTALL_DIR$", installDir.getDestinationFolder().getVariableName());
        // Children are read by index: conf comes before docs, and under conf app.conf is first and
        // the logs folder third.
        InstallDirectory conf = (InstallDirectory)child(installDir, 0);
        InstallDirectory docs = (InstallDirectory)child(installDir, 1);
        assertEquals("conf", conf.getDestinationName());
        InstallFile confFile = (InstallFile)child(conf, 0);
        assertEquals("app.conf", confFile.getSourceName());
        // Octal permission string; the install test sees it on disk as rw-r----- (6 = rw-, 4 =
        // r--, 0 = ---).
        assertEquals("640", confFile.getUnixPermissions());
        // Only requires Linux and AIX among the platforms, not an exact list.
        PlatformChk unix = (PlatformChk)confFile.getRules().get(0);
        assertTrue(unix.getInstallOnPlatformList().contains("Linux") && unix.getInstallOnPlatformList().contains("AIX"));
        assertEquals("logs", ((InstallDirectory)child(conf, 2)).getDestinationName());

        // The folder's content piece points at the absolute source folder beside the DIM. It is
        // not uninstalled, does not recurse, and its rules are not joined by AND.
        InstallDirCont docsContent = (InstallDirCont)child(docs, 0);
        assertEquals(SAMPLE.getParent().resolve("files/docs").toString(), docsContent.getSourcePath());
        assertTrue(!docsContent.getShouldUninstall() && !docsContent.getRecurseDirEntries() && !docsContent.getLogically_AND_Rules());
        // The second rule compares $APP_PORT$, the runtime variable asserted further down.
        assertEquals("$APP_PORT$", ((CompareVariable)docsContent.getRules().get(1)).getOperand1());

        ASCIIFileManipulator update = (ASCIIFileManipulator)pieces.get(1);
        // The update targets the very InstallFile found in the tree, so the change follows that
        // file wherever it is installed.
        assertEquals(confFile, update.getTargetAction());
        assertEquals("# changed by the installer\n", update.getAdditionalText());
        VariablePropertyData replace = (VariablePropertyData)update.getSearchAndReplaceVector().get(0);
        assertEquals("PORT_PLACEHOLDER=$APP_PORT$", replace.getPropertyName() + "=" + replace.getPropertyValue());
        // Uninstall manipulators are kept apart from the install pieces. The undo searches for the
        // text the install adds, so uninstalling takes that comment line out again.
        ASCIIFileManipulator undo = (ASCIIFileManipulator)processor.getUninstallManipulators().get(0);
        assertEquals("# changed by the installer\n", ((VariablePropertyData)undo.getSearchAndReplaceVector().get(0)).getPropertyName());

        EditEnvironment env = (EditEnvironment)pieces.get(2);
        // Pins the raw append-mode and user-mode values the importer chooses; the value names
        // $USER_INSTALL_DIR$ so it resolves at install time.
        assertEquals("APP_HOME=$USER_INSTALL_DIR$ mode 3 user true", env.getVariable() + "=" + env.getValue() + " mode " + env.getAppendMode() + " user " + env.getIsUserMode());
        VariablePropertyData port = (VariablePropertyData)processor.getVariableProperties().get(0);
        assertEquals("APP_PORT=8080", port.getPropertyName() + "=" + port.getPropertyValue());
        // The warnings are passed as the failure message, so a failing run shows them.
        assertEquals(0, processor.getWarnings().size(), processor.getWarnings().toString());
    }

    @Test
    void theImportedPiecesInstallTheFilesAndChangeTheTextFile() throws Exception
    {
        Installer installer = new Installer();
        DIMProcessor processor = importDim(SAMPLE.toFile(), installer);
        Path product = tmp.resolve("product");
        VariableFacade variables = VariableFacade.getInstance();
        ZeroGResourceLocator locator = ZeroGResourceLocator.getInstance();
        // payload is private, so it is reached by reflection; locator and VariableFacade are
        // process-wide singletons shared with other tests.
        Field payload = ZeroGResourceLocator.class.getDeclaredField("payload");
        payload.setAccessible(true);
        try
        {
            // pack runs before install because it also sets each InstallDirCont's source name,
            // which must match the zip entries' folder name.
            payload.set(locator, new ZipFile(pack(processor.getInstallPieces(), tmp.resolve("Installer.zip")).toFile()));
            variables.setVariable("USER_INSTALL_DIR", product.toString());
            // USER_HOME points at tmp so the environment edit writes its .profile there, as the
            // last assertion reads it.
            variables.setVariable("USER_HOME", tmp.toString());
            // Runtime variables are set so $APP_PORT$ in the search-and-replace becomes 8080.
            for (Object variable : processor.getVariableProperties()) {
                variables.setVariable(((VariablePropertyData)variable).getPropertyName(), ((VariablePropertyData)variable).getPropertyValue());
            }
            // Installed in import order, which puts the folders holding app.conf ahead of the text
            // update that changes it.
            for (Object piece : processor.getInstallPieces()) {
                installer.installPiece((InstallPiece)piece);
            }
        }
        finally
        {
            ((ZipFile)payload.get(locator)).close();
            payload.set(locator, null);
            variables.setVariable("USER_INSTALL_DIR", null);
            variables.setVariable("USER_HOME", null);
        }

        // The comment line went to the top and PORT_PLACEHOLDER became 8080; the .bak keeps the
        // text from before the change.
        assertEquals("# changed by the installer\nport=8080\nmode=server\n", read(product.resolve("conf/app.conf")));
        assertEquals("port=PORT_PLACEHOLDER\nmode=server\n", read(product.resolve("conf/app.conf.bak")));
        assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(product.resolve("conf/app.conf"))));
        assertTrue(Files.isRegularFile(product.resolve("conf/readme.txt")) && Files.isDirectory(product.resolve("conf/logs")));
        try (Stream<Path> docs = Files.list(product.resolve("docs"))) {
            assertEquals(Arrays.asList("guide.txt"), docs.map(f -> f.getFileName().toString()).collect(Collectors.toList()));
        }
        // The expected line quotes the value and exports it, with the install folder in place of
        // $USER_INSTALL_DIR$.
        assertEquals("APP_HOME=\"" + product + "\"; export APP_HOME\n", read(tmp.resolve(".profile")));
    }

    /** Makes the payload a build makes of the pieces: each file under its source name, each folder's content under the folder's name. */
    private static Path pack(Vector pieces, Path zip) throws Exception
    {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)))
        {
            Vector todo = new Vector(pieces);
            while (!todo.isEmpty())
            {
                InstallPiece piece = (InstallPiece)todo.remove(0);
                todo.addAll(piece.getVisualChildrenVector());
                if (piece instanceof InstallFile)
                {
                    InstallFile file = (InstallFile)piece;
                    // sourcePath is read as a field and joined with the source name to find the
                    // file on disk.
                    add(out, file.getSourceName(), Paths.get(file.sourcePath, file.getSourceName()));
                }
                else if (piece instanceof InstallDirCont)
                {
                    InstallDirCont folder = (InstallDirCont)piece;
                    Path source = Paths.get(folder.getSourcePath());
                    // The entry folder is the source folder's last name; for example,
                    // files/docs/guide.txt is stored as docs/guide.txt.
                    folder.setSourceName(source.getFileName().toString());
                    try (Stream<Path> files = Files.walk(source)) {
                        // Files.walk also yields the root folder and subfolders, so only regular
                        // files are added; collecting first keeps the walk stream's use inside the
                        // try.
                        for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                            add(out, folder.getSourceName() + "/" + source.relativize(f), f);
                        }
                    }
                }
            }
        }
        return zip;
    }

    private static void add(ZipOutputStream out, String name, Path file) throws Exception
    {
        // Each file is read whole into memory and written as one entry.
        out.putNextEntry(new ZipEntry(name));
        out.write(Files.readAllBytes(file));
        out.closeEntry();
    }

    @Test
    void unsupportedPartsAreRefusedAndAMissingSourceFileIsAWarning() throws Exception
    {
        // Each pair holds the XML fragment and the element name the refusal message must name.
        String[][] refused = {{"<fileSystem><windowsService/></fileSystem>", "windowsService"},
                {"<webServers><IISVirtualDirectorySet/></webServers>", "IISVirtualDirectorySet"},
                {"<databaseServers><SQLScriptSet/></databaseServers>", "SQLScriptSet"}};
        for (String[] part : refused)
        {
            DIMProcessorException refusal = assertThrows(DIMProcessorException.class, () -> importDim(dim("<dim>" + part[0] + "</dim>"), new Installer()));
            assertEquals("The element " + part[1] + " is not supported.", refusal.getMessage());
        }

        // the missing file's text update, with an uninstall sequence, is kept without a file to change
        File missing = dim("<dim><fileSystem><fileSet targetLocation=\"${INSTALL_DIR}\"><file uuid=\"gone\" sourcePath=\"gone.txt\"/></fileSet>"
                + "<ASCIIFileUpdateSet file=\"gone\"><uninstallSequence><deleteText><text>added</text></deleteText></uninstallSequence></ASCIIFileUpdateSet>"
                + "</fileSystem></dim>");
        // A missing source file is only a warning, not an exception. The fileSet's folder then
        // gets no child, and the uninstall manipulator stays with a null target path.
        DIMProcessor processor = importDim(missing, new Installer());
        assertEquals(Arrays.asList("Source file not found: " + tmp.resolve("gone.txt")), processor.getWarnings());
        assertEquals(0, ((InstallPiece)processor.getInstallPieces().get(0)).getVisualChildrenVector().size());
        assertEquals(null, ((ASCIIFileManipulator)processor.getUninstallManipulators().get(0)).getTargetPath());
    }

    @Test
    void severalTextsAddedAtTheStartOrTheEndOfAFileAreAllAdded() throws Exception
    {
        // Template arguments: position first, then the text.
        String add = "<addText operation=\"addLine\" position=\"%s\"><text>%s</text></addText>";
        File twice = dim("<dim><fileSystem><ASCIIFileUpdateSet filePath=\"/etc/example.conf\"><installSequence>"
                + String.format(add, "startOfFile", "first") + String.format(add, "startOfFile", "second") + "</installSequence></ASCIIFileUpdateSet>"
                + "<ASCIIFileUpdateSet filePath=\"/etc/example.conf\"><installSequence>"
                + String.format(add, "endOfFile", "first") + String.format(add, "endOfFile", "second") + "</installSequence></ASCIIFileUpdateSet>"
                + "</fileSystem></dim>");
        Vector pieces = importDim(twice, new Installer()).getInstallPieces();
        // Two additions at the start come out reversed. Adding first gives "first\n", then putting
        // second on top gives "second\nfirst\n". Additions at the end keep document order.
        assertEquals("second\nfirst\n", ((ASCIIFileManipulator)pieces.get(0)).getAdditionalText());
        assertEquals("first\nsecond\n", ((ASCIIFileManipulator)pieces.get(1)).getAdditionalText());
    }

    private File dim(String xml) throws Exception
    {
        // createTempFile gives a unique name on each call, so one test can write several DIMs.
        Path file = Files.createTempFile(tmp, "test", ".dim");
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
        return file.toFile();
    }

    private static String read(Path file) throws Exception
    {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static InstallPiece child(InstallPiece parent, int index)
    {
        return (InstallPiece)parent.getVisualChildrenVector().get(index);
    }
}
