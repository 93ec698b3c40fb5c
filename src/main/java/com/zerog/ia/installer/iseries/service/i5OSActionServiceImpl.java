/*
 * Installs a packaged resource onto an IBM i host and removes it again on uninstall.
 * performRestore writes the resource to a temporary IFS stream file and copies it into a member of
 * a temporary file in QTEMP with CPYFRMSTMF. It then runs the restore commands, deletes both
 * temporary files and turns the host messages into an IAStatus. For a remote install, the stream
 * is written to a local temp file and moved to the host instead. Uninstall data is a '|'-separated
 * string. Entries tagged with a file or directory marker delete one IFS object, and any other
 * entry is run as CL commands. Directories made by mkdirs are recorded and registered as tracked
 * resources, children before parents. State kept across instances includes foundPaths, middleName
 * and the directory-delete backlog.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.MessageQueue;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.ResourceAction;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.CustomCodeZipper;
import unnamed.DebugLog;
import com.zerog.ia.installer.InstallComponent;
import unnamed.TrackedResource;
import unnamed.SortComparisonObject;
import unnamed.StringUtil;
import unnamed.DesignerEnvironment;

/**
 * In this class generateRestoreCommand, generateDeleteCommand, getResourceInputStream and
 * getArchivedResourceName return empty values or null. performRestore and getResourceArguments
 * build only on what those methods return.
 */
public class i5OSActionServiceImpl extends ResourceAction implements UninstallService, i5OSActionService, OSHostable {

	public static final String OS400_INSTALL_DIR_VARIABLE = "$OS400_INSTALL_DIR$";

	public UninstallService uninstallService;

	/**
	 * Created lazily by getI5Service. If the factory fails in the no-argument constructor, this
	 * stays null and the next getI5Service call tries again.
	 */
	public transient i5OSService i5;
	
	public static final String OS400_UNINSTALL_FILE = "i5OSFile";
	public static final String OS400_UNINSTALL_DIRECTORY = "i5OSDirectory";
	public static String FILE_SIZE_FIELD = "fileSize";

	/**
	 * Creates the service from the factory on first use and caches it. Factory exceptions reach
	 * the caller, and most callers here catch Exception and only log it.
	 */
	private i5OSService getI5Service() throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		if (i5==null)
			i5 = i5OSServiceFactory.newInstance();
		return i5;
	}
	
    private final static int lineSize = 134;

    private String[] objectList;
	private String subtree = "*ALL";

    private final static String IAIFS     = "/IAIFSList";
    
	public static VariableFacade variables        = VariableFacade.getInstance() ;
	
	private final static String copyright = "(C) Copyright Example Vendor 2007.";
	/**
	 * Used as the CCSID of the IFS stream file written during a local restore. Both constructors
	 * set it to 37.
	 */
	private int ccsid; // ccsid for qsys format files

	private int estimatedTimeToInstall;

	/**
	 * The name of the property panels we're going to attempt to override and use
	 */
	public static final String IA_OVERRIDE_PANEL = "IA_OS400_OVERRIDE_LIBS";
	public static final String IA_DEFAULT_PANEL  = "IA_OS400_DEFAULT_LIBS";

	/**
	 * Middle part of the names built by generateName; shared by all instances.
	 */
	private static String middleName = null;

	private String productName = null;
	private static String productURL = "/product.xml";

	/**
	 * Transitory state constants
	 */
	private final static int NOT_ATTEMPTED = 0;
	public final static int RAIR_ADD   = 1;
	public final static int RAIR_REMOVE = 2;

	private static transient boolean RAIRAvailable;

	public int requiredBytes;

	public Vector appsToList = new Vector();
	public Vector appsToRegister = new Vector();
	public Vector appsToUnregister = new Vector();

	private String ccsid_ = "37";
	public String CCSID_ATTR = "CCSID=";
	public String COMP_ATTR = "ComponentName=";
	public String FEATURE_ATTR = "FeatureName=";
	public String INST_ATTR = "Instance=";
	public String INSTALLER_ATTR = "InstallerType=";
	private String installerType_ = "InstallAnywhere (9.0)";

	public String PACKAGED_ATTR = "PackagedProduct=";
	public String PRODUCT_ATTR = "ProductName=";
	public String RELEASE_ATTR = "ComponentVersion=";
	public String VENDOR_ATTR = "ComponentVendor=";

	/**
	 * The copy and restore factors are the progress percentages performRestore reports after the
	 * first and second command. They stay 0 unless assigned.
	 */
	private int flushFactor;
	private int copyFactor;
	private int restoreFactor;

	/**
	 * Both names point at the same temporary file in QTEMP. The QSYS form is used by DLTF, the IFS
	 * path form by CPYFRMSTMF TOMBR.
	 */
	public static String TEMPFILENAMEQSYSFORMAT = "QTEMP/QIATEMP" ;
	public static String TEMPFILENAMEIFSFORMAT  = "/QSYS.LIB/QTEMP.LIB/QIATEMP.FILE" ;

	private final static String ARCHIVE_VAR_NAME = "$ArchiveName$" ;

	/**
	 * Substituted once when the class is initialized, so later changes to the variable are not
	 * picked up.
	 */
	public static String IA_SIGN_ON = variables.substitute("$ia_signon_i5OS$" );


	/**
	 * Any other parameters that users may want to add to the save command
	 */
	public String[] moreSaveParms;

	/**
	 * Any other parameters that users may want to add to the restore command
	 */
	public String[] moreRestoreParms;

	public boolean useTempFile;

	public int getPositionofSaveCmd() {
		return 1;
	}

	private int resourceIndex;

	private static final boolean DEBUG_REG = System.getProperty( "debug.i5OSRAIR_REG") != null;

	private static String IATempPath = "/tmp/InstallAnywhere";
	private boolean pathChecked = false;
	public void setResourceIndex(final int resourceIndex) {
		this.resourceIndex = resourceIndex;
	}

	public int getResourceIndex() {
		return resourceIndex;
	}

	public static void debugMsg(final String msg) {
		DebugLog.logDebug(msg);
	}

	/**
	 * Whether this action can be displayed.
	 */
	public static boolean canBeDisplayed() {
		return false;
	}

    private String presetUninstallerInstallLocation;
    private String tempUninstallerFolder;

    private static final Vector requiredDependencies = new Vector();
    private static final String HSQL_LIB = "hsqldb.jar";
    private static final String CLOUDSCAPE_LIB = "derby.jar";

     /**
      * Static and never cleared by findFiles, so paths from every call and every instance
      * accumulate here.
      */
     private static transient Vector foundPaths = new Vector();

    private IFSFile ifsTempFile = null;

    public final String NOTSET = "$$unspecified$$";

		/**
		 * Collects the paths below rootPath, relative to it, into foundPaths.
		 * Subdirectories are only walked when suffixFilter is "*ALL".
		 */
		private void findFiles(AS400 host,String rootPath, String path, String suffixFilter) throws IOException {
			try {
			// Both paths get a leading slash so that cutting rootPath.length() characters off an
			// absolute path leaves a relative path. For example, rootPath "/a" and file
			// "/a/b/c.txt" store "/b/c.txt".
			if((rootPath!=null) && (!rootPath.startsWith("/"))){
					rootPath = "/"+rootPath;
			}
			if((path!=null) && (!path.startsWith("/"))){
					path = "/"+path;
			}
					IFSFile thisDir = new IFSFile(host, path);
					String[] thisDirEntries = thisDir.list();
					for(int i=0; i<thisDirEntries.length; i++){
							IFSFile thisFile = new IFSFile(host, thisDir.getAbsolutePath()+"/"+thisDirEntries[i]);
							debugMsg("in i5OSIFSBuilder :: findfiles : thisFile = "+thisFile.getAbsolutePath());
							if(thisFile.isFile()){
									String longName = thisFile.getAbsolutePath();
									foundPaths.addElement(longName.substring(rootPath.length()));
							}
							// Directories are walked only for the "*ALL" filter. With any other
							// filter, only files directly in path are collected.
							if(thisFile.isDirectory() && (suffixFilter.equals("*ALL"))){
								findFiles(host, rootPath, thisFile.getAbsolutePath(), suffixFilter);
							}
					}
			// Each directory below the root is added after its own contents, so a directory entry
			// always follows the files found inside it.
			if(!(path.equals(rootPath)) ){
			  	foundPaths.addElement( thisDir.getAbsolutePath().substring(rootPath.length()) );
            }

			} catch (Exception e) {
				// Every failure inside, including runtime exceptions, is rethrown as an
				// IOException carrying only the message.
				throw new java.io.IOException(e.getMessage());
			}
    }


    /**
     * A factory failure is only printed, leaving i5 null until getI5Service succeeds later.
     * moreRestoreParms is left null so getMoreRestoreParms falls back to the defaults.
     */
    public i5OSActionServiceImpl()
    {
    		try {
				i5 = getI5Service();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		ccsid=37;
       moreRestoreParms=null;
      useTempFile=true;
    }
    
    /**
     * Uses the given service directly and never calls the factory, unless the given value is null.
     */
    public i5OSActionServiceImpl(i5OSService _i5)
    {
    		i5 = _i5;
    		ccsid=37;
       moreRestoreParms=null;
      useTempFile=true;
    }
	public String[] generateRestoreCommand()
	{
	return new String[0];
	}

	public String[] generateDeleteCommand()
	{
	return new String[0];
	}

	public String toString() {return "";};

    /**
     * The status starts at level 95. Levels 96 and 97 from the restore count as failure, and only
     * on success do postInstall, a garbage collection and the self-install run.
     */
    public IAStatus install( final InstallerProxy installer ) throws Exception
    {
        IAStatus restoreStatus = new IAStatus(this, 95);

        debugMsg( "Entering Install in ProductAbstract" );
	try
	{
        restoreStatus.appendStatus( this.performRestore( installer ) );

    	if(! ( (restoreStatus.getSuccessLevel() == 97) || (restoreStatus.getSuccessLevel()==96 )) )
   		{
       	postInstall();

		Runtime.getRuntime().gc();

		if( this.isAddResourceSelf() )
			 super.installSelf();

   		}
    }
    catch ( InstallException e )
    {
	// An InstallException replaces the whole status with a fresh level-97 status, so the CL
	// messages gathered by performRestore are not kept.
	restoreStatus = new IAStatus( this, 97 );
    }
        return restoreStatus;
    }

    public void postInstall()
    {
    }

    public boolean isAddResourceSelf()
    {
        return true;
    }

    public InputStream getResourceInputStream() throws IOException
    {
	InputStream inputStream = null;
	return inputStream;
    }

    public String getArchivedResourceName()
    {
        return "";
    }

    /**
     *  Copies the resource to a temporary stream file on the host, copies that into
     *  a temporary qsys file and runs the restore commands, collecting the host
     *  messages into the returned status.
     */
    public IAStatus performRestore(InstallerProxy installer) throws InstallException
    {
        debugMsg("Entering performRestore");

        IAStatus restoreStatus = new IAStatus(this, 95);
        AS400Message[] messageList = null;
        boolean errResponse;

	try
	{

  		if ( (flushFactor+copyFactor+restoreFactor)==0 )
		{
		       int pctStep=1;
		}

                // Removes any temporary file left in QTEMP by an earlier restore in the same job
                // before a new member is copied in. Failure here is only logged.
                deleteTempfile();

	InputStream is3 = this.getResourceInputStream();
	byte data[] = new byte[1024];
	// getifsTempFile is null until setifsTempFile has run. The resulting exception is caught below
	// and recorded as a level-97 error.
	String ifsTempFileName = this.getifsTempFile().getAbsolutePath();
	debugMsg("ifsTempFileName is : " + ifsTempFileName);

	// Remote: the resource is saved to a local temp file under its archived name, then moved to
	// the host at the IFS temp path. Local: it is streamed straight to the IFS file, with
	// SHARE_NONE and the configured CCSID.
	if (getI5Service().isInstallRemote()) {
		String localDir= getTempDirectory( installer).toString();
		String localFileName = this.getArchivedResourceName();
		this.extractLibrary(is3,localDir ,localFileName);
		getI5Service().moveModule2Host( getI5Service().geti5(), new File(localDir,localFileName), ifsTempFile.toString(), false);
		
	}
	else {
		IFSFileOutputStream fos = new IFSFileOutputStream(this.ifsTempFile, IFSFileOutputStream.SHARE_NONE, false, ccsid); 
		try {
		// Copies in 1024-byte chunks until read reports no more data. Both streams are closed even
		// when a write fails.
		for (int x = is3.read(data); x > 0; x = is3.read(data)) {
		  fos.write(data, 0, x);
		}
		} finally {
		fos.close();
		is3.close();
		}
		
	}
	is3.close();
        String[] restoreCommands = this.generateRestoreCommand();
        String[] allCommands;

        // One slot for the copy command, one per restore command and one for the final DLTF. For
        // example, two restore commands give [CPYFRMSTMF, r1, r2, DLTF].
        allCommands = new String[restoreCommands.length + 2];

        allCommands[0] = "CPYFRMSTMF FROMSTMF('";
        // copy the stream file into a member of the temporary qsys file in QTEMP
        allCommands[0] += ifsTempFileName + "')";
        allCommands[0] += " TOMBR('";
        allCommands[0] += TEMPFILENAMEIFSFORMAT;
        allCommands[0] += "')";
        int resNum = 1;

        for (int i = 0; i < restoreCommands.length; i++)
        {
            allCommands[resNum] = restoreCommands[i];
            resNum++;
        }
        // lastly delete the temporary qsys file in QTEMP
        allCommands[resNum] = "DLTF FILE(";
        allCommands[resNum] += TEMPFILENAMEQSYSFORMAT + ")";

		// Extra restore parameters are appended to entry 1, the first command after the copy.
		String[] allOpts = getMoreRestoreParms();
	        for (int i=0; i< allOpts.length; i++)
        	allCommands[1] += " " + allOpts[i];

        // Collects every command and its messages, indented by 26 spaces, and becomes the error
        // text when a command fails.
        StringBuffer messageBuffer = new StringBuffer( System.getProperty( "line.separator" ));

        for ( int i=0; i < allCommands.length; i++)
        {
         debugMsg( allCommands[i] );
		messageBuffer.append( StringUtil.pad( "", 26) + "CL:" + allCommands[i] + System.getProperty( "line.separator" ));

		messageList = getI5Service().runCLCommand(allCommands[i]);

		if (i==0) installer.setProgressPercentage (copyFactor);
		if (i==1) installer.setProgressPercentage (restoreFactor);

		errResponse =handleMessages(messageList);

		for (int j=0; j< messageList.length; j++)
			{
				messageBuffer.append( StringUtil.pad( "", 26) + messageList[j].getID() + " - " + messageList[j].getText() + System.getProperty( "line.separator" ));
			}

		// On a rejected message, the collected text is added as a level-97 error and i jumps to
		// length-2, so after the increment only the final DLTF still runs. With four commands and
		// a failure at i=0, i becomes 2, then 3, which runs DLTF.
		if (! errResponse)
        {
			restoreStatus.addError( messageBuffer. toString() , 97 );
			if ( i < (allCommands. length-2) )
				i = allCommands.length-2;
        }

        }
         // The IFS stream file is deleted after all commands, whatever their outcome.
         this.ifsTempFile.delete();

	}
	catch (Exception e)
	{
      // Any exception is recorded as a level-97 error and the QTEMP file is removed. Only an
      // InstallException is rethrown; any other exception leaves it in the returned status.
      debugMsg( e.getLocalizedMessage());
		restoreStatus.addError( e.toString(), 97 );
		deleteTempfile();

		if (e instanceof InstallException)
			throw (InstallException) e;
	}

        return restoreStatus;
    }

public File getTempDirectory(InstallerProxy installer) throws IOException {

		return installer.getTempDirectory();
}
	
	public IFSFile getifsTempFile()
	{
		return this.ifsTempFile;
	}

	/**
	 * A null name asks the service to create a temp file. Otherwise a file of that name is created
	 * under the service's IA temp path. Errors are only logged and leave ifsTempFile as it was,
	 * which may be null.
	 */
	public void setifsTempFile(String _fileName) {
		if (_fileName == null)  {
			try {
				ifsTempFile = getI5Service().createIFSTempFile();
			} catch (Exception e) {
      		debugMsg( e.getLocalizedMessage());
			}
		}
		else {
		try {
			ifsTempFile = new IFSFile( getI5Service().geti5(), i5.getIATempPath() + "/" + _fileName);
			ifsTempFile.createNewFile();
		} catch (Exception e) {
     		debugMsg( e.getLocalizedMessage());
		}
	}
	}
	/**
	 * Writes the whole stream to targetPath/targetFileName, replacing any existing file, and
	 * closes both streams even if a write fails.
	 */
	private void extractLibrary(InputStream is3, final String targetPath, final String targetFileName) throws IOException {
		byte data[]= new byte[1024];
		FileOutputStream fos = new FileOutputStream(new File(targetPath,targetFileName));
  		debugMsg("Remote install - temporary outputfile: "+new File(targetPath,targetFileName).getAbsolutePath()  );
		int count=0;
		try {
		for (int x = is3.read(data); x > 0; x = is3.read(data))
			{
		  fos.write(data, 0, x);
			}
		} finally {
		is3.close();
		fos.close();
		}

	}
    /**
     * Returns true when every message is a completion or informational message, or carries one of
     * the accepted IDs below. It returns false at the first other message, and an empty list gives
     * true.
     */
    private boolean handleMessages(AS400Message[] messageList)
    {
        String[] errorIDs = new String[] {
				"CPD377B",
            "CPF3848",
            "CPF3773",
            "CPF2110",
            "CPF383E"
            };

        for ( int i = 0; i < messageList.length; i++ )
        {
            String msgID = messageList[i].getID();
            String msg = messageList[i].getText();
            int msgType = messageList[i].getType();
            String message = msgID + " " + msg;
            if ( msgType != AS400Message.COMPLETION && msgType != AS400Message.INFORMATIONAL )
            {
                boolean okError = false;
                for ( int j = 0; j < errorIDs.length; j++ )
                {
                    if ( msgID.equals( errorIDs[j] ) )
                    {
                        okError = true;
                    }
                }
                if ( !okError )
                    return false;
            }
        }
        return true;
    }

	/**
	 * Runs DLTF on the QTEMP temporary file. Any failure, such as the file not existing, is only
	 * logged.
	 */
	private void deleteTempfile()  {

		try {

          			getI5Service().runCLCommand("DLTF "+TEMPFILENAMEQSYSFORMAT);

		}
		catch (Exception d1)
		{
			debugMsg( d1.getLocalizedMessage());
		}
		}

    /**
     * Splits a ';'-separated list of names.
     */
    public String[] getNamesfromToken(String list)
    {
        // StringTokenizer skips empty tokens, so "A;;B" gives ["A","B"] and "" gives an empty
        // array.
        StringTokenizer st = new StringTokenizer(list, ";");
        String[] names = new String[st.countTokens()];
        int n=0;
        while (st.hasMoreElements())
        {
            names[n] = st.nextToken();
            n++;
        }
       return names;
    }



    public long getEstimatedTimeToInstall(InstallerProxy installer)
    {
        return this.estimatedTimeToInstall;
    }

	/**
	 * Stores a copy of the array, so later changes by the caller are not seen. Null is stored as
	 * an empty array.
	 */
	public void setMoreSaveParms(String[] _moreSaveParms)
	{
	    if (_moreSaveParms==null) {
		moreSaveParms = new String[0];
		return;
		}
	    moreSaveParms= new String[_moreSaveParms.length];
	    System.arraycopy(_moreSaveParms,0,moreSaveParms,0,_moreSaveParms.length);
	}

	/**
	 * Returns a copy, so callers cannot change the stored parameters through it.
	 */
	public String[] getMoreSaveParms()
	{
	    if (moreSaveParms==null) return new String[0];
	    String[] localmoreSaveParms= new String[moreSaveParms.length];
	    System.arraycopy(moreSaveParms,0,localmoreSaveParms,0,moreSaveParms.length);
	    return localmoreSaveParms;
	}

	/**
	 * Unlike setMoreSaveParms, stores the given array itself rather than a copy.
	 */
	public void setMoreRestoreParms(String[] _moreRestoreParms)
	{
	    if (_moreRestoreParms==null)
		this.moreRestoreParms= new String[0];
	    else
		this.moreRestoreParms= _moreRestoreParms;

	}

		/**
		 * Falls back to getDefaultRestoreParms while unset, which is empty here. The stored array
		 * itself is returned, so a caller's changes reach later restores.
		 */
		public String[] getMoreRestoreParms()
		{
			if(moreRestoreParms == null)
				moreRestoreParms = getDefaultRestoreParms();

		    return moreRestoreParms;
		}

	public String[] getDefaultRestoreParms()
	{
		return new String[0];
	}


	public boolean validateProperties(InstallerProxy installer)
	{
		return true;
	}

	public int getUninstallSequenceNum()
	{
	    return 1630;
	}

	public String getUninstallDisplayName(String genData)
	{
	    return null;
	}


	public String getSubtree()
	{
		return subtree;
	}

		public void setSubtree(String subtree)
		{
			this.subtree = subtree;
		}


    /**
     * File and directory entries look like "i5OSFile|/dir/x.jar". The text from the marker on is
     * cut after its first '|' and trimmed, giving "/dir/x.jar". Errors in these branches are
     * swallowed, and every path returns null.
     */
    public String[] uninstall(String uninstallData)
    {
  		System.out.println("in uninstall : data "+uninstallData);

	if (uninstallData.indexOf(OS400_UNINSTALL_FILE) >= 0) {
		
			String filePath = uninstallData.substring( uninstallData.indexOf(OS400_UNINSTALL_FILE) );
			filePath = filePath.substring(filePath.indexOf("|")+1).trim();
		try {
			IFSFile ifsfile = new IFSFile ( getI5Service().geti5() ,filePath);
			ifsfile.delete();
			// A successful file delete may have emptied a directory that failed earlier, so the
			// backlog is retried.
			deletei5OSIFSDirDeleteBackLog();
		}
		catch (Exception e) {}
	}
	else if (uninstallData.indexOf(OS400_UNINSTALL_DIRECTORY) >= 0) {
			String filePath = uninstallData.substring( uninstallData.indexOf(OS400_UNINSTALL_DIRECTORY) );
			filePath = filePath.substring(filePath.indexOf("|")+1).trim();
		try {
			IFSFile ifsfile = new IFSFile ( getI5Service().geti5() ,filePath);
			ifsfile.delete();
			// a directory that is not empty yet is retried on later uninstall calls
			if (ifsfile.exists())
				addi5OSIFSDirDeleteBackLog(ifsfile);
			else
				deletei5OSIFSDirDeleteBackLog();
		}
		catch (Exception e) {}
	}
	else {
	debugMsg( " uninstall  :  data "+uninstallData);



	    // Any other data is split into CL commands and each is run in turn, whatever messages the
	    // previous one returned. An exception stops the rest.
	    String[] deleteCommands = generateDeleteFromUninstallData(uninstallData);
	    if (deleteCommands == null)
		return null;

	    try
    	    {
		boolean errResponse;
        	for (int i=0; i<deleteCommands.length; i++)
		{
	           	AS400Message[] messageList = getI5Service().runCLCommand(deleteCommands[i]);
		    errResponse = handleMessages(messageList);
		}
	   }
	    catch (Exception d)
	    {
		System.out.println(d.getLocalizedMessage());
		return null;
	    }

	}
	    return null;
    }

	/**
	 * Static, so directories that failed to delete in any instance are retried by later uninstall
	 * calls.
	 */
	private static Vector i5OSIFSDirDeleteBackLog = new Vector();
	private void addi5OSIFSDirDeleteBackLog(IFSFile _fileObj) {
			i5OSIFSDirDeleteBackLog.add(_fileObj);
	}
	/**
	 * Tries each queued directory again and drops those that are gone. An IOException leaves the
	 * entry queued.
	 */
	private void deletei5OSIFSDirDeleteBackLog() {
			for (Iterator _i = i5OSIFSDirDeleteBackLog.iterator(); _i.hasNext(); ) {

				IFSFile _fileObj= (IFSFile) _i.next();
				try {
					_fileObj.delete();
					if (!_fileObj.exists())
						_i.remove();
				} catch (IOException e) {
				}

			}
	}


    /**
     * Blank or null data gives no commands. Otherwise the data is split on '|'; for example, "DLTF
     * FILE(A/B)|DLTLIB LIB(C)" gives two commands.
     */
    public String[] generateDeleteFromUninstallData(String data)
    {
      if (data == null || data.trim().equals(""))
	    return new String[0];
      String[] deleteData = StringUtil.split(data, "|");
	return deleteData;
    }

    public long getEstimatedTimeToUninstall(String uninstallData)
    {
        return 0;
    }

    public int getUninstallSortType()
    {
        return 0;
    }

    public SortComparisonObject createSortComparisonObject()
    {
        return null;
    }


    public String getUninstallFilePath(String data)
    {
        return null;
    }

    public IAStatus installResource()
    {
        return null;
    }

    public String getResourceName()
    {
        return "";
    }

	public String getResourceType()
	{
		return "iseries";
	}

    public String getResourcePath()
    {
        return "";
    }

    public String getResourceArguments()
    {
        // Joins with '|', the same separator generateDeleteFromUninstallData splits on, so these
        // arguments come back as separate commands on uninstall.
        String[] command = this.generateDeleteCommand();
        String args = StringUtil.join(command, "|");
        return args;
    }

    /**
     * Builds "Q" followed by a four-digit middle part and resourceNumber+1 padded to three digits.
     * For example, middle 42 and number 4 give "Q0042005". The middle part is static, so every
     * instance shares it until number 999 resets it and restarts at "001". A number above 999
     * yields four digits, such as 1000 giving "1001".
     */
    public String generateName(int resourceNumber)
    {
        String generatedName;

        // if we've got to 999, reset the middle name, so we start from scratch
        if (resourceNumber == 999)
        {
            resourceNumber = 0;
            middleName = null;
        }

        // set the middle name if we need one
        if ( middleName == null )
        {
            // A random value from 0 to 9999, left-padded with zeros to four characters.
            int rand = (int) ( Math.random() * 10000 );
            middleName =  new Integer( rand ).toString();

            // make sure middlename is four chars long
            int midLength = middleName.length();
            while ( midLength < 4 )
            {
                middleName =  "0" + middleName;
                midLength = middleName.length();
            }
        }

        String resourceNumberStr = new Integer( resourceNumber+1 ).toString().trim();
        int numberLength = resourceNumberStr.length();

        while ( numberLength < 3 )
        {
            resourceNumberStr = "0" + resourceNumberStr;
            numberLength = resourceNumberStr.length();
        }

        generatedName = "Q" + middleName + resourceNumberStr ;

        return generatedName;
    }

    /**
     * Sends an informational message to the QHST history log.
     */
    public void logToQHST( final String msg )
    {
        MessageQueue qhst;

        try
        {
            qhst = new MessageQueue(getI5Service().geti5(), "/QSYS.LIB/QHST.MSGQ");
            qhst.sendInformational(msg);
        } catch ( Exception e ) {}
    }

	public String getPropertiesResourceName(){
		return "i5OS.properties";
	}
	
	/*
	 * Adds the jt400 library to the custom code dependencies.
	 */
	public void zipCustomCodeSelf( ZipCreator _zipCreator){

		Vector depProps = new Vector(16);
		depProps.add(new DependenciesPropertyData("jt400Small.jar", DesignerEnvironment.getLibraryRoot() +  File.separator + "ibm" + File.separator + "os400"));
        CustomCodeZipper.zipDependencies( _zipCreator,this,depProps );
		
    }

    /**
     * Escapes the five XML special characters one by one, so a<b becomes a&lt;b. A null argument
     * is caught and gives "", with a message only when NOISY is set.
     */
    private String replaceXMLEntities(String s)
    {
        String retString = "";

		try
		{

        for (int i=0;i<s.length();i++)
        {

            if(s.charAt(i)=='&') retString += "&amp;";
            else if(s.charAt(i)=='<') retString += "&lt;";
            else if(s.charAt(i)=='>') retString += "&gt;";
            else if(s.charAt(i)=='"') retString += "&quot;";
            else if(s.charAt(i)=='\'') retString += "&apos;";
            else retString += s.charAt(i);
        }

		}
		catch (Exception e1)
		{
			if (NOISY)
			{
				System.out.println( "An exception occurred parsing the string for XML.");
				System.out.println( System.err);
			}
		}

        return retString;
    }

    private final static boolean NOISY = System.getProperty( "debug.i5ActionAbstract") != null;

	private Vector deployedDirsVect = new Vector();


	/**
	 * Creates missing parents first by recursion, then this directory, and records each path. The
	 * path is recorded even when mkdir returns false, for example because the directory already
	 * existed.
	 */
	public void mkdirs(IFSFile _tgtDirectory) throws IOException {

		IFSFile parentDir = new IFSFile(_tgtDirectory.getSystem(), _tgtDirectory.getParent());

		if(!(parentDir.exists())){
			mkdirs(parentDir);
		}
		_tgtDirectory.mkdir();
		addDeployedDir(_tgtDirectory.toString());
	}

	public void addDeployedDir(String dirName){
		deployedDirsVect.add(dirName);
	}

	/**
	 * Sorts the stored vector in place in reverse order and returns it itself, not a copy.
	 */
	public Vector getDeployedDirsVector(){
		Collections.sort(deployedDirsVect, reverseOrderComparator);
		return deployedDirsVect;
	}

	/**
	 * Registers one tracked resource per directory with arguments "i5OSDirectory|path", which
	 * uninstall's directory branch parses. Reverse sorting registers "/a/b" before "/a", so a
	 * child comes before its parent.
	 */
	public void addDirectoryToResource () {
		Vector sortedDeployedDirsVect = getDeployedDirsVector();
		for (Iterator _i = sortedDeployedDirsVect.iterator(); _i.hasNext(); ) {

			i5OSResource i5ACT = new i5OSResource();
			i5ACT.setResourceArguments(new String[] { OS400_UNINSTALL_DIRECTORY, _i.next().toString()});
			this.registerResource(i5ACT);

		}
	}

	/**
	 * Reverse lexicographic order of toString. A parent path is a prefix of its children, so it
	 * sorts after them.
	 */
	public static Comparator reverseOrderComparator= new Comparator() {
		public int compare(Object _fieldObj1, Object _fieldObj2) {
			return _fieldObj2.toString().compareTo(_fieldObj1.toString());
		}
	};

	/**
	 * A remote install reports 0, and so does a failure to get the service. A local install
	 * reports fileSize.
	 */
	public long getSizeSelf() {
		try {
			if (getI5Service().isInstallRemote()) return 0;
			else return fileSize;
		} catch (Exception e) {
		 return 0;
		}
	}


	/**
	 * A record of one installed item, whose arguments are joined with '|'. Its component and its
	 * uninstallable flag come from the enclosing action.
	 */
	public  class i5OSResource implements TrackedResource{

		private String resourceName = "";
		private String resourceArguements = "";
		private String resourcePath = "";

		public void setResourceArguments(String associatedPath) {
			resourceArguements = associatedPath;
		}

		public void setResourceArguments(String[] associatedPath) {
			resourceArguements = StringUtil.join(associatedPath, "|");
		}

		public String getResourceArguments() {
			return resourceArguements;
		}

		public InstallComponent getResourceComponent() {
			return i5OSActionServiceImpl.this.getInstallComponent();
		}
		public void setResourceName(String _resourceName) {
	        resourceName = _resourceName;
		}
	    
	    
		public String getResourceName() {
		    return resourceName;
		}
	    
		public void setResourcePath(String _resourcePath) {
			resourcePath = _resourcePath;
		}

		public String getResourcePath()
		{
	    return resourcePath;
		}
	    
		public String getResourceType() {
	        return "iseries";
		}
		
		public boolean isResourceUninstallable() {
			return i5OSActionServiceImpl.this.getShouldUninstall();
		}
		
	}
	/**
	 * Reported by getSizeSelf only for local installs.
	 */
	private long fileSize;

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
