/*
 * Java-side front for a native registry lookup: the natives set up and tear down the registry,
 * list software-object UIDs and return the objects for one UID, which externalGetHpuxSoftObjs
 * passes straight through.
 */
package com.installshield.wizard.platform.legacyhpux.service.registry;

import com.installshield.wizard.service.ServiceException;

public class LegacyHpuxRegistryServiceImpl 
{
	// handle used by the native code
	private static long socp;
	
	public native void initializeRegistry() throws ServiceException;
	public native void finalizeRegistry() throws ServiceException;
	
	public native String[] getAllSoftwareObjectUIDs() throws ServiceException;
	public native LegacyHpuxSoftObj[] getHpuxSoftObjs(String uid) throws ServiceException;

    public LegacyHpuxSoftObj[] externalGetHpuxSoftObjs(String uid) throws ServiceException 
    {
    	return getHpuxSoftObjs(uid);
    }
}
