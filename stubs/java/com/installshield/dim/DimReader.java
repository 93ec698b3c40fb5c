/*
 * Reads a DIM XML file through DOM into the IDim* model, failing with DimException when the file
 * cannot be parsed or its root is not dim. Each wrapper keeps its element and the DIM file's
 * folder. Relative source paths are resolved against that folder after $name$ variables with
 * non-null values are replaced. A fixed-value attribute must match its table or the read fails; a
 * missing one takes a default. A missing section becomes a wrapper over a null element, so its
 * lists come out empty. An update set's file attribute must match a file's uuid, which falls back
 * to sourcePath. Getters for dotNetAssembly, windowsService, IIS, SQL script and security sets
 * return arrays of null entries, one per child element, so only their length carries information.
 */
package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for InstallShield's DIM reader: reads a DIM XML file (root element dim) into the IDim* model.
 * Elements are named after the model (fileSet, file, dynamicFileSource, ASCIIFileUpdateSet, environmentVariable, ...),
 * attributes after the getters (targetLocation, sourcePath, permanent, ...); an attribute of fixed values must take one of them.
 */
public class DimReader
{
    public static IDimManifest read(File dimFile) throws DimException
    {
        Element root;
        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dimFile).getDocumentElement();
        }
        catch (Exception unreadable)
        {
            throw new DimException(unreadable);
        }
        if (!root.getTagName().equals("dim")) {
            throw new DimException("Not a DIM file: " + dimFile);
        }
        return new Manifest(root, dimFile.getAbsoluteFile().getParentFile());
    }

    /** An element of the DIM; the DIM file's folder is where relative source paths start. */
    static class DimNode implements IDimObject
    {
        final Element element;
        final File folder;

        DimNode(Element element, File folder)
        {
            this.element = element;
            this.folder = folder;
        }

        public String resolveRelativePath(String path, String[] variableNames, String[] values) throws DimException
        {
            if (path == null) {
                throw new DimException("No source path on " + element.getTagName());
            }
            for (int i = 0; variableNames != null && i < variableNames.length; i++)
            {
                String name = variableNames[i].replace("$", "");
                if (values[i] != null) {
                    path = path.replace("$" + name + "$", values[i]);
                }
            }
            File file = new File(path);
            return file.isAbsolute() ? file.getPath() : new File(folder, path).getPath();
        }

        String attr(String name)
        {
            return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
        }

        boolean flag(String name, boolean absent)
        {
            String value = attr(name);
            return value == null ? absent : Boolean.valueOf(value).booleanValue();
        }

        StringConstant constant(String name, StringConstant[] values, StringConstant absent) throws DimException
        {
            String value = attr(name);
            if (value == null) {
                return absent;
            }
            StringConstant found = StringConstant.find(value, values);
            if (found == null) {
                throw new DimException("Bad value " + value + " of " + name + " on " + element.getTagName());
            }
            return found;
        }

        /** The child elements of that name. */
        Vector children(String tag)
        {
            Vector found = new Vector();
            NodeList nodes = element == null ? null : element.getChildNodes();
            for (int i = 0; nodes != null && i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                if (node instanceof Element && ((Element)node).getTagName().equals(tag)) {
                    found.addElement(node);
                }
            }
            return found;
        }

        Element child(String tag)
        {
            Vector found = children(tag);
            return found.isEmpty() ? null : (Element)found.elementAt(0);
        }

        String[] texts(String tag)
        {
            Vector found = children(tag);
            String[] texts = new String[found.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = ((Element)found.elementAt(i)).getTextContent();
            }
            return texts;
        }
    }

    static class Manifest extends DimNode implements IDimManifest
    {
        private IDimFileSystem fileSystem;
        private IDimEnvironment environment;
        private IDimWindowsRegistry registry;
        private IDimWebServers webServers;
        private IDimDatabaseServers databaseServers;
        private IDimSecurity security;
        private IDimRuntimeVariable[] variables;

        Manifest(Element element, File folder) throws DimException
        {
            super(element, folder);
            fileSystem = new FileSystem(child("fileSystem"), folder);
            environment = new Environment(child("environment"), folder);
            registry = new Registry(child("windowsRegistry"), folder);
            webServers = new WebServers(child("webServers"), folder);
            databaseServers = new DatabaseServers(child("databaseServers"), folder);
            security = new Security(child("security"), folder);
            Vector found = children("runtimeVariable");
            variables = new IDimRuntimeVariable[found.size()];
            for (int i = 0; i < variables.length; i++) {
                variables[i] = new RuntimeVariable((Element)found.elementAt(i), folder);
            }
        }

        public IDimFileSystem getFileSystem() { return fileSystem; }
        public IDimEnvironment getEnvironment() { return environment; }
        public IDimWindowsRegistry getWindowsRegistry() { return registry; }
        public IDimWebServers getWebServers() { return webServers; }
        public IDimDatabaseServers getDatabaseServers() { return databaseServers; }
        public IDimSecurity getSecurity() { return security; }
        public IDimRuntimeVariable[] getRuntimeVariables() { return variables; }
    }

    static class RuntimeVariable extends DimNode implements IDimRuntimeVariable
    {
        RuntimeVariable(Element element, File folder) { super(element, folder); }
        public String getName() { return attr("name"); }
        public String getValue() { return attr("value"); }
        public String getDescription() { return attr("description") == null ? "" : attr("description"); }
    }

    /** A set of the DIM: its languages, platforms and conditions. */
    static class ConfigurationSet extends DimNode implements IDimConfigurationSet
    {
        private IDimConditionSet conditionSet;
        private IDimLanguage[] languages;
        private IDimPlatform[] platforms;

        ConfigurationSet(Element element, File folder) throws DimException
        {
            super(element, folder);
            if (child("conditionSet") != null) {
                conditionSet = new ConditionSet(child("conditionSet"), folder);
            }
            Vector found = children("supportedLanguage");
            languages = new IDimLanguage[found.size()];
            for (int i = 0; i < languages.length; i++) {
                languages[i] = new Language((Element)found.elementAt(i), folder);
            }
            found = children("supportedPlatform");
            platforms = new IDimPlatform[found.size()];
            for (int i = 0; i < platforms.length; i++) {
                platforms[i] = new PlatformNode((Element)found.elementAt(i), folder);
            }
        }

        public IDimConditionSet getConditionSet() { return conditionSet; }
        public IDimLanguage[] getSupportedLanguages() { return languages; }
        public IDimPlatform[] getSupportedPlatforms() { return platforms; }
    }

    static class ConditionSet extends DimNode implements IDimConditionSet
    {
        private StringConstant operator;
        private Vector conditions = new Vector();

        ConditionSet(Element element, File folder) throws DimException
        {
            super(element, folder);
            operator = constant("operator", ConditionOperatorType.VALUES, ConditionOperatorType.AND);
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                if (!(nodes.item(i) instanceof Element)) {
                    continue;
                }
                Element condition = (Element)nodes.item(i);
                String tag = condition.getTagName();
                if (tag.equals("targetLanguage")) {
                    conditions.addElement(new LanguageCondition(condition, folder));
                } else if (tag.equals("targetPlatform")) {
                    conditions.addElement(new PlatformCondition(condition, folder));
                } else if (tag.equals("stringComparison")) {
                    conditions.addElement(new StringComparison(condition, folder));
                } else if (tag.equals("targetPathExists")) {
                    conditions.addElement(new PathExists(condition, folder));
                } else {
                    throw new DimException("Unknown condition " + tag);
                }
            }
        }

        public StringConstant getConditionOperatorType() { return operator; }
        public IDimCondition[] getConditions() { return (IDimCondition[])conditions.toArray(new IDimCondition[conditions.size()]); }
    }

    static class Language extends DimNode implements IDimLanguage
    {
        Language(Element element, File folder) { super(element, folder); }
        public String getCode() { return attr("code"); }
    }

    static class PlatformNode extends DimNode implements IDimPlatform
    {
        PlatformNode(Element element, File folder) { super(element, folder); }
        public String getName() { return attr("name"); }
    }

    static class LanguageCondition extends DimNode implements IDimTargetLanguageCondition
    {
        LanguageCondition(Element element, File folder) { super(element, folder); }
        public IDimLanguage getLanguage() { return new Language(element, folder); }
    }

    static class PlatformCondition extends DimNode implements IDimTargetPlatformComparisonCondition
    {
        PlatformCondition(Element element, File folder) { super(element, folder); }
        public IDimPlatform getPlatform() { return new PlatformNode(element, folder); }
    }

    static class StringComparison extends DimNode implements IDimStringComparisonCondition
    {
        private StringConstant operator;

        StringComparison(Element element, File folder) throws DimException
        {
            super(element, folder);
            operator = constant("operator", StringComparisonOperatorType.VALUES, StringComparisonOperatorType.EQUAL);
        }

        public String getSourceText() { return attr("sourceText"); }
        public String getCompareText() { return attr("compareText"); }
        public StringConstant getOperatorType() { return operator; }
    }

    static class PathExists extends DimNode implements IDimTargetPathExistsCondition
    {
        PathExists(Element element, File folder) { super(element, folder); }
        public String getTargetPath() { return attr("targetPath"); }
    }

    static class FileSystem extends DimNode implements IDimFileSystem
    {
        private IDimFileSet[] fileSets;
        private IDimASCIIFileUpdateSet[] updateSets;

        FileSystem(Element element, File folder) throws DimException
        {
            super(element, folder);
            Vector found = children("fileSet");
            fileSets = new IDimFileSet[found.size()];
            Vector files = new Vector();
            for (int i = 0; i < fileSets.length; i++)
            {
                FileSet set = new FileSet((Element)found.elementAt(i), folder);
                fileSets[i] = set;
                for (int j = 0; j < set.files.length; j++) {
                    files.addElement(set.files[j]);
                }
            }
            found = children("ASCIIFileUpdateSet");
            updateSets = new IDimASCIIFileUpdateSet[found.size()];
            for (int i = 0; i < updateSets.length; i++) {
                updateSets[i] = new ASCIIFileUpdateSet((Element)found.elementAt(i), folder, files);
            }
        }

        public IDimFileSet[] getFileSets() { return fileSets; }
        public IDimASCIIFileUpdateSet[] getASCIIFileUpdateSets() { return updateSets; }
        public IDimDotNetAssembly[] getDotNetAssemblies() { return new IDimDotNetAssembly[children("dotNetAssembly").size()]; }
        public IDimDeviceDriver[] getDeviceDrivers() { return new IDimDeviceDriver[children("deviceDriver").size()]; }
        public IDimWindowsService[] getWindowsServices() { return new IDimWindowsService[children("windowsService").size()]; }
        public IDimXmlFileUpdateSet[] getXmlFileUpdateSets() { return new IDimXmlFileUpdateSet[children("XMLFileUpdateSet").size()]; }
        public IDimFileTypeAssociationSet[] getFileTypeAssociationSets() { return new IDimFileTypeAssociationSet[children("fileTypeAssociationSet").size()]; }
    }

    static class FileSet extends ConfigurationSet implements IDimFileSet
    {
        DimFile[] files;
        private IDimDynamicFileSource[] sources;
        private IDimEmptyDirectory[] directories;
        private IDimUnixSymbolicLink[] links;

        FileSet(Element element, File folder) throws DimException
        {
            super(element, folder);
            Vector found = children("file");
            files = new DimFile[found.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = new DimFile((Element)found.elementAt(i), folder);
            }
            found = children("dynamicFileSource");
            sources = new IDimDynamicFileSource[found.size()];
            for (int i = 0; i < sources.length; i++) {
                sources[i] = new DynamicFileSource((Element)found.elementAt(i), folder);
            }
            found = children("emptyDirectory");
            directories = new IDimEmptyDirectory[found.size()];
            for (int i = 0; i < directories.length; i++) {
                directories[i] = new EmptyDirectory((Element)found.elementAt(i), folder);
            }
            found = children("unixSymbolicLink");
            links = new IDimUnixSymbolicLink[found.size()];
            for (int i = 0; i < links.length; i++) {
                links[i] = new SymbolicLink((Element)found.elementAt(i), folder);
            }
        }

        public boolean isPermanent() { return flag("permanent", false); }
        public String getTargetLocation() { return attr("targetLocation"); }
        public IDimFile[] getFiles() { return files; }
        public IDimDynamicFileSource[] getDynamicFileSources() { return sources; }
        public IDimEmptyDirectory[] getEmptyDirectories() { return directories; }
        public IDimUnixSymbolicLink[] getUnixSymbolicLinks() { return links; }
    }

    static class DimFile extends DimNode implements IDimFile
    {
        DimFile(Element element, File folder) { super(element, folder); }
        public String getUuid() { return attr("uuid") == null ? attr("sourcePath") : attr("uuid"); }
        public String getSourcePath() { return attr("sourcePath"); }
        public IDimFileAttributes getFileAttributes() { return new FileAttributes(child("fileAttributes"), folder); }
    }

    /** The fileAttributes element; without one the files keep the attributes they have. */
    static class FileAttributes extends DimNode implements IDimFileAttributes, IDimWindowsPermissions
    {
        FileAttributes(Element element, File folder) { super(element, folder); }
        public boolean useExistingFileAttributes() { return flag("useExisting", element == null); }
        public String getUnixPermissions() { return attr("unixPermissions"); }
        public IDimWindowsPermissions getWindowsPermissions() { return child("windowsPermissions") == null ? null : new FileAttributes(child("windowsPermissions"), folder); }
        public boolean isArchive() { return flag("archive", false); }
        public boolean isHidden() { return flag("hidden", false); }
        public boolean isReadOnly() { return flag("readOnly", false); }
        public boolean isSystem() { return flag("system", false); }
    }

    static class DynamicFileSource extends DimNode implements IDimDynamicFileSource
    {
        DynamicFileSource(Element element, File folder) { super(element, folder); }
        public String getSourcePath() { return attr("sourcePath"); }
        public String[] getInclusionFilterExpressions() { return texts("inclusionFilter"); }
        public String[] getExclusionFilterExpressions() { return texts("exclusionFilter"); }
        public boolean isIncludeSubDirs() { return flag("includeSubDirs", true); }
        public IDimFileAttributes getFileAttributes() { return new FileAttributes(child("fileAttributes"), folder); }
    }

    static class EmptyDirectory extends DimNode implements IDimEmptyDirectory
    {
        EmptyDirectory(Element element, File folder) { super(element, folder); }
        public String getName() { return attr("name"); }
    }

    static class SymbolicLink extends DimNode implements IDimUnixSymbolicLink
    {
        SymbolicLink(Element element, File folder) { super(element, folder); }
        public String getName() { return attr("name"); }
        public String getTarget() { return attr("target"); }
    }

    /** Changes to a text file: attribute file names the uuid of a file of the DIM, else filePath a file on the system. */
    static class ASCIIFileUpdateSet extends ConfigurationSet implements IDimASCIIFileUpdateSet
    {
        private IDimFile file;
        private IDimASCIIFileUpdateSequence install;
        private IDimASCIIFileUpdateSequence uninstall;

        ASCIIFileUpdateSet(Element element, File folder, Vector files) throws DimException
        {
            super(element, folder);
            for (int i = 0; attr("file") != null && i < files.size(); i++)
            {
                if (((IDimFile)files.elementAt(i)).getUuid().equals(attr("file"))) {
                    file = (IDimFile)files.elementAt(i);
                }
            }
            if (attr("file") != null && file == null) {
                throw new DimException("No file " + attr("file") + " for an ASCIIFileUpdateSet");
            }
            if (child("installSequence") != null) {
                install = new Sequence(child("installSequence"), folder);
            }
            if (child("uninstallSequence") != null) {
                uninstall = new Sequence(child("uninstallSequence"), folder);
            }
        }

        public IDimFile getAssociatedFile() { return file; }
        public String getFilePath() { return attr("filePath"); }
        public boolean isBackupFile() { return flag("backupFile", false); }
        public String getCommentChar() { return attr("commentChar") == null ? "#" : attr("commentChar"); }
        public IDimASCIIFileUpdateSequence getInstallSequence() { return install; }
        public IDimASCIIFileUpdateSequence getUninstallSequence() { return uninstall; }
    }

    static class Sequence extends DimNode implements IDimASCIIFileUpdateSequence
    {
        private Vector actions = new Vector();

        Sequence(Element element, File folder) throws DimException
        {
            super(element, folder);
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                if (!(nodes.item(i) instanceof Element)) {
                    continue;
                }
                Element action = (Element)nodes.item(i);
                String tag = action.getTagName();
                if (tag.equals("addText")) {
                    actions.addElement(new AddText(action, folder));
                } else if (tag.equals("searchText")) {
                    actions.addElement(new SearchText(action, folder));
                } else if (tag.equals("deleteText")) {
                    actions.addElement(new DeleteText(action, folder));
                } else if (tag.equals("replaceText")) {
                    actions.addElement(new ReplaceText(action, folder));
                } else {
                    throw new DimException("Unknown text action " + tag);
                }
            }
        }

        public IDimASCIIFileUpdateAction[] getActions() { return (IDimASCIIFileUpdateAction[])actions.toArray(new IDimASCIIFileUpdateAction[actions.size()]); }
    }

    static class AddText extends DimNode implements IDimASCIIAddTextAction
    {
        private StringConstant operation;
        private StringConstant position;

        AddText(Element element, File folder) throws DimException
        {
            super(element, folder);
            operation = constant("operation", ASCIIAddTextOperationType.VALUES, ASCIIAddTextOperationType.ADD_LINE);
            position = constant("position", ASCIIUpdatePositionType.VALUES, ASCIIUpdatePositionType.END_OF_FILE);
        }

        public String[] getTextItems() { return texts("text"); }
        public StringConstant getOperationType() { return operation; }
        public StringConstant getPositionType() { return position; }
    }

    static class SearchText extends DimNode implements IDimASCIISearchTextAction
    {
        private StringConstant frequency;
        private StringConstant position;
        private StringConstant failure;

        SearchText(Element element, File folder) throws DimException
        {
            super(element, folder);
            frequency = constant("occurrenceFrequency", ASCIISearchOccurrenceFrequencyType.VALUES, ASCIISearchOccurrenceFrequencyType.EVERY);
            position = constant("returnPosition", ASCIISearchReturnPositionType.VALUES, ASCIISearchReturnPositionType.START_OF_FIRST_TOKEN);
            failure = constant("returnIfNotFound", ASCIISearchFailureReturnType.VALUES, ASCIISearchFailureReturnType.NO_ACTION);
        }

        public String[] getTokens() { return texts("token"); }
        public StringConstant getOccurrenceFrequencyType() { return frequency; }
        public StringConstant getReturnPositionType() { return position; }
        public StringConstant getFailureReturnType() { return failure; }
    }

    static class DeleteText extends DimNode implements IDimASCIIDeleteTextAction
    {
        private StringConstant operation;

        DeleteText(Element element, File folder) throws DimException
        {
            super(element, folder);
            operation = constant("operation", ASCIIDeleteTextOperationType.VALUES, ASCIIDeleteTextOperationType.DELETE_TOKEN);
        }

        public String getTextItem() { return texts("text").length == 0 ? "" : texts("text")[0]; }
        public StringConstant getOperationType() { return operation; }
    }

    static class ReplaceText extends DimNode implements IDimASCIIReplaceTextAction
    {
        private StringConstant operation;

        ReplaceText(Element element, File folder) throws DimException
        {
            super(element, folder);
            operation = constant("operation", ASCIIReplaceTextOperationType.VALUES, ASCIIReplaceTextOperationType.REPLACE_TOKEN);
            if (texts("oldText").length == 0 || texts("newText").length == 0) {
                throw new DimException("A replaceText needs oldText and newText");
            }
        }

        public String getOldTextItem() { return texts("oldText")[0]; }
        public String[] getNewTextItems() { return texts("newText"); }
        public StringConstant getOperationType() { return operation; }
    }

    static class Environment extends DimNode implements IDimEnvironment
    {
        private IDimEnvironmentVariableSet[] sets;

        Environment(Element element, File folder) throws DimException
        {
            super(element, folder);
            Vector found = children("environmentVariableSet");
            sets = new IDimEnvironmentVariableSet[found.size()];
            for (int i = 0; i < sets.length; i++) {
                sets[i] = new VariableSet((Element)found.elementAt(i), folder);
            }
        }

        public IDimEnvironmentVariableSet[] getEnvironmentVariableSets() { return sets; }
    }

    static class VariableSet extends ConfigurationSet implements IDimEnvironmentVariableSet
    {
        private IDimEnvironmentVariable[] variables;

        VariableSet(Element element, File folder) throws DimException
        {
            super(element, folder);
            Vector found = children("environmentVariable");
            variables = new IDimEnvironmentVariable[found.size()];
            for (int i = 0; i < variables.length; i++) {
                variables[i] = new EnvironmentVariable((Element)found.elementAt(i), folder);
            }
        }

        public boolean isPermanent() { return flag("permanent", false); }
        public IDimEnvironmentVariable[] getEnvironmentVariables() { return variables; }
    }

    static class EnvironmentVariable extends DimNode implements IDimEnvironmentVariable
    {
        private StringConstant operation;
        private StringConstant type;

        EnvironmentVariable(Element element, File folder) throws DimException
        {
            super(element, folder);
            operation = constant("operation", EnvironmentVariableOperationType.VALUES, EnvironmentVariableOperationType.REPLACE);
            type = constant("type", EnvironmentVariableType.VALUES, EnvironmentVariableType.SYSTEM);
        }

        public String getName() { return attr("name"); }
        public String getValue() { return attr("value") == null ? "" : attr("value"); }
        public StringConstant getOperation() { return operation; }
        public StringConstant getType() { return type; }
    }

    static class Registry extends DimNode implements IDimWindowsRegistry
    {
        private IDimWindowsRegistryDataSet[] sets;

        Registry(Element element, File folder) throws DimException
        {
            super(element, folder);
            Vector found = children("windowsRegistryDataSet");
            sets = new IDimWindowsRegistryDataSet[found.size()];
            for (int i = 0; i < sets.length; i++) {
                sets[i] = new RegistryDataSet((Element)found.elementAt(i), folder);
            }
        }

        public IDimWindowsRegistryDataSet[] getWindowsRegistryDataSets() { return sets; }
    }

    static class RegistryDataSet extends ConfigurationSet implements IDimWindowsRegistryDataSet
    {
        RegistryDataSet(Element element, File folder) throws DimException { super(element, folder); }
        public String getSourceRegFile() { return attr("sourceRegFile"); }
    }

    static class WebServers extends DimNode implements IDimWebServers
    {
        WebServers(Element element, File folder) { super(element, folder); }
        public IDimIISVirtualDirectorySet[] getIISVirtualDirectorySets() { return new IDimIISVirtualDirectorySet[children("IISVirtualDirectorySet").size()]; }
    }

    static class DatabaseServers extends DimNode implements IDimDatabaseServers
    {
        DatabaseServers(Element element, File folder) { super(element, folder); }
        public IDimSQLScriptSet[] getSQLScriptSets() { return new IDimSQLScriptSet[children("SQLScriptSet").size()]; }
    }

    static class Security extends DimNode implements IDimSecurity
    {
        Security(Element element, File folder) { super(element, folder); }
        public IDimSecurityUpdateSet[] getSecurityUpdateSets() { return new IDimSecurityUpdateSet[children("securityUpdateSet").size()]; }
    }
}
