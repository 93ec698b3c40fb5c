package unnamed;

import com.zerog.ia.installer.Installer;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords an installer script stores (AES, written as Base64) and decrypts them at install and uninstall time.
 */
public class PasswordCodec
{
    private static final String KEY_TEXT = "com.zerog.ia.installer password key";

    /** The encrypted form of the password; every installer of this runtime shares the key, so the installer may be null. */
    public static String encrypt(String password, Installer installer)
    {
        try
        {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes("UTF-8")));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Unable to encrypt the password: " + e.getMessage());
        }
    }

    /** The password that encrypt gave this text for; text that encrypt did not give is refused. */
    public static String decrypt(String encrypted, Installer installer)
    {
        try
        {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted.trim())), "UTF-8");
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Not an encrypted password: " + e.getMessage());
        }
    }

    private static Cipher cipher(int mode) throws Exception
    {
        byte[] key = new byte[16];
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes("UTF-8")), 0, key, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
