package com.project.duolian.https;

import java.util.Hashtable;

/**
 * Describes one request. The C2S types choose the POST body source, and the S2C types choose how
 * the response is returned.
 */
public class MitakeHttpParams {
    /**
     * 0 sends kv form-encoded and 1 sends b as-is. 2 returns the body in data and 3 returns it in
     * b.
     */
    public final static int C_S_DATA_TYPE_STRING = 0;
    public final static int C_S_DATA_TYPE_BYTES = 1;
    public final static int S_C_DATA_TYPE_STRING = 2;
    public final static int S_C_DATA_TYPE_BYTES = 3;

    // ######################
    // Callback 是用來收到 Server 回傳資料和異常時的 Callback。
    public IHttpCallback callback;
    public int reconnectCount;
    public int maxReconnectCount;

    // ######################
    // 網路資訊
    public Hashtable<String, String> kv;
    public String[][] headers;
    public String ip;
    public String api;

    // ######################
    // 資料格式
    public int C2SDataType; // Client 送出資料型別
    public int S2CDataType; // Server 回傳資料型別
    public String userAgent;
    public byte[] b; // POST 發送的 byte[] 資料
    /**
     * Defaults to true. false makes the worker disconnect afterwards and switches the global
     * http.keepAlive property off.
     */
    public boolean keepAlive = true; // 是否讓 HTTP 為 Keep Alive

    public String serverType;

    // ######################
    // Proxy 設定
    public String proxyIP;
    public int proxyPort;

    // ######################
    // Manager 資料
    public IRequestCallback requestCallback; // HTTP 結束時回傳的 callback
}
