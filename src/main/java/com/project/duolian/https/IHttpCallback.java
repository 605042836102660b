/*
 * Receives HttpData from a finished request: callback for status 200 or 404, exception otherwise.
 */
package com.project.duolian.https;

public interface IHttpCallback {
    public void callback(HttpData httpData);
    public void exception(HttpData httpData);
}
