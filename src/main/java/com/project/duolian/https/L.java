/*
 * Provides logging that only happens while isDebug is true; it starts false, so every method is
 * silent until something sets it. The one-argument forms log under the fixed "hci" tag, and the
 * two-argument forms take the tag from the caller. curl and curlPost print a request as a shell
 * curl command that can be copied from the log. teleBack writes raw network traces under the
 * network tag.
 */
package com.project.duolian.https;

import android.util.Log;

public class L {
    private static final String MITAKE_NETWORK = "MitakeNetwork";

    private static final String TAG = "hci";
    public static boolean isDebug = false;

    /**
     * The throwing private constructor keeps the class static-only, even when it is reached
     * through reflection.
     */
    private L() { throw new UnsupportedOperationException("cannot be instantiated"); }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void curl(String[][] headers, String url) {
            if (isDebug) {
                String rawUrl = url;
                url = "\"" + url + "\"";
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        url = "-H \"" + headers[i][0] + ":" + headers[i][1] + "\" " + url;
                    }
                    url = "-H \"Accept-Encoding:gzip\" " + url;
                }
                d(MITAKE_NETWORK, "發送開始 發送連結:" + rawUrl + "\n" +
                        "curl -X GET " + url +
                        "\n發送完畢");
            }
    }

    public static void curlPost(String msg) {
        // This prints the body exactly as passed, against a fixed endpoint whatever the real
        // request URL is.
        if (isDebug)
            d(MITAKE_NETWORK, "curl -X POST http://203.0.113.10:22016/v1/service/auth -d '" + msg + "'");
    }

    public static void teleBack(String msg) {
            if (isDebug)
                d(MITAKE_NETWORK, msg);
        }

}
