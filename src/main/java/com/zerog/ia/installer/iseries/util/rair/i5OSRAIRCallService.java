package com.zerog.ia.installer.iseries.util.rair;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.iseries.service.i5OSService;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class i5OSRAIRCallService 
{
	
	/**
	 * Used both as the default CCSID attribute and as the CCSID of the input and output file
	 * descriptors.
	 */
	public final int CCSID = 37; // IBM037 - EBDIC US/Canada
	public final String INSTALLER_TYPE = "InstallAnywhere (" + Installer.getVersionNumberString(false) + ")";
	public transient i5OSService service;
	
	// Values for the "RegAppInfoRepository/Component" element
	private String productName = "";
	private String componentVersion = "";
	private String componentName = "";
	private String featureName = "";
	private String instance = "";
    
    // Values for the "RegAppInfoRepository/Component/ExtendedData" element (InstallAnywhere extensions)
	private String ccsid = "";
	private String installerType = "";
	
	public i5OSRAIRCallService(i5OSService service)
	{
		this.service = service;
	}
	
	public abstract String getProgramCallDocumentFullName();
	public abstract String getProgramCallDocumentShortName();
	public abstract IFSFile getAPIInputFile();
	public abstract IFSFile getAPIOutputFile();
	public abstract void initPCMLInput(ProgramCallDocument pcml, IFSFile input, IFSFile output) throws PcmlException;
	
	/**
	 * Set the elements under RegAppInfoRepository/Component
	* @param productName - The id of the software product 
	* @param componentVersion - The specific version of component for a given product
	* @param componentName - The name of the software component that provides a base capability for that product (e.g. 5722CS1-1000-1.00)
	* @param featureName - The name of a feature that contains a subset of the component’s code
	*/
	public void setComponentProperties(String productName, 
										String componentVersion, 
										String componentName,
										String featureName,
										String instance,
										String ccsid,
										String installerType)
	{
		this.productName = productName;
		this.componentVersion = componentVersion;
		this.componentName = componentName;
		this.featureName = featureName;
		this.instance = instance;
		this.ccsid = ccsid;
		this.installerType = installerType;
	}
	
	/* Invoke the service. Returns XML containing any data returned by the service, or null if no 
	 * data was returned. Throws exception if there's an error. */
	public String invoke() throws Exception 
	{
		IFSFile inputFile = getAPIInputFile();
		// The old input file is removed so the XML below starts in a fresh file, opened with
		// SHARE_NONE.
		if(inputFile.exists()) 
		{
			inputFile.delete();
		}
        
        // Create the XML used as the input to the API        
		createInputXML(new IFSTextFileOutputStream(service.geti5(), inputFile, IFSFileOutputStream.SHARE_NONE, false));      
       
        // Recreate the output file empty; some operations have no output file.
        IFSFile outputFile = getAPIOutputFile();
        	
		// The output file is created empty before the call. A null output file means the operation
		// returns no data, and invoke then returns null.
		if(outputFile != null)
		{
			if(outputFile.exists())
			{
				outputFile.delete();	
			}
			IFSFileOutputStream confirmFileStream = 
				new IFSTextFileOutputStream(service.geti5(), outputFile, IFSFileOutputStream.SHARE_NONE, false);
			confirmFileStream.close();
		}
		
        // Call the program described by the PCML document
		ProgramCallDocument pcml = new ProgramCallDocument(service.geti5(), getProgramCallDocumentFullName());
		initPCMLInput(pcml, inputFile, outputFile);
		boolean success = pcml.callProgram(getProgramCallDocumentShortName());
	
    // Handle any messages returned by the API
		String exceptionMessage = "";
		AS400Message msgList[] = pcml.getMessageList(getProgramCallDocumentShortName());
		
		// On failure, every message becomes one line of the form "ID - text" in the thrown
		// exception.
		if(!success) 
		{	
			for(int i = 0; i < msgList.length; i++)
			{
				String msgName = msgList[i].getID();
				String msgDesc = msgList[i].getText();			
				exceptionMessage += msgName + " - " + msgDesc + "\n";
			}			
			throw new Exception(exceptionMessage);	
		}  		
		return outputFile != null ? readFile(outputFile) : null;
	}          
    
	private String readFile(IFSFile outputFile) throws Exception 
	{					
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new IFSFileReader(outputFile));
		String readString;
		
		// Whatever the first line holds is dropped and replaced by a UTF-8 declaration. Lines are
		// joined with no separator, so line breaks are lost.
		readString = reader.readLine(); //Eat the first line;
		buffer.append("<?xml version='1.0' encoding='UTF-8'?>");
		readString = reader.readLine(); 
		
		while(readString != null) 
		{
			buffer.append(readString);
			readString = reader.readLine();
		}		
	
		reader.close();
		return buffer.toString().trim();			 			
	}	  
	
	// Write out the XML code used as the input to the API 
	private void createInputXML(IFSTextFileOutputStream inputFile) throws IOException 
	{		
		// The declaration says UTF-16, which is the encoding the text stream must write for the
		// API to parse it.
		inputFile.write("<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n");
		inputFile.write("<!DOCTYPE RegAppInfoRepository SYSTEM \"/QIBM/XML/DTD/QszRegAppInfoRepository.dtd\">\n");       
        inputFile.write("<RegAppInfoRepository DTDVersion=\"1.0\">\n");
        inputFile.write(getComponentInputNode());        
        inputFile.write("</RegAppInfoRepository>\n");        
    	
        inputFile.flush();
        inputFile.close();
	}
	
	/*
	Returns a string like the following section of code,
	<Component 
		ProductName="my.ia.product" 
		ComponentName="componentname" 
		ComponentVersion="t01234"
		FeatureName="featurename" 
		Instance="instance">
		<ExtendedData InstallerType="" CCSID=""></ExtendedData>
	</Component>
	*/ 
	public String getComponentInputNode()
	{
		// Treat missing values as empty, with defaults for the installer type and CCSID
		if(productName == null) productName = "";
		if(componentName == null) componentName = "";
		if(componentVersion == null) componentVersion = "";
		if(featureName == null) featureName = "";
		if(instance == null) instance = "";
		if(installerType == null) installerType = INSTALLER_TYPE;
		if(ccsid == null) ccsid = new Integer(CCSID).toString();
        
		String componentElementText = "<Component ";
		componentElementText += "ProductName=\"" + escapeAttribute(productName) + "\" ";
		componentElementText += "ComponentName=\"" + escapeAttribute(componentName) + "\" ";
		if (!componentVersion.equals(""))
		{
			componentElementText += "ComponentVersion=\"" + escapeAttribute(componentVersion) + "\" ";
		}
		if(!featureName.equals(""))
		{
			componentElementText += "FeatureName=\"" + escapeAttribute(featureName) + "\" ";
		}
		if(!instance.equals(""))
		{
			componentElementText += "Instance=\"" + escapeAttribute(instance) + "\"";
		}
		componentElementText += ">\n";
		
		// ExtendedData is written only if at least one of its attributes is non-empty.
		if(!installerType.equals("") || !ccsid.equals("")) {
			componentElementText += "<ExtendedData ";
			if(!installerType.equals(""))
			{
				componentElementText += "InstallerType=\"" + escapeAttribute(installerType) + "\" ";
			}
			if(!ccsid.equals(""))
			{
				componentElementText += "CCSID=\"" + escapeAttribute(ccsid) + "\"";
			}
			componentElementText += "></ExtendedData>\n";
		}
		
		
		componentElementText += "</Component>\n";
        
		return componentElementText;
	}
	
	// Escape characters that are special inside a double-quoted XML attribute value
	private static String escapeAttribute(String value)
	{
		// Null passes through unchanged. For example, a<"b" becomes a&lt;&quot;b.
		if(value == null) return value;
		StringBuffer escaped = new StringBuffer();
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
    
    public void initPCMLInputForFile(ProgramCallDocument pcml, IFSFile file, String ifs) throws PcmlException 
    {
		// PCML names have the form "<short name>.<ifs>.<field>", for example "X.input.CCSID" when
		// ifs is "input".
		String inputStr = getProgramCallDocumentShortName() + "." +  ifs + ".";
        
        pcml.setIntValue(inputStr + "CCSID", CCSID);                   // CCSID
		pcml.setIntValue(inputStr + "countryID", 0);                   // countryID
		pcml.setIntValue(inputStr + "languageID", 0);                  // languageID
		pcml.setIntValue(inputStr + "unused1", 0);                     // unused1
		pcml.setIntValue(inputStr + "unused2", 0);                     // unused2
		// Length in characters of the absolute path; "/tmp/in.xml" gives 11.
		pcml.setIntValue(inputStr + "pathLength", file.getAbsolutePath().length()); // pathLength 
		pcml.setValue(inputStr + "appInfoPathName", file.getAbsolutePath());   // appInfoPathName	
    }
    
}
