/*
 * Gives the request classes one way to send. A subclass's send turns the Bundle into headers and a
 * byte body and calls post, which reads the current api address from Network, fills a
 * MitakeHttpParams and starts a MitakeHttpPost on a new thread. post returns at once; the result
 * reaches requestCallback through the IHttpCallback adapter, which passes success on whole and
 * failure as code and message.
 */
package com.project.duolian.https;

import android.os.Bundle;

/**
 * Base of the https/ requests: send builds the body, post runs it on a worker thread against the
 * current "api" server and hands the HttpData to the callback.
 */
public abstract class Request {

    public abstract void send(Bundle bundle, IResponseCallback callback);

    protected void post(String apiPath, String[][] headers, byte[] body, final IRequestCallback requestCallback) {
        MitakeHttpParams params = new MitakeHttpParams();
        // Read once here, so a changeServerIndex made while this request runs only affects later
        // posts.
        params.ip = Network.getInstance().getServerAddress(Network.GROUP_API);
        params.api = apiPath;
        params.headers = headers;
        params.b = body;
        params.C2SDataType = MitakeHttpParams.C_S_DATA_TYPE_BYTES;
        params.S2CDataType = MitakeHttpParams.S_C_DATA_TYPE_STRING;
        params.requestCallback = requestCallback;
        // requestCallback must not be null, because both paths call it.
        params.callback = new IHttpCallback() {
            @Override
            public void callback(HttpData httpData) {
                requestCallback.callback(httpData);
            }

            @Override
            public void exception(HttpData httpData) {
                requestCallback.exception(httpData.code, httpData.message);
            }
        };
        new Thread(new MitakeHttpPost(params)).start();
    }
}
