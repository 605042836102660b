/*
 * Caller-facing hook that receives a Response object, or an error code with its message.
 */
package com.project.duolian.https;

public interface IResponseCallback {
    public void callback(Response response);
    public void exception(int code, String message);
}
