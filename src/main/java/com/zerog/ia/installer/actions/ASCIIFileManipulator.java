package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariablePropertyData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Vector;

import unnamed.ClassInfoRegistry;

/**
 * Writes text files on the target machine; as an action it edits a text file: the file its target action installed
 * (fileTargetType 0) or a file on the system (1). Each search text (key) is replaced by its replacement (value), then the
 * additional text goes at the end (textOptionsType 0) or the start (1).
 */
public class ASCIIFileManipulator extends Action
{
    private InstallFile targetAction;
    private int fileTargetType;
    private String systemFilePath;
    private boolean backup;
    private String additionalText = "";
    private int textOptionsType;
    private Vector searchAndReplaceVector = new Vector();

    public static String[] getSerializableProperties()
    {
        return new String[] {"targetAction", "fileTargetType", "systemFilePath", "backup", "additionalText", "textOptionsType",
                "searchAndReplaceVector"};
    }

    public InstallFile getTargetAction() { return targetAction; }
    public void setTargetAction(InstallFile targetAction) { this.targetAction = targetAction; }
    public int getFileTargetType() { return fileTargetType; }
    public void setFileTargetType(int fileTargetType) { this.fileTargetType = fileTargetType; }
    public String getSystemFilePath() { return systemFilePath; }
    public void setSystemFilePath(String systemFilePath) { this.systemFilePath = systemFilePath; }
    public boolean getBackup() { return backup; }
    public void setBackup(boolean backup) { this.backup = backup; }
    public String getAdditionalText() { return additionalText; }
    public void setAdditionalText(String additionalText) { this.additionalText = additionalText; }
    public int getTextOptionsType() { return textOptionsType; }
    public void setTextOptionsType(int textOptionsType) { this.textOptionsType = textOptionsType; }
    public Vector getSearchAndReplaceVector() { return searchAndReplaceVector; }
    public void setSearchAndReplaceVector(Vector searchAndReplaceVector) { this.searchAndReplaceVector = searchAndReplaceVector; }

    /** The file edited. */
    public String getTargetPath()
    {
        if (fileTargetType == 0) {
            return targetAction == null ? null : targetAction.makeDestinationPath();
        }
        return VariableFacade.getInstance().substitute(systemFilePath);
    }

    public String getLogDescription()
    {
        return "Modify Text File:         " + getTargetPath();
    }

    public IAStatus installSelf() throws Exception
    {
        String path = getTargetPath();
        if (path == null || !new File(path).isFile()) {
            return new IAStatus(this, "No text file to modify: " + path, 97);
        }
        VariableFacade variables = VariableFacade.getInstance();
        String text = new String(Files.readAllBytes(new File(path).toPath()));
        for (int i = 0; i < searchAndReplaceVector.size(); i++)
        {
            VariablePropertyData change = (VariablePropertyData)searchAndReplaceVector.elementAt(i);
            if (change.getPropertyName().length() > 0) {
                text = text.replace(variables.substitute(change.getPropertyName()), variables.substitute(change.getPropertyValue()));
            }
        }
        String added = variables.substitute(additionalText == null ? "" : additionalText);
        text = textOptionsType == 1 ? added + text : text + added;
        writeFile(null, path, text, null, false, null, backup);
        return new IAStatus(this, 99);
    }
    /**
     * Writes the text to the file at the path (in the encoding, the platform's when null), or appends it; line breaks become
     * the given line end when there is one; a prefix goes first; a backup keeps the old file as path.bak.
     */
    public void writeFile(String encoding, String path, String text, String lineEnd, boolean append, String prefix, boolean backup)
        throws IOException
    {
        File file = new File(path);
        if (backup && file.exists()) {
            CopyFile.copy(file, new File(path + ".bak"));
        }
        if (prefix != null) {
            text = prefix + text;
        }
        if (lineEnd != null) {
            text = text.replaceAll("\r?\n", lineEnd);
        }
        FileOutputStream out = new FileOutputStream(file, append);
        Writer writer = encoding == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
        try
        {
            writer.write(text);
        }
        finally
        {
            writer.close();
        }
    }

    static
    {
        ClassInfoRegistry.register(ASCIIFileManipulator.class, "Modify Text File", null);
    }
}
