/*
 * Tracks one project file path and a zip package named after it. getZipFileName swaps the file's
 * last extension for .zip. At run time, extractZipPackage copies the class-loader resource
 * InstallerData/<zip name> to the file that getInstallerDataFile chooses under the working
 * directory.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZGPathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DebugLog;
import java.beans.Beans;
import unnamed.StreamUtil;
import unnamed.PathUtil;

public class SolutionInstallPackage extends InstallPiece {
    public static String[] getSerializableProperties() {
        return new String[] { "projectPath" };
    }
    
    private String projectPath = "";
    
    public SolutionInstallPackage(){
        
    }
    
    public String getVisualNameSelf()
    {
        return this.getDesignerText("VisualName") + ": " + getProjectFileName();
    }   
    
    public String getProjectPath(){
        return this.projectPath;
    }
    
    public String getSubstitutedProjectPath() { 
        return ZGPathManager.getInstance().getSubstitutedFilePath(projectPath);
    }  
    
    public void setProjectPath(String s){
        // Paths are normalized as they are stored, so later name and parent lookups see the
        // normalized form.
        this.projectPath = PathUtil.normalize(s);

    }
    
    public String getProjectFileName(){
        File f = new File(projectPath);
        return f.getName();
    }
    
    public String getZipFileName(){
        // Only the final extension is replaced, so "app.v2.proj" gives "app.v2.zip" and "Makefile"
        // gives "Makefile.zip". Dots in folder names never count, because getProjectFileName keeps
        // only the last path element.
        int dot = getProjectFileName().lastIndexOf('.');
        String base;
        if ( dot != -1 ) {
            base = getProjectFileName().substring(0, dot);
        } else {
            base = getProjectFileName();
        }
        return base + ".zip";
    }
    
    public String getZipPath(){
        File f = new File(projectPath);
        // For a bare file name the parent is null, and the two-argument File constructor then
        // yields just the zip name.
        return new File(f.getParent(), getZipFileName()).getPath();
    }
    
    public String getSubstitutedZipPath() { 
        return ZGPathManager.getInstance().getSubstitutedFilePath(getZipPath());
    }  
    
    public void extractZipPackage(){
        // Nothing is extracted at design time or when no project path is set; a missing resource
        // is only logged.
        if(Beans.isDesignTime()) {
            return;
        } else if (projectPath.equals("")){
            return;
        } else {
            InputStream inStream = this.getClass().getClassLoader().getResourceAsStream("InstallerData/" + getZipFileName());
            if(inStream == null) {
                DebugLog.logError("Unable to find SI package: " + getZipFileName());
                return;
            }
            
            try {
                StreamUtil.copy(inStream, new FileOutputStream(getInstallerDataFile()));
            } catch(IOException ioe) {
                DebugLog.logError("Unable to create SI package: " + getInstallerDataFile());
                if(DebugLog.isEnabled()) ioe.printStackTrace();
            }
        }
    }
    
    public File getInstallerDataFile(){
        String s = System.getProperty("user.dir");
        if(Beans.isDesignTime()) {
            // At design time the folder is looked for one level above user.dir. For example,
            // "/work/bin" leads to "/work/InstallerData/<zip name>" once getCanonicalFile resolves
            // the "..".
            s = s + File.separator + ".." ; //$NON-NLS-1$
        }
        
        File f = new File(s, "InstallerData"); //$NON-NLS-1$
        try {
            f = f.getCanonicalFile();
        } catch(IOException ioe) {
            // fall back to the absolute path
            f = f.getAbsoluteFile();
        }
        f = new File(f, getZipFileName());
        
        return f;
    }
    
}
