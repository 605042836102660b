package com.project.duolian.util;

/**
 * 登陆事件的传递和实现
 */
public class WXLogin_Event {
}
