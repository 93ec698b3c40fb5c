/*
 * Describes a plug-in jar by reading its customCode.properties entry when constructed.
 * loadProperties opens the archive and loads the properties, normalizeKeys lower-cases every key
 * except the advertised "property." ones, and parseProperties reads the main class, localized
 * name, type, icon path, availability list and advertised properties. A missing required value
 * throws PlugInException. The loader also records whether a help page exists. The static openEntry
 * and closeZipFiles share one static archive and stream across all callers.
 */
package com.zerog.ia.installer.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.DebugLog;
import unnamed.PlugInException;
import unnamed.LocalizedStrings;

public class PlugIn implements Serializable {
    private File path;
    private String mainClass;
    private String descriptiveName;
    private Properties properties = null;
    private Vector advertisedProperties = null;
    private PlugInClassType type = PlugInClassType.ACTION;
    private boolean hasHelp = false;
    private boolean hasSpecialImage = false;
    private String specialImagePath = "";
    /**
     * These statics are used only by openEntry and closeZipFiles and hold the last archive and
     * stream opened.
     */
    private static ZipFile zipFile = null;
    private static InputStream instream = null;
    private Vector availabilities = new Vector();



    public PlugIn(File _file) throws PlugInException {

        // A plug-in starts out available for every type. readAvailability replaces this list only
        // when plugin.available is present.
        for (int i = 0; i < AvailabilityType.ALL.length; i++) {
            availabilities.addElement(AvailabilityType.ALL[i]);
        }

        this.path = _file;
        loadProperties();
    }

    public String getMainClass() {
        return mainClass;
    }

    public File getPath() {
        return (path);
    }

    public void setMainClass(String _mainClass) {
        this.mainClass = _mainClass;
    }

    public void setDescriptiveName(String _descriptiveName) {
        this.descriptiveName = _descriptiveName;
    }

    public String getDescriptiveName() {
        return this.descriptiveName;
    }

    public void setAdvertisedProperties(Vector _advertisedProperties) {
        this.advertisedProperties = _advertisedProperties;
    }

    public Vector getAdvertisedProperties() {
        return advertisedProperties;
    }


    private void loadProperties()
            throws PlugInException {

        // This local variable shadows the static zipFile, so closing it here never affects an
        // archive opened by openEntry.
        ZipFile zipFile = null;

        try {

            zipFile = new ZipFile(path);
            // The entry name is tried as written, then upper-cased, then lower-cased; other
            // mixed-case spellings are not found.
            ZipEntry propEntry =
                    zipFile.getEntry("customCode.properties");
            if (propEntry == null) {
                propEntry =
                        zipFile.getEntry("customCode.properties"
                                .toUpperCase(Locale.ENGLISH));
            }
            if (propEntry == null) {
                propEntry =
                        zipFile.getEntry("customCode.properties"
                                .toLowerCase(Locale.ENGLISH));
            }

            if (propEntry == null) {
                throw new PlugInException("No properties file in jar");
            }

            try {
                Properties propSuckState = new Properties();
                InputStream propStream = zipFile.getInputStream(propEntry);
                propSuckState.load(propStream);
                // The field is assigned before normalizeKeys and parseProperties because both read
                // this.properties.
                properties = propSuckState;
                normalizeKeys();
                parseProperties();
                // The stream is closed here only on success; on failure, closing the archive in
                // the finally block also closes streams obtained from it.
                propStream.close();
            }
            catch (PlugInException ex) {
                // PlugInException passes this inner catch unwrapped so its specific message is
                // kept; every other failure becomes "Error reading jar".
                throw ex;
            }
            catch (Exception ioEx) {
                throw new PlugInException("Error reading jar: " + ioEx.getMessage());
            }

            // Help is detected from help.htm or help.html in exact or upper-case form; only the
            // existence of the entry is recorded.
            ZipEntry helpEntry = zipFile.getEntry("help.htm");
            if (helpEntry == null) {
                helpEntry = zipFile.getEntry("help.html");
            }
            if (helpEntry == null) {
                helpEntry = zipFile.getEntry("help.htm".toUpperCase());
            }
            if (helpEntry == null) {
                helpEntry = zipFile.getEntry("help.html".toUpperCase());
            }

            if (helpEntry != null) {
                hasHelp = true;
            }
        } catch (Exception whar) {
            throw new PlugInException("Error reading jar:" + whar.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception exZip) {
                    DebugLog.logError("error closing zip file " + exZip);
                }
            }
        }

    }

    //throws an exception if crucial properties are not specified
    private void parseProperties()
            throws PlugInException {
        // Checks run in this order and the first missing value throws, so a jar missing both main
        // class and name reports the main class.
        readMainClass();
        readDescriptiveName();
        readType();
        readIconPath();
        readAvailability();


        //get all "property.*" properties
        readAdvertisedProperties();

    }

    private void readMainClass()
            throws PlugInException {
        String mainClass = properties.getProperty("plugin.main.class");
        if (mainClass == null || mainClass.equals("")) {
            throw new PlugInException("No main class specified");
        } else {
            setMainClass(mainClass);
        }
    }

    //allows us to grab the descriptive name for the translated locale
    public void readDescriptiveName()
            throws PlugInException {
        // Only the language part is used, e.g. a French locale looks up plugin.name.fr. Because
        // keys were lower-cased, a file entry spelled Plugin.Name.FR also matches. Otherwise
        // plugin.name is used.
        Locale locale = LocalizedStrings.getLocale();

        String nameStr = null;

        if (locale != null && !locale.equals("")) {
            nameStr =
                    properties.getProperty("plugin.name." + locale.getLanguage());
        }

        if (nameStr != null) {
            setDescriptiveName(nameStr);
        } else {
            nameStr = properties.getProperty("plugin.name");
            if (nameStr == null || nameStr.equals("")) {
                throw new PlugInException("No descriptive name specified");
            } else {
                setDescriptiveName(nameStr);
            }
        }
    }

    private void readType()
            throws PlugInException {

        String typeStr = properties.getProperty("plugin.type");
        if (typeStr == null || typeStr.equals("")) {
            throw new PlugInException("Plugin.type not specified.");
        } else {
            // Example: "Panel " maps to PANEL because fromToken trims and lower-cases; an unknown
            // token gives null and is rejected below.
            PlugInClassType type = PlugInClassType.fromToken(typeStr);
            if (type != null) {
                setType(type);
            } else {
                throw new PlugInException("Plugin.type not valid.");
            }
        }
    }

    private void readIconPath() {

        String path = properties.getProperty("plugin.icon.path");
        // An absent or empty icon path clears the flag, and getSpecialImagePath then returns null.
        if (path == null || path.equals("")) {
            hasSpecialImage = false;
        } else {
            hasSpecialImage = true;
            specialImagePath = path;
        }

    }

    private void readAdvertisedProperties() {
        advertisedProperties = new Vector();
        Enumeration propEnum = properties.keys();
        while (propEnum.hasMoreElements()) {
            String currKey = (String) propEnum.nextElement();
            // The prefix match is case-sensitive, and a bare "property." key is skipped. Example:
            // property.Foo=bar becomes a PropertyData named Foo with value bar.
            if (currKey.startsWith("property.") &&
                    currKey.length() > "property.".length()) {

                PropertyData pd = new PropertyData();
                pd.setPropertyName(currKey.substring("property.".length()));
                pd.setPropertyValue(properties.getProperty(currKey));
                advertisedProperties.addElement(pd);
            }
        }
    }


    public String toString() {

        String retVal = "PlugIn: " + this.getDescriptiveName() +
                " main class: " + this.getMainClass() + " props"
                + this.properties;

        return retVal;
    }

    public void setType(PlugInClassType _type) {
        this.type = _type;
    }

    public PlugInClassType getType() {
        return type;
    }

    public boolean hasHelp() {
        return hasHelp;
    }

    public boolean hasSpecialImage() {
        return hasSpecialImage;
    }

    public String getSpecialImagePath() {
        if (!hasSpecialImage()) {
            return null;
        } else {
            return specialImagePath;
        }
    }

    /**
     * Opens and closes its own archive on every call, separate from the shared static one.
     */
    public static long getEntrySize(String archiveName, String entryName)
            throws IOException {
        ZipFile f = new ZipFile(archiveName);
        ZipEntry entry = f.getEntry(entryName);
        f.close();
        long size = entry.getSize();
        return size;
    }

    public static InputStream openEntry(String archiveName, String entryName)
            throws IOException {
        // This overwrites the shared static archive and stream; closeZipFiles closes only the most
        // recently opened pair.
        zipFile = new ZipFile(archiveName);
        ZipEntry entry = zipFile.getEntry(entryName);
        instream = zipFile.getInputStream(entry);
        return instream;
    }

    public static void closeZipFiles() {
        // The stream is closed before its archive; any failure is logged, not thrown.
        try {
            if (instream != null) {
                instream.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (Exception x) {
            DebugLog.log("unable to close zip files for plug in input stream: " + x);
        }
    }

    private void readAvailability() {

        String availStr = properties.getProperty("plugin.available");
        if (availStr == null) {
            return;
        }
        // Space and comma both separate tokens, so "a, b" yields a and b. Tokens that
        // AvailabilityType does not recognize are dropped.
        StringTokenizer availStrTokens = new StringTokenizer(availStr, " ,");
        // A plugin.available key that is present but has no valid tokens leaves the plug-in
        // available for no type.
        availabilities = new Vector();

        while (availStrTokens.hasMoreTokens()) {
            String nextToken = availStrTokens.nextToken();
            nextToken.trim();
            AvailabilityType type = AvailabilityType.fromToken(nextToken);
            if (type != null) {
                availabilities.addElement(type);
            }
        }

    }

    public boolean isAvailableFor(AvailabilityType type) {
        return availabilities.contains(type);
    }

    /**
     * Lower-cases all keys except the advertised "property.*" ones.
     */
    private void normalizeKeys() {

        // Locale.ENGLISH keeps lower-casing independent of the default locale, e.g. the Turkish
        // dotless i.
        Enumeration oldKeys = properties.keys();
        Properties newProps = new Properties();
        while (oldKeys.hasMoreElements()) {
            String currKey = (String) oldKeys.nextElement();
            Object currValue = properties.get(currKey);
            // A key like Property.x does not match "property." here, so it is lower-cased to
            // property.x and then treated as advertised.
            if (!currKey.startsWith("property.")) {
                newProps.put(currKey.toLowerCase(Locale.ENGLISH), currValue);
            } else {
                newProps.put(currKey, currValue);
            }
        }

        this.properties = newProps;
        return;
    }

}
