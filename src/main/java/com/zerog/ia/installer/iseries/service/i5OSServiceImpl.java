/*
 * Performs installer work against an IBM i host through the IBM Toolbox for Java. It moves and
 * copies files between local disk and the IFS, using FTP and IFS streams, runs CL commands through
 * one reused CommandCall, and creates or tests paths under a temp root with Q-prefixed generated
 * names. Most host calls first construct an i5OSObjectCoord and then read its static
 * getAS400Object. The static fields seed, middleName and uniquifier are shared by every instance
 * and drive name generation. Many helpers print the exception and return null, false or 0 instead
 * of throwing.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400FTP;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.access.MessageQueue;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.iseries.i5OSLibraryBaseOverride;
import com.zerog.ia.installer.iseries.util.i5OSObjectCoord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import unnamed.StringUtil;

public class i5OSServiceImpl implements i5OSService {

    /**
     * Hold the last File built by getSuccessFile and getFailureFile; each call to those methods
     * replaces the value.
     */
    private static File successFile = null;
    private static File errorFile = null;
    private static final String FNPIM_SUCCESS = "FNPIM_AUTHORIZED";
    private static final String FNPIM_ERROR = "FNPIM_NOTAUTHORIZED";
    private static final boolean NOISY = System.getProperty("debug.i5OSService") != null;

    /**
     * Internal command execution variables
     */
    private AS400Message[] lastMessages;
    /**
     * Created by the first runCLCommand call and reused after that, so it stays bound to the AS400
     * passed on that first call.
     */
    private CommandCall command_;

    /**
     * Unique seeding
     */
    public static int seed = 0;

    /**
     * Counter behind nextUniquifier, shared by all instances and post-incremented on each call.
     */
    private static transient int uniquifier = 0;
    /**
     * Root for the IFS temp helpers and for the local success and failure files; no method here
     * changes it.
     */
    private static String IATempPath = "/tmp/InstallAnywhere";

    /**
     * Control variables
     */
    private static String middleName = null;
    /**
     * Cached answer of isInstallRemote, valid once checkedRemote is true; both fields are static,
     * so the check runs once per JVM.
     */
    private static boolean installRemote;
    private static boolean registrationEnabled_ = false;

    //Remote?
    private static boolean checkedRemote = false;

    public i5OSServiceImpl() {
        super();

        // Starting with an empty array means getLastMessageArray returns no messages, not null,
        // before any command has run.
        lastMessages = new AS400Message[0];
        command_ = null;
    }

    public i5OSServiceImpl(String value) {
        // A failure to connect from value is only printed; the object is still built, and its
        // fields are set below.
        try {
            geti5(value);
        } catch (Exception e) {
            System.out.println("i5OSServiceImpl(string) threw Exception");
        }

        lastMessages = new AS400Message[0];
        command_ = null;
    }

    /**
     * The installResource() method.
     * It is a no-op for the i5 service. The i5 service is passive in that it
     * will be instantiated, but no install specific behavior takes place.
     */
    public IAStatus installResource() {
        return null;
    }

    /**
     * Returns "" as this is an iSeries service.
     */
    public String getResourceName() {
        return "";
    }

    /**
     * Returns "iseries".
     */
    public String getResourceType() {
        return "iseries";
    }

    /**
     * Returns "" as this is an iSeries service.
     */
    public String getResourcePath() {
        return "";
    }

    /**
     * Returns "" as this is an iSeries service.
     */
    public String getResourceArguments() {
        return "";
    }

    /**
     * Returns the class of this service.
     */
    public Object getService(Class serviceClass) {
        return super.getClass();
    }

    /*
     * Strips a leading drive specifier ("[drive]:") from the path.
     */
    public String normalizePathToi5(String value) {
        String s1 = value;

        if (value.startsWith(File.separator + File.separator)) {
            s1 = value.substring(1, value.length());
        }

        String s2 = value;

        // A colon at index 1 marks a drive letter, so "C:/dir/x" becomes "/dir/x", while
        // "/QSYS.LIB/X.LIB" has no colon there and is returned as given.
        if (value.indexOf(":") == 1) {
            s2 = value.substring(2, value.length());
        }
        return s2;
    }

    /*
     * Move an IFS file to the client
     */
    public void moveIFS2Client(AS400 system, IFSFile ifsfile, String path) throws IOException, FileNotFoundException {
        // Transfers in binary; the IFS source is deleted only when get reports success, and only
        // after the FTP session is closed.
        AS400FTP ftp = new AS400FTP(system);
        ftp.setDataTransferType(AS400FTP.BINARY);
        boolean moved = ftp.get(ifsfile.getAbsolutePath(), path);
        ftp.disconnect();
        if (moved) {
            ifsfile.delete();
        }
    }

    /**
     * Works like the three-argument form, except that keep set to true leaves the IFS copy in
     * place after a successful transfer.
     */
    public void moveIFS2Client(AS400 system, IFSFile ifsfile, String path, boolean keep) throws IOException, FileNotFoundException {
        AS400FTP ftp = new AS400FTP(system);
        ftp.setDataTransferType(AS400FTP.BINARY);
        boolean moved = ftp.get(ifsfile.getAbsolutePath(), path);
        ftp.disconnect();
        if (moved && !keep) {
            ifsfile.delete();
        }
    }

    /**
     * Method to move a module to the target host.
     */
    public void moveModule2Host(AS400 system, File file, String path) throws IOException, FileNotFoundException {
        // Uploads in binary and deletes the local file only when put succeeds, so a failed
        // transfer leaves it where it was.
        AS400FTP ftp = new AS400FTP(system);

        ftp.setDataTransferType(AS400FTP.BINARY);
        boolean moved = ftp.put(file, path);
        ftp.disconnect();

        if (moved) {
            file.delete();
        }
    }

    public void moveModule2Host(AS400 system, File file, String path, boolean keep) throws IOException, FileNotFoundException {
        AS400FTP ftp = new AS400FTP(system);

        ftp.setDataTransferType(AS400FTP.BINARY);
        boolean moved = ftp.put(file, path);
        ftp.disconnect();
        if (moved && !keep) {
            file.delete();
        }
    }

    /**
     * Private methods
     */
    private void setLastMessages(AS400Message[] messages) {
        // Stores a copy, so later changes to the caller's array don't alter the kept messages;
        // null becomes an empty array.
        if (messages == null) {
            lastMessages = new AS400Message[0];
        } else {
            AS400Message[] messagesCopy = new AS400Message[messages.length];
            System.arraycopy(messages, 0, messagesCopy, 0, messages.length);
            lastMessages = messagesCopy;
        }
    }

    /**
     * Returns a copy, so callers can't change the stored messages.
     */
    private AS400Message[] getLastMessages() {
        if (lastMessages == null) {
            return new AS400Message[0];
        } else {
            AS400Message[] messages = new AS400Message[lastMessages.length];
            System.arraycopy(lastMessages, 0, messages, 0, lastMessages.length);
            return messages;
        }
    }

    /**
     * Creates a unique string.
     */
    public String nextUniquifier() {
        // Pads the counter to four digits and keeps only the last four: 7 gives "0007" and 12345
        // gives "2345", so the values repeat every 10000 calls.
        int i = 4;
        String s1 = (new Integer(uniquifier++)).toString().trim();

        int j;
        for (j = i; j > s1.length(); ) {
            s1 = "0" + s1;
        }

        if (s1.length() > i) {
            s1 = s1.substring(s1.length() - i);
        }

        return s1;
    }

    public int getSystemCompatibility() {
        return 100;
    }

    public void logToQHST(String value) {
        try {
            // Any failure in connecting or sending is swallowed, so logging never makes the caller
            // fail.
            new i5OSObjectCoord();
            AS400 system = i5OSObjectCoord.getAS400Object();
            MessageQueue queue = new MessageQueue(system, "/QSYS.LIB/QHST.MSGQ");
            queue.sendInformational(value);
        } catch (Exception e) {
        }
    }

    public String getPropertiesResourceName() {
        return "i5OS.properties";
    }

    /**
     * Name generation method. Produces an 8-character name:
     * 1st character - Q.
     * 2nd-5th characters - random digits (0000-9999).
     * 6th-8th characters - sequence number plus one, zero-padded to three digits.
     */
    public String generateName(int integer) {
        //sequence rolled over; start a new name set.
        if (integer == 999) {
            // middleName is static, so every name until the next reset shares the same four random
            // digits; clearing it forces a new draw below.
            integer = 0;
            middleName = null;
        }

        //if the first set (XXXX) of #'s haven't been generated yet, do so.
        if (middleName == null) {
            //Generate 1st 4 #'s.
            middleName = new Integer((int)(Math.random() * 10000)).toString();
            // Math.random()*10000 falls in 0..9999, and padding turns 42 into "0042", so the
            // middle part is always four digits.
            int i = 4;
            while (i > middleName.length())
                middleName = "0" + middleName;
        }

        //generate last 3 #'s.
        String name = new Integer(integer + 1).toString().trim();

        // With middle part "0042", integer 5 gives "006" and the name "Q0042006"; 999 is reset
        // first, so its name ends in "001" under a new middle part.
        int j = 3;
        while (j > name.length())
            name = "0" + name;

        return "Q" + middleName + name;
    }

    public boolean makeI5Dirs(IFSFile ifsfile) throws IOException {
        return ifsfile.mkdirs();
    }

    public OutputStream sendTextOutStream(AS400 system, String path, int shareOption) throws IOException, AS400SecurityException, IOException {
        return new IFSTextFileOutputStream(system, path, shareOption);
    }

    public InputStream retrieveTextInStream(AS400 system, String path, int ccsid) throws IOException, AS400SecurityException, IOException {
        return new IFSTextFileInputStream(system, path, IFSFileInputStream.SHARE_NONE); // read in the file's own CCSID: ccsid is no share option
    }

    public int getCCSID(IFSFile ifsfile) throws Exception {
        // Rebuilds the file against the connection from geti5 using the absolute path, so the
        // CCSID is read through that connection.
        IFSFile ifsfile1 = new IFSFile(geti5(), ifsfile.getAbsolutePath());
        return ifsfile1.getCCSID();
    }

    public AS400 geti5() throws Exception {
        // The i5OSObjectCoord instance is not kept; the static getAS400Object is read only after
        // it has been constructed.
        new i5OSObjectCoord();
        return i5OSObjectCoord.getAS400Object();
    }

    public AS400 geti5(String value) throws Exception {
        // The pieces that StringUtil.split makes of value at "/" go to the i5OSObjectCoord
        // constructor before the connection is read.
        String tokens[] = StringUtil.split(value, "/");
        new i5OSObjectCoord(tokens);
        return i5OSObjectCoord.getAS400Object();
    }

    public AS400Message[] getLastMessageArray() throws Exception {
        return getLastMessages();
    }

    public boolean deleteIFS(IFSFile ifsfile) throws IOException {
        return ifsfile.delete();
    }


    public boolean deleteIFSRecursively(IFSFile ifsfile) throws IOException {

        // Starts true, so a path that does not exist counts as deleted.
        boolean result = true;

        if(ifsfile.exists()) {
            if (ifsfile.isDirectory()) {
                IFSFile[] children = ifsfile.listFiles();
                for (int i=0; i<children.length; i++){
                    if (children[i].isDirectory()) {
                        // && short-circuits, so after the first failed deletion no further child
                        // is tried, the directory itself is not deleted, and false is returned.
                        result = result && deleteIFSRecursively(children[i]);
                    } else {
                        result = result && children[i].delete();
                    }
                }
                result = result && ifsfile.delete();  // directory must be empty
            } else {
                result = ifsfile.delete(); //a regular file
            }
        }

        return result;
    }

    public boolean runCLCommand(AS400 system, String s, String parms[]) throws Exception {
        boolean flag = true;
        if (system != null) {
            if (s != null && !s.equals("")) {
                try {
                    // Parameters are trimmed and joined with single spaces: "CRTLIB" with {" MYLIB
                    // "} becomes "CRTLIB MYLIB"; a null element would throw.
                    StringBuffer stringbuffer = new StringBuffer();
                    stringbuffer.append(s);
                    if (parms != null) {
                        for (int i = 0; i < parms.length; i++) {
                            stringbuffer.append(" " + parms[i].trim());
                        }
                    }
                    String s2 = stringbuffer.toString();
                    // Only the first call creates the CommandCall; later calls just swap the
                    // command text, whatever system they pass.
                    if (command_ == null) {
                        command_ = new CommandCall(system, s2);
                        command_.setThreadSafe(false);
                    } else {
                        command_.setCommand(s2);
                    }
                    // The result of run is what this method returns; the messages are printed and
                    // stored for getLastMessageArray even when run returns false.
                    flag = command_.run();
                    AS400Message[] messages = command_.getMessageList();
                    for (int i = 0; i < messages.length; i++) {
                        System.out.println(messages[i].getID() + " - " +  messages[i].getText());
                    }
                    setLastMessages(messages);
                } catch (Exception e) {
                    throw e;
                }
            } else {
                // A null or empty command and a null system are both rejected with an exception
                // before anything runs.
                throw new Exception("commandName parameter (\"" + s + "\") is invalid.");
            }
        } else {
            throw new Exception("i5 parameter cannot be null.");
        }
        return flag;
    }

    public AS400Message[] runCLCommand(String s) throws Exception {
        // The boolean result is dropped, so callers judge the outcome from the returned copy of
        // the messages.
        runCLCommand(geti5(), s, null);
        return getLastMessageArray();
    }

    /**
     * Determines whether or not the i5 service is the target for application installation, or
     * whether it is the source for the development of the i5 application.
     */
    public boolean isInstallRemote() throws Exception {
        if (!checkedRemote) {
            // An os.name of "OS/400" means the installer is running on the host itself, so the
            // install is local.
            if (System.getProperty("os.name").equals("OS/400")) {
                installRemote = false;
            } else {
                installRemote = true;
            }
            checkedRemote = true;
        }

        return installRemote;
    }

    /**
     * Indicates what type of installation we will be doing.
     */
    public int installType() throws Exception {
        return 1;
    }

    /**
     * Create a directory within the IFS to hold temp files for the installation.
     */
    public IFSFile createIFSTempDir() {
        try {
            new i5OSObjectCoord();
            i5OSObjectCoord.getAS400Object();
            AS400 system = i5OSObjectCoord.getAS400Object();

            IFSFile ifsfile = new IFSFile(system, IATempPath);
            ifsfile.mkdirs();
            boolean flag = true;
            // The loop body runs once: unlike createIFSTempFile, there is no existence check, and
            // the name is appended to IATempPath with no separator, so seed 0 gives
            // "/tmp/InstallAnywhereQ0042001" when the middle part is "0042".
            while (flag) {
                ifsfile = new IFSFile(system, IATempPath);
                ifsfile = new IFSFile(system, IATempPath + generateName(seed));
                ifsfile.mkdirs();
                flag = false;
                seed++;
            }

            return ifsfile;
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Picks a not yet existing directory name within the given local path for temp files of the installation.
     */
    public File createTempDir(String IATempPath) {
        try {
            File ifsfile = null;

            // The parameter shadows the static field of the same name and is the root here; the
            // root is created, but the returned directory is not.
            ifsfile = new File(IATempPath);
            ifsfile.mkdirs();
            // Each try uses generateName(seed) and advances seed, until it finds a name that is
            // not on disk.
            do {
                ifsfile = new File(IATempPath + "/" + generateName(seed));
                seed++;
            } while (ifsfile.exists());

            return ifsfile;
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Retrieve the location of the install temp dir.
     */
    public String getIATempPath() {
        return IATempPath;
    }

    /**
     * Returns the next seed value without changing the seed.
     */
    public int incrementSeed() {
        return seed + 1;
    }

    /**
     * Picks a not yet existing file name within the IFS temp path to hold temp info for the installation.
     */
    public IFSFile createIFSTempFile() {
        try {
            new i5OSObjectCoord();
            AS400 system = i5OSObjectCoord.getAS400Object();

            IFSFile ifsfile = new IFSFile(system, IATempPath);

            ifsfile.mkdirs();
            // Draws names until one does not exist in the IFS; only the root is created, and the
            // returned file itself is not.
            do {
                ifsfile = new IFSFile(system, IATempPath + "/" + generateName(seed));
                seed++;
            } while (ifsfile.exists());
            return ifsfile;
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

        return null;
    }

    public void copyLocalToi5OS(String s, String s1) throws Exception {
        // Wraps each path in a one-element array for the array form.
        copyLocalToi5OS(new String[]{
            s
        },
                        new String[]{
            s1
        });
    }

    /**
     * Create a directory under the install temp path in the IFS.
     */
    public IFSFile createIFSDir(String value) {
        try {
            new i5OSObjectCoord();
            i5OSObjectCoord.getAS400Object();
            AS400 system = i5OSObjectCoord.getAS400Object();

            // Returns null instead of throwing on any failure; the result of mkdirs is not
            // checked.
            IFSFile ifsfile = new IFSFile(system, IATempPath + "/" + value);
            ifsfile.mkdirs();
            return ifsfile;
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Create the directories of the given IFS path and return its absolute path.
     */
    public String createIFSFile(String value) {
        try {
            new i5OSObjectCoord();
            i5OSObjectCoord.getAS400Object();
            AS400 system = i5OSObjectCoord.getAS400Object();

            IFSFile ifsfile = new IFSFile(system, value);
            // mkdirs makes every component a directory, the last one included; the absolute path
            // is returned, or null on failure.
            ifsfile.mkdirs();
            return ifsfile.getAbsolutePath();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Checks whether the given name exists under the install temp path in the IFS.
     */
    public boolean testIFSWithTempPathExists(String value) {
        try {
            new i5OSObjectCoord();
            i5OSObjectCoord.getAS400Object();
            AS400 system = i5OSObjectCoord.getAS400Object();

            IFSFile ifsfile = new IFSFile(system, IATempPath + "/" + value);
            return ifsfile.exists();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * Used to test the timestamp of a previously created file.
     */
    public long testIFSFileTimeStamp(String value) {
        try {
            IFSFile ifsfile = new IFSFile(geti5(), value);
            // Returns 0 when any exception occurs, such as a failed connection.
            return ifsfile.lastModified();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

        return 0;
    }

    /**
     * Used to test the existence of the supplied path.
     */
    public boolean testIFSPathExists(String value) {
        try {
            new i5OSObjectCoord();
            i5OSObjectCoord.getAS400Object();
            AS400 system = i5OSObjectCoord.getAS400Object();

            IFSFile ifsfile = new IFSFile(system, value);
            return ifsfile.exists();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * Used to copy a local path to a target path on the i5OS.
     */
    public void copyLocalToi5OS(String sourcePaths[], String targetPaths[]) throws Exception {
        try {
            // targetPaths must be at least as long as sourcePaths; an index error ends the loop
            // and is wrapped like any other failure.
            for (int i = 0; i < sourcePaths.length; i++) {
                // create a file for the source
                File file = new File(sourcePaths[i]);
                String s2 = normalizePathToi5(targetPaths[i]);
                // Sources that are missing or not regular files, and targets that normalize to "",
                // are skipped without notice.
                if (!file.exists() || !file.isFile() || "".equals(s2)) {
                    continue;
                }
                AS400 system = geti5();

                String i5Path = normalizePathToi5(s2);
                IFSFile ifsFile = new IFSFile(system, i5Path);

                //ensure directory exists.
                IFSFile ifsDir = new IFSFile(system, ifsFile.getParent());
                // The parent directory is made first, since the output stream is opened on the
                // full file path.
                ifsDir.mkdirs();

                IFSFileOutputStream ifsfileoutputstream = new IFSFileOutputStream(i5OSObjectCoord.getAS400Object(), i5Path);

                FileInputStream fileinputstream = new FileInputStream(file);
                byte buffer[] = new byte[65536];
                // Copies in 64 KiB blocks until read returns 0, or -1 at end of file.
                for (int j = fileinputstream.read(buffer); j > 0; j = fileinputstream.read(buffer)) {
                    ifsfileoutputstream.write(buffer, 0, j);
                }
                ifsfileoutputstream.close();
                fileinputstream.close();
            }
        } catch (Exception e) {
            // Any failure stops the whole batch and is wrapped in a new Exception; files copied
            // before it stay in place.
            throw new Exception(e);
        }
    }

    /**
     * Used to copy a path on the i5OS to a local path.
     */
    public void copyi5OSToLocal(String s, String s1) throws Exception {
        copyi5OSToLocal(new String[]{
            s
        },
                        new String[]{
            s1
        });
    }

    /**
     * Used to copy paths on the i5OS to local paths.
     */
    public void copyi5OSToLocal(String[] sourcePaths, String[] targetPaths)
    throws Exception {
        try {
            // Loops over targetPaths, so sourcePaths must be at least as long; sources that are
            // missing on the host or are not regular files are skipped.
            for (int i = 0; i < targetPaths.length; ++i) {
                String s1 = normalizePathToi5(sourcePaths[i]);

                AS400 system = geti5();

                IFSFile ifsFile = new IFSFile(system, s1);
                if ((ifsFile.exists()) && (ifsFile.isFile())) {
                    IFSFileInputStream ifsfileinputstream = new IFSFileInputStream(system, s1);
                    File file = new File(targetPaths[i]);
                    File file1 = new File(file.getParent());
                    // Local parent directories are created as needed before the target is opened.
                    if ((!file1.exists()) || (!file1.isDirectory())) {
                        file1.mkdirs();
                    }
                    FileOutputStream fileoutputstream = new FileOutputStream(file);
                    byte[] buffer = new byte[65536];
                    for (int j = ifsfileinputstream.read(buffer); j > 0;
                            j = ifsfileinputstream.read(buffer)) {
                        fileoutputstream.write(buffer, 0, j);
                    }
                    ifsfileinputstream.close();
                    fileoutputstream.close();
                }
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public String resolveLibraryName(String libName) throws Exception {
        return i5OSLibraryBaseOverride.resolveLibraryName(libName);
    }

    public static void main(String[] args) {
        i5OSServiceImpl service = new i5OSServiceImpl();
        try {
            // Runs one test command through the default connection and prints the stack trace of
            // any failure.
            service.runCLCommand("touch /tmp/edtestok");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findiasignon(String primaryURL) throws Exception {
        // A null URL, or one beginning with "$", falls back to the no-argument constructor.
        if((primaryURL == null) ||
                (primaryURL.startsWith("$"))) {
            new i5OSObjectCoord();
        }
        else {
            String[] primaryURLTokens = new String[3];
            // The URL is upper-cased and backslashes become slashes, then at most three tokens are
            // kept; StringTokenizer drops empty pieces, so "a\b" gives {"A","B",null}, and any
            // tokens after the third are ignored.
            StringTokenizer t = new StringTokenizer(primaryURL.toUpperCase().replace('\\','/'),"/");
            if(t.hasMoreElements()) {
                primaryURLTokens[0] = (String)t.nextElement();
            }
            if(t.hasMoreElements()) {
                primaryURLTokens[1] = (String)t.nextElement();
            }
            if(t.hasMoreElements()) {
                primaryURLTokens[2] = (String)t.nextElement();
            }
            new i5OSObjectCoord(primaryURLTokens);
        }
    }

    public File getFailureFile(){
        // A fixed name under IATempPath on the local file system; each call replaces the static
        // field.
        errorFile = new File(IATempPath,FNPIM_ERROR);
        return errorFile;
    }

    public File getSuccessFile() {
        successFile = new File(IATempPath, FNPIM_SUCCESS);
        return successFile;
    }

    public boolean isConnected(){
        // Compares the stored connect result with CONNECTED, without connecting.
        return i5OSObjectCoord.getConnectResult() == i5OSObjectCoord.CONNECTED;
    }
}
