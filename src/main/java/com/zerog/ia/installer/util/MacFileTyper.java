/*
 * Collects absolute paths of installed files in a lazily created singleton and passes them to a
 * native routine in a single call. resolveTypes joins every collected path into one string, using
 * the character with code 1 as the separator.
 */
package com.zerog.ia.installer.util;

import java.util.Vector;

import unnamed.StringUtil;
import unnamed.InstalledFile;
import unnamed.SingletonRegistry;

public class MacFileTyper
{
	private Vector fileList = new Vector(100,50);
	private static MacFileTyper instance = null;

	private MacFileTyper()
	{
		super();
	}

	public static MacFileTyper getInstance()
	{
		// Creation is lazy and unsynchronized; the first instance is also registered with
		// SingletonRegistry.
		if (instance == null)
		{
			instance = new MacFileTyper();
			SingletonRegistry.register(instance);
		}
		return instance;
	}


	public void addFile(InstalledFile f)
	{
		// Null files and files ending in ".lax", compared case-insensitively, are skipped.
		if ((f == null) || (f != null && f.getName().toLowerCase().endsWith(".lax")))
		{
			return;
		}
		fileList.addElement(f.getAbsolutePath());
	}

	public void resolveTypes()
	{
		resolveTypes(this.fileList);
	}

	private void resolveTypes(Vector v)
	{
		String delimiter = null;
		char[] fieldDelimiter =
		{
			(char)1
		};
		delimiter = new String(fieldDelimiter);
		resolveTypesJNI(StringUtil.join(v,delimiter));
	}

	private static native void resolveTypesJNI(String s);
}
