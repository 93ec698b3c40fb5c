/*
 * Builds plug-in jars in a temporary folder and loads them with PlugIn. The first test compiles a
 * small class, packs it into a jar with its customCode.properties descriptor and a help page, and
 * checks the name, type, availability and help that PlugIn reads from the jar. It then feeds the
 * plug-in's main class and advertised properties into a PlugInAction and runs it, which writes a
 * file. The second test checks that jars with no descriptor or a bad type are refused, and that
 * the BUILD type has no action class.
 */
package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.actions.PlugInAction;
import com.zerog.ia.installer.actions.PlugInUAction;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.PlugInException;

class PlugInTest
{
    @TempDir
    Path tmp;

    @Test
    void aPlugInJarGivesItsDescriptorAndItsActionRunsThePlugInCode() throws Exception
    {
        Path source = Files.createDirectories(tmp.resolve("src/sample")).resolve("Greeter.java");
        Files.write(source, ("package sample; public class Greeter { String greeting, target;"
                + " public void setGreeting(String g) { greeting = g; } public void setTarget(String t) { target = t; }"
                + " public void install() throws Exception { java.nio.file.Files.write(java.nio.file.Paths.get(target), greeting.getBytes()); } }")
                .getBytes(StandardCharsets.UTF_8));
        // The compiler returns 0 on success and, without -d, writes Greeter.class next to its
        // source, where resolveSibling finds it.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", source.toString()));
        // The descriptor spells the type key "Plugin.Type" with a space before "Action", and the
        // asserts below still expect ACTION; "install, preuninstall" makes PRE_UNINSTALL available
        // but not POST_INSTALL; each property.* line becomes an advertised property.
        Path jar = jar("greeter.jar", "plugin.main.class=sample.Greeter\nplugin.name=Greeter\nplugin.name.en=Greeter (English)\n"
                + "Plugin.Type= Action\nplugin.available=install, preuninstall\nproperty.greeting=Hello\nproperty.target=$OUT$/greeting.txt\n",
                "help.htm", "sample/Greeter.class", Files.readAllBytes(source.resolveSibling("Greeter.class")));

        PlugIn plugIn = new PlugIn(jar.toFile());
        // The descriptive name comes from plugin.name.en, not from plugin.name.
        assertEquals("Greeter (English)", plugIn.getDescriptiveName());
        assertSame(PlugInClassType.ACTION, plugIn.getType());
        assertTrue(plugIn.isAvailableFor(AvailabilityType.PRE_UNINSTALL));
        assertFalse(plugIn.isAvailableFor(AvailabilityType.POST_INSTALL));
        assertTrue(plugIn.hasHelp());
        // getActionClass(true) gives the uninstall action class; the install action comes from
        // getActionClass(false) below.
        assertSame(PlugInUAction.class, plugIn.getType().getActionClass(true));

        PlugInAction action = (PlugInAction)plugIn.getType().getActionClass(false).newInstance();
        action.setPlugInPath(plugIn.getPath().getPath());
        action.setMainClass(plugIn.getMainClass());
        Hashtable values = new Hashtable();
        // Copies each advertised property's name and value into the table the action takes, for
        // example greeting → Hello and target → $OUT$/greeting.txt.
        for (Object property : plugIn.getAdvertisedProperties()) {
            values.put(((PropertyData)property).getPropertyName(), ((PropertyData)property).getPropertyValue());
        }
        action.setPlugInProperties(values);
        // OUT is set only after the properties have been handed over, so $OUT$ in target is still
        // unresolved at that point and is replaced when the action runs.
        VariableFacade.getInstance().setVariable("OUT", tmp.toString());
        // A success level of 99 is expected once install() has written the greeting.
        assertEquals(99, action.installSelf().getSuccessLevel());
        assertEquals("Hello", new String(Files.readAllBytes(tmp.resolve("greeting.txt")), StandardCharsets.UTF_8));
    }

    @Test
    void aJarWithoutDescriptorOrWithABadTypeIsRefusedAndABuildPlugInHasNoAction() throws Exception
    {
        Path bare = jar("bare.jar", null, "readme.txt", null, null);
        // A jar with only readme.txt and no customCode.properties is refused when the PlugIn is
        // constructed.
        assertTrue(assertThrows(PlugInException.class, () -> new PlugIn(bare.toFile())).getMessage().contains("No properties file in jar"));
        // The type "wizard" is not a known plug-in type, so construction fails.
        Path badType = jar("bad.jar", "plugin.main.class=a.B\nplugin.name=Bad\nplugin.type=wizard\n", null, null, null);
        assertTrue(assertThrows(PlugInException.class, () -> new PlugIn(badType.toFile())).getMessage().contains("Plugin.type not valid."));
        // A BUILD plug-in has no install action class, so asking for one throws.
        assertThrows(UnsupportedOperationException.class, () -> PlugInClassType.fromToken("BUILD").getActionClass(false));
    }

    /**
     * Writes a jar with the descriptor, an extra entry and a class entry, skipping each one whose
     * argument is null; the extra entry always holds the same small HTML page.
     */
    private Path jar(String name, String properties, String extraEntry, String classEntry, byte[] classBytes) throws Exception
    {
        Path jar = tmp.resolve(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar.toFile()))) {
            if (properties != null) {
                out.putNextEntry(new ZipEntry("customCode.properties"));
                // The descriptor is written in ISO-8859-1, the encoding Properties.load uses when
                // it reads from a byte stream.
                out.write(properties.getBytes(StandardCharsets.ISO_8859_1));
            }
            if (extraEntry != null) {
                out.putNextEntry(new ZipEntry(extraEntry));
                out.write("<html>help</html>".getBytes(StandardCharsets.UTF_8));
            }
            if (classEntry != null) {
                out.putNextEntry(new ZipEntry(classEntry));
                out.write(classBytes);
            }
        }
        return jar;
    }
}
