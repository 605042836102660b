// Stand-in for the Baidu TTS SDK internal text-encoding enum com.baidu.tts.f.d.
package com.baidu.tts.f;

public enum d {
    UTF8("0", "utf-8");

    private final String code;
    private final String charset;

    d(String code, String charset) {
        this.code = code;
        this.charset = charset;
    }

    public String a() {
        return code;
    }

    public String b() {
        return charset;
    }
}
