/*
 * Has a Win32 binding write its three icons into a build stream, then reads the bytes back as a
 * zip. The test checks which entries were written, what they contain, and that the missing icon
 * was recorded in ZeroGBuildErrors.
 */
package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.resources.ZGBuildOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ZeroGBuildErrors;

class PlatformBeansTest
{
    @TempDir
    Path tmp;

    @Test
    void writeIconsPutsTheSetIconsUnderTheirSubstitutedPathsAndReportsAMissingOne() throws Exception
    {
        Path icons = Files.createDirectories(tmp.resolve("icons"));
        Files.write(icons.resolve("big.ico"), new byte[] {1, 2, 3});
        Files.write(icons.resolve("app.ico"), new byte[] {1, 2, 3});
        VariableFacade.getInstance().setVariable("ICONS", icons.toString());
        // The three folder and name pairs all use $ICONS$; big.ico and app.ico exist there, but
        // app.icns does not.
        BindingWin32 binding = new BindingWin32("$ICONS$", "big.ico", "$ICONS$", "app.ico", "$ICONS$", "app.icns");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZGBuildOutputStream out = new ZGBuildOutputStream(bytes);
        // The bytes are read back below with ZipInputStream, so the stream is expected to write
        // each icon as a zip entry.
        binding.writeIcons(out, new Hashtable());
        out.close();

        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                names.add(e.getName());
                // The buffer has room for 8 bytes, so a single read returning exactly 3 shows that
                // the entry holds the three bytes written.
                byte[] content = new byte[8];
                assertEquals(3, in.read(content));
                assertArrayEquals(new byte[] {1, 2, 3}, java.util.Arrays.copyOf(content, 3));
            }
        }
        // Entry names are the substituted absolute paths without their leading "/": for example,
        // /tmp/x/icons/big.ico becomes tmp/x/icons/big.ico.
        String folder = icons.toString().substring(1);
        assertEquals(java.util.Arrays.asList(folder + "/big.ico", folder + "/app.ico"), names);
        // The missing app.icns does not make writeIcons throw; it is recorded among the build
        // errors, and its name appears in their text.
        assertTrue(ZeroGBuildErrors.getInstance().getErrors().toString().contains("app.icns"));
    }
}
