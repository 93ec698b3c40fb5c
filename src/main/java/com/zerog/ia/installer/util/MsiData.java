/*
 * Bean holding MSI upgrade settings: the location to update, a new-location path that defaults to
 * one under $IA_HOME$, and an update flag.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import unnamed.ScriptObjectListener;

/**
 * Bean container to hold data associated with msi upgrades
 */

public class MsiData extends AbstractScriptObject {
    
    private String updateLocation;    
    private String newLocation = "$IA_HOME$\\resource\\IANET\\simpleProject.iax";
    private boolean update  = false;
    private boolean buildMsi = false;


    public static String[] getSerializableProperties() {
		return new String [] {
			"updateLocation",    
			"newLocation",
			"update",
			"buildMsi"
        };
    } 

    public String getNewLocation () {
        return newLocation;
    } 
    
    public String getUpdateLocation() {
        return updateLocation;
    }
    
    public void setNewLocation (String loc) {
        newLocation = loc;
    } 
    
    
    public void setUpdateLocation(String loc) {
        updateLocation = loc;
    }
    
    public boolean getUpdate() {
        // True only when the flag is set and an update location exists; e.g. update true with a
        // null location gives false.
        return (update && (updateLocation!=null));
    }
    
    
    public void setUpdate(boolean set) {
        update = set;
    }
    
    /**
     * This returns false whatever setBuildMsi was given.
     */
    public boolean getBuildMsi() {
        return false;
    }

    /**
     * The flag is not stored. Passing true only fires the MsiBuildEnabled event to each
     * script-object listener, and passing false does nothing.
     */
    public void setBuildMsi(boolean set) {
        if (set) {
            ScriptObjectListener[] dobs = getScriptObjectListeners();
            for (int i=0; i<dobs.length; i++) {
                dobs[i].eventOccurred("MsiBuildEnabled");
            }
        }
    }
    
    


}
