/*
 * Saves a delivery address. send copies the address strings from a Bundle into a JSON body and
 * posts it as UTF-8 bytes, with the current AppInfo.token as a header. A non-empty conId selects
 * the edit endpoint, and anything else selects add. The wrapper callback handed to post relays
 * only failures to the caller.
 */
package com.project.duolian.https;

import android.os.Bundle;

import org.json.JSONObject;

public class AddressSetRequest extends Request {
    private static final boolean isEncode = false;

    @Override
    public void send(Bundle bundle, final IResponseCallback callback) {
        // #########################
        // 成功回應不轉交給 UI，只轉交異常。
        final IRequestCallback requestCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        // #########################
        // 轉為 new JSONObject()
        JSONObject command = new JSONObject();
        try {
            // Bundle.getString gives null for a missing key, and org.json's put with a null value
            // stores nothing, so absent fields are left out of the body.
            command.put("memberId", bundle.getString("memberId"));
            command.put("conPhone", bundle.getString("conPhone"));
            command.put("conName", bundle.getString("conName"));
            command.put("conArea", bundle.getString("conArea"));
            command.put("conAddr", bundle.getString("conAddr"));
            command.put("conPcode", bundle.getString("conPcode"));
            // Only a non-empty conId picks edit and is sent in the body; null and "" both fall to
            // add. For example, conId "7" posts to /v1/consignAddr/edit, and a missing conId posts
            // to /v1/consignAddr/add.
            if(bundle.getString("conId")!=null) {
                if (!bundle.getString("conId").equals("")) {
                    command.put("conId", bundle.getString("conId"));
                    post("/v1/consignAddr/edit", new String[][]{{"token", AppInfo.token}}, command.toString().getBytes("utf-8"), requestCallback);
                }
                else {
                    post("/v1/consignAddr/add",  new String[][]{{"token", AppInfo.token}}, command.toString().getBytes("utf-8"), requestCallback);
                }
            } else {
                post("/v1/consignAddr/add", new String[][]{{"token", AppInfo.token}}, command.toString().getBytes("utf-8"), requestCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception caught here, including one from the UTF-8 conversion, reaches the
            // caller as code 99999.
            callback.exception(99999, "JSON Error!");
        }
    }
}
