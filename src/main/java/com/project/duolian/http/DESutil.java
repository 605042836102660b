/*
 * Encrypts text to Base64 and decrypts it back with DES in CBC mode. Both directions build their
 * Cipher through cipher(), so the same key bytes serve as both key and IV. Any cryptographic
 * failure, such as a bad key or bad padding during decryption, is rethrown as an unchecked
 * RuntimeException.
 */
package com.project.duolian.http;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** DES/CBC/PKCS5Padding with key = IV = the key's UTF-8 bytes, Base64 text (the .NET-compatible form). */
public class DESutil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String EncryptAsDoNet(String message, String key) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes(UTF8));
            // NO_WRAP keeps the Base64 text on one line, and DecryptDoNet decodes with the same
            // flag, so the two methods round-trip.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public static String DecryptDoNet(String message, String key) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(message, Base64.NO_WRAP));
            return new String(data, UTF8);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // In practice the key must encode to exactly 8 UTF-8 bytes, because the same array becomes
        // the IV and DES/CBC rejects any IV that is not 8 bytes long.
        byte[] keyBytes = key.getBytes(UTF8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
