/*
 * Performs one HTTP GET on whatever thread runs it, to params.ip plus params.api, with the
 * caller's header pairs and gzip Accept-Encoding. A 200 body is read whole, gunzipped when the
 * server reports gzip, and kept as a UTF-8 string or raw bytes according to S2CDataType. Status
 * 200 and 404 go to params.callback.callback. Other statuses and I/O failures go to
 * params.callback.exception. The HttpData also carries key and params.requestCallback so the
 * receiver can route the result.
 */
package com.project.duolian.https;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MitakeHttpGet implements Runnable {
    /**
     * Held by reference, so changes made to the parameter object before run executes are seen.
     */
    private MitakeHttpParams params;
    /**
     * Queue flag kept for whoever schedules this runnable; run never reads it.
     */
    private boolean wait;
    /**
     * Applied separately to connecting and to reading, so each stage may take up to 5 s.
     */
    private int TIMEOUT = 5000; //網路連線的逾時毫秒

    public MitakeHttpGet(MitakeHttpParams params) {
        this.params = params;
    }

    public MitakeHttpParams getMitakeHttpParams() {
        return params;
    }

    /**
     * Object.toString gives the class name plus a hash code, which tags the HttpData so a result
     * can be matched to this runnable.
     */
    public String getKey() {
        return toString();
    }

    /**
     * 設定佇列狀態 True:wating False:not wating
     *
     * @param wait Boolean
     */
    public void setQueueStatus(boolean wait) {
        this.wait = wait;
    }

    /**
     * 查詢佇列狀態 True:wating False:not wating
     *
     * @return Boolean
     */
    public boolean waiting() {
        return wait;
    }

    public @Override
    void run() {
        // Background priority keeps the network work from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // ########################
        // 基礎資訊
        String path = params.ip + params.api;
        if (L.isDebug) {
            L.teleBack("get==" + path);
        }

        // This system property is process-wide and is rewritten on every run, so with concurrent
        // requests the last value written applies to new connections.
        System.setProperty("http.keepAlive", params.keepAlive ? "true" : "false");

        // ########################
        // UI流程資訊
        HttpData httpData = new HttpData();
        // Both values are stored before connecting, so error results carry them too.
        httpData.key = getKey();
        httpData.requestCallback = params.requestCallback;

        // ########################
        // URL get 連結
        HttpURLConnection conn = null;
        if (L.isDebug) {
            // Logged before the URL is parsed, so even a malformed path appears in the trace.
            L.curl(params.headers,path);
        }
        try {
            URL url = new URL(path);

            // ########################
            // HTTP Connection
            conn = (HttpURLConnection) url.openConnection();

            if (params.headers != null) {
                for (int i = 0; i < params.headers.length; i++) {
                    // Each row is a [name, value] pair. setRequestProperty replaces earlier
                    // values, so a repeated name keeps its last value.
                    conn.setRequestProperty(params.headers[i][0], params.headers[i][1]);
                }
            }

            // ########################
            // 設定從 Server 收到的資料編碼
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // ########################
            // 還沒有連到 server，不能動 .getResponseCode()
            conn.setConnectTimeout(TIMEOUT);//連線逾時
            conn.setReadTimeout(TIMEOUT); //回應逾時
            // All these setters must run before connect(); HttpURLConnection throws
            // IllegalStateException once connected.
            conn.setRequestMethod("GET"); //Method 預設值 GET
            conn.setUseCaches(false);

            // ########################
            // 開始連接
            conn.connect();

            // ########################
            // 處理 Response Message OK
            if (conn.getResponseCode() == HttpData.OK) {
                httpData.code = HttpData.OK;
                // ########################
                // 回傳的 header 資料轉成 HashMap
                Map<String, List<String>> headers = conn.getHeaderFields();
                // getHeaderFields lists the status line under a null key, which HashMap accepts.
                // Only the first value of each header is kept, so of two Set-Cookie lines just the
                // first survives.
                if (headers != null) {
                    httpData.headers = new HashMap<String, String>(headers.size());
                    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        httpData.headers.put(key, entry.getValue().get(0));
                    }
                }

                // ########################
                // Get Entity Content
                String contentEncoding = conn.getContentEncoding();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Gzip is decoded only when Content-Encoding says gzip, ignoring case. Both loops
                // copy 512-byte chunks until read returns -1, so the whole body ends up in memory.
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
                // 如果要的是 String
                if (MitakeHttpParams.S_C_DATA_TYPE_STRING == params.S2CDataType) {
                    // ########################
                    // 以 UTF-8 轉成 String
                    httpData.data = new String(baos.toByteArray(), "UTF-8");
                    if (L.isDebug){
                        L.teleBack("回傳=="+httpData.data);
                    }

                    if (L.isDebug) {
                        String apiName = null;
                        if (path.contains("/")) {
                            // The last path segment names the API. For example,
                            // .../v1/consignAddr/add gives "add", and because split drops trailing
                            // empty strings, a path ending in "/" gives the segment before it.
                            String[] splits = path.split("/");
                            if (splits != null && splits.length > 0)
                                apiName = splits[splits.length - 1];
                        }

                        if (apiName == null)
                            apiName = "";
                        L.teleBack(conn.getResponseCode() + " " + params.api + ":回傳資料 " + apiName + " == " + httpData.data);
                    }
                    // ########################
                    // 如果要的是 byte[]
                } else if (MitakeHttpParams.S_C_DATA_TYPE_BYTES == params.S2CDataType) {
                    // If S2CDataType matches neither constant, both data and b stay null.
                    httpData.b = baos.toByteArray();
                }

                baos.close();

                // The callback runs on this background thread, so any UI work must be moved to the
                // main thread by the receiver.
                params.callback.callback(httpData);

                // ########################
                // Non HTTP OK
            }else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 is delivered through callback, not exception, with its code and message
                // and no body, so receivers must check code.
                httpData.code = conn.getResponseCode();
                httpData.message = conn.getResponseMessage();
                params.callback.callback(httpData);
            } else {
                if (L.isDebug) {
                    L.teleBack("回傳錯誤=="+url+"==" + conn.getResponseCode() + "==" + conn.getResponseMessage());
                    L.teleBack("-------------------------------------------");
                }
                // Any status other than 200 or 404 is reported as an exception carrying the HTTP
                // code and message.
                httpData.code = conn.getResponseCode();
                httpData.message = conn.getResponseMessage();
                params.callback.exception(httpData);

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Negative codes mark local failures: -1 for a bad URL, -2 for a protocol error, -3
            // for other I/O such as timeouts. The two subclasses must be caught before
            // IOException, or they would land in the -3 branch.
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
            httpData.message = "无法连结";
            params.callback.exception(httpData);
        } finally {
            // The connection is dropped only when keepAlive is off; otherwise it is left for
            // reuse.
            if (!params.keepAlive && conn != null)
                conn.disconnect(); // ###############斷 HTTP
        }
    }
}
