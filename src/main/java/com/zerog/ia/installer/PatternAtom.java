/*
 * Decides whether a file under a base folder passes one include or exclude rule, and lets a
 * designer table edit that rule. matchesFile first settles the base folder and missing files, then
 * tests the names of the folders between the file and the base, then the file's own name.
 * matchesName folds the include/exclude state into each name test by comparing it with
 * isIncluding(). The search description picks the name test, the type option picks which kinds are
 * tested, and the table sees the search description as the key and match string, case and type as
 * fields 0 to 2.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

import java.io.File;
import java.util.Locale;

import javax.swing.DefaultCellEditor;

import unnamed.ExtendedFile;
import unnamed.FieldEntry;
import unnamed.EditableEntry;
import unnamed.RegexMatcher;
import unnamed.RegexSyntaxException;
import unnamed.EditorComboBox;
import unnamed.LocalizedStrings;

public class PatternAtom extends AbstractScriptObject implements FieldEntry, EditableEntry {

    /**
     * These strings are also compared literally in the matching and editing code, so renaming one
     * here needs the same change in those comparisons.
     */
    public static final String[] typeOptions = {"Files", "Folders", "Files and Folders"};
    public static final String[] yesNoOptions = {"Yes", "No"};
    public static final String[] includeExcludeOptions = {"Excludes", "Includes"};
    public static final String[] searchDescriptions = {"Begins With", "Ends With", "Contains", "Regular Expression"};

    private String searchDescription = "Begins With";
    private String includeExcludeState = "Includes";
    /**
     * When true, names are compared exactly (case-sensitive); when false, both sides are
     * lowercased in the English locale. getIgnoresCase shows true as "No", so the table's Yes/No
     * is the inverse of this flag.
     */
    private boolean ignoresCase = false;
    private String matchString = "";
    private String typeOption = "Files and Folders";

    public static Class objectClass;
    
    /**
     * Equality uses only the include/exclude state, match string and search description; case
     * handling and type option are not compared.
     */
    public boolean equals(Object o) {
        if (o instanceof PatternAtom) {
            PatternAtom pa = (PatternAtom) o;
            return this.getIncludeExcludeState().equals(pa.getIncludeExcludeState()) &&
                   this.getMatchString().equals(pa.getMatchString()) &&
                   this.getSearchDescription().equals(pa.getSearchDescription());
        } else {
            return false;
        }
    }

    public static String[] getSerializableProperties() {
        return new String[]{"searchDescription", "includeExcludeState", "matchString", "ignoresCase", "typeOption"};
    }

    /**
     * f1 is the candidate and f2 the base folder. Example: an excluding Begins With "tmp" rule of
     * type Files and Folders, with f1 an existing base/tmp/a.txt: the parent folder "tmp" matches,
     * matchesName gives false, which equals isIncluding(), so false is returned before the file
     * name is checked.
     */
    public boolean matchesFile(ExtendedFile f1, ExtendedFile f2) {
        // The base directory itself never matches
        if (f1.equals(f2)) {
            return false;
        }

        // A file that does not exist always matches
        if (!f1.exists()) {
            // A missing file passes whatever the rule says.
            return true;
        }

        // check if we need to compare against folders
        if (matchesTypeOption("Folders")) {
            File f = null;
            if (f1.isDirectory()) {
                f = f1;
            } else {
                f = f1.getParentFile();
            }
            // Walks up from the file's folder, or the folder itself, until the base or the root;
            // the base's own name and anything above it are never tested.
            while ((f != null) && (!f.equals(f2))) {
                // matchesName equals isIncluding() exactly when the folder name matches the
                // pattern, for both states, so the first matching folder decides the result.
                if ((matchesName(f.getName())) == isIncluding()) {
                    return isIncluding();
                }
                f = f.getParentFile();
            }
        }

        if (matchesTypeOption("Files") && f1.isFile()) {
            return matchesName(f1.getName());
        } else {
            // Folders that reach here, and all files when only Folders is chosen, get the opposite
            // of the state: excluding rules pass them, including rules reject them.
            return !(isIncluding());
        }
    }

    /**
     * Returns whether the name passes the rule: for an including rule that is a pattern match, for
     * an excluding rule the lack of one. Any unrecognised description falls through to Contains.
     */
    private boolean matchesName(String s) {
        String searchDescription = getSearchDescription();
        if ("Ends With".equals(searchDescription)) {
            return isIncluding() == matchesEndsWith(s);
        } else if ("Begins With".equals(searchDescription)) {
            return isIncluding() == matchesBeginsWith(s);
        } else if ("Regular Expression".equals(searchDescription)) {
            return isIncluding() == matchesRegex(s);
        } else {
            return isIncluding() == matchesContains(s);
        }
    }

    private boolean matchesEndsWith(String s) {
        if (s == null) {
            return false;
        }
        if (ignoresCase) {
            return s.endsWith(getMatchString());
        } else {

            return s.toLowerCase(Locale.ENGLISH).endsWith(getMatchString().toLowerCase(Locale.ENGLISH));
        }
    }

    private boolean matchesBeginsWith(String s) {
        if (s == null) {
            return false;
        }

        // Guards the substring below against a prefix longer than the name.
        if (getMatchString().length() > s.length()) {
            return false;
        }
        if (ignoresCase) {
            return s.substring(0, getMatchString().length()).equals(getMatchString());
        } else {
            return s.toLowerCase(Locale.ENGLISH).substring(0, getMatchString().toLowerCase(Locale.ENGLISH).length()).equals(getMatchString().toLowerCase(Locale.ENGLISH));
        }
    }

    private boolean matchesContains(String s) {
        if (s == null) {
            return false;
        }
        if (ignoresCase) {
            return s.indexOf(getMatchString()) != -1;
        } else {
            return s.toLowerCase(Locale.ENGLISH).indexOf(getMatchString().toLowerCase(Locale.ENGLISH)) != -1;
        }
    }

    private boolean matchesRegex(String s) {
        try {
            // A new matcher is compiled on every call. An invalid pattern is logged and counts as
            // no match, so an excluding rule with a bad expression passes every name it tests.
            RegexMatcher matcher = new RegexMatcher(getMatchString());
            return matcher.matches(s);
        } catch (RegexSyntaxException rse) {
            System.err.println("Regular expression was invalid: " + rse);
            return false;
        }
    }

    /**
     * Any state other than "Excludes", null included, counts as including.
     */
    public boolean isExcluding() {
        if ("Excludes".equals(this.includeExcludeState)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isIncluding() {
        return !isExcluding();
    }

    public String getIncludeExcludeState() {
        return includeExcludeState;
    }

    public void setIncludeExcludeState(String state) {
        this.includeExcludeState = state;
    }

    public String getSearchDescription() {
        return this.searchDescription;
    }

    /**
     * Choosing Regular Expression forces exact-case comparison, matching the lone "No" the case
     * editor offers for it; switching to another description leaves the flag as it is.
     */
    public void setSearchDescription(String s) {
        this.searchDescription = s;
        if ("Regular Expression".equals(s)) {
            ignoresCase = true;
        }
    }

    public String getMatchString() {
        return this.matchString;
    }

    public void setMatchString(String s) {
        this.matchString = s;
    }

    /**
     * Column -1 edits the key with the search descriptions, column 1 the case flag and column 2
     * the type option; column 0 and any other column get null.
     */
    public Object createCellEditor(int col) {
        if (col == -1) {
            EditorComboBox cb = new EditorComboBox();
            for (int i = 0; i < searchDescriptions.length; i++) {
                cb.addItem(searchDescriptions[i]);
            }
            return new DefaultCellEditor(cb);
        } else if (col == 0) {
            return null;
        } else if (col == 1) {
            EditorComboBox cb = new EditorComboBox();
            if (!"Regular Expression".equals(this.searchDescription)) {
                for (int i = 0; i < yesNoOptions.length; i++) {
                    cb.addItem(yesNoOptions[i]);
                }
            } else {
                cb.addItem("No");
            }
            return new DefaultCellEditor(cb);
        } else if (col == 2) {
            EditorComboBox cb = new EditorComboBox();
            for (int i = 0; i < typeOptions.length; i++) {
                cb.addItem(typeOptions[i]);
            }
            return new DefaultCellEditor(cb);
        } else {
            return null;
        }
    }

    public String getKey() {
        return this.getSearchDescription();
    }

    public void setKey(String s) {
        setSearchDescription(s);
    }

    public Object getFieldValue(int col) {
        if (col == 0) {
            return getMatchString();
        } else if (col == 1) {
            return this.getIgnoresCase();
        } else if (col == 2) {
            return this.getTypeOption();
        } else {
            return "";
        }
    }

    public String getIgnoresCase() {
        return ignoresCase ? "No" : "Yes";
    }

    public String getTypeOption() {
        return this.typeOption;
    }

    public void setIgnoresCase(String b) {
        // Only the exact string "No" sets the flag; any other value clears it, and null throws
        // NullPointerException.
        this.ignoresCase = b.equals("No") ? true : false;
    }

    public void setTypeOption(String s) {
        this.typeOption = s;
    }

    /**
     * Values are cast to String, so a non-String value throws ClassCastException; columns other
     * than 0 to 2 are ignored.
     */
    public void setFieldValue(int col, Object obj) {
        if (col == 0) {
            setMatchString((String) obj);
        } else if (col == 1) {
            setIgnoresCase((String) obj);
        } else if (col == 2) {
            setTypeOption((String) obj);
        }
        return;
    }

    public int getNumberFields() {
        return 3;
    }

    public String getKeyLabel() {
        return LocalizedStrings.getString("Designer.Customizer.PatternAtom.condition");
    }

    public String getFieldLabel(int col) {
        if (col == 0) {
            return LocalizedStrings.getString("Designer.Customizer.PatternAtom.matchTo");
        } else if (col == 1) {
            return LocalizedStrings.getString("Designer.Customizer.PatternAtom.ignoreCase");
        } else if (col == 2) {
            return LocalizedStrings.getString("SubInstallerVariableAtom.type");
        } else {
            return " ";
        }
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * Compares the two entries field by field up to sg2's field count, then their keys; the
     * receiving atom itself plays no part.
     */
    public boolean isSameEntry(FieldEntry sg2, FieldEntry sg1) {
        boolean bothFieldsEqual = true;
        for (int i = 0; i < sg2.getNumberFields(); i++) {
            if (!sg2.getFieldValue(i).equals(sg1.getFieldValue(i))) {
                bothFieldsEqual = false;
                break;
            }
        }
        return bothFieldsEqual && sg2.getKey().equals(sg1.getKey());
    }

    public boolean isCreatable() {
        return true;
    }

    /**
     * An entry is complete only when its key and every field value are non-null and not the empty
     * string, so an atom with an empty match string is incomplete.
     */
    public boolean isComplete(FieldEntry sg) {
        if (sg.getKey() == null || sg.getKey().equals("")) {
            return false;
        }
        for (int i = 0; i < sg.getNumberFields(); i++) {
            if (sg.getFieldValue(i) == null || sg.getFieldValue(i).equals("")) {
                return false;
            }
        }
        return true;
    }

    public void setInstaller(Installer i) {
    }

    public boolean isFieldHidden(int index) {
        return false;
    }

    /**
     * "Files and Folders" satisfies a request for either single type.
     */
    public boolean matchesTypeOption(String type) {
        return typeOption.equals(type) || typeOption.equals("Files and Folders");
    }

    public Class getFieldClass(final int col) {
        // The Class for Object is looked up once and cached in the shared static field, so every
        // column reports Object.
        return objectClass == null ? (objectClass = PatternAtom.classForName("java.lang.Object")) : objectClass;
    }

    public Class getKeyClass() {
        return objectClass == null ? (objectClass = PatternAtom.classForName("java.lang.Object")) : objectClass;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * throws clause.
     */
    public static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
