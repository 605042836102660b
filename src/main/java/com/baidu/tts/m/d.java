/*
 * Holds string-valued settings a, b and c (default "5") and f (default "0"), plus a language and a
 * text encoding, with setters, raw string getters and readers that parse the settings as long.
 * Only u() shields its parse; the other long readers parse directly.
 */
package com.baidu.tts.m;

import com.baidu.tts.f.h;
import com.baidu.tts.n.a;

public class d<T> extends a<T> {
    private String a = "5";
    private String b = "5";
    private String c = "5";
    private h language = h.ZH;
    private com.baidu.tts.f.d textEncoding = com.baidu.tts.f.d.UTF8;
    private String f = "0";

    public String q() {
        return textEncoding.a();

    }

    public String r() {
        return textEncoding.b();

    }

    public void a(com.baidu.tts.f.d textEncoding) {
        this.textEncoding = textEncoding;
    }

    public String s() {
        return language.a();
    }

    /**
     * Stores the h constant looked up from s, so s() reports that constant's a() value rather than
     * the raw string passed in.
     */
    public void i(String s) {
        this.language = h.a(s);
    }

    public void j(String f) {
        this.f = f;
    }

    public String t() {
        return f;
    }

    // 解析失败时返回0
    public long u() {
        long l = 0;
        try {
            l = Long.parseLong(f);
        } catch (Exception e) {
        }
        return l;
    }

    public String v() {
        return a;
    }

    public void k(String a) {
        this.a = a;
    }

    public String w() {
        return b;
    }

    public void l(String b) {
        this.b = b;
    }

    public String x() {
        return c;
    }

    public void m(String c) {
        this.c = c;
    }

    /**
     * Unlike u(), these three readers parse with no fallback, so a non-numeric value set through
     * k, l or m throws NumberFormatException here.
     */
    public long y() {
        return Long.parseLong(c);
    }

    public long z() {
        return Long.parseLong(a);
    }

    public long A() {
        return Long.parseLong(b);
    }
}
