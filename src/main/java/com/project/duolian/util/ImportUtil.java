/*
 * Wraps DESutil.EncryptAsDoNet and DecryptDoNet with the single KEY below, for ID numbers and
 * bank-card numbers.
 */
package com.project.duolian.util;

import com.project.duolian.http.DESutil;

/** Encrypts ID and bank-card numbers before they are sent, and decrypts the card number the server keeps. */
public class ImportUtil {

    public static final String KEY = "IMPORTKY";

    public static String getEncIdNo(String idNo) {
        return DESutil.EncryptAsDoNet(idNo, KEY);
    }

    public static String getEncCardNo(String cardNo) {
        return DESutil.EncryptAsDoNet(cardNo, KEY);
    }

    /**
     * Only reverses values encrypted with the same KEY, such as the output of getEncCardNo.
     */
    public static String getDecCardNo(String encCardNo) {
        return DESutil.DecryptDoNet(encCardNo, KEY);
    }
}
