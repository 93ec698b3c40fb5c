/*
 * Registers and unregisters installed components in the IBM i registered application repository by
 * writing XML files into the integrated file system and calling the QSZUPDRA and QSZLSTRA system
 * programs through PCML program call documents. postInstallProduct drives performRegisterAction,
 * which checks a properties flag and, for an add, first lists and removes earlier entries with
 * unregisterOldComponents and then registers the queued records with registerComponents. Records
 * live in three shared vectors: addComponent and processComponent fill appsToRegister or
 * appsToUnregister, and removeOldReleases fills appsToList with release-less copies used only as
 * QSZLSTRA input. The connection in system400_ is fetched lazily by init, which each
 * program-calling method runs first, and temporary IFS files are deleted afterwards unless the
 * RAIR debug property is set. Most failures are caught and at most logged, so registration
 * problems rarely reach the caller.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallShieldUniversalRegistry;
import com.zerog.ia.api.pub.InstallShieldUniversalSoftwareObject;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.util.i5OSRegisteredApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import unnamed.LocalizedStrings;

public class IBMi5OSProductServiceImpl {
	/**
	 * Marks a record field as unspecified; the XML writers compare fields with it by reference and
	 * leave out the matching attribute, and removeOldReleases stores it as the release so the
	 * QSZLSTRA input carries no ComponentVersion.
	 */
	public final String NOTSET = "$$unspecified$$";
	
	/**
	 * Function codes passed unchanged to QSZUPDRA as qszupdra.functionCode; they also choose which
	 * vector addComponent fills and which vector createXMLInputQSZUPDRA reads.
	 */
	public static final int RAIR_ADD = 1; 
	public static final int RAIR_REMOVE = 2; 
	
	/**
	 * Written only into the InstallerType attribute of the ExtendedData element, which is emitted
	 * for adds only.
	 */
	private String installerType_ = "InstallAnywhere (9.0)"; 
	/**
	 * Only written into the XML text as the CCSID attribute; the CCSID fields of the PCML path
	 * structures are set separately.
	 */
	private String ccsid_ = "37"; // EBCDIC US 
	/**
	 * Either flag is on when the system property exists at all, whatever its value.
	 */
	private static final boolean NOISY = System.getProperty("debug.IBMi5OSProductServiceImpl") != null;
	/**
	 * When set, temporary IFS files are kept instead of deleted and their paths are printed.
	 */
	private static final boolean DEBUG_REG = System.getProperty("debug.IBMi5OSProductServiceImplRAIR") != null;
	private static final String copyright = "(C) Copyright IBM Corporation 2007."; 
	private String productName = null; 
	private static String productURL = "/product.xml";
	private String presetUninstallerInstallLocation;
	private String tempUninstallerFolder;
	/**
	 * Records queued for an add; createXMLInputQSZUPDRA turns each one into a Component element.
	 */
	private Vector appsToRegister = new Vector();
	/**
	 * Records queued for a removal, read by createXMLInputQSZUPDRA when the function is
	 * RAIR_REMOVE.
	 */
	private Vector appsToUnregister = new Vector();
	/**
	 * Release-less copies from removeOldReleases; read only by createXMLInputQSZLSTRA to ask which
	 * existing entries match.
	 */
	private Vector appsToList = new Vector();
	/**
	 * Null until init succeeds; every IFS file and program call document uses this connection.
	 */
	private AS400 system400_ = null;
	private i5OSServiceImpl os; 
	/**
	 * Attribute prefixes; each is followed by a quoted value, and the writers append " \n" after
	 * every piece, so ProductName plus value "Foo" becomes the line ProductName="Foo" in the XML.
	 */
	public String PRODUCT_ATTR = "ProductName=";
	public String FEATURE_ATTR = "FeatureName="; 
	public String COMP_ATTR = "ComponentName=";
	public String INST_ATTR = "Instance=";
	public String VENDOR_ATTR = "ComponentVendor=";
	public String RELEASE_ATTR = "ComponentVersion="; 
	public String INSTALLER_ATTR = "InstallerType=";
	public String PACKAGED_ATTR = "PackagedProduct="; 
	public String CCSID_ATTR = "CCSID=";
	/**
	 * Class objects cached on first use by the conditional expressions in performRegisterAction
	 * and processComponent; being static, the cache is shared by all instances.
	 */
	static Class installerResourcesClass; 
	static Class registryClass; 
	static Class registry10AndOlderClass; 
	
	public IBMi5OSProductServiceImpl () {
		// Every system-level call (connection, path normalisation, temp files, properties resource
		// name) goes through this helper.
		os = new i5OSServiceImpl();
	}
	
	/**
	 * @return	the system compatibility reported by the i5/OS service
	 */
	public int getSystemCompatibility() {
		return os.getSystemCompatibility();
	}
	
	public void preInstallProduct() {
		
		// The strings are looked up but not kept, and the user id call only touches the
		// connection; any exception it throws is swallowed so the install goes on.
		LocalizedStrings.getString("startmsg1");
		LocalizedStrings.getString("startmsg2");
		String loggerMessage = "";
		try {
			os.geti5().getUserId();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Method that gets called at the completion of the installation.
	 * Registers the installed components.
	 */
	public void postInstallProduct(InstallerProxy ip) {
		
		LocalizedStrings.getString("endmsg1");
		LocalizedStrings.getString("endmsg2");

		/* Lets try to register the components. */
		try {
			// Exceptions are swallowed here, so a registration failure never stops the end of the
			// install.
			performRegisterAction(IBMi5OSProductServiceImpl.RAIR_ADD, ip);
		}
		catch (Exception e) {
		
		}
	}

   private void performRegisterAction(int raFunction, InstallerProxy ip) 
   {
	   // The guards below run in order: a null proxy, a disabled properties flag, then RAIR
	   // availability each end the method before any service lookup.
	   if (NOISY) System.out.println("Performing register action : " + raFunction);
	   
		if (ip == null)	return;
		if (!isRegistrationEnabled(ip)) return;
		if (!isRAIRAvailable())	return;
		
		// Loads the InstallerResources class once and asks the proxy for that service; a missing
		// class surfaces as NoClassDefFoundError from loadClass.
		InstallerResources ir = (InstallerResources) ip.getService(installerResourcesClass != null ? installerResourcesClass : (installerResourcesClass = loadClass("com.zerog.ia.api.pub.InstallerResources")));
		
		// Both lines print the substituted installer variables to standard output regardless of
		// NOISY.
		System.out.println("in performRegisterAction $PRODUCT_VERSION$ " + ip.substitute("$PRODUCT_VERSION_NUMBER$") + " " + ip.substitute("$PRODUCT_ID$"));
		System.out.println("in performRegisterAction $REG_COMPONENT$ " + ip.substitute("$REG_COMPONENT_COUNT$") + " " + ip.substitute("$REG_COMPONENT_VERSIONS$") + " " + ip.substitute("$REG_COMPONENT_LOCATIONS$"));
		
		String productUuid = null;
		String defaultInstallSet = null;
		
		defaultInstallSet = ir.getDefaultInstallSet();
		
		java.util.Vector isaVec = ir.getInstallSets();
		if (NOISY) System.out.println("Features Length: " + isaVec.size());
		
		// This loop only logs install set names and, for each of them, the full bundle list
		// fetched again from the resources.
		for (int tmp = 0; tmp < isaVec.size(); tmp++) 
		{
			
			String item = (String) isaVec.elementAt(tmp);
			String featureName = (String) isaVec.elementAt(tmp);
			if (NOISY) System.err.println("Feature Name: " + featureName);
			
			java.util.Vector classVec = ir.getInstallBundles();
			for (int tmpClassExecutable = 0; tmpClassExecutable < classVec.size(); tmpClassExecutable++) 
			{
				if (NOISY) System.err.println("Components Name: "	+ classVec.elementAt(tmpClassExecutable));
			}
		}
		
		// Receives an empty vector from findComponents, so the loop below has nothing to visit.
		Vector components = findComponents(ip, defaultInstallSet );
		
		for (int i = 0; i < components.capacity(); i++) {
		}
		
		// For an add, old entries are removed before the new ones are written; each step has its
		// own try so a failed removal still lets registration run.
		if (raFunction == IBMi5OSProductServiceImpl.RAIR_ADD)
		{
			try {
				unregisterOldComponents();
			} catch (Exception ex) {
				if (NOISY) System.out.println("RAIR001: An exception occurred unregistering older versions of components.");
			}
			try {
				registerComponents();
			} catch (Exception ex) {
				if (NOISY) System.out.println("RAIR002: An exception occurred registering the components.");
			}
		} else if (raFunction == IBMi5OSProductServiceImpl.RAIR_REMOVE) {
			// Removal sends whatever addComponent queued in appsToUnregister.
			try {
				unregisterComponents();
			} catch (Exception ex) {
				if (NOISY) System.out.println("RAIR003: An exception occurred unregistering the components.");
			}
		}
		if (NOISY) System.out.println("Registration process completed.");
	}

	/**
	 * Process the component with identifying registration information.
	 */
	private void processComponent(int raFunction, String productName, String featureName, InstallerProxy ip) {
		
		// The registry services below are dereferenced without null checks, so the proxy must
		// supply both.
		if (ip == null) return;
		
		InstallShieldUniversalRegistry isur = null; 
		InstallShieldUniversalRegistry isur9AndOlder = null; 
		isur = (InstallShieldUniversalRegistry) ip.getService(registryClass != null ? registryClass : (registryClass = loadClass("com.zerog.ia.api.pub.InstallShieldUniversalRegistry")));
		isur9AndOlder = (InstallShieldUniversalRegistry) ip.getService(registry10AndOlderClass != null ? registry10AndOlderClass : (registry10AndOlderClass = loadClass("com.zerog.ia.api.pub.InstallShieldUniversal10AndOlderRegistry")));
		
		if (isur.isVpdAvailable()) {
			System.out.println("Component to process (VPD Available isuReg = true) : " + isur.getVpdLocation());
		} else
			System.out.println("isuReg not available");
		
		if (isur9AndOlder.isVpdAvailable()) {
			System.out.println("Component to process (VPD Available isuVer10Reg = true) : " + isur9AndOlder.getVpdLocation());
		} else
			System.out.println("isuVer10Reg not available");
		
		
		// Both registries are queried with the same fixed identifier and version; only the object
		// from the first registry feeds the record.
		InstallShieldUniversalSoftwareObject isuso = isur.getSoftwareObject("00000000000000000000000000000002" , "0.0.0.0");
		InstallShieldUniversalSoftwareObject isuso9AndOlder = isur9AndOlder.getSoftwareObject("00000000000000000000000000000002", "0.0.0.0");

		String iloc = isuso.getInstallLocation();
		String cname = isuso.getName();
		String vendor = isuso.getVendorName();
		
		if (iloc != null) {
			// The install location is converted to an i5 path before XML escaping.
			iloc = os.normalizePathToi5(iloc);
		}
		
		String componentVersion = "0.0.0.0"; 

		try {
			System.out.println("in processComponent : InstallShieldUniversalSoftwareObject " + isuso.getDisplayName());
			if (isuso.getUUID() != null) {
				String softwarePackageVersion = isuso.getVersion();
				if (softwarePackageVersion != null) {
					String Major = softwarePackageVersion.substring(0, 1);
					if (Major == null || Major.trim().equals("")) Major = "0";
					String Minor = softwarePackageVersion.substring(2, 3);
					if (Minor == null || Minor.trim().equals("")) Minor = "0";
					String Service = softwarePackageVersion.substring(4, 5);
					if (Service == null || Service.trim().equals("")) Service = "0";
					String Fix = softwarePackageVersion.substring(6, 7);
					if (Fix == null || Fix.trim().equals("")) Fix = "0";
					componentVersion = "" + Major + "." + Minor + "."
							+ Service + "." + Fix;
				}
			}
		} catch (Exception ex) {
			if (NOISY) {
				System.out.println("Release information was not valid.");
				ex.printStackTrace();
			}
		}
		if (isuso != null) {
			// A non-null product name argument is replaced by the software object's escaped name;
			// a null one stays null, and createXMLInputQSZUPDRA later skips that record.
			if (productName != null) {
				productName = replaceXMLEntities(isuso.getName());
			}
			if (featureName != null) {
				featureName = replaceXMLEntities(featureName);
			}
			if (cname != null) {
				cname = replaceXMLEntities(cname);
			}
			if (vendor != null) {
				vendor = replaceXMLEntities(vendor);
			}
			if (componentVersion != null) {
				componentVersion = replaceXMLEntities(componentVersion);
			}
			if (iloc != null) {
				iloc = replaceXMLEntities(iloc);
			}
		}
		// Builds the record from the escaped values; for an add a listing template is queued
		// first, then addComponent files the record by function.
		i5OSRegisteredApp newApp = new i5OSRegisteredApp();
		newApp.setProductName(productName);
		newApp.setFeatureName(featureName);
		newApp.setComponentName(cname);
		newApp.setVendor(vendor);
		newApp.setRelease(componentVersion);
		newApp.setInstance(iloc);
		if (raFunction == IBMi5OSProductServiceImpl.RAIR_ADD)
			removeOldReleases(newApp);

		addComponent(newApp, raFunction);
	}

	/**
	 * Escapes the XML special characters of the given string.
	 */
	private String replaceXMLEntities(String string) {
		// Builds the escaped text one character at a time, so "A&B \"x\"" becomes "A&amp;B
		// &quot;x&quot;"; a null argument makes length() throw, and the catch returns the empty
		// string.
		String result = "";
		try {
			for (int i = 0; i < string.length(); i++){
				if (string.charAt(i) == '&') {
					result += "&amp;";
				} else if (string.charAt(i) == '<') {
					result += "&lt;";
				} else if (string.charAt(i) == '>') {
					result += "&gt;";
				} else if (string.charAt(i) == '"') {
					result += "&quot;";
				} else if (string.charAt(i) == '\'') {
					result += "&apos;";
				} else {			
					result += string.charAt(i);
				}
			}
			
		} catch (Exception ex) {
			if (NOISY) System.out.println("An exception occurred parsing the string for XML.");
		}
		return result;
	}

	private String createNewTempUninstallerFolder(InstallerProxy ip) throws IOException {
		// When a folder was recorded earlier, the proxy's current temp directory path is deleted;
		// File.delete only removes a file or an empty directory and reports failure by returning
		// false.
		if (tempUninstallerFolder != null && !tempUninstallerFolder.equals("")) {
			File file = new File( ip.getTempDirectory().getAbsolutePath() );
			file.delete();
		}
		// The recorded folder is always the proxy's temp directory path, returned to the caller.
		tempUninstallerFolder = ip.getTempDirectory().getAbsolutePath();
		return tempUninstallerFolder;
	}
	
	/**
	 * Determines if registration should be performed.
	 */
	private boolean isRegistrationEnabled(InstallerProxy ip) {
		boolean result = false;
		if (ip == null) return result;
		try {
			// A missing resource, a failed load or an absent key all throw inside the try, and the
			// empty catch leaves the result false.
			URL resProps = ip.getResource(os.getPropertiesResourceName());
			Properties pRB = new Properties();
			InputStream is = resProps.openStream();
			pRB.load(is);
			String resultString = (String) pRB.get("RAIR.Registration.Enabled");
			// The match ignores case, so "TRUE" and "True" also enable registration.
			if (resultString.equalsIgnoreCase("true")) {
				result = true;
				if (NOISY) System.out.println("Registration was enabled!!!");
			} else {
				if (NOISY) System.out.println("Registration was not enabled!!!");
			}
		} catch (Exception ex) {
			
		}
		return result;
	}
	
	/**
	 * If the property that is passed in is "absoluteInstallLocation" then a
	 * placeholder location normalized to an i5/OS path is returned, otherwise
	 * a placeholder value.
	 */
	public Object getSpecialProductBeanProperty(InstallerProxy ip, String property) throws InstallException {
		// A null property name throws NullPointerException from equals; the path is normalised
		// twice, once for the log line and once for the return value.
		if (property.equals("absoluteInstallLocation")) {
			String installLocation = "test absoluteInstallLocation";
			System.out.println("In getSpecialBeanProperty returning " + os.normalizePathToi5(installLocation));
			return os.normalizePathToi5(installLocation);
		} else {
			return "test not absoluteInstallLocation";
		}
	}
	
	/**
	 * Returns the components of the given install set; currently always empty.
	 */
	private Vector findComponents(InstallerProxy ip, String installSet) {
		// A fresh empty vector is returned for any arguments.
		Vector selectedComponents = new Vector(); 
		return selectedComponents;
	}
	
	
	private void init() throws InstallException
	{
		// The connection is fetched only once; a null result or any exception is just logged when
		// NOISY, leaving system400_ null so later IFS and PCML calls fail inside their own catch
		// blocks.
		try {
			if (system400_ == null) {
				system400_ = os.geti5();
				if (system400_ == null)	{
					throw new Exception("Connection could not be established with system.");
				}
			}	
		} catch (Exception ex) {
			if (NOISY) System.out.println("Exception occurred initializing i5/OS system: " + ex.getLocalizedMessage());
		}		
	}

	public void addComponent(i5OSRegisteredApp newApp, int action) {
		// Any other action value is ignored without queuing the record.
		if (action == RAIR_ADD)
			appsToRegister.addElement(newApp);
		else if (action == RAIR_REMOVE)
			appsToUnregister.addElement(newApp);
	}
	
	private void removeOldReleases(i5OSRegisteredApp original)
	{
		// Copies the identifying fields into a new record rather than removing anything; the
		// copy's release is NOTSET so the listing input names no version.
		if (original == null) return;
		if (NOISY) {
			System.out.println("Collecting old release entries of...");
			System.out.println("Product   : " + original.getProductName());
			System.out.println("Feature   : " + original.getFeatureName());			
			System.out.println("Component : " + original.getComponentName());
			System.out.println("Instance  : " + original.getInstance());
			System.out.println("Vendor    : " + original.getVendor());
		}
		i5OSRegisteredApp oldVersionApp = new i5OSRegisteredApp();
		oldVersionApp.setProductName(original.getProductName());
		oldVersionApp.setFeatureName(original.getFeatureName());
		oldVersionApp.setComponentName(original.getComponentName());
		oldVersionApp.setInstance(original.getInstance());
		oldVersionApp.setVendor(original.getVendor());
		oldVersionApp.setRelease(NOTSET);
		appsToList.addElement(oldVersionApp);
		return ;
	}
	
	

	
	public void registerComponents() throws InstallException {
		if (NOISY) System.out.println("Registering components...");
		// With nothing queued the method returns before connecting or creating a temp file.
		if (appsToRegister.size() == 0) return;
			invokeQSZUPDRA(RAIR_ADD, null);
	}
	
	public void unregisterComponents() throws InstallException {
		if (NOISY) System.out.println("Unregistering components...");
		// Same early return as registerComponents when nothing is queued for removal.
		if (appsToUnregister.size() == 0) return;
		invokeQSZUPDRA(RAIR_REMOVE, null);	
	}
	
	private void createXMLInputQSZUPDRA(int raFunction, String fileName) throws InstallException 
	{
		// Any exception is only logged when NOISY, so a failed write leaves the caller with an
		// incomplete or missing file and no error.
		try {
			String quote = "\"";
			IFSFile file = new IFSFile(system400_, fileName);
			// An existing file is deleted so the stream starts a new file rather than appending.
			if (file.exists())	file.delete();
			
			IFSTextFileOutputStream fileOutputStream = new IFSTextFileOutputStream(system400_, file, IFSFileOutputStream.SHARE_ALL, false );
			// The header, DOCTYPE and root element are written without separators, before any
			// Component element.
			fileOutputStream.write("<?xml version=\"1.0\" encoding='ucs-2'?>" );
			fileOutputStream.write("<!DOCTYPE RegAppInfoRepository SYSTEM \"/QIBM/XML/DTD/QszRegAppInfoRepository.dtd\">");
			fileOutputStream.write("<RegAppInfoRepository DTDVersion=\"1.0\">");
			i5OSRegisteredApp res = null;
			Enumeration appsToProcess = null;
			if (raFunction == RAIR_ADD)	appsToProcess = appsToRegister.elements();
			else if (raFunction == RAIR_REMOVE) appsToProcess = appsToUnregister.elements();
			else {
				if (NOISY) {
					System.out.println("createXMLInputQSZUPDRA:: function value not correct.");
				}
				return;
			}
				
			while (appsToProcess != null && appsToProcess.hasMoreElements()) 
			{
				res = (i5OSRegisteredApp) appsToProcess.nextElement();
				// Records with a null product or feature name, or one identical to NOTSET, are
				// skipped entirely.
				if (res.getProductName() == null || res.getProductName() == NOTSET || 
					res.getFeatureName() == null || res.getFeatureName() == NOTSET)
				{
					continue; 
				}
					Vector componentToList = new Vector();
					componentToList.addElement("<Component ");
					componentToList.addElement(PRODUCT_ATTR + quote + res.getProductName() + quote);
					componentToList.addElement(COMP_ATTR + quote + res.getComponentName() + quote);
					if (res.getFeatureName() != NOTSET)
					{
						componentToList.addElement(FEATURE_ATTR + quote + res.getFeatureName() + quote);
					}
					// Instance, vendor and release are omitted only when they are the NOTSET
					// object itself; a null value is still written, as the text null.
					if (res.getInstance() != NOTSET) 
					{
						componentToList.addElement(INST_ATTR + quote + res.getInstance() + quote);
					}
					if (res.getVendor() != NOTSET)
					{
						componentToList.addElement(VENDOR_ATTR + quote + res.getVendor() + quote);
					}
					if (res.getRelease() != NOTSET)
					{
						componentToList.addElement(RELEASE_ATTR + quote + res.getRelease() + quote);
					}
					// Every record is written with PackagedProduct set to "0".
					componentToList.addElement(PACKAGED_ATTR + quote + "0" + quote);
					componentToList.addElement(">");
					
					// ExtendedData with installer type and CCSID is written only for adds; removal
					// records get just the Component attributes.
					if (raFunction == RAIR_ADD)
					{
						componentToList.addElement("<ExtendedData ");
						componentToList.addElement(INSTALLER_ATTR + quote + installerType_ + quote);
						componentToList.addElement(CCSID_ATTR + quote + ccsid_ + quote);
						componentToList.addElement(">");
						componentToList.addElement("</ExtendedData>");
					}
					componentToList.addElement("</Component>");
					
					for (int i = 0; i < componentToList.size(); i++)
					{
						String toWrite = (String) componentToList.elementAt(i);
						if (NOISY) System.out.println(toWrite);
						fileOutputStream.write(toWrite + " \n");
					}
			}
			// The root element is closed after the last record, so an empty vector still yields a
			// well-formed document with no Component elements.
			fileOutputStream.write("</RegAppInfoRepository> \n");
			fileOutputStream.close();
		} catch (Exception ex) {
			if (NOISY) System.out.println(ex.getLocalizedMessage());
		}
	}
	
	
	
	private void initPCMLInputQSZUPDRA(ProgramCallDocument pcml, String inputXMLFile) throws PcmlException {
		// Fills the path structure QSZUPDRA reads: fixed header fields, then the path and its
		// length in characters, so "/tmp/a.xml" gives a pathLength of 10.
		pcml.setIntValue("qszupdra.appPath.CCSID", 0);
		pcml.setValue("qszupdra.appPath.countryID", "0x0000");
		pcml.setValue("qszupdra.appPath.languageID", "0x000000");
		pcml.setValue("qszupdra.appPath.unused1", "0x000000");
		pcml.setValue("qszupdra.appPath.unused2", "0x00000000000000000000");
		pcml.setIntValue("qszupdra.appPath.pathLength", inputXMLFile.length());
		pcml.setValue("qszupdra.appPath.appInfoPathName", inputXMLFile);
	}
	
	
	private void invokeQSZUPDRA(int raFunction, String theInputXMLFileName) throws InstallException {		
		// Connects first; a null connection is not reported, and the later steps then fail in the
		// catch below.
		init();
		
		String inputXMLFileName = null;
		try {	
			if (NOISY) System.out.println("Initializing QSZUPDRA call...");
			IFSFile xmlInput = null;
			// With no file name the XML is generated from the queued vector into a new temp file;
			// with a name, such as the QSZLSTRA output, that file is sent as it is.
			if (theInputXMLFileName == null) {
				xmlInput = os.createIFSTempFile(); 
				inputXMLFileName = xmlInput.getAbsolutePath();
				createXMLInputQSZUPDRA(raFunction, inputXMLFileName);
			} else {
				inputXMLFileName = theInputXMLFileName;
			}
			ProgramCallDocument pcml = new ProgramCallDocument( system400_, "com.ibm.wizard.platform.as400.qszupdra");
			initPCMLInputQSZUPDRA(pcml, inputXMLFileName);
			if (NOISY) System.out.println("Invoking QSZUPDRA..., function: " + raFunction);
			// The function code must be set after the path structure so the call carries both.
			pcml.setIntValue("qszupdra.functionCode", raFunction);
			boolean rc = false; 
			rc = pcml.callProgram("qszupdra");
			if (NOISY) System.out.println("Returned from QSZUPDRA...");
			// On failure only the first message ID is kept; further messages are printed only when
			// NOISY, and no exception is raised.
			if (!rc) { 			
	           AS400Message[] messageList = pcml.getMessageList("qszupdra");
	           String messageID = "";
	           String message = "";
	           String description = "";

	           if (messageList.length > 0) {
	        	   messageID = messageList[0].getID();
	        	   message = messageList[0].getText();
	        	   String stringToWrite = messageID + " - " + message;
	        	   if (NOISY) System.out.println(stringToWrite);
	           }
	           if (NOISY) {
		           for (int i = 1; i < messageList.length; i++) {
		        	   String messageTemp = "";
		        	   messageTemp = messageList[i].getID();
					   messageTemp += " - " + messageList[i].getText();
		        	   System.out.println(messageTemp);
	           		}
	           }
	           if (raFunction == RAIR_REMOVE && messageID.equals("CPF0CC7")) {
	        	   /* This message is ignored when unregistering components. */ 
	           }
			}
		} catch (Exception ex) {

		} finally {

			/* Attempt to delete the XML File in any case... */
			try {
				if (!DEBUG_REG) {
					// The finally block deletes the input file even when the caller supplied it,
					// unless DEBUG_REG is set; a null name makes the IFSFile constructor throw,
					// which is ignored.
					IFSFile tempInputFile = new IFSFile(system400_, inputXMLFileName);
					tempInputFile.delete();
				}
			} catch (Exception exDelete) {
				/* Do Nothing */
			}
		}
	}
	
	private boolean isRAIRAvailable() {
		boolean result = true;
		if (NOISY) System.out.println("Checking for RAIR availability...");
		// The try block only logs, so the method always returns true.
		try {
			if (NOISY) System.out.println("RAIR is available on the system.");
		} catch (Exception ex) {
			if (NOISY)	System.out.println("RAIR was not available on the system.");
			result = false;
		}
		return result;
	}
	



	private void createXMLInputQSZLSTRA(IFSFile inputXMLFile) throws InstallException 
	{
		// Mirrors createXMLInputQSZUPDRA but reads appsToList and writes no ComponentVersion or
		// ExtendedData, so each element identifies a component without a release.
		try {
			String quote = "\"";
			// The file was created by the caller, so an existing one is deleted before the stream
			// writes fresh content.
			if (inputXMLFile.exists()) inputXMLFile.delete();
			
			IFSTextFileOutputStream fileOutputStream = new IFSTextFileOutputStream(system400_, inputXMLFile, IFSFileOutputStream.SHARE_ALL, false );
			fileOutputStream.write("<?xml version=\"1.0\" encoding='ucs-2'?>" );
			fileOutputStream.write("<!DOCTYPE RegAppInfoRepository SYSTEM \"/QIBM/XML/DTD/QszRegAppInfoRepository.dtd\">");
			fileOutputStream.write("<RegAppInfoRepository DTDVersion=\"1.0\">");
			i5OSRegisteredApp res = null;
			Enumeration appsToProcess = null;					
			appsToProcess = appsToList.elements();
			while (appsToProcess != null && appsToProcess.hasMoreElements()) 
			{
				res = (i5OSRegisteredApp) appsToProcess.nextElement();
				// Same skip rule as the QSZUPDRA writer: null or NOTSET product or feature names
				// produce no element.
				if (res.getProductName() == null || res.getProductName() == NOTSET || 
					res.getFeatureName() == null || res.getFeatureName() == NOTSET)
				{
					continue; 
				}
					Vector componentToList = new Vector();
					componentToList.addElement("<Component ");
					componentToList.addElement(PRODUCT_ATTR + quote + res.getProductName() + quote);
					componentToList.addElement(COMP_ATTR + quote + res.getComponentName() + quote);
					if (res.getFeatureName() != NOTSET)
					{
						componentToList.addElement(FEATURE_ATTR + quote + res.getFeatureName() + quote);
					}
					if (res.getInstance() != NOTSET) 
					{
						componentToList.addElement(INST_ATTR + quote + res.getInstance() + quote);
					}
					if (res.getVendor() != NOTSET)
					{
						componentToList.addElement(VENDOR_ATTR + quote + res.getVendor() + quote);
					}
					componentToList.addElement(PACKAGED_ATTR + quote + "0" + quote);
					componentToList.addElement(">");
					
						componentToList.addElement("</Component>");
					
					for (int i = 0; i < componentToList.size(); i++)
					{
						String toWrite = (String) componentToList.elementAt(i);
						if (NOISY) System.out.println(toWrite);
						fileOutputStream.write(toWrite + " \n");
					}
			}
			fileOutputStream.write("</RegAppInfoRepository> \n");
			fileOutputStream.close();
		} catch (Exception ex) {
			if (NOISY) System.out.println(ex.getLocalizedMessage());
		}
	}
	

	
	private void initPCMLInputQSZLSTRA(ProgramCallDocument pcml, IFSFile inputXMLFile, IFSFile outputXMLFile) throws PcmlException {
		// Both path structures use CCSID 37 and zero for the other header fields; each length is
		// the character count of that file's absolute path.
		pcml.setIntValue("qszlstra.inputXML.CCSID", 37);
		pcml.setIntValue("qszlstra.outputXML.CCSID", 37);
		pcml.setIntValue("qszlstra.inputXML.countryID", 0);
		pcml.setIntValue("qszlstra.outputXML.countryID", 0);
		pcml.setIntValue("qszlstra.inputXML.languageID", 0);
		pcml.setIntValue("qszlstra.outputXML.languageID", 0);
		pcml.setIntValue("qszlstra.inputXML.unused1", 0);
		pcml.setIntValue("qszlstra.outputXML.unused1", 0);
		pcml.setIntValue("qszlstra.inputXML.unused2", 0);
		pcml.setIntValue("qszlstra.outputXML.unused2", 0);
		pcml.setIntValue("qszlstra.inputXML.pathLength", inputXMLFile.getAbsolutePath().length());
		pcml.setIntValue("qszlstra.outputXML.pathLength", outputXMLFile.getAbsolutePath().length());
		pcml.setValue("qszlstra.inputXML.appInfoPathName", inputXMLFile.getAbsolutePath());
		pcml.setValue("qszlstra.outputXML.appInfoPathName", outputXMLFile.getAbsolutePath());
	}
	
	
	private void unregisterOldComponents() throws InstallException {
		if (NOISY) System.out.println("Unregistering old components...");
		// Needs the connection before any temp file is made on the server.
		init();
		IFSFile inputXMLFile = null;
		IFSFile outputXMLFile = null;
		try {
			// Two temp files: one holds the generated query, the other receives the entries that
			// QSZLSTRA finds.
			inputXMLFile = os.createIFSTempFile();
			outputXMLFile = os.createIFSTempFile();
			
			if (DEBUG_REG) System.out.println("XML input file for QSZLSTRA   : " + inputXMLFile.getAbsolutePath());
			if (DEBUG_REG) System.out.println("XML output file from QSZLSTRA : " + outputXMLFile.getAbsolutePath());
			
			createXMLInputQSZLSTRA(inputXMLFile);

			// Opening and closing a stream creates the output file, empty, so it exists before
			// QSZLSTRA is called.
			new IFSTextFileOutputStream(system400_, outputXMLFile.getAbsolutePath(), IFSFileOutputStream.SHARE_ALL, false).close();
			ProgramCallDocument pcml = new ProgramCallDocument( system400_, "com.zerog.ia.installer.iseries.util.qszlstra");
			initPCMLInputQSZLSTRA(pcml, inputXMLFile, outputXMLFile);
			if (NOISY) System.out.println("Invoking QSZLSTRA...");
			boolean rc;
			rc = pcml.callProgram("qszlstra");
			if (NOISY) System.out.println("Returned from QSZLSTRA");

			// A failed listing only logs messages; no removal is attempted then.
			if (!rc) { 			
		           AS400Message[] messageList = pcml.getMessageList("qszlstra");
		           String messageID = "";
		           String message = "";
		           String description = "";
	
		           if (messageList.length > 0) {
		        	   messageID = messageList[0].getID();
		        	   message = messageList[0].getText();
		        	   String stringToWrite = messageID + " - " + message;
		        	   if (NOISY) System.out.println(stringToWrite);
		           }
		           if (NOISY) {
			           for (int i = 1; i < messageList.length; i++) {
			        	   String messageTemp = "";
			        	   messageTemp = messageList[i].getID();
			        	   messageTemp += " - " + messageList[i].getText();
			        	   System.out.println(messageTemp);
	
			           }
		           }
			} else {
				if (DEBUG_REG) System.out.println("Unregistering old components: XML input file for RAIR removal..." + outputXMLFile.getAbsolutePath());
				// On success the QSZLSTRA output file becomes the QSZUPDRA removal input, so every
				// listed entry is unregistered; invokeQSZUPDRA deletes that file unless DEBUG_REG
				// is set.
				invokeQSZUPDRA(RAIR_REMOVE, outputXMLFile.getAbsolutePath());
			}
		} catch (Exception ex) {
			if (NOISY) ex.printStackTrace();
		} finally {
			try {
				if (!DEBUG_REG) {
					// If temp file creation threw, these fields are still null and the delete
					// throws, which the empty catch ignores.
					inputXMLFile.delete();
					outputXMLFile.delete();
				}
			} catch (Exception ex) {
				
			}
		}
	}
	
	/**
	 * Loads a service class by name.
	 */
	static Class loadClass(String className) {
		// A missing class becomes NoClassDefFoundError with the original exception as cause; being
		// an Error, it passes through the catch (Exception) in postInstallProduct.
		try { return Class.forName(className);}
		catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
	}
}
