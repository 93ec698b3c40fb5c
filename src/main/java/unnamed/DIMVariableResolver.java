package unnamed;

import com.zerog.ia.installer.util.IAStatement;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Turns DIM text into installer text: a DIM variable ${NAME} becomes the installer variable $NAME$ (the DIM's own
 * folder names become the installer's), and a path on this machine below a designer path variable becomes that variable.
 */
public class DIMVariableResolver
{
    private static final Hashtable FOLDER_VARIABLES = new Hashtable();
    static
    {
        // Both DIM spellings of the install folder map to USER_INSTALL_DIR.
        FOLDER_VARIABLES.put("INSTALL_DIR", "USER_INSTALL_DIR");
        FOLDER_VARIABLES.put("INSTALLDIR", "USER_INSTALL_DIR");
        FOLDER_VARIABLES.put("USER_HOME", "USER_HOME");
        FOLDER_VARIABLES.put("ROOT", "ROOT_DIR");
    }

    private Vector warnings;
    private Vector searchPaths = new Vector();
    private String[] variableNames = new String[0];
    private String[] variablePaths = new String[0];

    public DIMVariableResolver(Vector warnings)
    {
        this.warnings = warnings;
    }

    /** A folder in which a relative path of the DIM is looked for. */
    public void addSearchPath(String path)
    {
        searchPaths.addElement(path);
    }

    /** The designer's path variables and the paths they stand for on this machine. */
    public void setVariables(String[] names, String[] paths)
    {
        // Null becomes empty so resolve needs no checks. paths[i] pairs with names[i], so both
        // must have the same length.
        variableNames = names == null ? new String[0] : names;
        variablePaths = paths == null ? new String[0] : paths;
    }

    public String resolve(String text) throws ConversionException
    {
        if (text == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        int position = 0;
        int start;
        // "${INSTALL_DIR}/bin" becomes "$USER_INSTALL_DIR$/bin", and an unmapped name keeps its
        // own spelling. A "${" with no later "}" throws.
        while ((start = text.indexOf("${", position)) >= 0)
        {
            int end = text.indexOf('}', start);
            if (end < 0)
            {
                IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.badVariable"));
                stmt.replace("#TEXT#", text);
                throw new ConversionException(stmt.toString());
            }
            String name = text.substring(start + 2, end);
            String mapped = (String)FOLDER_VARIABLES.get(name);
            result.append(text.substring(position, start)).append('$').append(mapped != null ? mapped : name).append('$');
            position = end + 1;
        }
        String resolved = result.append(text.substring(position)).toString();
        // The first matching path wins, so a path must come before any folder containing it. A
        // separator must follow the prefix, so with A standing for /u/src, "/u/src/lib" gives
        // "$A$/lib" but "/u/src2" does not match.
        for (int i = 0; i < variablePaths.length; i++)
        {
            String path = variablePaths[i];
            if (path != null && path.length() > 0 && (resolved.equals(path) || resolved.startsWith(path + "/") || resolved.startsWith(path + File.separator))) {
                // Dollar signs are stripped from the name, so a name given as "$A$" is still
                // written as $A$.
                return "$" + variableNames[i].replace("$", "") + "$" + resolved.substring(path.length());
            }
        }
        return findInSearchPaths(resolved);
    }

    /** A relative path (not a name, not a variable) found below a search path becomes that path; else it stays, with a warning. */
    private String findInSearchPaths(String path)
    {
        // Text starting with a variable, absolute paths and bare names with no separator are
        // returned as they are, with no warning.
        if (path.startsWith("$") || new File(path).isAbsolute() || (path.indexOf('/') < 0 && path.indexOf('\\') < 0)) {
            return path;
        }
        for (int i = 0; i < searchPaths.size(); i++)
        {
            // Search paths are tried in the order they were added.
            File found = new File((String)searchPaths.elementAt(i), path);
            if (found.exists()) {
                return found.getPath();
            }
        }
        IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.relativePath"));
        stmt.replace("#PATH#", path);
        warnings.addElement(stmt.toString());
        return path;
    }

    /** The folders of a path, the first one a variable ($NAME$) when the path starts with one. */
    public Vector splitPath(String path)
    {
        Vector parts = new Vector();
        // Both / and \ separate folders, and empty parts are dropped, so "a//b" gives two parts.
        StringTokenizer tokens = new StringTokenizer(path == null ? "" : path, "/\\");
        while (tokens.hasMoreTokens()) {
            parts.addElement(tokens.nextToken());
        }
        return parts;
    }
}
