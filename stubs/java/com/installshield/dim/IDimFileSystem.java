package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the file system part of a DIM.
 */
public interface IDimFileSystem extends IDimObject
{
    IDimFileSet[] getFileSets();
    IDimDotNetAssembly[] getDotNetAssemblies();
    IDimDeviceDriver[] getDeviceDrivers();
    IDimWindowsService[] getWindowsServices();
    IDimASCIIFileUpdateSet[] getASCIIFileUpdateSets();
    IDimXmlFileUpdateSet[] getXmlFileUpdateSets();
    IDimFileTypeAssociationSet[] getFileTypeAssociationSets();
}
