/*
 * Request-level hook that receives a response's HttpData, or an error code with its message.
 */
package com.project.duolian.https;

public interface IRequestCallback {
    public void callback(HttpData httpData);
    public void exception(int code, String message);
}
