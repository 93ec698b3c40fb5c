package com.installshield.product;

/**
 * What names a software object in a registry: its unique id, its version and, for one installed more than once, the instance.
 */
public class SoftwareObjectKey
{
    private String uid;
    private SoftwareVersion version;
    private int instance;

    public SoftwareObjectKey(String uid, SoftwareVersion version, int instance)
    {
        this.uid = uid;
        this.version = version;
        this.instance = instance;
    }

    public String getUID() { return uid; }
    public SoftwareVersion getVersion() { return version; }
    public int getInstance() { return instance; }

    public boolean equals(Object other)
    {
        if (!(other instanceof SoftwareObjectKey)) {
            return false;
        }
        SoftwareObjectKey key = (SoftwareObjectKey)other;
        // Uid and version must not be null: both are dereferenced here, and uid in hashCode too.
        return uid.equals(key.uid) && version.equals(key.version) && instance == key.instance;
    }

    public int hashCode()
    {
        // Only the uid is hashed, so keys that differ only in version or instance land in the same
        // bucket; this still agrees with equals.
        return uid.hashCode();
    }

    public String toString()
    {
        // Instance 0 is left out: uid "abc", instance 2 gives "abc <version> #2", instance 0 gives
        // "abc <version>".
        return uid + " " + version + (instance == 0 ? "" : " #" + instance);
    }
}
