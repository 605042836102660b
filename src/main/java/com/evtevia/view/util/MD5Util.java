/*
 * Returns the lowercase 32-character hex MD5 of the text's UTF-8 bytes.
 */
package com.evtevia.view.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string's UTF-8 bytes as 32 lowercase hex digits. */
public class MD5Util {

    public static String md5(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked rather than
            // declared.
            throw new RuntimeException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking turns the signed byte into 0 to 255, so -1 prints as "ff" rather than
            // "ffffffff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
