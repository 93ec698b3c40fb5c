package com.zerog.ia.installer.iseries.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionPoolException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.Trace;

import java.beans.Beans;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import unnamed.LocalizedStrings;

/**
 * Use i5OSObjectCoord to manage connections to one or more target AS/400
 * systems for native installations.
 * 
 */
public class i5OSObjectCoord extends Beans
{
	private final static String copyright = "(C) Copyright IBM Corporation 2007.";
	private static boolean installRemote;
	private static boolean usingPools = false;
	private static AS400ConnectionPool pooli5 = null;
	private static transient AS400 systemi5;
	private static int poolNum =0;
	private static transient int version;
	private static transient int release;
	private static transient int modification;
	private static transient boolean RAIRAvailable;
	private static transient int vrm;
	
	private static transient int connectResult;
	private static transient boolean listeningToBuild;
	private static transient Exception connectError;
	
	private static transient String systemName = null;
	private static transient String userID = null;
	private static transient String password = null;
	private static transient int parms = 0;
	private static transient int iConnectAttempts = 0;
	private static transient int iAttemptsAllowed = 0;

	public final static int NOT_ATTEMPTED = 0;
	public final static int UNSUCCESSFUL = 1;
	public final static int CONNECTED = 2;
	public final static int DISCONNECTED = 3;

	
	/**
	 * All fields are static, so every instance shares one connection, one pool and one set of
	 * sign-on values. This constructor reads the sign-on property first, so that property replaces
	 * any earlier values.
	 */
	public i5OSObjectCoord() throws Exception{
		checkForSignOnProperties();
		connectIfNecessary();
	}
	
	/**
	 * Returns null once the poolNum connections handed out by this class are used up. Each
	 * connection taken should come back through i5OSCoordPoolReturn so the count stays right.
	 */
	public AS400 i5OSCoordPoolGet(boolean reuse) throws ConnectionPoolException{
		
		if (poolNum>0){
			AS400 s = pooli5.getConnection(systemName, userID, password);
			// check number of active connections
			System.out.println("makeConnections() 1 : " + pooli5.getActiveConnectionCount(systemName, userID));
			connectResult = CONNECTED;
			poolNum--;
			return s;
		}
		
		return null;
	}
	
	public void i5OSCoordPoolReturn(AS400 system){

		poolNum++;
		pooli5.returnConnectionToPool(system);
		
	}
	
	/**
	 * i5OSObjectCoord - the only constructor which uses the pools.
	 * @throws Exception 
	 */
	public i5OSObjectCoord(String[] args, boolean bpool, int iPoolNum, int maxPoolsize) throws Exception {
		// Arguments fill system, user and password in that order. An absent argument keeps the
		// previous static value.
		parms = args.length;
		
		if (parms > 0)
			systemName = args[0];
		if (parms > 1)
			userID = args[1];
		if (parms > 2)
			password = args[2];
		
		// The sign-on property is read after the arguments, so when it is set it overrides them.
		checkForSignOnProperties();
		connectIfNecessary();
		
		if (bpool){
			setupPool(maxPoolsize, iPoolNum);
			System.out.println("makeConnections() pool: " + pooli5.getActiveConnectionCount(systemName, userID));
		}
	}
	
	public boolean isConnectionPoolReady(){
		return pooli5 != null;
	}

	/**
	 * A pool needs a system name. This failure is stored as UNSUCCESSFUL, so later
	 * connectIfNecessary calls rethrow it.
	 */
	public void validatePoolPrerequisites() throws Exception{
		if (systemName == null){ 
			connectResult = UNSUCCESSFUL;
			connectError = new Exception(LocalizedStrings.getString("Indeterminate.PoolLoginError"));
			throw connectError;
		}
	}
	
	public void setupPool(int maxPoolSize, int iPoolNum) throws Exception{
		
		validatePoolPrerequisites();

		// poolNum is set before the fill. If the fill fails it drops back to 0, so
		// i5OSCoordPoolGet returns null instead of asking an unfilled pool.
		poolNum = iPoolNum;
		pooli5 = connectPool(maxPoolSize);
		
		try {
			pooli5.fill(systemName, userID, password, AS400.COMMAND, iPoolNum);
			usingPools = true;
		} catch (ConnectionPoolException e) {
			poolNum = 0;
			// While attempts remain, a failed fill is swallowed and usingPools stays false.
			if (iConnectAttempts >= iAttemptsAllowed) {
				connectResult = UNSUCCESSFUL;
				String message = e.getLocalizedMessage();
				if (!installRemote) {
					message = LocalizedStrings.getString("addNtv") + " " + message;   // translated message
			
				}
				connectError = new Exception(message);
				throw connectError;
			}
		} 

	}
	
	/**
	 * Make a connection to the target AS/400 system.<br><p>
	 * 
	 * Creates an object representation of the target system.
	 * 
	 * @param args String[3]: server name, user ID, password
	 * @throws Exception if a connection cannot be established
	 */
	public i5OSObjectCoord(String[] args) throws Exception
	{
		parms = args.length;
		
		if (parms > 0)
			systemName = args[0];
		
		if (parms > 1)
			userID = args[1];
		
		if (parms > 2)
			password = args[2];
		
		connectIfNecessary();
	}
    
	/**
	 * Make a connection to the target AS/400 system.<br><p>
	 * 
	 * Creates an object representation of the target system, optionally
	 * using the build signon property ("ia.build.i5os").
	 * 
	 * @throws Exception if a connection cannot be established
	 */
    public i5OSObjectCoord(boolean checkBuild) throws Exception
	{
		// Build properties are consulted only when no system name is known yet.
		if(checkBuild && systemName == null)
			checkForBuildProperties();
		
		try {
			connectIfNecessary();
		} catch(Exception e) 
		{
			// A failed connect releases any services opened so far before the error is passed on.
			disconnect();
			throw e;		
		}
	}
	
	private void checkForBuildProperties()
	{
		String signon = System.getProperty("ia.build.i5os");
		
		if(signon != null)
		{
		
			// Format is SYSTEM/USER/PASSWORD, and backslashes are accepted too. The whole value,
			// password included, is upper-cased. For example "host\bob\pw" gives HOST, BOB and PW.
			// Missing parts leave earlier values untouched.
			signon = signon.toUpperCase().replace('\\', '/');
			
			StringTokenizer st = new StringTokenizer(signon, "/");
			if(st.hasMoreElements())
			{
				systemName = (String) st.nextElement();
			}
			if(st.hasMoreElements())
			{
				userID = (String) st.nextElement();
			}
			if(st.hasMoreElements())
			{
				password = (String) st.nextElement();
			}
		}
	}
    
	/**
	 * The i5os signon property ("ia.signon.i5os") contains the connection 
	 * information for the target AS/400-server.
	 * 
	 * @return the value of the i5os signon property
	 */
	private static String getSignonPropertyValue()
	{
		String signon = System.getProperty("ia.signon.i5os");
		return signon;
	}
	
	/**
	 * The i5os signon property ("ia.signon.i5os") contains the connection 
	 * information for the target AS/400 system.
	 */
	private static void checkForSignOnProperties()
	{
		String signon = getSignonPropertyValue();
		
		if(signon != null)
		{
			signon = signon.toUpperCase().replace('\\', '/');
			
			StringTokenizer st = new StringTokenizer(signon, "/");
			if(st.hasMoreElements())
			{
				systemName = (String) st.nextElement();
			}
			if(st.hasMoreElements())
			{
				userID = (String) st.nextElement();
			}
			if(st.hasMoreElements())
			{
				password = (String) st.nextElement();
			}
		}
	}
   
	private static void connectIfNecessary() throws Exception
	{
		// UNSUCCESSFUL is sticky: the stored error is rethrown and no new connection is tried.
		// Only NOT_ATTEMPTED and DISCONNECTED lead to a connect.
		if(connectResult == UNSUCCESSFUL)
			throw connectError; //Don't need to try to connect if we were unsuccessful the first time. 
			
		if(connectResult == NOT_ATTEMPTED || connectResult == DISCONNECTED)
			makeConnection();
	}
	
	/**
	 * @return true if command and file access should be performed
     * by connecting to the target host via the wire, that is when this
	 * host is not the OS/400.<br>
	 * return false to perform native command calls to the AS/400.
	 */
	private static boolean isRemote()
	{
		if(System.getProperty("os.name").equals("OS/400")) {
			installRemote = false;
		} else {
			installRemote = true;
		}
		return installRemote;
	}
	
    /**
	 * Creates a connection pool with the given maximum number of connections.
	 * 
	 * @param maxConnections
	 */
	private static AS400ConnectionPool connectPool(int maxConnections){
		AS400ConnectionPool pool = new AS400ConnectionPool();
		pool.setMaxConnections(maxConnections);
		return pool;
	}
    
	/**
	 * Creates an object representation of the target system and makes sure
	 * the /tmp/InstallAnywhere directory exists on it.
	 */
	private static void makeConnection() throws Exception
	{
		try{
			// When running on OS/400 itself, the current job's identity is used. Any supplied
			// system, user or password is replaced.
			if (!isRemote()) {
				systemName = "localhost";
				userID = "*CURRENT";
				password = "*CURRENT";
				systemi5 = new AS400("localhost","*CURRENT","*CURRENT");
				systemi5.setGuiAvailable(false);
			}
			else {
				if (systemName == null) {
					systemi5 = new AS400();
				} else if (userID == null) {
					systemi5 = new AS400(systemName);
				} else if (password == null) {
					systemi5 = new AS400(systemName, userID);
				} else {
					systemi5 = new AS400(systemName, userID, password);
				}
				// The sign-on prompt is shown only when no sign-on property was supplied.
				systemi5.setGuiAvailable(getSignonPropertyValue() == null);
			}			
			// Don't allow the GUI to annoy the user, and don't pick up the user ID by default
			systemi5.setShowCheckboxes(false);
			systemi5.setUseDefaultUser(false);
			systemi5.setUsePasswordCache(false);
			
            // This overrides the value isRemote just set, taking the answer from the connection
            // object.
            installRemote = !systemi5.isLocal();
            version = systemi5.getVersion();
            release = systemi5.getRelease();
            modification = systemi5.getModification();
            vrm = systemi5.getVRM();
            
			// RAIR is treated as available from version 5 onward.
			if (version >= 5) 
                RAIRAvailable = true;
            else
                RAIRAvailable = false;
            
            IFSFile dir = new IFSFile(systemi5, "/tmp/InstallAnywhere");  
            if (!dir.exists() || !dir.isDirectory())
                dir.mkdirs();
            connectResult = CONNECTED;
		}catch (UnknownHostException unE){	            // unable to resolve host entry 
			connectResult = UNSUCCESSFUL;
			connectError = new Exception(LocalizedStrings.getString("hostNotFound"));
			throw connectError;  
		} catch (AS400SecurityException e) {
			// While attempts remain, the security error is swallowed. connectResult is not set to
			// CONNECTED, and execution goes on to switch tracing off.
			if (iConnectAttempts >= iAttemptsAllowed) {
				connectResult = UNSUCCESSFUL;
				String message = e.getLocalizedMessage();
				if (!installRemote) {
					message = LocalizedStrings.getString("addNtv") + " " + message;   // translated message
					
				}
				connectError = new Exception(message);
				throw connectError;
			}
		} catch (Exception e) {
			connectResult = UNSUCCESSFUL;
			System.err.println("Exception thrown " + e.getLocalizedMessage());
			e.printStackTrace();
			connectError = new Exception(e.getLocalizedMessage());
			throw connectError;
		}
		
		setAllTracing(false);
	}
	
	private static void setAllTracing(boolean b){
		Trace.setTraceDiagnosticOn(b);   
        Trace.setTraceInformationOn(b);
        Trace.setTraceWarningOn(b);
        Trace.setTraceErrorOn(b);
        Trace.setTraceConversionOn(b);
        Trace.setTraceDatastreamOn(b);
        Trace.setTraceProxyOn(b);
        Trace.setTraceOn(b);        
	}
    
	/** 
	 * Returns the AS400 object representation of the target system.
	 * If the connection was released, reconnecting is retried while
	 * attempts are left.
	 * 
	 * @return The AS400 object representation of the target system.
	 */
	public static AS400 getAS400Object()
	{        
		if(connectResult == DISCONNECTED) {
			// iConnectAttempts only grows, so the allowed attempts are shared by every call for
			// the rest of the run.
			while(iConnectAttempts++ < iAttemptsAllowed) {
				try{
					makeConnection();
				}catch(Exception e){
					System.out.println(e.getLocalizedMessage());
				}
			}
		}
		return(systemi5);
	}
	
	public static boolean isInstallRemote() {
		return(installRemote);
	}
	
	public static int getVersion() {
		return(version);
	}
	
	public static int getRelease() {
		return(release);
	}
	
	public static int getModification() {
		return(modification);
	}
	
	public static int getVrm() {
		return(vrm);
	}
	
	public static boolean isRAIRAvailable() {
		return(RAIRAvailable);
	}
	
	/**
	 * Release the connection to the AS400.
	 */
	public static void disconnect()
	{
		// The state is set before services are released, so the next connectIfNecessary reconnects
		// even when there is no AS400 object.
		connectResult = DISCONNECTED;
		if(systemi5 != null)
			systemi5.disconnectAllServices();
	}
    
	public static void main(String args[]){
		try {
			new i5OSObjectCoord();
		} catch (Exception e) {
			System.out.println("Hit exception " + e.getLocalizedMessage());
		}
		System.exit(0);
	}
	
	public static int getConnectResult()
	{
		return connectResult;
	}
	
	public static String getUserId() {
		
		// A known user ID wins. Otherwise it comes from the live connection or, failing that, from
		// the sign-on property.
		if(userID != null)
			return userID;
		
		String id = null;
		if(connectResult == CONNECTED)
			id = getAS400Object().getUserId();
		else {
			checkForSignOnProperties();
			id = userID;
		}
		
		return id;
	}
	
}
