/*
 * Small checks made before registering a push alias or tags: blank text, a connected network and
 * allowed characters.
 */
package com.project.duolian.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Checks used when registering the push alias and tags. */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        // Trims first, so text made only of spaces counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the manager returns null, which is read as not connected.
        return info != null && info.isConnected();
    }

    /** Chinese characters, letters, digits and _!@#$&*+=.| only. */
    public static boolean isValidTagAndAlias(String s) {
        // The anchors and the + make the whole text match, so the empty string is rejected.
        return s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    }
}
