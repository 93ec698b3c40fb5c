/*
 * Checks SimplePatternMatcher and PatternAtom, the include and exclude rules that pick files under
 * a base folder. The tests cover the HTML description a matcher builds from its atoms, the files
 * findMatches returns from a real directory tree, and how a single atom treats the base folder, a
 * file that does not exist, letter case and regular expressions. The atom helper at the end builds
 * each atom from its search kind, its text and its file-or-folder option.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ExtendedFile;

class FolderContentsTest
{
    @TempDir
    Path tmp;

    @Test
    void theDescriptionSumsUpTheAtomsByKindAndSearch()
    {
        SimplePatternMatcher matcher = new SimplePatternMatcher();
        // A matcher with no include patterns describes itself as including everything.
        assertTrue(matcher.getDescription().contains("<b>Include all files and folders</b>"));
        matcher.setIncludePatterns(new Vector(Arrays.asList(atom("Begins With", "README", "Files"), atom("Ends With", ".txt", "Files"),
                atom("Ends With", ".conf", "Files"))));
        matcher.setExcludePatterns(new Vector(Arrays.asList(atom("Contains", "draft", "Files"), atom("Begins With", "cache", "Folders"))));
        // Includes of one kind are joined with or, and the two Ends With texts share one phrase;
        // excludes of different kinds are joined with ; and, with Folders listed before Files even
        // though the Files atom was added first.
        assertEquals("<HTML><font face=\"sans serif\" size=\"-1\"><u>Include</u>:<br>Files beginning with 'README', or ending with '.txt' or '.conf'"
                + "<br><u>Exclude</u>:<br>Folders beginning with 'cache'; and Files containing 'draft'</font></HTML>", matcher.getDescription());
    }

    @Test
    void aFolderAtomTakesTheFolderAndEverythingBelowIt() throws Exception
    {
        Files.createDirectories(tmp.resolve("lib/sub"));
        Files.createDirectories(tmp.resolve("other"));
        for (String name : new String[] {"lib/a.jar", "lib/sub/b.jar", "other/c.jar", "top.txt"}) {
            Files.write(tmp.resolve(name), new byte[0]);
        }
        SimplePatternMatcher matcher = new SimplePatternMatcher();
        matcher.setIncludePatterns(new Vector(Collections.singletonList(atom("Begins With", "lib", "Folders"))));
        List<String> matched = new ArrayList<>();
        // Each match becomes a path relative to the base, so the result does not depend on where
        // the temporary folder lies; the sort below fixes the order.
        for (Object file : matcher.findMatches(new ExtendedFile(tmp.toString()))) {
            matched.add(tmp.relativize(((File)file).toPath()).toString());
        }
        Collections.sort(matched);
        // The lib folder itself matches, as do both files beneath it, nested ones included, while
        // other/c.jar and top.txt do not.
        assertEquals(Arrays.asList("lib", "lib/a.jar", "lib/sub", "lib/sub/b.jar"), matched);
    }

    @Test
    void anAtomNeverTakesTheBaseFolderAlwaysTakesAMissingFileAndHonoursCaseAndBadExpressions() throws Exception
    {
        ExtendedFile base = new ExtendedFile(tmp.toString());
        ExtendedFile file = new ExtendedFile(tmp.toFile(), "Notes.TXT");
        Files.write(file.toPath(), new byte[0]);
        PatternAtom atom = atom("Ends With", ".txt", "Files and Folders");

        // The base folder is never matched against itself.
        assertFalse(atom.matchesFile(base, base));
        // absent.bin does not end with .none, yet a file that does not exist still matches.
        assertTrue(atom("Ends With", ".none", "Files").matchesFile(new ExtendedFile(tmp.toFile(), "absent.bin"), base));
        assertTrue(atom.matchesFile(file, base), "case is ignored by default");
        atom.setIgnoresCase("No");
        assertFalse(atom.matchesFile(file, base));
        assertTrue(atom("Regular Expression", "N[a-z]+\\.TXT", "Files").matchesFile(file, base));
        // The unclosed bracket makes the expression invalid, and the atom returns false instead of
        // throwing.
        assertFalse(atom("Regular Expression", "N[a-z", "Files").matchesFile(file, base), "a bad expression matches nothing");
    }

    /**
     * Sets only the three settings the tests vary, so every other setting, such as ignoring case,
     * keeps its default.
     */
    private static PatternAtom atom(String search, String text, String kind)
    {
        PatternAtom atom = new PatternAtom();
        atom.setSearchDescription(search);
        atom.setMatchString(text);
        atom.setTypeOption(kind);
        return atom;
    }
}
