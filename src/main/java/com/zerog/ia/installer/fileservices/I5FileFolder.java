/*
 * Performs installer file operations on a remote i5/OS integrated file system through the
 * com.ibm.as400.access IFS classes, passing nearly every path through the service's
 * normalizePathToi5 first. The i5OSService is kept in a transient field and, when absent, created
 * lazily by getI5Service; each method takes the remote system handle from geti5 and builds fresh
 * IFSFile, stream or random-access objects per call. Instance operations (delete, putStream,
 * renameTo, getStream) act on myDefaultFile, the IFSFile for the constructor's canonical path,
 * while path-taking methods build their own. Text goes through readAsciiLines and writeAsciiFile,
 * and most read and write methods act only when isInstallRemote is true, otherwise returning
 * defaults.
 */
package com.zerog.ia.installer.fileservices;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.FileAttributes;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSRandomAccessFile;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.Permission;
import com.installshield.util.LocalizedStringResolver;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import unnamed.DebugLog;
import unnamed.FileServicePathChecker;
import unnamed.FileServiceObject;
import unnamed.FileOperationResult;
import unnamed.FileServiceException;
import unnamed.ResultReportingStream;

/**
* Provides file services for installing to a remote i5/OS file system
* through the IFS.
*/
public class I5FileFolder extends FileServiceObject
{
        private final static String copyright = "(C) Copyright Acme Ltd 2000.";

        /**
         * The path separator is the same as unix systems.
         */
        public static final String SEPARATOR = "/";

        /**
         * Char form of SEPARATOR, returned by getSeparatorChar and getPathSeparatorChar.
         */
        private final static char SEPARATOR_CHAR = '/';
    
        /**
         * Source of the remote system handle (geti5) and of path normalization; transient, so
         * default Java serialization skips it and getI5Service rebuilds it from the factory when
         * it is null.
         */
        private transient i5OSService i5;

        /**
         * IFSFile for the canonical path; set by the path-taking constructors, left null by the
         * service-only constructor or when construction fails, in which case delete, putStream,
         * renameTo and getStream cannot work on a file.
         */
        private IFSFile myDefaultFile;

        /**
         * Turns on debug output when the system property
         * debug.I5FileService is set.
         */
        private static final boolean NOISY = 
        	java.lang.System.getProperty("debug.I5FileService") != null;

		/**
		 * CCSID read from myDefaultFile by the two-argument constructor and 0 otherwise; getStream
		 * and moveFile pass it to retrieveTextInStream, and moveFile treats -1 as having no CCSID.
		 */
		private int ccsid;

        // Creates the service on first use.
        private i5OSService getI5Service()throws java.lang.InstantiationException,java.lang.IllegalAccessException,java.lang.ClassNotFoundException
        {
            // A null field occurs after the single-path constructor, after deserialization, or
            // when a null service was passed in; the declared reflective exceptions come from the
            // factory call.
            if( i5==null )
            {
                i5= i5OSServiceFactory.newInstance( );
            }
            return i5;
        }
    
    public I5FileFolder(i5OSService newservice, String canonicalpath)
    {
        // The path is resolved through the supplied service's createIFSFile before the CCSID is
        // read; any failure is only printed, leaving myDefaultFile or ccsid unset from the failing
        // step on.
        super(canonicalpath);
        try
        {
            i5 = newservice;
            myDefaultFile=new IFSFile(newservice.geti5(),newservice.createIFSFile( canonicalpath));
            this.ccsid=newservice.getCCSID(myDefaultFile);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
    public I5FileFolder(i5OSService newservice)
    {
        // No canonical path and no myDefaultFile, so this instance serves only the path-taking
        // methods.
        super(null);
        i5 = newservice;
    }

    public I5FileFolder(String canonicalpath)
    {
        super(canonicalpath);   
        try
        {
            // Uses the canonical path as given, without createIFSFile, and leaves ccsid at 0; a
            // failure is printed and leaves myDefaultFile null.
            myDefaultFile=new IFSFile(getI5Service().geti5(),canonicalpath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public int deleteFile(String file)throws java.io.IOException
    {
    	int rc=0;
        if(NOISY) System.out.println("in deleteFile("+file+")");
    	try
        {
            // In a remote install, a path that exists on the local disk is skipped and 0 returned,
            // and only a path absent locally is deleted on the remote system; outside a remote
            // install the path is deleted through IFS directly. A false from IFSFile.delete
            // becomes an IOException naming the normalized path.
            if (getI5Service().isInstallRemote())
            {
	        	java.io.File testfile=new java.io.File(file);
	        	if(!testfile.exists())
	        	{
	        		IFSFile delFile=new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(file));
	        		if(!delFile.delete())
	        			throw new IOException("could not delete file "+getI5Service().normalizePathToi5(file));
	        	}
	        	else
	        	{
	        		rc=0;
	                if(NOISY) 
	                {
	                	System.out.println("    Deleting file on local machine:");
	                	System.out.println("    file = "+file);
	                }
	        	}
            }
            else if(!new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(file)).delete())
            	throw new IOException("could not delete file "+getI5Service().normalizePathToi5(file));
        }
        catch(IOException ioex)
        {
        	// IOExceptions keep their own message; every other exception is rewrapped below with
        	// only its localized message.
        	throw ioex ;
        }
		catch (Exception e)
        {
            throw new java.io.IOException(e.getLocalizedMessage());
        }
        return rc;
    }

    
    public int deleteDirectory(String directory)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
            java.lang.ClassNotFoundException, java.io.IOException,Exception
    {
    		String directoryToDelete = getI5Service().normalizePathToi5(directory);

			if(NOISY)
            	System.out.println("in deleteDirectory("+directoryToDelete+")");
				
	        // Delegates with mustBeEmpty=true and recursive=false, so this entry point removes
	        // only an empty directory and throws for any other.
	        return deleteDirectory(directoryToDelete,true,false);
    	}

    /**
     * Helper method for deleting directories
     * @param directory directory to delete
     * @param mustBeEmpty true if the directory must contain no files
     * @param recursive true if subdirectories should also be deleted
     * @return 0
     * @exception if a file could not be deleted or some problem occurred
     */
    public int deleteDirectory(String directory, boolean mustBeEmpty, boolean recursive)
            throws Exception
    {

	    	
    		try
    	   	{
    
				String directoryToDelete = getI5Service().normalizePathToi5(directory);

    	        if(NOISY)
    	            System.out.println("in deleteDirectory("+directoryToDelete+", "+mustBeEmpty+", "+recursive+")");
    	
                IFSFile delDirectory = new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(directoryToDelete));

    	        // A directory with no parent is the root, which is always refused.
    	        if ( delDirectory.isDirectory() && (delDirectory.getParent() == null) )
    	        {
    	            throw new IOException("deleteDirectory cannot be used to delete the root directory");
    	        }
    	
    	    	// A path that is missing or is a plain file skips all of this, and 0 is still
    	    	// returned.
    	    	if(delDirectory.isDirectory()  )
    	    	{
    	    		String[] files=delDirectory.list();
    	
    	            // With mustBeEmpty any entry fails here, so the recursive walk below can only
    	            // run when mustBeEmpty is false or the directory is already empty.
    	            if (mustBeEmpty && (files.length > 0))
    	            {
    	                throw new IOException("directory "+directoryToDelete+" is not empty");
    	            }
    	    		
    	    		 // All entries are checked before anything is deleted, so a non-recursive call
    	    		 // on a directory holding a subdirectory fails without removing any of its
    	    		 // files.
    	    		 if (!recursive)
    	            {
    	                // make sure there are no subdirectories
    	                for (int z=0;z<files.length;z++)
    	                {
                            if((new IFSFile(getI5Service().geti5(),delDirectory,files[z]) ).isDirectory())
                            {
                                throw new IOException("directory "+directoryToDelete+" contains subdirectories");
                            }
    	                }
    	            }
    	            
    	    		// Files go through deleteFile and subdirectories back through this method with
    	    		// the same flags; the directory itself is deleted last, after its entries are
    	    		// gone.
    	    		for(int i=0;i<files.length;i++)
    	    		{
                		IFSFile IFSfile=new IFSFile(getI5Service().geti5(),delDirectory,files[i]);
                   		if(NOISY) System.out.println("Looking at "+IFSfile.getAbsolutePath());
    	    		
    	    			if (IFSfile.isFile() )
    	            	{
    	                	deleteFile( IFSfile.getAbsolutePath());
    	            	}
    	    			else
    	    			if (IFSfile.isDirectory() )
    	    			{
    	    				deleteDirectory( IFSfile.getAbsolutePath(), mustBeEmpty, recursive);                			
    	    			}
    	    		}
    	    		
    	    		if(!delDirectory.delete())
    	    		{
    	    			throw new IOException("could not delete directory "+directoryToDelete);
    	    		}
    	    	}
    	    }
    	    catch(java.io.IOException e)
    	    {
    	        // Every IOException from the walk, including the root, non-empty and subdirectory
    	        // checks, reaches the caller wrapped in a plain Exception; other exceptions
    	        // propagate unwrapped.
    	        throw new Exception(e);
    	    }
            return 0;
    	}


    /**
    * Creates the directory and any missing parents on the remote system.
    * Failures are ignored.
    * @param directory java.lang.String
    */
    public void createDirectory(String directory)
            throws java.lang.IllegalAccessException,java.lang.InstantiationException,
                   java.lang.ClassNotFoundException, java.io.IOException
    {
          if(NOISY) System.out.println("in createDirectory("+directory+")"); 
    	  // Normalization runs outside the try, so its exceptions reach the caller, while any
    	  // failure from makeI5Dirs is swallowed and the directory may simply not exist
    	  // afterwards.
    	  String directoryToCreate = getI5Service().normalizePathToi5(directory);
          try
          {
            // Nothing is created unless the install is remote; makeI5Dirs is expected to create
            // missing parents too.
            if (getI5Service().isInstallRemote())
            {
                IFSFile dirToCreate = new IFSFile(getI5Service().geti5(), directoryToCreate);
                getI5Service().makeI5Dirs(dirToCreate);
            }
          }
          catch(Exception e)
          {
          }
      }	

    public void createSymbolicLink(String linkName, String targetFileName, boolean deleteAnyExisting)
        throws java.io.IOException
    {
        if(NOISY) System.out.println("in createSymbolLink("+linkName+", "+targetFileName+", "+deleteAnyExisting+")");
       try
      	{
         if (getI5Service().isInstallRemote())
           {
             String nLinkName=getI5Service().normalizePathToi5(linkName);
             CommandCall cmd  = new CommandCall(getI5Service().geti5());
             // The link is made by running ln -s in QShell through a CL CommandCall with target
             // before link name; the boolean that run returns is not checked, so only exceptions
             // from the call become IOException. deleteAnyExisting appears only in the trace
             // output.
             cmd.run("QSYS/QSH CMD('ln -s "+getI5Service().normalizePathToi5(targetFileName)+" "+nLinkName+"')");
             System.out.println("in createSymbolLink("+linkName+", "+nLinkName+", "+deleteAnyExisting+") remotely");
           }
      	}
        catch(java.lang.Exception e)
        {
        	throw new IOException(e.getLocalizedMessage());
        }	
    }
    
    public void setFileTimes(String file,
                             long createdTimestamp,
                             long accessedTimestamp,
                             long modifiedTimestamp)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
    	// accessedTimestamp is not applied. setFileCreated also writes the last-modified time, so
    	// the modified timestamp, written second, is the value that remains.
    	String nfile=getI5Service().normalizePathToi5(file);
    	try
    	{
		            setFileCreated(nfile, createdTimestamp);
	                setFileModified(nfile, modifiedTimestamp);
	    }
        catch(java.io.IOException e)
        {
        	throw e;
        }
    }

    public void setFileCreated(String file, long createdTimestamp)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
    	String nfile=getI5Service().normalizePathToi5(file);

    	// The created timestamp is stored through setFileModified, that is, as the last-modified
    	// time of the file.
    	setFileModified(nfile, createdTimestamp);
    }

    public void setFileModified(String file,
                                long modifiedTimestamp)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
	{
    	// The timestamp is passed straight to IFSFile.setLastModified, in milliseconds since the
    	// epoch.
    	String nfile=getI5Service().normalizePathToi5(file);
    	try
    	{       
    		(new IFSFile(getI5Service().geti5(),nfile)).setLastModified(modifiedTimestamp);
    	}
		catch (Exception e)
		{
        	throw new java.io.IOException(e.getLocalizedMessage());

		}
	}

    public boolean fileExists(String file)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
        boolean test=false;
        String nfile=getI5Service().normalizePathToi5(file);
        try
        {
            IFSFile myIFSFile=new IFSFile(getI5Service().geti5(),nfile);
            // Any failure building or querying the IFSFile becomes an IOException, so false means
            // the system answered and the path is absent.
            test=myIFSFile.exists();
            if(NOISY) System.out.println("In //AS400FileServiceImpl.fileExists("+nfile+") returning "+test);
        }
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
        return(test);
    }
    
    public boolean isDirectory(String directory)
		throws java.lang.IllegalAccessException, java.lang.InstantiationException,
		java.lang.ClassNotFoundException, java.io.IOException   
	{
	    if(NOISY) System.out.println("in isDirectory("+directory+")");

	    String ndirectory=getI5Service().normalizePathToi5(directory);

        try
        {
            IFSFile currDirectory=new IFSFile(getI5Service().geti5(),ndirectory);
            // Unlike fileExists, errors are printed and reported as false, so a failed query looks
            // the same as a missing directory.
            return(currDirectory.isDirectory());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return(false);
    }

    public boolean isDirectoryWritable(String directory)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
    	  String directoryToCheck = getI5Service().normalizePathToi5(directory);
    
          // Answers with canRead, which is true for any existing directory, so no write permission
          // is queried.
          return (canRead(directoryToCheck));
    }

    public FileOperationResult delete() throws FileServiceException
    {
        // The result carries the canonical path and no old path; a root or empty canonical path is
        // reported done without touching the remote system.
        FileOperationResult answer = new FileOperationResult(null, getCanonicalPath());
        
        if (FileServicePathChecker.isRootOrEmpty(getCanonicalPath()))
        {
            answer.setDone(true);
            return(answer);
        }

        try
        {
        	// Both branches delete myDefaultFile and ignore its boolean result, so only a thrown
        	// exception, including one from a null myDefaultFile, sets FAILED.
        	if(!isLocal())
        	{
                myDefaultFile.delete();
        	}
            else if(!myDefaultFile.delete())
            {
            }
        }
        catch (Exception e)
        {
        	DebugLog.logError(e.toString());
            answer.setStatus(FileOperationResult.FAILED);
        }
        return answer;
    }

    public boolean canRead(String directory)
		throws java.lang.IllegalAccessException, java.lang.InstantiationException,
		java.lang.ClassNotFoundException, java.io.IOException


    {
        if(NOISY) System.out.println("in canRead("+directory+")");
    	boolean result=false;
    	// Result order: true for "/", true for any existing directory, otherwise IFS read access
    	// of the existing file; a missing path or any exception gives false.
    	String directoryToCheck = getI5Service().normalizePathToi5(directory);
    	
    	try
    	{
    		IFSFile tempfile=new IFSFile(getI5Service().geti5(),directoryToCheck);
    		
    		if(tempfile.exists())
    		{
    			try
    			{
    				// The root is accepted by string comparison, with no permission query.
    				if(directoryToCheck.equals("/"))
    				{
    					result=true;
    				}
    				else
    				{
		    			if ( 	tempfile.exists() && tempfile.isDirectory())
		    			{
	    				    // Existing directories return here, before the trace below.
	    				    return true;
		    			}
		    			else
		    			{
    		    			result=tempfile.canRead();
                        
		    			}
    				}
					if(NOISY) System.out.println("Exists, and returning "+result);

    			}
    			catch(Exception foo)
    			{
    				result=false;
    			}
    		}
    	}
    	catch(Exception e)
    	{
			if(NOISY) System.out.println(e.getLocalizedMessage());
			if(NOISY) e.printStackTrace();

    		result=false;
    	}
    	
    	return(result);
    }
    
    public FileOperationResult putStream(java.io.InputStream is, boolean close) throws FileServiceException
    {
        // The remote branch returns this default result; the local branch replaces it with the one
        // the output stream recorded.
        FileOperationResult answer = new FileOperationResult(null, getCanonicalPath());
        
        Object result=null;
        try
        {
        	if(!isLocal())
        	{
        		// Remote copy of the input into myDefaultFile in 1024-byte chunks; the loop stops
        		// when read returns 0 or -1, and both streams are closed whatever the close flag
        		// says.
        		IFSFileOutputStream ifos=new IFSFileOutputStream(myDefaultFile);
        		byte[] buf=new byte[1024];
                
                System.err.println("Remote install - temporary outputfile: "+myDefaultFile.getAbsolutePath());
                int b=0;
                b=is.read(buf);
        		while(b > 0)
        		{
        			ifos.write(buf,0,b);
	        		b=is.read(buf);
                }
                is.close();
        		ifos.close();
        	}
            else
            {
                // The cast needs getOutputStream to return a ResultReportingStream; a
                // ClassCastException ends in the catch below like any other failure.
                result=getOutputStream();
                copyStream(is,(OutputStream)result,close);
                answer=(((ResultReportingStream)result)).getResult();
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// Every failure, read errors on the input included, becomes a FileServiceException
        	// tagged "write" with the canonical path.
        	throw new FileServiceException(e.getMessage(), "write", e, getCanonicalPath());
        }
        return answer;
    }
   
    public String[] getDirectoryList(String dirperson, int filter)
		throws java.lang.IllegalAccessException, java.lang.InstantiationException,
		java.lang.ClassNotFoundException, java.io.IOException
    {

	    if(NOISY) System.out.println("in getDirectoryList("+dirperson+", "+filter+")");

		// filter 0 keeps plain files, 1 keeps directories, 2 keeps every entry, and any other
		// value keeps none. A missing path, a non-directory or any exception leaves this empty
		// array, indistinguishable from an empty directory.
		String[] answer=new String[0];
		String directoryToList = getI5Service().normalizePathToi5(dirperson);
		
		try
		{
			
			IFSFile dir=new IFSFile(getI5Service().geti5(),directoryToList);
			
			String[] files;
			Vector results=new Vector();

			if(dir.exists() && dir.isDirectory())
			{
				String thisOne="";
				IFSFile tempfile;
				files=dir.list();
				for(int i=0;i<files.length;i++)
				{
					// Builds the entry's absolute path, e.g. directory /a/b and entry c.txt give
					// /a/b/c.txt, for the type test; the returned list holds bare entry names, not
					// these paths.
					thisOne=new IFSFile(getI5Service().geti5(),directoryToList,files[i]).getAbsolutePath();
					tempfile=new IFSFile(getI5Service().geti5(),thisOne);
					
					switch(filter)
					{
					    
						// ONLY return files
                        case 0:	if(tempfile.isFile())
											results.addElement(files[i]);
											break;
										
						// ONLY return directories							
						case 1:	if(tempfile.isDirectory())
											results.addElement(files[i]);
											break;
										
						// Return both files and folders in same list							
						case 2:	results.addElement(files[i]);
											break;
							
						default: break;
					}
				}
				
				// Copies the kept names in the order IFS listed them.
				answer=new String[results.size()];
                for(int i=0; i<answer.length; i++)
                {
                    answer[i]=(String)(results.elementAt(i));
                    if(NOISY) System.out.println("Found "+answer[i]);
                }
			}
		}
		catch (Exception e)
		{
            if(NOISY) System.out.println(e.getLocalizedMessage());
		}
		return(answer);
	}

	public String getParent(String file)
    {
        if(NOISY) System.out.println("in getParent("+file+")");	
        String result=null;
        try
        {
        	String nFile=getI5Service().normalizePathToi5(file);
        	// Returns IFSFile.getParent of the normalized, createIFSFile-resolved path, or null
        	// when any step fails.
        	result=new IFSFile(getI5Service().geti5(),getI5Service().createIFSFile(nFile)).getParent();
        }
        catch(Exception e)
        {
        	if(NOISY) System.out.println(e.getLocalizedMessage());
        	if(NOISY) e.printStackTrace();
        }
        return(result);
    }

    public int moveFile(String fromFile,
                        String toFile,
                        boolean overwrite)
        throws java.io.IOException
    {
        int rc=0;
        try{
        if(NOISY) System.out.println("in moveFile("+fromFile+","+toFile+","+overwrite+")");
        // In a remote install only a source absent from the local disk is moved, by copying its
        // bytes to the destination and deleting the source; a source present locally is left
        // alone. Outside a remote install nothing happens, and 0 is returned in every non-throwing
        // case.
        if (getI5Service().isInstallRemote())
        {
        	java.io.File testfile=new java.io.File(fromFile);
        	if(!testfile.exists())
        	{
		        String sourcePath = getI5Service().normalizePathToi5(fromFile);
		        String destinationPath = getI5Service().normalizePathToi5(toFile);
		        if(NOISY)
		        {
		            System.out.println("    Moving files on remote machine:");
		            System.out.println("        source = "+sourcePath);
		            System.out.println("        destination = "+destinationPath);
		        }
		        IFSFile sourceFile = new IFSFile(getI5Service().geti5(),sourcePath);
		        IFSFile destinationFile = new IFSFile(getI5Service().geti5(),destinationPath);

                // An existing destination with overwrite=false fails with an IOException whose
                // message is just the destination path.
                if (destinationFile.exists() && !overwrite)
                {
                    throw new IOException(destinationPath);
                }
		        // Parent of the destination: /a/b/c.txt gives /a/b, created with its ancestors if
		        // missing, and /c.txt gives "", so nothing is created. A destination with no "/"
		        // makes lastIndexOf return -1 and substring throw, which the catch turns into
		        // IOException.
		        String pDestPath = destinationPath.substring(0,destinationPath.lastIndexOf("/"));
				         
		        if (!pDestPath.equals("")) {
		            createDirectory(pDestPath);
		        }
		        
		        // The source is opened as text with this instance's ccsid and cast to
		        // IFSFileInputStream; a different stream type makes the cast throw.
		        IFSFileInputStream in=(IFSFileInputStream)getI5Service().retrieveTextInStream(getI5Service().geti5(), sourcePath, ccsid);
		        
		        IFSFileOutputStream out;
		        // A ccsid of -1 opens the destination with the two-argument constructor; any other
		        // value, the default 0 included, is passed on with SHARE_NONE and append=false.
		        if(ccsid!=-1)
			        out=new IFSFileOutputStream(getI5Service().geti5(), destinationPath,IFSFileOutputStream.SHARE_NONE,false,ccsid);
		        else
			        out=new IFSFileOutputStream(getI5Service().geti5(), destinationPath);
			
		        // 10 KB buffer; the loop ends when read returns 0 or -1.
		        byte[] buf=new byte[1024*10];
		        int b=in.read(buf);
		        while(b > 0) {
		            out.write(buf,0,b);
		            b=in.read(buf);
		        }
		        in.close();
		        out.close();
		        
		        // A failed source delete is only traced, so the call still returns 0 with the data
		        // present at both paths.
		        if (!sourceFile.delete())
		        {
		            if(NOISY) System.out.println("Couldn't delete "+sourceFile.getAbsolutePath());
		        }
	        }
	        else
	        {
	        	rc=0;
	            if(NOISY) 
	            {
	            	System.out.println("    Moving files on local machine:");
	            	System.out.println("        source = "+fromFile);
	            	System.out.println("        destination = "+toFile);
	            }
	        	
	        } 
        }

        }
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }	
        return rc;
    }

    public String getNamedDirectory(String directoryName) throws java.io.IOException
    {
        try
        {
            // Case-sensitive names: home and lib map to "/", install to "", log to /InstallLogs,
            // temp to the fixed path from getTempDirectory, and timestamp to the current time in
            // milliseconds; any other name throws.
            if (directoryName.equals("home"))
            {
                return getHomeDirectory();
            }
            else if (directoryName.equals("install"))
            {
                return "";
            }
            else if (directoryName.equals("lib"))
            {
                return getLibraryDirectory();
            }
            else if (directoryName.equals("log"))
            {
                return getLogFileDirectory();
            }
            else if (directoryName.equals("temp"))
            {
                return getTempDirectory();
            }
            else if (directoryName.equals("timestamp"))
            {
                return createTimeStamp();
            }
            else
            {
                throw new java.io.IOException("The directory name is not supported. ");
            }
        }
        catch(java.io.IOException ioex)
        {
        	throw ioex;
        }    	
    }



    public String[] getPartitionNames() throws java.io.IOException
    {
        if(NOISY) System.out.println("in getPartitionNames:");

    	// A single partition whose name is the empty string; getPartitionFreeSpace ignores the
    	// name anyway.
    	return new String[]{""};
    }

    public long getPartitionFreeSpace(String partitionName) throws java.io.IOException
    {
        if(NOISY) System.out.println("in getPartitionFreeSpace("+partitionName+")");
		long rc=0;

		try{
            // Free space is always measured at the IFS root, whatever partition name is given.
            IFSFile file=new IFSFile(getI5Service().geti5(), "/");
        	rc=file.getFreeSpace();
        }
		catch(Exception e)
		{
			throw new java.io.IOException(e.getLocalizedMessage());
		}	
        return rc;
    }

    public long getPartitionFreeSpace(String path, long unit) throws java.io.IOException
    {
    	// unit is ignored; the value from IFSFile.getFreeSpace is returned unconverted.
    	return getPartitionFreeSpace( path);
    } 

    public void setFileAttributesCCSID(int attr_ccsid, FileAttributes attr) 
        throws IOException,AS400SecurityException, InterruptedException, ObjectDoesNotExistException, ErrorCompletingRequestException
    {
		attr.setCcsid(attr_ccsid);
    }
	
    public int getFileAttributesCCSID(FileAttributes attr)
        throws IOException,AS400SecurityException, InterruptedException, ObjectDoesNotExistException, ErrorCompletingRequestException
    {
		return attr.getCcsid();
    }
	
    public void setFileExecutable(String file) throws java.io.IOException
    {
    	if(NOISY) System.out.println("in setFileExecutable");
    }
	
    public String getJavaCommand(String className, String[] args, String classpath) throws java.io.IOException
    {
        String result = "";
        try
        {
            if (getI5Service().isInstallRemote())
            {
               throw new java.io.IOException("OPERATION_NOT_SUPPORTED");
            }
            String parms = "";
            // Each argument is wrapped in single quotes with inner quotes doubled, so args {a,
            // it's} build " 'a' 'it''s'", trimmed to PARM('a' 'it''s'); null or empty args leave
            // parms empty and omit PARM.
            for (int i = 0; args != null && i < args.length; i++)
            {
                parms = parms + " '" + args[i].replace("'", "''") + "'";
            }
            // Only the RUNJVA command text is built; nothing runs. Example: class C, args {a},
            // classpath /x give RUNJVA C PARM('a') CLASSPATH(/x).
            result =
                "RUNJVA "+
                className +
                (parms.length() > 0 ? " PARM("+parms.trim()+")" : "") +
                " CLASSPATH("+classpath+")";
        }
        catch (Exception e)
        {
           throw new java.io.IOException(e.getLocalizedMessage());
        }
        return result;
    }
    
    	
    
    public String getFileOwner(String file) throws java.io.IOException
    {
    	String owner="";
    	try{
	    	String nFile=getI5Service().normalizePathToi5(file); 
	    	Permission perm=new Permission(getI5Service().geti5(),nFile);
	    	// Owner name from the IFS Permission object; any failure gives the empty string rather
	    	// than an exception.
	    	owner=perm.getOwner();
    	}
		catch (Exception e)
		{
    		if(NOISY) System.out.println(e.getLocalizedMessage());
		}
    	return owner;
    }	
    
    public void setFileOwner(String file, String user)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException,Exception
    {
    	String nFile=getI5Service().normalizePathToi5(file); 
        // Using the CHGOWN CL command
    	if(NOISY) System.out.println("in setFileOwner of "+nFile+" to "+user);		
		i5OSService myservice=getI5Service();
		// Runs CHGOWN on the remote system; quotes in the path are doubled to stay inside the
		// quoted OBJ value, so /a/it's becomes '/a/it''s', while the user name is inserted as
		// given.
		myservice.runCLCommand(myservice.geti5(),"CHGOWN OBJ('"+nFile.replace("'","''")+"') NEWOWN("+user+")",null);
        }	
	
    
    
    public String getFileOwnerGroup(String file) throws java.io.IOException
    {
    	String groupowner="";
    	try{
	    	String nFile=getI5Service().normalizePathToi5(file); 
	    	Permission perm=new Permission(getI5Service().geti5(),nFile);
	    	// Primary group from the IFS Permission object; any failure gives the empty string.
	    	groupowner=perm.getPrimaryGroup();
    	}
		catch (Exception e)
		{
    		if(NOISY) System.out.println(e.getLocalizedMessage());
		}
	return groupowner;
    }

    public void setFileOwnerGroup(String file,String group) throws java.io.IOException
    {
        
    }
    
    public boolean supportsLongFileNames(String dir) throws java.io.IOException
    {
    	// Reported true without querying the system.
    	return true;
    }
    	
    public boolean isPartitionWritable(String partition) throws java.io.IOException
    {
    	return true;
    }	
    
    public int getFileSize(String file) throws java.lang.IllegalAccessException, 
                                               java.lang.InstantiationException,
                                               java.lang.ClassNotFoundException, 
                                               java.io.IOException
    {
    	int rc=0;
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in getFileSize("+normalFile+")");
		try
        {
            if (getI5Service().isInstallRemote())
            {
				// The length is cast to int, so a 3,000,000,000-byte file gives -1,294,967,296;
				// outside a remote install the result is 0.
				rc = (int)(new IFSFile(getI5Service().geti5(), normalFile)).length();
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
        return rc;
    }
    

    public void updateBinaryFile(String file, byte[] bytes, int offset) 
                        throws java.lang.IllegalAccessException,
                               java.lang.InstantiationException,
							   java.lang.ClassNotFoundException, 
							   java.io.IOException
    {
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in updateBinaryFile");
		try
        {
            if (getI5Service().isInstallRemote())
            {
                // Opens read-write and overwrites bytes.length bytes starting at byte offset;
                // bytes outside that range keep their values. Nothing is written outside a remote
                // install.
                IFSRandomAccessFile t_file = new IFSRandomAccessFile(getI5Service().geti5(),getI5Service().normalizePathToi5(normalFile), "rw");
	        	t_file.seek(offset);
	        	t_file.write(bytes);
	        	t_file.close();
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
    }

	public 	int readBinaryFile(String file, byte[] buffer, int offset, int size)
                             throws java.lang.IllegalAccessException,
                                    java.lang.InstantiationException,
							        java.lang.ClassNotFoundException, 
							        java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);
        
		if(NOISY) System.out.println("in readBinaryFile");
		int cnt=0;
		try
        {
            if (getI5Service().isInstallRemote())
            {
				// size is the number of bytes requested, and the buffer must hold at least that
				// many.
				if(buffer==null)
				{
					throw new IOException("Buffer cannot be null");
				}
				
				if(buffer.length<size)
				{
					throw new IOException("Buffer is smaller than size indicated.");
				}
				
		        IFSRandomAccessFile in = new IFSRandomAccessFile(getI5Service().geti5(),getI5Service().normalizePathToi5(normalFile), "r");

		        int skipped;
		        
		        // offset is a file position, not a buffer index, and data always lands from
		        // buffer[0]. Reading happens only if the whole offset could be skipped; otherwise
		        // cnt stays 0.
		        skipped = in.skipBytes(offset);
		        if (skipped >= offset)
		        {
                    byte[] tmp = new byte[size];
		        	// One read call, so cnt may be less than size; at end of file read returns -1,
		        	// nothing is copied and -1 is returned.
		        	cnt = in.read(tmp);
		        	
		        	for(int d=0; d<cnt; d++)
		        	{
		        		buffer[d]=tmp[d];
		        	}
		        } 
		        in.close();
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
        return cnt;
	}
	
	public void updateAsciiFile(String file, String[] content, int lineOffset)
                            throws java.lang.IllegalAccessException,
                                   java.lang.InstantiationException,
							       java.lang.ClassNotFoundException, 
							       java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in updateAsciiFile");
		try
        {
            if (getI5Service().isInstallRemote())
            {
				String fileToWriteTo = getI5Service().normalizePathToi5(normalFile);
				
				// Lines are read with their line ends kept, so rewriting them unchanged adds no
				// extra breaks.
				Vector lines = readAsciiLines(fileToWriteTo);
				
				int j=lineOffset;
				// Replaces from index lineOffset and appends past the end: lines [A,B,C], offset
				// 2, content [X,Y] give [A,B,X,Y]. An offset beyond the last line just appends; a
				// negative offset makes setElementAt throw, reported as IOException.
				for(int x=0; x<content.length; x++)
				{
					if(j < lines.size())
					{
						lines.setElementAt(content[x], j);
					}
					else
					{
						lines.addElement(content[x]);
					}
					j++;
				}
				String[] newcontent=new String[lines.size()];
				lines.copyInto(newcontent);
				// Rewrites the whole file with append=false; new content gets line ends added by
				// writeAsciiFile.
				createAsciiFile(fileToWriteTo, newcontent);
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
	}
	
	public void createAsciiFile(String file, String[] content)
                            throws java.lang.IllegalAccessException,
                                   java.lang.InstantiationException,
							       java.lang.ClassNotFoundException, 
							       java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in createAsciiFile");
		try
        {
            if (getI5Service().isInstallRemote())
            {
				 // The file is replaced, not appended to, and nothing is written outside a remote
				 // install.
				 writeAsciiFile(normalFile, content, false);
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
	}
		
	public void createBinaryFile(String file, byte[] content )
                            throws java.lang.IllegalAccessException,
                                   java.lang.InstantiationException,
							       java.lang.ClassNotFoundException, 
							       java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in createBinaryFile");
		try
        {
            if (getI5Service().isInstallRemote())
            {
				// Raw bytes replace the file; nothing is written outside a remote install.
				writeBinaryFile(normalFile, content, false);
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
	}
    
	public FileOperationResult renameTo(String newme) throws FileServiceException, FileNotFoundException
    {
        FileOperationResult answer = new FileOperationResult(null, newme);

        try
        {
            FileServicePathChecker checker = new FileServicePathChecker(newme);
            Object os = null;

			// newme is used as given, not normalized like the paths of the other methods.
			IFSFile test = new IFSFile(getI5Service().geti5(),newme);
			// An existing destination is only reported on stderr; the rename is still attempted.
			if(getI5Service().testIFSPathExists(test.getAbsolutePath()))
			{
				System.err.println("rename:destination file existed.");
			}
			
			boolean result=myDefaultFile.renameTo(test);
            if(result)
            {
                return answer;
            }	
            
            // After a failed rename, a successful getStream on the unchanged myDefaultFile returns
            // the same answer as a success; a FileServiceException instead records the old path
            // and STILL_AT_OLD_PATH.
            try
            {
                os=getStream();
                return answer;
            }
            catch (FileServiceException fe)
            {
                answer.setOldPath(getCanonicalPath());
                answer.setStatus(FileOperationResult.STILL_AT_OLD_PATH);
            }
            return answer;
        }
        catch (Exception e)
        {
        	// Other failures are logged and reported as FAILED rather than thrown.
        	DebugLog.logError(new IOException(e.getLocalizedMessage()).toString());
            answer.setStatus(FileOperationResult.FAILED);
            
            return answer;
        }
	}
    
    public void appendToAsciiFile(String file, String[] content)
                            throws java.lang.IllegalAccessException,
                                   java.lang.InstantiationException,
							       java.lang.ClassNotFoundException, 
							       java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in appendToAsciiFile");
		try
        {
            if (getI5Service().isInstallRemote())
            {
				 // append=true adds to the end; each element still gets a line end as in
				 // writeAsciiFile.
				 writeAsciiFile(normalFile, content, true);
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
	}
		
	public void appendBinaryFile(String file, byte[] content )
                            throws java.lang.IllegalAccessException,
                                   java.lang.InstantiationException,
							       java.lang.ClassNotFoundException, 
							       java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in appendBinaryFile");
		try
        {
            if (getI5Service().isInstallRemote())
            {
				writeBinaryFile(normalFile, content, true);
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        } 
	}
    
	public InputStream getStream() throws FileServiceException, FileNotFoundException
	{
		InputStream fis=null;

		try
		{
			// Opens myDefaultFile's absolute path as text with the stored ccsid; the caller owns
			// the returned stream and must close it. A null myDefaultFile ends in the catch as a
			// FileServiceException tagged "read".
			fis=getI5Service().retrieveTextInStream(getI5Service().geti5(), myDefaultFile.getAbsolutePath(), ccsid);
		}
		catch(Exception e)
		{
			throw new FileServiceException(e.getMessage(), "read", e, getCanonicalPath());
		}
		return fis;
	}
    
    public String[] readAsciiFile(String file)
		                          throws java.lang.IllegalAccessException,
								         java.lang.InstantiationException,
								         java.lang.ClassNotFoundException,
								         java.io.IOException
	{					   	
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in readAsciiFile (one parm)");
		// Outside a remote install the result is this one-element array holding "", not an empty
		// array.
		String[] lines=new String[1];
        lines[0]="";
		try
        {
            if (getI5Service().isInstallRemote())
            {
			// Lines keep the line ends they had in the file.
			Vector lineVector = readAsciiLines(normalFile);
			lines=new String[lineVector.size()];
			lineVector.copyInto(lines);
            if(NOISY)
            {
                for(int i=0; i<lines.length; i++)
                {
                    System.out.println("Line "+i+"="+lines[i]);
                }
            }
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
		return lines;		
	}
	
	
	public int readAsciiFile(String file, String[] buffer, int lineOffset, int lineLength)
		                        throws java.lang.IllegalAccessException,
								       java.lang.InstantiationException,
								       java.lang.ClassNotFoundException,
								       java.io.IOException
	{   
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in readAsciiFile (lotsa parms)");
		try
        {
            if (getI5Service().isInstallRemote())
            {				
				if(buffer==null)
				{
					throw new IOException("Buffer cannot be null");
				}
				
				if(buffer.length<lineLength)
				{
					throw new IOException("Buffer is smaller than size indicated.");
				}

			
			Vector tmplines=readAsciiLines(getI5Service().normalizePathToi5(normalFile));	
			Vector lines = new Vector();	
					
			int lineCount=0; 
			for(int c=lineOffset; c < lineOffset+lineLength; c++)
			{
				if(c < tmplines.size() )
				{
					lines.addElement(tmplines.elementAt(c));
					lineCount++;
				}
			}
	
			lines.copyInto(buffer);
			return lineCount;
        }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
        // Reached only outside a remote install.
        return 0;
	}
	
	public int getAsciiFileLineCount(String file)
                          throws java.lang.IllegalAccessException,
                                 java.lang.InstantiationException,
								 java.lang.ClassNotFoundException,
								 java.io.IOException
	{
		String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in getAsciiLineCount");
		int rc=0;
		try
		{
            if (getI5Service().isInstallRemote())
            {
		        // Counts lines as readAsciiLines splits them: "a\nb" and "a\nb\n" both give 2, and
		        // an empty file gives 0.
		        rc = readAsciiLines(getI5Service().normalizePathToi5(normalFile)).size();
            }
        }                		
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());
        }
        return rc;
	}		

	/////////////////////////////////////////
	// Private methods
	/////////////////////////////////////////	

	private void writeAsciiFile(String file, String[] content, boolean append)
		throws java.lang.IllegalAccessException, java.lang.InstantiationException,
				java.lang.ClassNotFoundException, java.io.IOException
	{
			   String normalFile = getI5Service().normalizePathToi5(file);

			   if(NOISY) System.out.println("in writeAsciiFile (private)");
               try
               {
                       // Creates the parent chain first; createDirectory swallows its own
                       // failures, so a parent that cannot be made shows up only when the stream
                       // opens.
                       createDirectory(new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(normalFile)).getParent());
		   		
		        	   // SHARE_NONE with the append flag: false rewrites the file from the start,
		        	   // true adds to its end.
		        	   IFSTextFileOutputStream writer = new IFSTextFileOutputStream(getI5Service().geti5(),getI5Service().normalizePathToi5(normalFile),IFSFileOutputStream.SHARE_NONE,append);
		        	
		        	   for(int i=0; i<content.length; i++)
		        	   {
            		   
		        		   String thisOne=content[i];
		        		   System.out.println("content[i]"+content[i]);
		        		   // Text ending in "\n" is written as is, text ending in "\r" gets "\n",
		        		   // anything else gets "\r\n"; so "x" and "x\r" both become "x\r\n", and
		        		   // lines from readAsciiLines stay unchanged.
		        		   if(!thisOne.endsWith("\n")) {
		        			   if (!thisOne.endsWith("\r")){
		        			   		thisOne=thisOne+"\r\n";
		        			   }
		        			   else
		        			   {
		        				   thisOne=thisOne+"\n";
		        			   }
		        		   }
		        		
		        		   writer.write(thisOne);
		        	   }
            	
		        	   writer.flush();
		        	   writer.close();
               }                		
               catch(Exception e)
               {
        	       throw new java.io.IOException(e.getLocalizedMessage());
               }
            }
            
   private void writeBinaryFile(String file, byte[] content, boolean append)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
               java.lang.ClassNotFoundException, java.io.IOException
   {
               String normalFile = getI5Service().normalizePathToi5(file);

               if(NOISY) System.out.println("in writeBinaryFile (private)");
               try
               {
                       // Same parent-chain step as writeAsciiFile, with the same swallowed
                       // failures.
                       createDirectory(new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(normalFile)).getParent());
                       
                       // Raw bytes with no text conversion; append=false replaces the file, true
                       // adds to its end.
                       IFSFileOutputStream writer = new IFSFileOutputStream(getI5Service().geti5(),getI5Service().normalizePathToi5(normalFile),IFSFileOutputStream.SHARE_NONE,append);
			
                       writer.write(content);
			
                       writer.close();
               }                		
               catch(Exception e)
               {
        	   throw new java.io.IOException(e.getLocalizedMessage());
               }
           }
   
   private Vector readAsciiLines(String file)
                 throws java.lang.IllegalAccessException,
                        java.lang.InstantiationException,
						java.lang.ClassNotFoundException,
						java.io.IOException
   {	
	  	String normalFile = getI5Service().normalizePathToi5(file);

		if(NOISY) System.out.println("in readAsciiLines (private) with " + normalFile);
		try 
		{
            String fileToRead = getI5Service().normalizePathToi5(normalFile);
			Vector lines = new Vector();
	
			IFSTextFileInputStream is=new IFSTextFileInputStream(getI5Service().geti5(),fileToRead);
			String line="";
			String origline="";
			// Read one character at a time, splitting after each "\n".
			origline=is.read(1);
			
			// Stops when read(1) returns an empty string. Only "\n" splits, and it stays in the
			// line, so "a\r\nb" yields ["a\r\n", "b"], and text after the last "\n" becomes a
			// final line.
			while(!origline.equals("") )	
			{
				line=line+origline;
				if(origline.equals("\n"))
				{
					lines.addElement(line);
					line="";
				}
				origline=is.read(1);
			}
			if( line != "" )
			{
				lines.addElement(line);
			}
			is.close();
			lines.trimToSize();
			if(NOISY) System.out.println("Leaving readAsciiLines");
			return lines;
		}              			
		catch(Exception e)
		{
			throw new java.io.IOException(e.getLocalizedMessage());
		}
	}
	
		
    public String createTimeStamp()
    {
        // Milliseconds since the epoch as decimal digits; 1.5 s after the epoch would give "1500".
        return ""+(new java.util.Date().getTime());
    }
	


    public String getLibraryDirectory()
        throws java.io.IOException
    {
       return SEPARATOR; 
    }	
    
	/**
	* Returns an output stream that writes to this file on the remote system.
	*
	* @return The file-specific output stream.
	* @exception java.io.IOException If the stream cannot be opened.
	*/
    public OutputStream getOutputStream() throws FileNotFoundException, IOException 	
    {
		IFSFileOutputStream ifos=null;
        try
        {
            // Opens the canonical path with the two-argument constructor's defaults, not through
            // myDefaultFile; the caller closes the stream.
            ifos=new IFSFileOutputStream(getI5Service().geti5(),getCanonicalPath());
        }
        catch(Exception e)
        {
        	throw new java.io.IOException(e.getLocalizedMessage());

        }	
        return ifos;   
    }	

    public String getLogFileDirectory()
    {
       // Fixed log location on the remote system, independent of the install target.
       return "/InstallLogs";
    }
    
 
    public String getStandardInstallDirectory()
            throws java.io.IOException, Exception
   {
		// The root separator is returned whether or not the install is remote.
		String rootDir=SEPARATOR;
        if(NOISY) System.out.println("in getStandardInstallDirectory");

        if (getI5Service().isInstallRemote())
        {
            IFSFile ifschildfile=new IFSFile(getI5Service().geti5(),rootDir);
        }
        return rootDir;
    }
   
    public String getTempDirectory()
        throws java.io.IOException
    {
        return "/tmp/InstallShield";
    }


	public String getHomeDirectory()
	{
		if(NOISY) System.out.println("in getHomeDirectory");
		return SEPARATOR;
	}

	public void validateFileName(String fileName) 
        throws java.lang.IllegalAccessException, java.lang.InstantiationException, 
                java.lang.ClassNotFoundException, java.io.IOException
    {
        if(NOISY) System.out.println("Validating file name: "+fileName);

        String normalizedName = getI5Service().normalizePathToi5(fileName);
        // Any of : * ? ' ~ > < or " in the normalized name rejects it, with a localized message
        // that quotes the original argument.
        if ((normalizedName.indexOf(":") != -1)
            || (normalizedName.indexOf("*") != -1)
            || (normalizedName.indexOf("?") != -1)
            || (normalizedName.indexOf("'") != -1)
            || (normalizedName.indexOf("~") != -1)
            || (normalizedName.indexOf(">") != -1)
            || (normalizedName.indexOf("<") != -1)
            || (normalizedName.indexOf("\"") != -1))
        {
            throw new IOException(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "FileServiceImpl.invalidFileOrDirectory", new String[]{fileName}));
        }
    }


public String[] createDirectoryReturnNew(String directory)
    throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException,Exception
    {
    	  String directoryToCheck = getI5Service().normalizePathToi5(directory);	
    	
        Vector vresult=new Vector();
        String aparent="";

		try
		{
			aparent=directoryToCheck;
			// Only this first lookup resolves the path through createIFSFile; the ancestors below
			// are used as getParent returns them.
			IFSFile base=new IFSFile(getI5Service().geti5(),getI5Service().createIFSFile(aparent));

			// Collect every missing directory up to the first existing ancestor
			while ((aparent!=null) && (!getI5Service().testIFSWithTempPathExists(base.getAbsolutePath())))
			{
				// Collects missing directories deepest first until the service reports an existing
				// ancestor: if only /a exists, /a/b/c yields ["/a/b/c", "/a/b"].
				vresult.addElement(aparent);
				aparent=getParent(aparent);
				base=new IFSFile(getI5Service().geti5(),aparent);	

			}

			IFSFile directoryFile = new IFSFile(getI5Service().geti5(), directoryToCheck);
			// makeI5Dirs then creates the whole chain in one call; the list only reports what was
			// missing beforehand.
			getI5Service().makeI5Dirs(directoryFile);
		}
		catch (Exception fe)
		{
            // Any failure, in the climb or the creation, becomes a localized could-not-create
            // message for the normalized path, and the cause is dropped.
            throw new IOException(LocalizedStringResolver.resolve("error", "Files.couldNotCreateDir", new String[]{directoryToCheck}));
		}

		// Copy vector to new array and return
		String[] aFileList = new String[vresult.size()];
    	vresult.copyInto(aFileList);
    	return aFileList;
	}

    public String getSeparator() throws java.io.IOException
    {
    	return SEPARATOR;
    }
       
  	public char getSeparatorChar() throws java.io.IOException
    {
    	return SEPARATOR_CHAR;
     }
     
  	/**
  	 * The path-list separator is also "/", the same as the name separator.
  	 */
  	public String getPathSeparator() throws java.io.IOException
    {
    	return SEPARATOR;
    }
       
  	public char getPathSeparatorChar() throws java.io.IOException
    {
    	return SEPARATOR_CHAR;
     }

    public boolean isAbsolute(String file)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
        // A path counts as absolute when its normalized form starts with "/".
        return (this.normalizeFileName(file).startsWith(getSeparator()));
    }

    public boolean isFile(String file)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException,Exception
    {
       	String normalFile = getI5Service().normalizePathToi5(file);


		try
		{
			 IFSFile myIFSFile=new IFSFile(getI5Service().geti5(),normalFile);	
             // A path that does not exist returns false here; only an exception produces the
             // localized does-not-exist message below.
             return myIFSFile.isFile();
		}
        catch (Exception fe)
        {
            throw new IOException(LocalizedStringResolver.resolve("error", "Files.fileNotExist", new String[]{file}));
        }
    }

    public String normalizeFileName(String fileName, char separator)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
        if(fileName == null)
            throw new NullPointerException("fileName");

        String normalizedFileName = getI5Service().normalizePathToi5(fileName);
        // Replaces every "/" in the normalized result with separator, so with '\\' the path /a/b
        // becomes \a\b.
        return normalizedFileName.replace('/', separator);
    }

  	public String normalizeFileName(String fileName)
        throws java.lang.IllegalAccessException, java.lang.InstantiationException,
        java.lang.ClassNotFoundException, java.io.IOException
    {
        if(fileName == null)
           throw new NullPointerException("fileName");

          // Null is rejected above before reaching the service; the result is normalizePathToi5's,
          // unchanged.
          return getI5Service().normalizePathToi5(fileName);
    }

}
