package com.zerog.ia.installer.iseries.util.rair;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.zerog.ia.installer.iseries.service.i5OSService;

/**
 * Adds a component to, or removes it from, the Registered Application Information Repository with the API QSZUPDRA.
 */
public class i5OSRAIRUpdateService extends i5OSRAIRCallService
{
    public static final int ADD = 1;
    public static final int REMOVE = 2;

    private int functionCode;
    private IFSFile inputFile;

    public i5OSRAIRUpdateService(i5OSService service, int functionCode)
    {
        super(service);
        this.functionCode = functionCode;
    }

    public String getProgramCallDocumentFullName()
    {
        return "com.ibm.wizard.platform.as400.qszupdra";
    }

    public String getProgramCallDocumentShortName()
    {
        return "qszupdra";
    }

    /** A new file in the IFS temp folder, the same one on each call. */
    public IFSFile getAPIInputFile()
    {
        if (inputFile == null) {
            inputFile = service.createIFSTempFile();
        }
        return inputFile;
    }

    /** QSZUPDRA writes no output file. */
    public IFSFile getAPIOutputFile()
    {
        return null;
    }

    public void initPCMLInput(ProgramCallDocument pcml, IFSFile input, IFSFile output) throws PcmlException
    {
        initPCMLInputForFile(pcml, input, "appPath");
        pcml.setIntValue(getProgramCallDocumentShortName() + ".functionCode", functionCode);
    }
}
