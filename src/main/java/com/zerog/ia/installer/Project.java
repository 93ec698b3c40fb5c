/*
 * Holds one installer project's descriptive bean properties and its place in the designer list.
 * The static block registers the class with an icon, the location is normalized by PathUtil on
 * every read, and default-project status comes from the owning installer. removeFromTrees tears
 * the project down through a designer utility found by reflection before detaching it from the
 * installer.
 */
package com.zerog.ia.installer;

import java.beans.Beans;
import java.lang.reflect.Method;

import unnamed.ClassInfoRegistry;
import unnamed.PathUtil;
import unnamed.LocalizedStrings;

public class Project extends InstallPiece implements DesignerListNode {

    private String projectLocation;
    private String name;
    private String date;
    private String comment;
    private String version;
    private String vendor;
    private String inputLanguage;
    private boolean requiresServiceSupport = false;
    public static Class projectClass;
    public static Class installerClass;
    
    static {
        // The class literal is resolved once and cached in projectClass, which removeFromTrees
        // reuses.
        ClassInfoRegistry.register(projectClass == null ? (projectClass = classForName("com.zerog.ia.installer.Project")) : projectClass, "", "com/zerog/ia/designer/images/installSetIcon.png");
    }

    public static String[] getSerializableProperties() {
        return new String[]{"name", "projectLocation", "date", "version", "vendor", "comment", "inputLanguage","requiresServiceSupport"};
    }
    
    public String getInputLanguage(){
        return inputLanguage;
    }
    
    public void setInputLanguage(String inputLanguage){
        this.inputLanguage = inputLanguage;
    }

    public String getProjectLocation() {
        return PathUtil.normalize(projectLocation);
    }

    public void setProjectLocation(String projectLocation) {
        this.projectLocation = projectLocation;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public void setComment(String s) {
        comment = s;
    }

    public String getComment() {
        return comment;
    }

    public void setDate(String s) {
        date = s;
    }

    public String getDate() {
        return date;
    }

    public void setVersion(String s) {
        version = s;
    }

    public String getVersion() {
        return version;
    }

    public void setVendor(String s) {
        vendor = s;
    }

    public String getVendor() {
        return vendor;
    }

    public void setRequiresServiceSupport(boolean b) {
        requiresServiceSupport = b;
    }

    public boolean getRequiresServiceSupport() {
        return requiresServiceSupport;
    }

    public String getVisualNameSelf() {
        // Uses the current-project label for the installer's default project and the merged-module
        // label otherwise, each followed by a space before the name.
        String bundle = isDefaultProject() ? LocalizedStrings.getString("Designer.Customizer.Project.currentProject") + " " : LocalizedStrings.getString("Designer.Customizer.Project.mergedModule") + " ";
        return bundle + getName();
    }

    public void removeFromTrees() {
    	// Outside design time the call is reported with a stack trace but still carried out.
    	if (!Beans.isDesignTime()) {
    		System.err.println("Please report the following to IA Engineering:");
    		System.err.println("Project.removeFromTrees called at install-time");
    		Thread.dumpStack();    		
    	}
    	try {
    		// The designer utility is looked up by name and invoked statically with the installer
    		// and this project; if it cannot be found or fails, the error is printed only at
    		// design time and removal continues.
    		Class designerUtilClass = Class.forName("com.zerog.ia.designer.util.DesignerUtil");
    		Method m = designerUtilClass.getMethod("recursivelyDestroyProjectInInstaller", installerClass == null ? (installerClass = classForName("com.zerog.ia.installer.Installer")) : installerClass, projectClass == null ? (projectClass = classForName("com.zerog.ia.installer.Project")) : projectClass);
    		m.invoke(null, new Object[]{getInstaller(), this});
    	} catch (Exception e) {
            if (Beans.isDesignTime()){
                e.printStackTrace();
            } 
    	}
    	// Runs whether or not the reflective teardown succeeded.
    	getInstaller().removeProject(this);
    }

    /**
     * The default project is hidden from the list; only the others are shown.
     */
    public boolean isVisible() {
        return !isDefaultProject();
    }

    public boolean isDefaultProject() {
        // Identity comparison: only the exact object the installer holds as default counts.
        return getInstaller().getDefaultProject() == this;
    }

    public static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
