/*
 * Opens an HTTP connection to the URL and sets the dialog's maximum from the response length. It
 * then streams the body into a file in the external storage root, named after the URL's last path
 * segment, and moves the progress bar after every chunk. The method blocks until the whole body is
 * written and returns the file. Any failure is thrown to the caller.
 */
package com.evtevia.view.util;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the update APK) to external storage, reporting progress on a ProgressDialog.
 * Blocks, so it runs on a worker thread.
 */
public class DownLoadManager {

    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        // When the server sends no length, getContentLength returns -1.
        pd.setMax(conn.getContentLength());
        // An existing file with the same name is overwritten: a URL ending in "/app.apk" writes
        // "app.apk".
        File file = new File(Environment.getExternalStorageDirectory(), Uri.parse(url).getLastPathSegment());
        InputStream is = new BufferedInputStream(conn.getInputStream());
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }
}
