// Stand-in for the Baidu TTS SDK internal class com.baidu.tts.n.a, superclass of com.baidu.tts.m.d.
package com.baidu.tts.n;

public class a<T> {
}
