package com.project.duolian.https;

import java.util.HashMap;

/**
 * Holds one HTTP result. code is 200 on success, the HTTP status otherwise, or -1, -2 or -3 for
 * local failures.
 */
public class HttpData {
    public static final int OK = 200;

    // #####################
    // 與 Http 運作相關
    public int code;
    public String message;
    public HashMap<String, String> headers;
    public byte[] b; // 收到的 byte[] 資料，gzip 已解壓。
    public String data; // 轉成 String 的資料。
    public IRequestCallback requestCallback; // 程序結束時回送資料。
    public String key;

    public HttpData() {
    }
}
