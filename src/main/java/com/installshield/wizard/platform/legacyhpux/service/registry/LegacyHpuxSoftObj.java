/*
 * Wraps one native software-object record, which is named by the long passed to the constructor,
 * and exposes its attributes through native getters and setters keyed by the string constants
 * below. Multi-valued attributes (parents, required keys, compatible versions) are read by asking
 * getNumValues for a count and then fetching each index. On a ServiceException during that fetch
 * the stack trace is printed and an empty array comes back, so those getters do not return null.
 * addParents and removeParents compare the caller's keys against a fresh getParents result with
 * equals before calling the native add or remove. Static helpers build a readable key string and
 * sanitize tags and directory paths, and main prints sample inputs through the last two.
 */
package com.installshield.wizard.platform.legacyhpux.service.registry;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.ServiceException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class LegacyHpuxSoftObj
{
	
	private static final String KEY = "hpuxppk";

	// install status values returned by getInstallStatus()
	public static final int SUCEEDED = 0;
	public static final int READY_TO_INSTALL = 1;
	public static final int INSTALLING = 2;
	public static final int INSTALLED = 3;
	public static final int UNINSTALLED = 4;
	public static final int FAILED = 5;
	
	// attribute names and attribute values
	public static final String	bundle_str = "bundle";
	public static final String	product_str = "product";
	public static final String	subproduct_str = "subproduct";
	public static final String	fileset_str = "fileset";
	public static final String	description_str = "description";
	public static final String	directory_str = "directory";
	public static final String	object_class_str = "object_class";
	public static final String	revision_str = "revision";
	public static final String	tag_str = "tag";
	public static final String	title_str = "title";
	public static final String	vendor_tag_str = "vendor_tag";
	public static final String	ismp_compat_vers_str = "ismp_compat_vers";
	public static final String	ismp_date_built_str = "ismp_date_built";
	public static final String	ismp_install_fail_opt_str = "ismp_install_fail_opt";
	public static final String	ismp_replace_fail_opt_str = "ismp_replace_fail_opt";
	public static final String	ismp_is_active_str = "ismp_is_active";
	public static final String	ismp_is_shareable_str = "ismp_is_shareable";
	public static final String	ismp_locale_str = "ismp_locale";
	public static final String	ismp_location_str = "ismp_location";
	public static final String	ismp_name_str = "ismp_name";
	public static final String	ismp_parents_str = "ismp_parents";
	public static final String	ismp_product_num_str = "ismp_product_num";
	public static final String	ismp_remove_opt_str = "ismp_remove_opt";
	public static final String	ismp_replace_opt_str = "ismp_replace_opt";
	public static final String	ismp_required_str = "ismp_required";
	public static final String	ismp_sources_str = "ismp_sources";
	public static final String	ismp_status_str = "ismp_status";
	public static final String	ismp_uninstaller_str = "ismp_uninstaller";
	public static final String	ismp_vendor_str = "ismp_vendor";
	public static final String	ismp_vendor_site_str = "ismp_vendor_site";
	public static final String	always_prompt_str				= "always_prompt";
	public static final String	always_remove_str				= "always_remove";
	public static final String	always_replace_str				= "always_replace";
	public static final String	cancel_str						= "cancel";
	public static final String	cancel_and_rollback_str			= "cancel_and_rollback";
	public static final String	continue_str					= "continue";
	public static final String	default_str						= "default";
	public static final String	failed_str						= "failed";
	public static final String	installed_str					= "installed";
	public static final String	installing_str					= "installing";
	public static final String	never_remove_str				= "never_remove";
	public static final String	never_replace_str				= "never_replace";
	public static final String	prompt_if_modified_str			= "prompt_if_modified";
	public static final String	prompt_if_older_str				= "prompt_if_older";
	public static final String	ready_to_install_str			= "ready_to_install";
	public static final String	remove_if_unmodified_str		= "remove_if_unmodified";
	public static final String	replace_if_newer_str			= "replace_if_newer";
	public static final String	succeeded_str					= "succeeded";
	public static final String	uninstalled_str					= "uninstalled";
	/**
	 * Set only by the constructor and never changed by the Java code in this class.
	 */
	private long hpuxSOp ;
    /**
     * Plain Java flag that no native attribute backs; every new instance starts at true.
     */
    private boolean activeForUninstall = true ;


	// Debug output goes to stdout when is.debug is set
	private static void say (String what)
	{
		// Any non-empty value of the property turns the output on; an empty value counts as off.
		String dat = System.getProperty("is.debug");
		if (dat != null && dat.length() > 0) System.out.println("HpuxSoftObj: " + what);
	}

	//------------------------------------------------------------------------------
	// public utility methods
	//------------------------------------------------------------------------------
	public static String makeKeyString (SoftwareObjectKey key)
	{
		// The result starts with the UID, and the version parts follow in a fixed order; for
		// example, UID "abc" with major "1", minor "2" and instance 0 gives
		// "abc(major=1,minor=2)", while with no parts it is just "abc".
		StringBuffer keyStr = new StringBuffer (key.getUID()); //SoftwareObjectKey
		SoftwareVersion ver = key.getVersion(); //SoftwareVersion
		String buf;
		// Picks "(" for the first part that is present and "," for each later one, and at the end
		// decides whether a ")" is needed.
		boolean first = true;
		
		if ((buf = ver.getMajor()) != null  &&  buf.length() > 0)
		{
			keyStr.append ("(");
			first = false;
			keyStr.append ("major=");
			keyStr.append (buf);
		}
		if ((buf = ver.getMinor()) != null  &&  buf.length() > 0)
		{
			keyStr.append (first ? "(" : ",");
			first = false;
			keyStr.append ("minor=");
			keyStr.append (buf);
		}
		if ((buf = ver.getMaintenance()) != null  &&  buf.length() > 0)
		{
			keyStr.append (first ? "(" : ",");
			first = false;
			keyStr.append ("maint=");
			keyStr.append (buf);
		}
		if ((buf = ver.getUpdate()) != null  &&  buf.length() > 0)
		{
			keyStr.append (first ? "(" : ",");
			first = false;
			keyStr.append ("update=");
			keyStr.append (buf);
		}
		if ((buf = ver.getFormatted()) != null  &&  buf.length() > 0)
		{
			keyStr.append (first ? "(" : ",");
			first = false;
			keyStr.append ("format=");
			keyStr.append (buf);
		}
		
		int instance;
		// An instance of 0 counts as absent and adds nothing.
		if ((instance = key.getInstance()) != 0)
		{
			keyStr.append (first ? "(" : ",");
			first = false;
			keyStr.append ("instan=");
			keyStr.append (instance);
		}
		// Closes the bracket only when at least one part was written, so no "()" appears.
		if (! first) keyStr.append (")");
		
		return (keyStr.toString());
	}

	// Removes whitespace, quotes and other disallowed characters from a tag
	// and limits it to 63 characters. Returns null if nothing is left.
	//
	private static String makeTag (String tag)
	{
		// Every character in this list is dropped wherever it appears, not just at the ends.
		String whackThese = " \t\r\n[]*?!/.,:#;&(){}|<>\"`'\\";
		final int TAG_LEN = 63;
		StringBuffer newTag = new StringBuffer (40);
		// The tag must be non-null; trim also drops leading and trailing control characters that
		// the list above does not name.
		tag = tag.trim();  
		String ret = null;
		int len = tag.length();
		// Copying stops once 63 characters are kept; for example, " J[k" becomes "Jk", and ""
		// gives null.
		for (int i=0; i<len && newTag.length() < TAG_LEN; i++)
		{
			char ch = tag.charAt(i);
			if (whackThese.indexOf(ch) == -1) 
				newTag.append (ch);  
		}

		if (newTag.length() > 0) ret = newTag.toString();
		return (ret);
	}

	//  Stops at the first whitespace or illegal character and cuts the path
	//  back to the last slash before it, falling back to the root.
	//
	private static String makeDirectory (String dir)
	{
		// This list is shorter than the one in makeTag, so dots, slashes and most punctuation stay
		// in a directory.
		String charTab = " \t\r\n[]*?!";
		String ret = null;
		int len = dir.length();
		int i;
		for (i=0; i<len; i++)
		{
			char ch = dir.charAt(i);
			if (charTab.indexOf(ch) != -1)
			{
				// now go back to the last slash.  Or use the root. 
				String left = dir.substring(0, i);
				// For example, "/opt/c tt" leaves "/opt/c" with its last slash at 4, giving
				// "/opt"; "/opt/ctt/ " gives "/opt/ctt".
				int ind = left.lastIndexOf('/');
				// The root is used when no slash comes before the bad character (" /") or when the
				// only slash is the leading one ("/ ").
				if (ind == -1)
					ret = "/";
				else if (ind == 0) 
					ret = "/";
				else 
					ret = left.substring (0, ind);
				break;
			}				
		}
		// no illegal character found
		if (ret == null) ret = dir;
		// An empty input maps to the root.
		if (ret.length() == 0) ret = "/";
		
		return (ret);
		
	}

	public LegacyHpuxSoftObj(long hpuxSoftObjPtr)
	{
		hpuxSOp = hpuxSoftObjPtr;
	}

	private native void addStringAttrib (String key, String value);
	// The return value will vary with the kind of string attribute
	// requested -- "ismp_parents" has multiple values.
	private native int     getNumValues (String key);

	private native boolean getBoolAttrib (String key);
	private native int     getIntAttrib (String key);
	public native String  getStringAttrib (String key);
	private native void    removeStringAttrib (String key);
	private native void    setBoolAttrib (String key, boolean value) 
		throws ServiceException;
	private native void    setIntAttrib (String key, int value) 
		throws ServiceException;
	private native void    setStringAttrib (String key, String value) 
		throws ServiceException;
	// API for special treatment of multiple-string-valued things
	public native void            addParent        (SoftwareObjectKey parent)
		throws ServiceException;
	/**
	 * removeParents passes this an index taken from the array that getParents just built.
	 */
	public native void            removeParent     (int which)
		throws ServiceException;
	public native void            updateParent     (int which, SoftwareObjectKey parent)
		throws ServiceException;						
	private native SoftwareObjectKey getParent (int which)
		throws ServiceException;
	
	//-------------------------------------------------------------
	// Additional handy APIs
	//-------------------------------------------------------------
	//
	public SoftwareObjectKey[] getParents()
	{
		say("getParents()");
		SoftwareObjectKey[] parents;
		try
		{
			// getNumValues declares no ServiceException, so the catch below covers only the
			// per-index getParent calls; a failure on any index throws away the keys already read.
			int numParents = getNumValues (ismp_parents_str);
			parents = new SoftwareObjectKey[numParents];
			for (int i=0; i<numParents; i++) 
			{
				parents[i] = getParent (i);
			}
		}
		catch (ServiceException ex)
		{
			ex.printStackTrace();
			parents = new SoftwareObjectKey[0];
		}
		return (parents);
	}

    // Add each parent that isn't there already.
    // A parent counts as present IF an equal key exists.
    // return true if we made ANY changes.
	public boolean addParents(SoftwareObjectKey[] parents)
	{
		boolean modified = false;
		// Returns early without calling any native method, so null and empty input both report no
		// change.
		if (parents == null || parents.length == 0) return false;
		say("addParents()  num " + parents.length);
		// This snapshot is taken once, so keys added during this call are not in it; a key
		// repeated within the argument is added once for each copy.
		SoftwareObjectKey[] curParents = getParents();
		for (int i=0; i<parents.length; i++)
		{
			boolean found = false;
			SoftwareObjectKey p = parents[i];
			say("addParents()  " + makeKeyString(p));		
			if (curParents != null)
			{
				for (int j=0; j<curParents.length; j++)
				{
					if (curParents[j].equals(p))
					{
						found = true;
						break;
					}
				}
			}
			if (! found)
			{
				try {
					// A failed add is printed and skipped, and the loop carries on with the next
					// key; modified becomes true only if at least one add succeeded.
					addParent(p);
					modified = true;
				} catch (ServiceException ex) {
					ex.printStackTrace();
				}
			}
		}						
		return (modified);
	}

	public boolean removeParents(SoftwareObjectKey[] parents)
	{
		say("removeParents()");
		boolean rval = false;
		if (parents == null || parents.length == 0) return false;
		SoftwareObjectKey[] currentParents = getParents();
		if (currentParents == null) 
		{	// nothing to remove
			SoftwareObjectKey x = parents[0];
			return false;
		}
		SoftwareObjectKey p = null;
		for (int i=0; i<parents.length; i++)
		{
			boolean found = false;
			p = parents[i];
			// Re-read on each pass so that the index j matches the list as it stands after the
			// earlier removals.
			currentParents = getParents();
			int len = currentParents.length;
			int j;
			for (j=0; j<len; j++)			
			{
				// Only the first matching entry is removed for each key passed in; removing two
				// equal stored parents takes the key twice in the argument.
				if (p.equals(currentParents[j]))
				{
					found = true;
					try {
						// A failed removal is printed and the key counts as found, but rval stays
						// false unless some other removal succeeds.
						removeParent (j);
						rval = true;
					} catch (ServiceException ex) {
						ex.printStackTrace();
					}
					break;
				}
			}
			if (! found)
			{
				p = parents[i];
			}				
		}
		return (rval);
	}

	public boolean isChildOf (SoftwareObjectKey parent)
	{
		// The parent argument is dereferenced only when at least one parent is stored, so a null
		// argument with no parents just returns false.
		SoftwareObjectKey[] parents = getParents();
		boolean isMyParent = false;
		if (parents == null) return (false);
		for (int i=0; i<parents.length; i++)
		{
			if (parent.equals(parents[i]))
			{
				isMyParent = true;
				break;
			}
		}
		return (isMyParent);
	}

	
	//-------------------------------------------
	public native SoftwareObjectKey getRequired(int which) 
		throws ServiceException;
	public  SoftwareObjectKey[] getRequired()
	{
		try
		{
			int numPrereqs = getNumValues (ismp_required_str);
			// The message string, and so the getKey call, is built on every call even when debug
			// output is off.
			say (makeKeyString(getKey()) + ".getRequired()  num " + numPrereqs);
			// Same count-then-index pattern as getParents, over the ismp_required attribute; any
			// ServiceException yields an empty array.
			SoftwareObjectKey[] requiredKeys = new SoftwareObjectKey[numPrereqs];
			for (int i=0; i<numPrereqs; i++) 
			{
				requiredKeys[i] = getRequired (i);
			}
			return (requiredKeys);
		}
		catch (ServiceException ex)
		{
			ex.printStackTrace();
			return new SoftwareObjectKey[0];
		}
	}
	public native void      updatePrereq     (int which, SoftwareObjectKey prereq)
		throws ServiceException;


	//-------------------------------------------
	// getter/setter methods
	//-------------------------------------------

	// Compatible versions are stored in the ismp_compat_vers attribute.
	private native void addCompatVersion (SoftwareVersion parent)
		throws ServiceException;
	private native SoftwareVersion getCompatVersion (int which)
		throws ServiceException;
	public SoftwareVersion[] getCompatibleVersions()
	{	
		say ("getCompatibleVersions()");
		try
		{
			// The count comes from the ismp_compat_vers attribute, and each entry is read by index
			// through getCompatVersion.
			int numParents = getNumValues (ismp_compat_vers_str);
			SoftwareVersion[] compatVers = new SoftwareVersion[numParents];
			for (int i=0; i<numParents; i++) 
			{
				compatVers[i] = getCompatVersion (i);
			}
			return (compatVers);
		}
		catch (ServiceException ex)
		{
			ex.printStackTrace();
			return new SoftwareVersion[0];
		}
	}

	public Date 	  getDateBuilt()
	{
		say ("getDateBuilt()");
		String buf;
		Date dateBuilt = null;
		try
		{
			// A missing attribute gives null without any parsing.
			if ( (buf = getStringAttrib (ismp_date_built_str)) != null)
			{
				// The text must match the US medium date style; text that fails to parse prints a
				// stack trace and the method returns null.
				DateFormat formatter = DateFormat.getDateInstance (DateFormat.MEDIUM, Locale.US);
				dateBuilt = formatter.parse (buf);
			}
		}
		catch (ParseException ex)
		{
			ex.printStackTrace();
		}
		return (dateBuilt);
	}
	
	public String 	  getDescription()
	{
		return (getStringAttrib (description_str));
	}
	
	public String 	  getDisplayName()
	{
		return (getStringAttrib (title_str));
	}
	
	public String 	  getInstallLocation ()
	{
		return (getStringAttrib (ismp_location_str));
	}
	
	// Maps the ismp_status attribute to one of the integer statuses,
	// or -1 if it is missing or unknown.
	public int   	 getInstallStatus ()
	{
		int retVal = -1;
		String buf;
		if ( (buf = getStringAttrib (ismp_status_str)) != null)
		{
			// Matching is exact and case-sensitive, so "Installed" or a value with a trailing
			// space maps to -1.
			if (buf.equals (succeeded_str))					retVal = SUCEEDED;
			else if (buf.equals (ready_to_install_str))	        retVal = READY_TO_INSTALL;
			else if (buf.equals (installing_str))				retVal = INSTALLING;
			else if (buf.equals (installed_str	))				retVal = INSTALLED;
			else if (buf.equals (uninstalled_str))				retVal = UNINSTALLED;
			else if (buf.equals (failed_str))					retVal = FAILED;
		}
		say ("getInstallStatus()  status " + retVal);
		return (retVal);
	}
	
	public native SoftwareObjectKey getKey();
	
	public String 	  getLocale()
	{
		return (getStringAttrib (ismp_locale_str));
	}
	
	public String 	  getName()
	{
		return (getStringAttrib (ismp_name_str));
	}
	
	public String 	  getProductNumber ()
	{
		return (getStringAttrib (ismp_product_num_str));
	}
	
	public native String[] getSources();
	public String 	  getUninstaller ()
	{
		return (getStringAttrib (ismp_uninstaller_str));
	}
	
	public String 	  getVendor()
	{
		return (getStringAttrib (ismp_vendor_str));
	}
	
	public String 	  getVendorWebsite()
	{
		return (getStringAttrib (ismp_vendor_site_str));
	}
	
	public boolean 	  isActive()
	{
		// Read straight from the native boolean attribute, with no Java-side caching.
		return (getBoolAttrib (ismp_is_active_str));
	}
	
	public  boolean 	  isPubliclyShareable()
	{
		return (getBoolAttrib (ismp_is_shareable_str));
	}

    public boolean isActiveForUninstall()
    {
        // Unlike isActive, this reads the Java field, not the ismp_is_active attribute.
        return activeForUninstall;
    }

    public void setActiveForUninstall(boolean b)
    {
        activeForUninstall = b; 
    }



	// Be VERY careful when using this function. 
	public native void setKey(SoftwareObjectKey key);






/////////////////////////////////////////////////////////////////////////
	// test harness for the static functions
	public static void main (String[] args)
	{
		// Each sample is printed in quotes with its result; for example, "/opt/ctt /" prints
		// "/opt", and "" in tagTab prints null.
		String[] dirTab = new String[] {"/opt/ctt", "/opt/c tt", "/opt/ctt ", "/opt/ctt /", "/opt/ctt/ ", "/", "/ ", " /", ""};
		String[] tagTab = new String[] {" J[k", "Jk", "Jk ", "J[k ", ""};
		for (int i=0; i<tagTab.length; i++)
		{
			System.out.println ("`" + tagTab[i] + "' -> `" + makeTag(tagTab[i]) + "'");
		}
		for (int i=0; i<dirTab.length; i++)
		{
			System.out.println ("`" + dirTab[i] + "' -> `" + makeDirectory(dirTab[i]) + "'");
		}

	}
}
