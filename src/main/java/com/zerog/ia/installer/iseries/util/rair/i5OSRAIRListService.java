package com.zerog.ia.installer.iseries.util.rair;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.zerog.ia.installer.iseries.service.i5OSService;

/**
 * Lists the registered components that match the component given, with the API QSZLSTRA; invoke() returns the list as XML.
 */
public class i5OSRAIRListService extends i5OSRAIRCallService
{
    private IFSFile inputFile;
    private IFSFile outputFile;

    public i5OSRAIRListService(i5OSService service)
    {
        super(service);
    }

    public String getProgramCallDocumentFullName()
    {
        return "com.zerog.ia.installer.iseries.util.qszlstra";
    }

    public String getProgramCallDocumentShortName()
    {
        return "qszlstra";
    }

    public IFSFile getAPIInputFile()
    {
        if (inputFile == null) {
            inputFile = service.createIFSTempFile();
        }
        return inputFile;
    }

    public IFSFile getAPIOutputFile()
    {
        if (outputFile == null) {
            outputFile = service.createIFSTempFile();
        }
        return outputFile;
    }

    public void initPCMLInput(ProgramCallDocument pcml, IFSFile input, IFSFile output) throws PcmlException
    {
        initPCMLInputForFile(pcml, input, "inputXML");
        initPCMLInputForFile(pcml, output, "outputXML");
    }
}
