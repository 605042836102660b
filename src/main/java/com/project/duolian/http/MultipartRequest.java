/*
 * Builds the whole multipart body in memory in getBody. It writes one text part for each entry in
 * params, then the file part streamed in 4 KB chunks, then the closing boundary. The token goes
 * into a request header. The reply bytes are decoded with the charset named in the response
 * headers, or UTF-8 if none is named, and are passed to the listener on delivery.
 */
package com.project.duolian.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs one file and some text fields as multipart/form-data with the session "token" header;
 * the reply body is delivered as a String.
 */
public class MultipartRequest extends Request<String> {
    /**
     * Computed once when the class loads, so every request in the process uses the same boundary.
     * getBodyContentType and getBody both read this constant, so the header and the body always
     * agree.
     */
    private static final String BOUNDARY = "----MultipartBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private final String token;
    private final Response.Listener<String> listener;
    private final String partName;
    private final File file;
    /**
     * getBody iterates params, so it must not be null. An empty map sends only the file part.
     */
    private final Map<String, String> params;

    public MultipartRequest(String token, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, String partName, File file,
                            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.token = token;
        this.listener = listener;
        this.partName = partName;
        this.file = file;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", token);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each text part consists of a boundary line, a Content-Disposition naming the key, a
            // UTF-8 text/plain type, a blank line, and then the value followed by CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bos.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            // The file part takes its filename from file.getName() and always uses the generic
            // octet-stream type, whatever the file contains.
            bos.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                // The stream is closed in finally, so it is released even when a read or write
                // throws.
                in.close();
            }
            // The leading CRLF ends the file data, and the boundary followed by "--" marks the
            // final part.
            bos.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // On an IOException, such as a missing file, the message is logged and whatever bytes
            // were written so far are still returned as the body.
            VolleyLog.e("MultipartRequest body: %s", e.getMessage());
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // parseCharset takes the charset from the Content-Type header and uses UTF-8 when none
            // is given.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the charset name is not supported, the bytes are decoded with the platform
            // default instead.
            body = new String(response.data);
        }
        // parseCacheHeaders derives Volley's cache entry from the reply headers.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
