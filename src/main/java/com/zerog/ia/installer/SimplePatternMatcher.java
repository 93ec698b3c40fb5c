/*
 * Holds include and exclude lists of PatternAtom objects and uses them in two ways. getDescription
 * renders a localized summary of them as HTML or plain text, and findMatches walks a directory
 * tree, testing each entry against them. Rendering writes into one static StringBuffer shared by
 * all instances, which getDescription recreates on each call. The Mark helper records buffer
 * lengths, so labels and separators written ahead of time can be cut away when nothing follows
 * them. The tree walk recurses from findMatches through collectMatches and judges each entry with
 * isExcluded.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.ia.script.ScriptObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import unnamed.RuntimeFlags;
import unnamed.ExtendedFile;
import unnamed.LocalizedStrings;

public class SimplePatternMatcher extends AbstractScriptObject implements PatternMatcher {

    public static String[] getSerializableProperties() {
        return new String[]{"includePatterns", "excludePatterns"};
    }

    public Vector includePatterns = new Vector();

    public Vector excludePatterns = new Vector();

    /**
     * These markup strings are fixed from RuntimeFlags.plainText when the class loads. Plain text
     * mode uses no emphasis and a newline for breaks.
     */
    private static final String boldOpenTag = RuntimeFlags.plainText ? "" : "<b>";

    private static final String boldCloseTag = RuntimeFlags.plainText ? "" : "</b>";

    private static final String underlineOpenTag = RuntimeFlags.plainText ? "" : "<u>";

    private static final String underlineCloseTag = RuntimeFlags.plainText ? "" : "</u>";

    private static final String lineBreakTag = RuntimeFlags.plainText ? "\n" : "<br>";

    /**
     * Static, so every instance and every Mark writes into the same buffer; it stays null until
     * getDescription runs.
     */
    private static transient StringBuffer output = null;

    public Vector getExcludePatterns() {
        return excludePatterns;
    }

    public Vector getIncludePatterns() {
        return includePatterns;
    }

    public void setPatterns(Vector v) {
        // Unlike setIncludePatterns, this stores the vector as given, with no null replacement and
        // no change to atom states.
        this.includePatterns = v;
    }

    public void setIncludePatterns(Vector v) {
        // A null vector becomes an empty one. Any PatternAtom marked "Excludes" is relabeled
        // "Includes", so each atom's state agrees with the list that holds it; other elements are
        // left as they are.
        this.includePatterns = v;
        if (this.includePatterns == null) {
            this.includePatterns = new Vector();
        }
        Enumeration e = this.includePatterns.elements();
        while (e.hasMoreElements()) {
            Object atom = e.nextElement();
            if (atom instanceof PatternAtom) {
                if ("Excludes".equals(((PatternAtom) atom).getIncludeExcludeState())) {
                    ((PatternAtom) atom).setIncludeExcludeState("Includes");
                }
            }
        }
    }

    public void setExcludePatterns(Vector v) {
        // Mirrors setIncludePatterns: null becomes empty, and "Includes" atoms are relabeled
        // "Excludes".
        this.excludePatterns = v;
        if (this.excludePatterns == null) {
            this.excludePatterns = new Vector();
        }
        Enumeration e = this.excludePatterns.elements();
        while (e.hasMoreElements()) {
            Object atom = e.nextElement();
            if (atom instanceof PatternAtom) {
                if ("Includes".equals(((PatternAtom) atom).getIncludeExcludeState())) {
                    ((PatternAtom) atom).setIncludeExcludeState("Excludes");
                }
            }
        }
    }

    // mode 0 resets the reference IDs of all atoms, any other mode releases them
    public void applyReferenceMode(int referenceMode) {
        // Each element must be a ScriptObject or the cast fails; a null list is skipped.
        if (excludePatterns != null) {
            Enumeration atoms = excludePatterns.elements();
            while (atoms.hasMoreElements()) {
                ScriptObject atom = (ScriptObject) atoms.nextElement();
                if (referenceMode == 0) {
                    atom.resetReferenceID();
                } else {
                    atom.releaseReferenceID();
                }
            }
        }
        if (includePatterns != null) {
            Enumeration atoms = includePatterns.elements();
            while (atoms.hasMoreElements()) {
                ScriptObject atom = (ScriptObject) atoms.nextElement();
                if (referenceMode == 0) {
                    atom.resetReferenceID();
                } else {
                    atom.releaseReferenceID();
                }
            }
        }
    }

    /**
     * Records two buffer lengths: where the mark began, and a later point to compare against. For
     * example, a Mark is created at length 10, then "Folders " is appended and updateMark is
     * called at 18. If nothing more is written, revertIfUnchanged cuts the buffer back to 10 and
     * the label vanishes.
     */
    static private class Mark {
        private int startLength;
        private int markLength;

        public static Mark create() {
            return new Mark(getOutput().length());
        }

        private Mark(int pos) {
            startLength = pos;
            markLength = pos;
        }

        public void updateMark() {
            markLength = getOutput().length();
        }

        public void revertIfUnchanged() {
            if (!hasChanged()) {
                revert();
            }
        }

        public boolean hasChanged() {
            // Growth past markLength counts as a change; a buffer cut back below it counts as
            // unchanged.
            return getOutput().length() > markLength;
        }

        public void revert() {
            getOutput().setLength(startLength);
        }
    }

    public String getDescription() {
        if (!RuntimeFlags.plainText) {
            // Each call starts a fresh buffer, replacing whatever an earlier call left.
            output = new StringBuffer("<HTML><font face=\"sans serif\" size=\"-1\">");
        } else {
            output = new StringBuffer();
        }
        boolean hasIncludes = includePatterns.size() > 0;
        boolean hasExcludes = excludePatterns.size() > 0;
        if (hasIncludes) {
            appendHeading(lookupText("include"));
        }
        appendSection(includePatterns);
        if (hasIncludes && hasExcludes) {
            appendLineBreak();
        }
        if (hasExcludes) {
            appendHeading(lookupText("exclude"));
        }
        appendSection(excludePatterns);
        // With both lists empty, the text says that everything is included.
        if (!(hasIncludes || hasExcludes)) {
            appendBold(lookupText("include.all"));
        }
        if (!RuntimeFlags.plainText) {
            output.append("</font></HTML>");
        }
        return output.toString();
    }

    private StringBuffer appendLineBreak() {
        return output.append(lineBreakTag);
    }

    private void appendBold(String text) {
        output.append(boldOpenTag);
        output.append(text);
        output.append(boldCloseTag);
    }

    private void appendHeading(String heading) {
        output.append(underlineOpenTag);
        output.append(heading);
        output.append(underlineCloseTag);
        output.append(":");
        appendLineBreak();
    }

    private void appendSection(Vector atoms) {
        // Folders are described before Files. If the Folders part wrote anything, the "; and "
        // joiner is written after md is created, and updateMark then moves md past it; when Files
        // adds nothing, revertIfUnchanged removes the joiner again. If Folders wrote nothing, md
        // starts and ends at the current length and no joiner is written.
        Mark done = Mark.create();
        appendKind("Folders", atoms);
        Mark md;
        if (done.hasChanged()) {
            md = Mark.create();
            appendAnd();
        } else {
            md = Mark.create();
        }
        md.updateMark();
        appendKind("Files", atoms);
        md.revertIfUnchanged();
    }

    private void appendKind(String kind, Vector atoms) {
        // The kind label is written first and dropped at the end if no search description produced
        // matches.
        Mark start = Mark.create();
        output.append(lookupText(kind) + " ");
        start.updateMark();
        for (int cur = 0; cur < PatternAtom.searchDescriptions.length; cur++) {
            // Each description label is written, then removed when it gets no matches. After a
            // description that produced text, ", or " is written and start is moved past it, so a
            // trailing joiner is removed by the final revertIfUnchanged.
            Mark curMark = Mark.create();
            output.append(lookupText(PatternAtom.searchDescriptions[cur]) + " ");
            curMark.updateMark();
            appendMatches(kind, PatternAtom.searchDescriptions[cur], atoms);
            curMark.revertIfUnchanged();
            if (curMark.hasChanged()) {
                start = Mark.create();
                appendOr();
                start.updateMark();
            }
        }
        start.revertIfUnchanged();
    }

    private void appendMatches(String value, String searchDescription, Vector atoms) {
        // Both findNextMatch calls read the same enumeration, so each atom is seen once, and the
        // look-ahead atom is carried into the next round as startAtom. Two matching atoms "*.txt"
        // and "*.log" give "'*.txt' or '*.log'"; no match writes nothing.
        Enumeration e = atoms.elements();
        PatternAtom startAtom = null;
        PatternAtom lastAtom;
        do {
            PatternAtom curAtom = findNextMatch(value, searchDescription, e, startAtom);
            if (curAtom != null) {
                output.append("'" + curAtom.getMatchString() + "'");
            }
            lastAtom = findNextMatch(value, searchDescription, e, null);
            if (lastAtom != null) {
                appendOrSeparator(searchDescription);
            }
            startAtom = lastAtom;
        } while (lastAtom != null);
    }

    private PatternAtom findNextMatch(String value, String searchDescription, Enumeration e, PatternAtom last) {
        // A carried-over atom is returned as it is, without reading further from the enumeration.
        if (last != null) {
            return last;
        }
        while (e.hasMoreElements()) {
            PatternAtom atom = (PatternAtom) e.nextElement();
            if (atom.matchesTypeOption(value) && atom.getSearchDescription().equals(searchDescription)) {
                return atom;
            }
        }
        return null;
    }

    private void appendAnd() {
        output.append("; " + lookupText("and") + " ");
    }

    private void appendOr() {
        output.append(", " + lookupText("or") + " ");
    }

    private void appendOrSeparator(String searchDescription) {
        output.append(" " + lookupText("or") + " ");
    }

    public List findMatches(ExtendedFile directory) {
        return collectMatches(directory, directory);
    }

    private List collectMatches(ExtendedFile directory, ExtendedFile rootDirectory) {
        // Every directory below the root is entered whether or not it was added itself, and the
        // same root is passed down to each atom check. A path that does not exist, or that is a
        // file, yields an empty list.
        List matches = new ArrayList();
        if (directory.exists() && !directory.isFile()) {
            String[] contents = directory.list();
            for (int cur = 0; cur < contents.length; cur++) {
                ExtendedFile file = new ExtendedFile(directory, contents[cur]);
                if (isExcluded(file, rootDirectory)) {
                    matches.add(file);
                }
                if (file.isDirectory()) {
                    matches.addAll(collectMatches(file, rootDirectory));
                }
            }
            return matches;
        } else {
            return matches;
        }
    }

    public boolean isExcluded(ExtendedFile file, ExtendedFile parentFile) {
        return matchesNames(file, parentFile) && matchesExcludes(file, parentFile);
    }

    private boolean matchesNames(ExtendedFile file, ExtendedFile parentFile) {
        // Both the Folders and the Files include checks must pass.
        return anyIncludeMatches("Folders", includePatterns, file, parentFile) && anyIncludeMatches("Files", includePatterns, file, parentFile);
    }

    private boolean matchesExcludes(ExtendedFile file, ExtendedFile parentFile) {
        if (file.isDirectory()) {
            return noExcludeMatches("Folders", excludePatterns, file, parentFile);
        } else {
            return noExcludeMatches("Folders", excludePatterns, file, parentFile) && noExcludeMatches("Files", excludePatterns, file, parentFile);
        }
    }

    private boolean anyIncludeMatches(String typeDescription, Vector includePatterns, ExtendedFile value, ExtendedFile object) {
        // True when some atom of this kind matches the file, or when no atom of this kind exists
        // at all, so an empty include list accepts everything.
        int numChecked = 0;
        Enumeration e = includePatterns.elements();
        while (e.hasMoreElements()) {
            PatternAtom a;
            if ((a = (PatternAtom) e.nextElement()).matchesTypeOption(typeDescription)) {
                numChecked++;
                if (a.matchesFile(value, object)) {
                    return true;
                }
            }
        }
        return numChecked == 0;
    }

    private boolean noExcludeMatches(String typeDescription, Vector excludePatterns, ExtendedFile value, ExtendedFile object) {
        Enumeration e = excludePatterns.elements();
        while (e.hasMoreElements()) {
            PatternAtom a;
            if ((a = (PatternAtom) e.nextElement()).matchesTypeOption(typeDescription) && (!a.matchesFile(value, object))) {
                return false;
            }
        }
        return true;
    }

    public void setInstaller(Installer installer) {
        return;
    }

    private String lookupText(String stringResource) {
        // Spaces become dots and the key is lowercased, so "Folders" looks up
        // "Designer.Installer.SimplePatternMatcher.folders".
        stringResource = stringResource.replace(' ', '.');
        stringResource = stringResource.toLowerCase();
        return LocalizedStrings.getString("Designer.Installer.SimplePatternMatcher." + stringResource);
    }

    /**
     * Mark reads the shared buffer through this method.
     */
    public static StringBuffer getOutput() {
        return output;
    }
}
