/*
 * Parses an "algorithm:hex" digest text, then recomputes the script's digest with MessageDigest
 * and compares the two hex strings, throwing ScriptModifiedException on a mismatch, on an
 * unreadable text or on an unknown algorithm.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest of the installer script recorded at build time (manifest attribute IA-Digest: "SHA-256:" and the hex digest).
 */
public class ScriptDigest
{
    private String algorithm;
    private String hex;

    private ScriptDigest(String algorithm, String hex)
    {
        this.algorithm = algorithm;
        this.hex = hex;
    }

    public static ScriptDigest parse(String text) throws ScriptModifiedException
    {
        int colon = text.indexOf(':');
        // A missing colon (-1) or a colon at index 0 leaves no algorithm name, so both are
        // refused.
        if (colon <= 0) {
            throw new ScriptModifiedException("Unreadable script digest: " + text);
        }
        // The hex is lowercased because hexDigest writes lowercase digits; for example "SHA-256:
        // AB12" gives algorithm "SHA-256" and hex "ab12".
        return new ScriptDigest(text.substring(0, colon).trim(), text.substring(colon + 1).trim().toLowerCase());
    }

    public static String hexDigest(String algorithm, byte[] data) throws NoSuchAlgorithmException
    {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
        StringBuffer hexText = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Setting bit 0x100 makes toHexString give three digits, and dropping the first keeps
            // exactly two with any leading zero: byte 0x0a gives "10a", then "0a".
            hexText.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
        }
        return hexText.toString();
    }

    public void verify(byte[] script) throws ScriptModifiedException
    {
        try
        {
            if (!hexDigest(algorithm, script).equals(hex)) {
                throw new ScriptModifiedException("The installer script was modified after the installer was built.");
            }
        }
        catch (NoSuchAlgorithmException unknown)
        {
            throw new ScriptModifiedException("Unknown script digest algorithm: " + algorithm);
        }
    }
}
