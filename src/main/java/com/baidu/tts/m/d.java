package com.baidu.tts.m;

import com.baidu.tts.f.h;
import com.baidu.tts.n.a;

public class d<T> extends a<T> {
    private String a = "5";
    private String b_3 = "5";
    private String c_2 = "5";
    private h d_3 = h.ZH;
    private com.baidu.tts.f.d e = com.baidu.tts.f.d.UTF8;
    private String f = "0";

    public String q() {
        return e.a();

    }

    public String r() {
        return e.b();

    }

    public void a(com.baidu.tts.f.d e) {
        this.e = e;
    }

    public String s() {
        return d_3.a();
    }

    public void i(String s) {
        this.d_3 = h.a(s);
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
            // Any exception is swallowed, so null, empty or non-numeric f all leave l at 0.
            l = Long.parseLong(f);
        } catch (Exception e) {
        }
        return l;
    }

    public String v() {
        return a;
    }

    public void k(String a1) {
        this.a = a1;
    }

    public String w() {
        return b_3;
    }

    public void l(String b_3) {
        this.b_3 = b_3;
    }

    public String x() {
        return c_2;
    }

    public void m(String c_2) {
        this.c_2 = c_2;
    }

    /**
     * Unlike u(), this and z() and A() throw NumberFormatException on a non-numeric value; the "5"
     * defaults give 5.
     */
    public long y() {
        return Long.parseLong(c_2);
    }

    public long z() {
        return Long.parseLong(a);
    }

    public long A() {
        return Long.parseLong(b_3);
    }
}
