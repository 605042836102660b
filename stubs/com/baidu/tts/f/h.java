// Stand-in for the Baidu TTS SDK internal language enum com.baidu.tts.f.h.
package com.baidu.tts.f;

public enum h {
    ZH("ZH");

    private final String code;

    h(String code) {
        this.code = code;
    }

    public String a() {
        return code;
    }

    public static h a(String code) {
        for (h v : values()) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }
}
