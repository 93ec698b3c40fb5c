/*
 * Converts a parsed DIM description into installer actions for the Installer set through
 * setInstaller. It covers file sets, dynamic sources, empty directories, symbolic links, ASCII
 * file updates, environment variables, registry imports and install conditions. Callers first
 * supply the installer, variables, overrides and search paths, then call the check and process
 * methods; results are read back through getInstallPieces, getUninstallManipulators,
 * getVariableProperties and getWarnings. State accumulates across calls: ghost directories are
 * reused by variable name, and created InstallFile actions are kept by uuid so later ASCII updates
 * can target them. Any element or attribute value that cannot be mapped stops conversion with a
 * DIMProcessorException carrying a localized message.
 */
package unnamed;

import com.installshield.dim.ASCIIAddTextOperationType;
import com.installshield.dim.ASCIIDeleteTextOperationType;
import com.installshield.dim.ASCIIReplaceTextOperationType;
import com.installshield.dim.ASCIISearchFailureReturnType;
import com.installshield.dim.ASCIISearchOccurrenceFrequencyType;
import com.installshield.dim.ASCIISearchReturnPositionType;
import com.installshield.dim.ASCIIUpdatePositionType;
import com.installshield.dim.ConditionOperatorType;
import com.installshield.dim.DimException;
import com.installshield.dim.EnvironmentVariableOperationType;
import com.installshield.dim.EnvironmentVariableType;
import com.installshield.dim.IDimASCIIAddTextAction;
import com.installshield.dim.IDimASCIIDeleteTextAction;
import com.installshield.dim.IDimASCIIFileUpdateAction;
import com.installshield.dim.IDimASCIIFileUpdateSequence;
import com.installshield.dim.IDimASCIIFileUpdateSet;
import com.installshield.dim.IDimASCIIReplaceTextAction;
import com.installshield.dim.IDimASCIISearchTextAction;
import com.installshield.dim.IDimCondition;
import com.installshield.dim.IDimConfigurationSet;
import com.installshield.dim.IDimDatabaseServers;
import com.installshield.dim.IDimDeviceDriver;
import com.installshield.dim.IDimDotNetAssembly;
import com.installshield.dim.IDimDynamicFileSource;
import com.installshield.dim.IDimEmptyDirectory;
import com.installshield.dim.IDimEnvironment;
import com.installshield.dim.IDimEnvironmentVariable;
import com.installshield.dim.IDimEnvironmentVariableSet;
import com.installshield.dim.IDimFile;
import com.installshield.dim.IDimFileAttributes;
import com.installshield.dim.IDimFileSet;
import com.installshield.dim.IDimFileSetBase;
import com.installshield.dim.IDimFileSystem;
import com.installshield.dim.IDimFileTypeAssociationSet;
import com.installshield.dim.IDimLanguage;
import com.installshield.dim.IDimObject;
import com.installshield.dim.IDimPlatform;
import com.installshield.dim.IDimRuntimeVariable;
import com.installshield.dim.IDimSecurity;
import com.installshield.dim.IDimStringComparisonCondition;
import com.installshield.dim.IDimTargetLanguageCondition;
import com.installshield.dim.IDimTargetPathExistsCondition;
import com.installshield.dim.IDimTargetPlatformComparisonCondition;
import com.installshield.dim.IDimUnixSymbolicLink;
import com.installshield.dim.IDimWebServers;
import com.installshield.dim.IDimWindowsRegistry;
import com.installshield.dim.IDimWindowsRegistryDataSet;
import com.installshield.dim.IDimWindowsService;
import com.installshield.dim.IDimXmlFileUpdateSet;
import com.installshield.dim.StringComparisonOperatorType;
import com.installshield.dim.util.StringConstant;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.actions.ASCIIFileManipulator;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.EditEnvironment;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.dim.DIMVariable;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.FileFolderPathChk;
import com.zerog.ia.installer.rules.LocaleChk;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.VariablePropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.VariableMF;
import com.zerog.registry.UUID;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Nothing in this class clears its vectors or tables, so every process call on one instance adds
 * to the same results.
 */
public class DIMProcessor
{

    /**
     * Cache of GhostDirectory objects filled by getGhostDirectory, searched by the variable name
     * of their destination folder, so file sets that share a root variable hang under one ghost.
     */
    private Vector ghostDirectories = new Vector();
    /**
     * Filled by addRuntimeVariables and by the generated UUID-named variables that
     * processFileSetBase creates for literal destinations.
     */
    private Vector variableProperties = new Vector();
    /**
     * Parallel to variableNames by index; entry i holds the ZGPathManager-substituted value of
     * variable i.
     */
    private String[] substitutedPaths;
    /**
     * Passed with substitutedPaths to resolveRelativePath and to pathResolver.setVariables, so
     * both arrays must come from the same setVariables call.
     */
    private String[] variableNames;
    private Installer installer;
    /**
     * Static, so the counter is shared by every instance in the JVM and is never reset; each
     * VariableMF built in getGhostDirectory takes the current value and then increments it.
     */
    private static int nextFolderId = 2000;
    /**
     * Top-level pieces in the order they were created: each ghost directory once, install-time
     * ASCII manipulators, environment edits and registry imports.
     */
    private Vector installPieces = new Vector();
    /**
     * Manipulators built from uninstall sequences, kept apart from installPieces so the caller can
     * place them separately.
     */
    private Vector uninstallManipulators = new Vector();
    /**
     * Maps a DIM file uuid to its InstallFile; only files whose source was found are entered, and
     * processAsciiFileUpdateSet looks targets up here.
     */
    private Hashtable installFilesByUuid = new Hashtable();
    /**
     * Runtime variable name to replacement value; only addRuntimeVariables reads it.
     */
    private Hashtable variableOverrides = new Hashtable();
    /**
     * The same vector is handed to the resolver and to DIMPlatformMapper, so warnings from all of
     * them collect in one place.
     */
    private Vector warnings = new Vector();
    private DIMVariableResolver pathResolver = new DIMVariableResolver(warnings);

    public DIMProcessor() {}

    /**
     * Returns the live vector, not a copy; later processing keeps adding to it.
     */
    public Vector getVariableProperties()
    {
        return variableProperties;
    }
    /**
     * Forwards to the resolver that processFileSetBase, addSymbolicLink, processEnvironment and
     * buildConditions use to resolve paths and names.
     */
    public void addSearchPath(String path)
    {
        pathResolver.addSearchPath(path);
    }

    /**
     * Rebuilds both arrays from scratch, so a second call replaces earlier variables rather than
     * merging; for three variables both arrays have length 3 and index i pairs a name with its
     * substituted value.
     */
    public void setVariables(Vector variables)
    {
        substitutedPaths = new String[variables.size()];
        variableNames = new String[variables.size()];
        for(int i=0; i<variables.size(); i++)
        {
            DIMVariable v = (DIMVariable) variables.get(i);
            variableNames[i] = v.getName();
            ZGPathManager pathMgr = ZGPathManager.getInstance();
            substitutedPaths[i] = pathMgr.getSubstitutedFilePath(v.getValue());
        }
    }

    /**
     * Later entries with the same name overwrite earlier ones; overrides only affect
     * addRuntimeVariables calls made after this one.
     */
    public void setVariableOverrides(Vector overrides)
    {
        for(Enumeration e = overrides.elements();e.hasMoreElements();)
        {
            DIMVariable v = (DIMVariable) e.nextElement();
            variableOverrides.put(v.getName(),v.getValue());
        }
    }

    /**
     * Each runtime variable becomes a VariablePropertyData with its description; for a variable X
     * with value "a" and an override X="b", the stored value is "b".
     */
    public void addRuntimeVariables(IDimRuntimeVariable[] vars)
    {
        for(int i=0; i<vars.length; i++)
        {
            String val = null;

            // The lookup is by exact name, so an override only applies when its name matches the
            // runtime variable exactly.
            if (variableOverrides.containsKey(vars[i].getName()))
                val = (String)variableOverrides.get(vars[i].getName());
            else
                val = vars[i].getValue();

            variableProperties.add(new VariablePropertyData(vars[i].getName(), val, vars[i].getDescription()));
        }
    }
    /**
     * Only checks; it adds nothing, and any IIS virtual directory set makes the conversion fail.
     */
    public void checkWebServers(IDimWebServers webServers)
    throws DIMProcessorException
    {
        if(webServers.getIISVirtualDirectorySets().length>0)
        {
            throwUnsupportedElement("IISVirtualDirectorySet");
        }
    }
    /**
     * Only checks; a non-empty list of SQL script sets makes the conversion fail.
     */
    public void checkDatabaseServers(IDimDatabaseServers dbServers)
    throws DIMProcessorException
    {
        if(dbServers.getSQLScriptSets().length>0)
        {
            throwUnsupportedElement("SQLScriptSet");
        }
    }
    /**
     * Only checks; any security update set makes the conversion fail.
     */
    public void checkSecurity(IDimSecurity security)
    throws DimException, DIMProcessorException
    {
        if(security.getSecurityUpdateSets().length>0)
        {
            throwUnsupportedElement("securityUpdateSet");
        }
    }
    /**
     * File sets run first, so their InstallFile actions are already in installFilesByUuid when the
     * ASCII update sets that reference them are processed further down. Unsupported kinds throw on
     * the first element found, after the file sets have already added their pieces.
     */
    public void processFileSystem(IDimFileSystem fs, boolean strictFileCheck)
    throws DimException, DIMProcessorException
    {
        IDimFileSet[] fileSets = fs.getFileSets();
        for(int i=0; i<fileSets.length; i++)
        {
            processFileSet(fileSets[i], strictFileCheck);
        }
        IDimDotNetAssembly[] dotNetAssemblies = fs.getDotNetAssemblies();
        for(int i=0; i<dotNetAssemblies.length; i++)
        {
            rejectDotNetAssembly(dotNetAssemblies[i]);
        }
        IDimDeviceDriver[] deviceDrivers = fs.getDeviceDrivers();
        for(int i=0; i<deviceDrivers.length; i++)
        {
            rejectDeviceDriver(deviceDrivers[i]);
        }
        IDimWindowsService[] winServices = fs.getWindowsServices();
        for(int i=0; i<winServices.length; i++)
        {
            rejectWindowsService(winServices[i]);
        }
        IDimASCIIFileUpdateSet[] asciiUpdateSets = fs.getASCIIFileUpdateSets();
        for(int i=0; i<asciiUpdateSets.length; i++)
        {
            processAsciiFileUpdateSet(asciiUpdateSets[i]);
        }
        IDimXmlFileUpdateSet[] xmlUpdateSets = fs.getXmlFileUpdateSets();
        for(int i=0; i<xmlUpdateSets.length; i++)
        {
            rejectXmlFileUpdateSet(xmlUpdateSets[i]);
        }
        IDimFileTypeAssociationSet[] fileTypeAssociationSets = fs.getFileTypeAssociationSets();
        for(int i=0; i<fileTypeAssociationSets.length; i++)
        {
            rejectFileTypeAssociationSet(fileTypeAssociationSets[i]);
        }
    }
    /**
     * Rejects without inspecting the set: its presence alone is unsupported.
     */
    private void rejectFileTypeAssociationSet(IDimFileTypeAssociationSet set)
    throws DIMProcessorException
    {
        throwUnsupportedElement("fileTypeAssociationSet");
    }

    /**
     * Fills #ELEMENT_NAME# in the localized template and always throws; it never returns normally.
     */
    private void throwUnsupportedElement(String elementName)
    throws DIMProcessorException
    {
        IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.unsupportedElement"));
        stmt.replace("#ELEMENT_NAME#",elementName);
        throw new DIMProcessorException(stmt.toString());
    }

    /**
     * Lists the accepted values in the message, joined with ", " and no trailing separator;
     * {"startOfFirstToken","endOfLastToken"} becomes "startOfFirstToken, endOfLastToken". Always
     * throws.
     */
    private void throwUnsupportedAttribute(String attributeName, String elementName, String[] goodValSet)
    throws DIMProcessorException
    {
        IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.unsupportedAttr"));
        stmt.replace("#ATTR_NAME#",attributeName);
        stmt.replace("#ELEMENT_NAME#",elementName);

        StringBuffer buf = new StringBuffer();
        for(int i=0; i<goodValSet.length; i++)
        {
            buf.append(goodValSet[i]);
            if(i!=goodValSet.length-1)
                buf.append(", ");
        }
        stmt.replace("#GOOD_VALS#",buf.toString());

        throw new DIMProcessorException(stmt.toString());
    }

    /**
     * Builds the destination directory chain for a file set and attaches its files, dynamic
     * sources and empty directories to the deepest directory, which it returns. Rules from
     * buildConditions are copied onto each child, not onto the directories. The cast to
     * IDimConfigurationSet assumes every file set base also implements it. Without a condition
     * set, rules combine with AND; with one, AND is used only when its operator is AND, otherwise
     * OR.
     */
    private InstallPiece processFileSetBase(IDimFileSetBase baseObject, boolean strictFileCheck)
    throws DimException, DIMProcessorException
    {
        try
        {
            boolean shouldUninstall = !baseObject.isPermanent();
            // buildConditions also loads the current variables into pathResolver, so it has to run
            // before the target location is resolved below.
            Vector pieceRules = buildConditions(baseObject);
            boolean logic_AND_Rules = true;
            if(((IDimConfigurationSet)baseObject).getConditionSet()!=null)
            {
                logic_AND_Rules = ((IDimConfigurationSet)baseObject).getConditionSet().getConditionOperatorType()==ConditionOperatorType.AND;
            }

            //establish destination
            String dest = pathResolver.resolve(baseObject.getTargetLocation());

            //possibly create ghost directory
            Vector ghostPath = pathResolver.splitPath(dest);
            // myGhost is the root of the chain, and lastPiece walks down to its deepest directory.
            GhostDirectory myGhost = null;
            InstallPiece lastPiece = null;
            // A first segment that starts with "$" is taken as a folder variable; if splitPath
            // gives [$A$, lib, ext], the ghost for "$A$" gets an InstallDirectory "lib" with "ext"
            // under it, and files go into "ext".
            if(ghostPath.size()>0 && ((String)ghostPath.get(0)).startsWith("$"))
            {
                //this path contains a variable
                myGhost = getGhostDirectory((String)ghostPath.get(0));
                lastPiece = myGhost;
                for(int i=1; i<ghostPath.size(); i++)
                {
                    InstallDirectory newDir = new InstallDirectory();
                    newDir.setDestinationName((String)ghostPath.get(i));
                    newDir.setInstaller(installer);
                    lastPiece.addVisualChild(newDir);
                    lastPiece = newDir;
                }
            }
            else
            {
                // A literal destination gets a fresh UUID-named variable whose value is the
                // resolved path, registered as a variable property; each such file set gets its
                // own new variable, even when the paths are identical.
                String path = UUID.generate().toString();
                variableProperties.add(new VariablePropertyData(path, dest, ""));
                myGhost = getGhostDirectory(path);
                lastPiece = myGhost;
            }
            // A reused ghost directory is already in installPieces, so it is added only once.
            if(!installPieces.contains(myGhost))
                installPieces.add(myGhost);

            //do any files
            IDimFile[] files = baseObject.getFiles();
            for(int i=0; i<files.length; i++)
            {
                // permanent is passed as !shouldUninstall, which is isPermanent() of the set, and
                // each child turns it back into its own uninstall flag.
                addFile(files[i], lastPiece, !shouldUninstall, pieceRules, logic_AND_Rules, strictFileCheck);
            }

            //do any dynamicFileSources
            IDimDynamicFileSource[] dynaFileSources = baseObject.getDynamicFileSources();
            for(int i=0; i<dynaFileSources.length; i++)
            {
                addDynamicFileSource(dynaFileSources[i], lastPiece, !shouldUninstall, pieceRules, logic_AND_Rules);
            }

            //do any emptyDirectories
            IDimEmptyDirectory[] emptyDirectories = baseObject.getEmptyDirectories();
            for(int i=0; i<emptyDirectories.length; i++)
            {
                addEmptyDirectory(emptyDirectories[i], lastPiece, !shouldUninstall, pieceRules, logic_AND_Rules);
            }
            // Returned so processFileSet can put symbolic links in the same directory as the
            // files.
            return lastPiece;
        }
        catch(ConversionException ggx)
        {
            // Resolver failures come out of this method as DimException carrying only the message.
            throw new DimException(ggx.getMessage());
        }
    }

    /**
     * Each rule is copied with getCopy, so pieces built from one rules vector never share Rule
     * instances; the AND or OR flag is set on the piece itself.
     */
    private void applyRules(InstallPiece piece, Vector rules, boolean logic_AND_Rules)
    {
        piece.setLogically_AND_Rules(logic_AND_Rules);
        for(Enumeration e = rules.elements(); e.hasMoreElements(); )
        {
            Rule temp = (Rule) ((Rule) e.nextElement()).getCopy();
            piece.addRule(temp);
        }
    }

    /**
     * Creates an InstallFile for one DIM file under parent, named after its source file. A missing
     * source throws when strictFileCheck is set; otherwise it adds a warning and skips the file,
     * which then is not registered by uuid.
     */
    private void addFile(IDimFile file, InstallPiece parent, boolean permanent, Vector pieceRules, boolean logic_AND_Rules, boolean strictFileCheck)
    throws DimException, DIMProcessorException
    {
        InstallFile iFile = new InstallFile();
        applyRules(iFile, pieceRules, logic_AND_Rules);
        iFile.setShouldUninstall(!permanent);
        String rPath = ((IDimObject)file).resolveRelativePath(file.getSourcePath(),variableNames, substitutedPaths);
        File f = new File(rPath);
        if (!f.exists())
        {
            IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.fileSourceNotFound"));
            stmt.replace("#BAD_PATH#", f.getPath());

            if (strictFileCheck)
                throw new DIMProcessorException(stmt.toString());
            else
                warnings.add(stmt.toString());

            return;
        }
        // The resolved source is split into directory and name, and the destination keeps the same
        // name.
        iFile.setSourcePath(f.getParent());
        iFile.setSourceName(f.getName());
        iFile.setDestinationName(f.getName());
        iFile.setInstaller(installer);
        applyFileAttributes(file.getFileAttributes(), iFile);

        parent.addVisualChild(iFile);
        // Registered only after all setup succeeds, so any ASCII update set naming this uuid gets
        // a complete action.
        this.installFilesByUuid.put(file.getUuid(),iFile);
    }

    /**
     * Maps a dynamic source to an InstallDirCont that copies the contents of the resolved source
     * directory under parent. Inclusion and exclusion filters go through
     * DIMConverter.toPatternAtom, and subdirectories are recursed only when isIncludeSubDirs is
     * set. Unlike addFile, the source path is not checked for existence here.
     */
    private void addDynamicFileSource(IDimDynamicFileSource dynaSrc, InstallPiece parent, boolean permanent, Vector pieceRules, boolean logic_AND_Rules)
    throws DimException
    {
        InstallDirCont iDir = new InstallDirCont();
        applyRules(iDir, pieceRules, logic_AND_Rules);
        iDir.setShouldUninstall(!permanent);
        String rPath = ((IDimObject)dynaSrc).resolveRelativePath(dynaSrc.getSourcePath(),variableNames, substitutedPaths);
        iDir.setSourcePath(rPath);
        // An empty source name together with the directory path set above points the action at the
        // directory as a whole.
        iDir.setSourceName("");
        SimplePatternMatcher pm = new SimplePatternMatcher();
        String[] inclusionFilter = dynaSrc.getInclusionFilterExpressions();
        Vector inclusionPatterns = new Vector();
        for(int i=0; i<inclusionFilter.length; i++)
        {
            inclusionPatterns.add(DIMConverter.toPatternAtom(inclusionFilter[i]));
        }
        String[] exclusionFilter = dynaSrc.getExclusionFilterExpressions();
        Vector exclusionPatterns = new Vector();
        for(int i=0; i<exclusionFilter.length; i++)
        {
            exclusionPatterns.add(DIMConverter.toPatternAtom(exclusionFilter[i]));
        }
        pm.setIncludePatterns(inclusionPatterns);
        pm.setExcludePatterns(exclusionPatterns);
        iDir.setPatternMatcher(pm);
        iDir.setRecurseDirEntries(dynaSrc.isIncludeSubDirs());
        iDir.setCreateDirectory(false);
        applyFileAttributes(dynaSrc.getFileAttributes(), iDir);

        iDir.setInstaller(installer);
        parent.addVisualChild(iDir);
    }

    /**
     * Creates a named InstallDirectory under parent with no source; it takes the same copied rules
     * and uninstall flag as files in the set.
     */
    private void addEmptyDirectory(IDimEmptyDirectory emptyDir, InstallPiece parent, boolean permanent, Vector pieceRules, boolean logic_AND_Rules)
    throws DimException
    {
        InstallDirectory iDir = new InstallDirectory();
        applyRules(iDir, pieceRules, logic_AND_Rules);
        iDir.setShouldUninstall(!permanent);
        iDir.setDestinationName(emptyDir.getName());
        iDir.setInstaller(installer);
        parent.addVisualChild(iDir);
    }

    /**
     * Runs the actions in order and feeds one ASCIIFileManipulator. Add actions build additional
     * text or search-and-replace pairs. Search actions only record lastSearchAction, which later
     * AT_LAST_SEARCH_POSITION adds use. Delete and replace actions become search-and-replace
     * pairs. lastSearchAction is never cleared, so after one search every later delete or replace
     * adds the searchIgnored warning again.
     */
    private void processAsciiSequence(IDimASCIIFileUpdateSequence updateSequence, ASCIIFileManipulator manipulator, String commentString)
    throws DimException, DIMProcessorException
    {
        IDimASCIIFileUpdateAction[] actions = updateSequence.getActions();
        IDimASCIISearchTextAction lastSearchAction = null;
        for(int i=0; i<actions.length; i++)
        {
            if (actions[i] instanceof IDimASCIIAddTextAction)
            {
                IDimASCIIAddTextAction addAction = (IDimASCIIAddTextAction)actions[i];
                // Stays empty when the operation type matches none of the four branches below.
                String textToAdd = "";

                //set additional text
                String[] textItems = addAction.getTextItems();
                if(((StringConstant)addAction.getOperationType()).equals(ASCIIAddTextOperationType.ADD_LINE))
                {
                    //add as is
                    for(int j=0; j<textItems.length; j++)
                    {
                        // With items ["a","b"], ADD_LINE gives "a\nb\n".
                        textToAdd+=(textItems[j]+"\n");
                    }
                }
                else if(((StringConstant)addAction.getOperationType()).equals(ASCIIAddTextOperationType.ADD_TOKEN))
                {
                    //space separate
                    for(int j=0; j<textItems.length; j++)
                    {
                        // With items ["a","b"], ADD_TOKEN gives "a b ", trailing space included.
                        textToAdd+=(textItems[j]+" ");
                    }
                }
                else if(((StringConstant)addAction.getOperationType()).equals(ASCIIAddTextOperationType.ADD_COMMENT))
                {
                    //prepend comment string, no newlines
                    for(int j=0; j<textItems.length; j++)
                    {
                        // With comment string "#" and items ["a","b"], ADD_COMMENT gives "#a#b".
                        textToAdd+=(commentString+textItems[j]);
                    }
                }
                else if(((StringConstant)addAction.getOperationType()).equals(ASCIIAddTextOperationType.ADD_COMMENT_LINE))
                {
                    //prepend comment string
                    for(int j=0; j<textItems.length; j++)
                    {
                        // With comment string "#" and items ["a","b"], ADD_COMMENT_LINE gives
                        // "#a\n#b\n".
                        textToAdd+=(commentString+textItems[j]+"\n");
                    }
                }

                //now check positon
                if(((StringConstant)addAction.getPositionType()).equals(ASCIIUpdatePositionType.START_OF_FILE))
                {
                    // New text goes in front of text added before, so start-of-file adds A then B
                    // leave "B" ahead of "A". The manipulator keeps one text and one position
                    // type, so the position of the last add applies to all of it.
                    manipulator.setAdditionalText(textToAdd+manipulator.getAdditionalText());
                    manipulator.setTextOptionsType(1); //start of file
                }
                else if(((StringConstant)addAction.getPositionType()).equals(ASCIIUpdatePositionType.END_OF_FILE))
                {
                    // End-of-file adds append in action order, and this also switches the shared
                    // position type to end of file for everything gathered so far.
                    manipulator.setAdditionalText(manipulator.getAdditionalText()+textToAdd);
                    manipulator.setTextOptionsType(0); //end of file
                }
                else if(((StringConstant)addAction.getPositionType()).equals(ASCIIUpdatePositionType.AT_LAST_SEARCH_POSITION))
                {
                    // Position can only be taken from a search that came earlier in the same
                    // sequence.
                    if(lastSearchAction == null)
                    {
                        throw new DIMProcessorException(LocalizedStrings.getString("Designer.DIMProcessor.asciiFileUpdate.searchBeforeAdd"));
                    }

                    // Each searched token becomes its own replacement pair, so the text is
                    // inserted at every occurrence of every token.
                    for(int j=0; j<lastSearchAction.getTokens().length; j++)
                    {
                        String search = "";
                        // For token "foo" and text "bar", START_OF_FIRST_TOKEN replaces "foo" with
                        // "barfoo"; any other accepted position gives "foobar".
                        if(((StringConstant)lastSearchAction.getReturnPositionType()).equals(ASCIISearchReturnPositionType.START_OF_FIRST_TOKEN))
                        {
                            search = textToAdd+lastSearchAction.getTokens()[j];
                        }
                        else
                        {
                            search = lastSearchAction.getTokens()[j]+textToAdd;
                        }
                        VariablePropertyData visp = new VariablePropertyData(lastSearchAction.getTokens()[j], search, "");
                        manipulator.getSearchAndReplaceVector().add(visp);
                    }
                }
            }
            else if (actions[i] instanceof IDimASCIISearchTextAction)
            {
                IDimASCIISearchTextAction searchText = (IDimASCIISearchTextAction)actions[i];
                // Only occurrence frequency "every" passes, because the replacement pairs built
                // from a search match every occurrence.
                if(((StringConstant)searchText.getOccurrenceFrequencyType()).equals(ASCIISearchOccurrenceFrequencyType.FIRST) || ((StringConstant)searchText.getOccurrenceFrequencyType()).equals(ASCIISearchOccurrenceFrequencyType.LAST))
                {
                    throwUnsupportedAttribute("occurrenceFrequency", "searchText", new String[]{"every"});
                }

                // Only the start and end positions can be expressed as the token-plus-text pairs
                // built for AT_LAST_SEARCH_POSITION.
                if(!((StringConstant)searchText.getReturnPositionType()).equals(ASCIISearchReturnPositionType.START_OF_FIRST_TOKEN) && !((StringConstant)searchText.getReturnPositionType()).equals(ASCIISearchReturnPositionType.END_OF_LAST_TOKEN))
                {
                    throwUnsupportedAttribute("returnPosition", "searchText", new String[]{"startOfFirstToken", "endOfLastToken"});
                }

                if(!((StringConstant)searchText.getFailureReturnType()).equals(ASCIISearchFailureReturnType.NO_ACTION))
                {
                    throwUnsupportedAttribute("returnIfNotFound", "searchText", new String[]{"noAction"});
                }
                // Recorded only after all three attribute checks pass.
                lastSearchAction = searchText;
            }
            else if (actions[i] instanceof IDimASCIIDeleteTextAction)
            {
                IDimASCIIDeleteTextAction deleteAction = (IDimASCIIDeleteTextAction)actions[i];
                // Line deletion is refused; token deletion becomes a pair that replaces the text
                // item with "".
                if(((StringConstant)deleteAction.getOperationType()).equals(ASCIIDeleteTextOperationType.DELETE_LINE))
                {
                    throwUnsupportedAttribute("operation", "deleteText", new String[]{"deleteToken"});
                }

                // Deletion matches its text item wherever it occurs, so any earlier search
                // position has no effect.
                if(lastSearchAction!=null)
                {
                    warnings.add(LocalizedStrings.getString("Designer.DIMProcessor.asciiFileUpdate.searchIgnored"));
                }

                VariablePropertyData visp = new VariablePropertyData(deleteAction.getTextItem(), "", "");
                manipulator.getSearchAndReplaceVector().add(visp);
            }
            else if (actions[i] instanceof IDimASCIIReplaceTextAction)
            {
                IDimASCIIReplaceTextAction replaceAction = (IDimASCIIReplaceTextAction)actions[i];
                // Line replacement is refused; token replacement maps the old text item to the new
                // text.
                if(((StringConstant)replaceAction.getOperationType()).equals(ASCIIReplaceTextOperationType.REPLACE_LINE))
                {
                    throwUnsupportedAttribute("operation", "replaceText", new String[]{"replaceToken"});
                }

                if(lastSearchAction!=null)
                {
                    warnings.add(LocalizedStrings.getString("Designer.DIMProcessor.asciiFileUpdate.searchIgnored"));
                }

                // Only the first new text item is used, so extra items are reported and dropped.
                if(replaceAction.getNewTextItems().length > 1)
                {
                    warnings.add(LocalizedStrings.getString("Designer.DIMProcessor.asciiFileUpdate.replaceFirst"));
                }

                VariablePropertyData visp = new VariablePropertyData(replaceAction.getOldTextItem(), replaceAction.getNewTextItems()[0], "");
                manipulator.getSearchAndReplaceVector().add(visp);
            }
        }
    }

    /**
     * Builds one manipulator for the install sequence and one for the uninstall sequence, each
     * only when that sequence exists and has at least one action. The install side targets the
     * InstallFile for the associated file, looked up by uuid, or else a system path. The uninstall
     * side always targets a system path, because the install action no longer applies at that
     * point.
     */
    private void processAsciiFileUpdateSet(IDimASCIIFileUpdateSet updateSet)
    throws DIMProcessorException, DimException
    {
        IDimFile targetFile = updateSet.getAssociatedFile();
        boolean logic_AND_Rules = true;
        if(((IDimConfigurationSet)updateSet).getConditionSet()!=null)
        {
            logic_AND_Rules = ((IDimConfigurationSet)updateSet).getConditionSet().getConditionOperatorType()==ConditionOperatorType.AND;
        }
        //handle installSequence
        if(updateSet.getInstallSequence()!=null && updateSet.getInstallSequence().getActions().length>0)
        {
            ASCIIFileManipulator fMan = new ASCIIFileManipulator();
            // buildConditions runs for each manipulator and applyRules copies the rules, so
            // neither manipulator shares rule objects with the other.
            applyRules(fMan, buildConditions(updateSet), logic_AND_Rules);
            if(targetFile!=null)
            {
                // The lookup only finds files that addFile registered earlier, which
                // processFileSystem ensures by handling file sets first.
                fMan.setTargetAction((InstallFile)this.installFilesByUuid.get(targetFile.getUuid()));
                fMan.setFileTargetType(0); //target is an install action
            }
            else
            {
                fMan.setSystemFilePath(updateSet.getFilePath());
                fMan.setFileTargetType(1); //target is a system file
            }
            // The backup flag comes from the update set and is applied to this manipulator before
            // the sequence is added.
            fMan.setBackup(updateSet.isBackupFile());
            processAsciiSequence(updateSet.getInstallSequence(), fMan, updateSet.getCommentChar());
            fMan.setInstaller(installer);
            installPieces.add(fMan);
        }
        //handle uninstall sequence, if used
        if(updateSet.getUninstallSequence()!=null && updateSet.getUninstallSequence().getActions().length>0)
        {
            ASCIIFileManipulator fMan = new ASCIIFileManipulator();
            applyRules(fMan, buildConditions(updateSet), logic_AND_Rules);
            String path = null;
            if(targetFile!=null)
            {
                InstallFile targetAction = (InstallFile)this.installFilesByUuid.get(targetFile.getUuid());
                if(targetAction!=null) //null when its source was not found (a warning)
                    path = targetAction.getDestinationPath()+targetAction.getDestinationName();
            }
            else
            {
                path = updateSet.getFilePath();
            }
            fMan.setSystemFilePath(path);
            fMan.setFileTargetType(1); //target is a system file
            fMan.setBackup(updateSet.isBackupFile());
            processAsciiSequence(updateSet.getUninstallSequence(), fMan, updateSet.getCommentChar());
            fMan.setInstaller(installer);
            // Kept apart from installPieces; the caller reads these through
            // getUninstallManipulators.
            this.uninstallManipulators.add(fMan);
        }
    }

    /**
     * Maps a Unix symbolic link to a CreateShortcut with a resolved name and target, placed in the
     * file set's deepest directory. Because setUseInstalledFile is false, the link points at the
     * resolved target path and is not tied to any install action.
     */
    private void addSymbolicLink(IDimUnixSymbolicLink sLink, InstallPiece pieceWithCName)
    throws DimException
    {
        try
        {
            CreateShortcut cShort = new CreateShortcut();
            cShort.setDestinationName(pathResolver.resolve(sLink.getName()));
            cShort.setExistingFilePath(pathResolver.resolve(sLink.getTarget()));
            cShort.setUseInstalledFile(false);
            pieceWithCName.addVisualChild(cShort);
        }
        catch(ConversionException ggx)
        {
            // Unlike the other handlers, this wraps the ConversionException itself rather than
            // only its message.
            throw new DimException(ggx);
        }
    }

    /**
     * Runs the shared file set conversion first, because symbolic links need the directory piece
     * it returns.
     */
    public void processFileSet(IDimFileSet fileSet, boolean strictFileCheck)
    throws DimException, DIMProcessorException
    {
        InstallPiece theTargetPiece = processFileSetBase((IDimFileSetBase)fileSet, strictFileCheck);

        //do any unix symbolicLink
        IDimUnixSymbolicLink[] symLinks = fileSet.getUnixSymbolicLinks();
        for(int i=0; i<symLinks.length; i++)
        {
            addSymbolicLink(symLinks[i], theTargetPiece);
        }
    }

    private void rejectDotNetAssembly(IDimDotNetAssembly dna)
    throws DIMProcessorException, DimException
    {
        throwUnsupportedElement("dotNetAssembly");
    }

    private void rejectDeviceDriver(IDimDeviceDriver deviceDriver)
    throws DIMProcessorException
    {
        throwUnsupportedElement("deviceDriver");
    }

    private void rejectWindowsService(IDimWindowsService winServ)
    throws DIMProcessorException
    {
        throwUnsupportedElement("windowsService");
    }

    private void rejectXmlFileUpdateSet(IDimXmlFileUpdateSet updateSet)
    throws DIMProcessorException
    {
        throwUnsupportedElement("XMLFileUpdateSet");
    }

    /**
     * Does nothing when existing attributes are to be kept. Unix permissions set the override flag
     * along with the converted value, and Windows permissions set all four flags (archive, hidden,
     * read-only, system) together.
     */
    private void applyFileAttributes(IDimFileAttributes attributes, FileAction fileAction)
    {
        if(!attributes.useExistingFileAttributes())
        {
            if(attributes.getUnixPermissions()!=null)
            {
                fileAction.setOverrideUnixPermissions(true);
                fileAction.setUnixPermissions(DIMConverter.toUnixPermissions(attributes.getUnixPermissions()));
            }
            if(attributes.getWindowsPermissions()!=null)
            {
                fileAction.setW32Archive(attributes.getWindowsPermissions().isArchive());
                fileAction.setW32Hidden(attributes.getWindowsPermissions().isHidden());
                fileAction.setW32ReadOnly(attributes.getWindowsPermissions().isReadOnly());
                fileAction.setW32System(attributes.getWindowsPermissions().isSystem());
            }
        }
    }

    /**
     * Creates one EditEnvironment per variable, with its name and value resolved through
     * pathResolver. A permanent set only produces a warning and does not change uninstall
     * behaviour. Mode mapping: append 1, prepend 2, replace 3, and delete is replace with an empty
     * value; an operation matching none of these leaves mode -1.
     */
    public void processEnvironment(IDimEnvironment env)
    throws DimException
    {
        IDimEnvironmentVariableSet[] envVariableSets = env.getEnvironmentVariableSets();
        try
        {
            for(int i=0; i<envVariableSets.length; i++)
            {
                IDimEnvironmentVariableSet set = envVariableSets[i];
                IDimEnvironmentVariable[] variables = set.getEnvironmentVariables();
                if(set.isPermanent())
                {
                    //add warning message indicating that the permanent flag does not work with environment vars
                    warnings.add(LocalizedStrings.getString("Designer.DIMProcessor.envVarSetPermanent"));
                }
                for(int j=0; j<variables.length; j++)
                {
                    EditEnvironment eEnv = new EditEnvironment();

                    boolean logic_AND_Rules = true;
                    if(((IDimConfigurationSet)set).getConditionSet()!=null)
                    {
                        logic_AND_Rules = ((IDimConfigurationSet)set).getConditionSet().getConditionOperatorType()==ConditionOperatorType.AND;
                    }
                    // Conditions are rebuilt for every variable, so each EditEnvironment gets its
                    // own rule objects.
                    applyRules(eEnv, buildConditions(set), logic_AND_Rules);

                    eEnv.setInstaller(installer);
                    eEnv.setVariable(pathResolver.resolve(variables[j].getName()));
                    eEnv.setValue(pathResolver.resolve(variables[j].getValue()));
                    int mode = -1;
                    if(((StringConstant)variables[j].getOperation()).equals(EnvironmentVariableOperationType.PREPEND))
                    {
                        mode = 2; //prepend
                    }
                    else if(((StringConstant)variables[j].getOperation()).equals(EnvironmentVariableOperationType.APPEND))
                    {
                        mode = 1; //append
                    }
                    else if(((StringConstant)variables[j].getOperation()).equals(EnvironmentVariableOperationType.REPLACE))
                    {
                        mode = 3; //replace
                    }
                    else if(((StringConstant)variables[j].getOperation()).equals(EnvironmentVariableOperationType.DELETE))
                    {
                        //delete is a replace with an empty value
                        mode = 3;
                        // Overwrites the value resolved above, so a delete ignores the variable's
                        // value.
                        eEnv.setValue("");
                    }
                    eEnv.setAppendMode(mode);

                    // Only the USER type sets user mode; every other type edits the system
                    // environment.
                    eEnv.setIsUserMode(((StringConstant)variables[j].getType()).equals(EnvironmentVariableType.USER));
                    this.installPieces.add(eEnv);
                }
            }
        }
        catch(ConversionException ggx)
        {
            throw new DimException(ggx.getMessage());
        }
    }

    /**
     * Each registry data set becomes a SpeedRegistry that imports the resolved ".reg" file, split
     * into directory and name. The source file is not checked for existence here.
     */
    public void processWindowsRegistry(IDimWindowsRegistry winReg)
    throws DimException
    {

        IDimWindowsRegistryDataSet[] regSets = winReg.getWindowsRegistryDataSets();
        for(int i=0; i<regSets.length; i++)
        {
            IDimWindowsRegistryDataSet set = regSets[i];
            //import the ".reg" file
            String rPath = ((IDimObject)set).resolveRelativePath(set.getSourceRegFile(),variableNames, substitutedPaths);
            SpeedRegistry sReg = new SpeedRegistry();
            boolean logic_AND_Rules = true;
            if(((IDimConfigurationSet)set).getConditionSet()!=null)
            {
                logic_AND_Rules = ((IDimConfigurationSet)set).getConditionSet().getConditionOperatorType()==ConditionOperatorType.AND;
            }
            applyRules(sReg, buildConditions(set), logic_AND_Rules);
            sReg.setInstaller(installer);
            File f = new File(rPath);
            sReg.setSourcePath(f.getParent());
            sReg.setSourceName(f.getName());
            sReg.setUseFile(true);
            installPieces.add(sReg);
        }
    }

    /**
     * Turns a set's supported languages, supported platforms and condition list into rules. All
     * languages go into one LocaleChk and all mapped platforms into one PlatformChk, and each
     * listed condition adds a rule of its own. Condition types not listed below are skipped
     * without a warning. The caller's AND or OR flag then applies to all rules on the piece,
     * including the language and platform checks.
     */
    private Vector buildConditions(IDimConfigurationSet cSet)
    throws DimException
    {
        // Loads the current variables into the resolver before any resolve call, both here and in
        // the callers that resolve paths after this.
        pathResolver.setVariables(variableNames, substitutedPaths);
        Vector ruleVector = new Vector();
        try
        {
            IDimLanguage[] langs = cSet.getSupportedLanguages();
            if(langs.length>0)
            {
                LocaleChk lChk = new LocaleChk();
                Vector locales = new Vector();
                for(int i=0; i<langs.length; i++)
                {
                    locales.add(DIMConverter.toLocale(langs[i]).toString());
                }
                lChk.setLocales(locales);
                ruleVector.addElement(lChk);
            }
            IDimPlatform[] supportedPlatforms = cSet.getSupportedPlatforms();
            if(supportedPlatforms.length>0)
            {
                PlatformChk pChk = new PlatformChk();
                for(int i=0; i<supportedPlatforms.length; i++)
                {
                    // One DIM platform may map to several platform names, and the mapper can add
                    // warnings to the shared vector.
                    String[] platformNames = DIMPlatformMapper.getPlatformNames(supportedPlatforms[i],this.warnings);
                    for(int j=0; j<platformNames.length; j++)
                    {
                        pChk.addInstallOnPlatform(platformNames[j]);
                    }
                }
                ruleVector.addElement(pChk);
            }
            if(cSet.getConditionSet()!=null)
            {
                IDimCondition[] conditions = cSet.getConditionSet().getConditions();
                for(int i=0; i<conditions.length; i++)
                {
                    if(conditions[i] instanceof IDimTargetLanguageCondition)
                    {
                        LocaleChk lChk = new LocaleChk();
                        Vector locales = new Vector();
                        locales.add(DIMConverter.toLocale(((IDimTargetLanguageCondition)conditions[i]).getLanguage()).toString());
                        lChk.setLocales(locales);
                        ruleVector.addElement(lChk);
                    }
                    else if(conditions[i] instanceof IDimTargetPlatformComparisonCondition)
                    {
                        PlatformChk pChk = new PlatformChk();
                        String[] platformNames = DIMPlatformMapper.getPlatformNames(((IDimTargetPlatformComparisonCondition)conditions[i]).getPlatform(),this.warnings);
                        for(int j=0; j<platformNames.length; j++)
                        {
                            pChk.addInstallOnPlatform(platformNames[j]);
                        }
                        ruleVector.addElement(pChk);
                    }
                    else if(conditions[i] instanceof IDimStringComparisonCondition)
                    {
                        CompareVariable cVar = new CompareVariable();
                        IDimStringComparisonCondition strCond = (IDimStringComparisonCondition)conditions[i];
                        // Both operands are resolved first, so variable references in the source
                        // and compare text are expanded before the rule is built.
                        cVar.setOperands(this.pathResolver.resolve(strCond.getSourceText()), pathResolver.resolve(strCond.getCompareText()));
                        // Only EQUAL maps to "equals"; any other operator becomes "does not
                        // equal".
                        if(((StringConstant)strCond.getOperatorType()).equals(StringComparisonOperatorType.EQUAL))
                        {
                            cVar.setOperation("equals");
                        }
                        else
                        {
                            cVar.setOperation("does not equal");
                        }
                        ruleVector.addElement(cVar);
                    }
                    else if(conditions[i] instanceof IDimTargetPathExistsCondition)
                    {
                        // The rule passes only when the resolved path exists, whether it is a file
                        // or a folder.
                        FileFolderPathChk fChk = new FileFolderPathChk();
                        IDimTargetPathExistsCondition targetPathCond = (IDimTargetPathExistsCondition)conditions[i];
                        fChk.setPath(pathResolver.resolve(targetPathCond.getTargetPath()));
                        fChk.setCheckExists(true);
                        fChk.setExists(true);
                        fChk.setCheckIsFileFolder(false);
                        ruleVector.addElement(fChk);
                    }
                }
            }
        }
        catch(ConversionException ggx)
        {
            // As in the other handlers, only the message of the ConversionException is carried
            // over.
            throw new DimException(ggx.getMessage());
        }
        return ruleVector;
    }

    /**
     * Returns the cached ghost for the variable name if there is one; otherwise it binds a new
     * ghost to a MagicFolder with that variable name, or else to a new VariableMF. Each new
     * VariableMF takes the next id from the static counter, so the first two unknown names in a
     * fresh JVM get ids 2000 and 2001.
     */
    private GhostDirectory getGhostDirectory(String destFolderVariable)
    {
        for(int i=0; i<ghostDirectories.size(); i++)
        {
            GhostDirectory ghostDirectory = (GhostDirectory)this.ghostDirectories.get(i);
            MagicFolder destFolder = ghostDirectory.getDestinationFolder();
            if(destFolder.getVariableName().equals(destFolderVariable))
            {
                return ghostDirectory;
            }
        }
        GhostDirectory gd = new GhostDirectory();
        // A ghost keeps the installer set at creation, so setInstaller must be called before
        // processing starts.
        gd.setInstaller(this.installer);
        Enumeration magicFolders = MagicFolder.folders();
        while(magicFolders.hasMoreElements())
        {
            MagicFolder temp = (MagicFolder)magicFolders.nextElement();
            if(temp.getVariableName().equals(destFolderVariable))
            {
                gd.setDestinationFolder(temp);
                this.ghostDirectories.add(gd);
                return gd;
            }
        }
        VariableMF vMF = new VariableMF();
        vMF.setVariableName(destFolderVariable);
        vMF.setId(nextFolderId);
        nextFolderId++;
        gd.setDestinationFolder(vMF);
        this.ghostDirectories.add(gd);
        return gd;
    }

    /**
     * Each piece receives the installer when it is created, so this must be called before any
     * process method for the pieces to carry it.
     */
    public void setInstaller(Installer installer)
    {
        this.installer = installer;
    }
    /**
     * Returns the live vector; later process calls keep adding to it.
     */
    public Vector getInstallPieces()
    {
        return this.installPieces;
    }
    /**
     * Collects warnings from this class, the resolver and the platform mapper, in the order they
     * occur.
     */
    public Vector getWarnings()
    {
        return this.warnings;
    }
    /**
     * Returns the live vector of uninstall-side ASCII manipulators.
     */
    public Vector getUninstallManipulators()
    {
        return this.uninstallManipulators;
    }

}
