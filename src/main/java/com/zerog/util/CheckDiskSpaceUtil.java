/*
 * Decides whether the volume under the install location has room for the current install set.
 * hasSufficientSpace first honours the CHECK_DISK_SPACE variable and system property, then
 * compares free bytes from getFreeSpaceForPath with getRequiredSpace, logs both in an IAStatus and
 * publishes them as installer variables. Free space is cached per volume root in lastPath and
 * lastSpace, and the required size in cachedSize; a failure to measure free space is treated as
 * unlimited space.
 */
package com.zerog.util;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import unnamed.Platform;
import unnamed.Volume;
import unnamed.VolumeManager;
import unnamed.VolumeSetup;

public class CheckDiskSpaceUtil {
	private static String freeSpaceKey = "FREE_DISK_SPACE_BYTES";

	private static String requiredSpaceKey = "REQUIRED_DISK_SPACE_BYTES";
	private static String developerAdditionalKey = "DEVELOPER_DISK_SPACE_ADDITIONAL";

	private InstallPiece installPiece = null;

	private long cachedSize = -1L;

	private long baseSize = 0L;

	private VariableFacade variables = null;

	/**
	 * Volume root and free bytes of the last query; a lastSpace of -1 means nothing usable is
	 * cached.
	 */
	public String lastPath = null;

	public long lastSpace = -1L;

	public CheckDiskSpaceUtil(InstallSet installSet, long baseSize)	{
		this.installPiece = installSet;
		this.baseSize = baseSize;

		variables = VariableFacade.getInstance();
	}

	public void setInstallSet(InstallSet installSet)	{
		this.installPiece = installSet;
	}

	public boolean hasSufficientSpace(boolean bDontUseCache) {
		String checkSetting = variables.substitute("$CHECK_DISK_SPACE$");
		boolean visualForce = false;
		boolean disabled = false;

		if (checkSetting != null && checkSetting.toString().equals("OFF")) {
			disabled = true;
		}

		if (checkSetting != null && checkSetting.toString().equals("FORCE")) {
			visualForce = true;
		}
		String prop = System.getProperty("lax.nl.env.CHECK_DISK_SPACE");
		boolean propertyDisabled = false;
		if (prop != null && prop.toString().equals("OFF")) {
			propertyDisabled = true;
		}
		// FORCE wins over both OFF settings; without it, either the variable or the
		// lax.nl.env.CHECK_DISK_SPACE property set to OFF skips the check and reports success.
		if (!visualForce) {
			if (disabled) {
				System.err.println("CDS: Assuming sufficient disk space. (V)");
				return true;
			}
			if (propertyDisabled) {
				System.err.println("CDS: Assuming sufficient disk space. (P)");
				return true;
			}
		} else {
			System.err.println("CDS: force disk space checking");
		}
		long freeSpace = Long.MAX_VALUE;
		long requiredSpace = 0;
		IAStatus status = new IAStatus("Check Disk Space:         " + getInstallPath());
		status.setDestinationPath(getInstallPath());

		try {
			DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
			nf.setDecimalSeparatorAlwaysShown(false);
			freeSpace = getFreeSpaceForPath(getInstallPath(), bDontUseCache);
			requiredSpace = getRequiredSpace();
			status.addError("Required Disk Space: " + nf.format(requiredSpace) + "; Free Disk Space: " + nf.format(freeSpace),
							94);
		} catch (Throwable t) {
			//On errors we'll assume everything is fine
			System.err.println("CDS: Assuming sufficient disk space. (E)");
			t.printStackTrace();
			// Long.MAX_VALUE is at least any required size, so an error here always lets the final
			// comparison pass.
			freeSpace = Long.MAX_VALUE;
		}
		if (freeSpace < 0) {
			//assumes error with determining free disk space
			System.err.println("CDS: Assuming sufficient disk space. (-1)");
			freeSpace = Long.MAX_VALUE;
		}
		IAStatusLog.getInstance().addStatus(status);
		variables.setVariable(freeSpaceKey, freeSpace + "");
		variables.setVariable(requiredSpaceKey, requiredSpace + "");
		return freeSpace >= requiredSpace;
	}

	/**
	 * Reduces a path to the key used for the free-space cache: C:\Temp gives C, \\server\share\dir
	 * gives server, and any other path, including a Unix one, is returned whole.
	 */
	private String getVolumeRoot(String path) {
		if (path == null || "".equals(path)) {
			return path;
		}
		// Drive letter
		if (path.length() > 1) {
			if (path.charAt(1) == ':') {
				return path.substring(0, 1);
			}
		}
		// Win UNC stuff
		if ( (path.length() > 2) && (path.substring(0, 2).equals("\\\\"))) {
			String s = path.substring(2, path.length());
			int indx = s.indexOf("\\");
			if (indx != -1) {
				return s.substring(0, indx);
			} else {
				if (s.length() > 0) {
					return s;
				} else {
					return path;
				}
			}
		}

		return path;
	}

	public long getFreeSpaceForPath(String path, final boolean bDontUseCache) {
		String volumeRoot = getVolumeRoot(path);

        // The cached value is reused when it is valid and either the root matches the last one or
        // the path yields no root at all; a null root therefore returns whatever was cached for
        // the previous path.
        if (bDontUseCache == false) 
        {
           if((lastSpace != -1  && 
               (volumeRoot == null || 
                 (lastPath!=null && 
                 lastPath.equals(volumeRoot)) )
                )
              )
           {
            return lastSpace;
           }
        }
        
	   // Record the new root and clear the cached size before querying, so an early return or an
	   // exception leaves no stale value to reuse.
	   lastPath = volumeRoot;
	   lastSpace = -1;

	   long answer = -1;
		try {
		    if ( Platform.volumeSetupRequired == true )
	        {
	            VolumeSetup.prepare();
	        }
			if (path == null) {
				System.err.println("CheckDiskSpace: path is null!");
				return -1;
			}
			Volume v = VolumeManager.getInstance().getVolume(new File(path));
			if (v == null) {
				System.err.println("CheckDiskSpace: couldn't find Volume for \"" + path + "\"");
				return -1;
			}
			answer = v.getFreeSpace();
			// A zero reading from the volume named "null volume" is reported as -1, the same as an
			// unknown result, rather than as a full disk.
			if ( (answer == 0) && (v.getName().equals("null volume"))) {
				answer = -1;
			}
			lastSpace = answer;
		} catch (Throwable e) {
			System.err.println("CheckDiskSpace: Error determining free disk space for:\n    " + path + "\n");
			e.printStackTrace();
			answer = -1;
		}
		return answer;
	}

	public double getFreeSpaceInMB(String path)	{
		double freeSpace = getFreeSpaceForPath(path, false);
		if (freeSpace == -1) {
			return -1;
		} else {
			return freeSpace / (1024.0 * 1024);
		}
	}

	public long getRequiredSpace() {
		// Recomputed on first use and again on every call while the
		// DEVELOPER_DISK_SPACE_ADDITIONAL variable is set; resetSizeRead is called before getSize
		// each time.
		if (installPiece != null && (cachedSize == -1 || variables.getVariable(developerAdditionalKey) != null)) {
			installPiece.resetSizeRead();
			cachedSize = installPiece.getSize();
			cachedSize += baseSize;
			// apply scaling factor
			cachedSize *= getSizeFactor(cachedSize);
			// The scaling step above truncates back to a long; the developer addition is then
			// added unscaled, and a value that is not a whole number is silently ignored, leaving
			// just the scaled size.
			try {
				String additional = (String) variables.getVariable(developerAdditionalKey);
				if (additional != null) {
					cachedSize += Long.parseLong(additional);
				}
			} catch (Exception ex) {}
		}
		return cachedSize;
	}

	// scaling factor: 1.3 up to 7 MB, falling linearly to 1.05 at 45 MB
	private static double getSizeFactor(double size) {
		double factor = 1.0;
		// Continuous at both ends: 7 MB gives 1.3 and 45 MB gives 1.05; for 26 MB (27262976 bytes)
		// the factor is 1.3 - 0.25 * 19/38 = 1.175, and getRequiredSpace stores 32033996.
		if (size <= 7.0 * 1024 * 1024) {
			factor = 1.3;
		} else if (size < 45.0 * 1024 * 1024) {
			factor = 1.3 + (-0.25) * (size - 7.0 * 1024 * 1024) / (38.0 * 1024 * 1024);
		} else {
			factor = 1.05;
		}

		return factor;
	}

	public double getRequiredSpaceInMB()	{
		return getRequiredSpace() / (1024.0 * 1024);
	}

	public String getInstallPath()	{
		return MagicFolder.get(155).getPath();
	}
}
