/*
 * Performs one HTTP POST on the thread that runs it, to params.ip plus params.api, with the
 * caller's header pairs and gzip Accept-Encoding. In string mode the body is the kv table as a
 * URL-encoded form; otherwise params.b is written as given, labelled multipart/form-data in bytes
 * mode. Responses are handled as in the GET runnable: a 200 body is read whole, gunzipped when
 * needed, and kept as text or bytes. Status 200 and 404 go to callback; other statuses and I/O
 * errors go to exception.
 */
package com.project.duolian.https;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MitakeHttpPost implements Runnable {
    private MitakeHttpParams params;
    /**
     * Used for both connecting and reading, each allowed up to 10 s.
     */
    private int TIMEOUT = 10000;  //逾時毫秒

    public MitakeHttpPost(MitakeHttpParams params) {
        this.params = params;
    }

    public MitakeHttpParams getMitakeHttpParams() {
        return params;
    }

    public String getKey() {
        return toString();
    }

    public @Override
    void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // ########################
        // 基礎資訊
        String path = params.ip + params.api;
        if (L.isDebug) {
            L.teleBack("post==" + path);
        }

        // Process-wide setting rewritten on each run, so the last request to start decides it for
        // new connections.
        System.setProperty("http.keepAlive", params.keepAlive ? "true" : "false");

        // ########################
        // UI流程資訊
        HttpData httpData = new HttpData();
        // Set before connecting, so failure results also carry the key and requestCallback for
        // routing.
        httpData.key = getKey();
        httpData.requestCallback = params.requestCallback;

        // ########################
        // URL post 連結
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);

            // ########################
            // HTTP Connection
            conn = (HttpURLConnection) url.openConnection();

            if (params.headers != null) {
                for (int i = 0; i < params.headers.length; i++) {
                    // Each row is a [name, value] pair; a repeated name keeps its last value.
                    conn.setRequestProperty(params.headers[i][0], params.headers[i][1]);
                }
            }
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // ########################
            // 處理 .setDoInput()、.setDoOutput()
            // 還沒有連到 server，不能動 .getResponseCode()

            conn.setDoInput(true); // 預設為 true
            // Must be set before getOutputStream below, which opens the connection; after that
            // these setters throw IllegalStateException.
            conn.setDoOutput(true); // 當使用 .httpURLConnection.getOutputStream() 要設定為 true
            conn.setConnectTimeout(TIMEOUT); //連線逾時
            conn.setReadTimeout(TIMEOUT);      //回應逾時
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);

            // ########################
            // 如果參數是 byte[]
            if (MitakeHttpParams.C_S_DATA_TYPE_BYTES == params.C2SDataType) {
                // Only C_S_DATA_TYPE_BYTES adds this header. Another non-string type still sends
                // b, but with no Content-type set here.
                conn.setRequestProperty("Content-type", "multipart/form-data");
            }

            // ########################
            // 發送資料到 Server
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());

            // 創字串編碼
            if (params.C2SDataType == MitakeHttpParams.C_S_DATA_TYPE_STRING) {
                StringBuilder builder = new StringBuilder();

                // Hashtable order is unspecified, so parameter order in the body can vary. Keys
                // and values are URL-encoded as UTF-8.
                Enumeration<String> e = params.kv.keys();
                // Hashtable holds no null keys or values, so encode never sees null, but kv itself
                // must be non-null in string mode. Example: {a="1 2"} builds a=1+2&.
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    String value = params.kv.get(key);
                    builder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                }
                if (L.isDebug) {
                    // Logged before the trim below, so the trace still shows the trailing &.
                    L.curlPost(builder.toString());
                }
                // 去除最後多的 &
                if (builder.length() > 0) {
                    // Skipped when kv is empty, which sends an empty body.
                    builder.setLength(builder.length() - 1);
                }
                os.write(builder.toString().getBytes("UTF-8"));
            } else {
                // Any type other than string mode writes b as-is, so b must be set; a null array
                // throws NullPointerException, which the catches below do not handle.
                os.write(params.b);
            }

            os.flush();
            // Closing pushes the buffered body out; getResponseCode below then waits for the
            // reply.
            os.close();

            // ########################
            // 處理 Response Message
            if (conn.getResponseCode() == HttpData.OK) {
                httpData.code = HttpData.OK;
                // ########################
                // 回傳的 header 資料轉成 HashMap
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers != null) {
                    httpData.headers = new HashMap<String, String>(headers.size());
                    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        // The status line appears under a null key, and only the first value of
                        // each header is kept.
                        httpData.headers.put(key, entry.getValue().get(0));
                    }
                }

                // ########################
                // 內容如果是 GZIP
                String contentEncoding = conn.getContentEncoding();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Gzip is decoded only when Content-Encoding says gzip, ignoring case. Both loops
                // buffer the whole body in 512-byte chunks.
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    GZIPInputStream gzip = new GZIPInputStream(conn.getInputStream(), 512);// GZIP 解壓縮
                    byte[] buffer = new byte[512]; // 暫時裝 512 大小 bytes 的容器。
                    int c;
                    while ((c = gzip.read(buffer)) != -1) {
                        baos.write(buffer, 0, c);
                    }
                    gzip.close();
                } else {
                    InputStream inputStream =
                            new BufferedInputStream(conn.getInputStream());
                    byte[] buffer = new byte[512]; // 暫時裝 512 大小 bytes 的容器
                    int c;
                    while ((c = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, c);
                    }
                }

                // ########################
                // 如果要的是 String。
                if (MitakeHttpParams.S_C_DATA_TYPE_STRING == params.S2CDataType) {
                    // ########################
                    // 以 UTF-8 轉成 String。
                    httpData.data = new String(baos.toByteArray(), "UTF-8");
                    if (L.isDebug){
                        L.teleBack("回傳=="+httpData.data);
                        L.teleBack("-------------------------------------------");
                    }

                    // ########################
                    // 如果要的是 byte[]
                } else if (MitakeHttpParams.S_C_DATA_TYPE_BYTES == params.S2CDataType) {
                    // If S2CDataType matches neither constant, both data and b stay null.
                    httpData.b = baos.toByteArray();
                }
                baos.close();

                // Runs on this background thread, so the receiver must switch threads for UI work.
                params.callback.callback(httpData);

                // ########################
                // 非 HTTP OK
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 goes to callback with its code and message and no body, so receivers must
                // check code.
                httpData.code = conn.getResponseCode();
                httpData.message = conn.getResponseMessage();
                params.callback.callback(httpData);
            } else {
                if (L.isDebug)
                    L.teleBack("回傳錯誤=="+url+"==" + conn.getResponseCode() + "==" + conn.getResponseMessage());
                httpData.code = conn.getResponseCode();
                httpData.message = conn.getResponseMessage();
                params.callback.exception(httpData);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The two IOException subclasses are caught first; otherwise they would fall into the
            // -3 branch.
            httpData.code = -1;
            httpData.message = "域名无法解析";
            params.callback.exception(httpData);
        } catch (ProtocolException e) {
            e.printStackTrace();
            httpData.code = -2;
            httpData.message = "网路协定发生问题";
            params.callback.exception(httpData);
        } catch (IOException e) {
            e.printStackTrace();
            httpData.code = -3;
            // -3 covers every other IOException, such as connect or read timeouts.
            httpData.message = "连接超时";
            params.callback.exception(httpData);
        } finally {
            // The connection is kept for reuse unless keepAlive is off.
            if (!params.keepAlive && conn != null)
                conn.disconnect(); // ###############斷 HTTP
        }
    }
}
