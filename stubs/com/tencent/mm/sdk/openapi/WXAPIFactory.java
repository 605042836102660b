// Stand-in for the WeChat open SDK's WXAPIFactory: no WeChat app is reached; answers arrive only through handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    /**
     * Ignores its arguments; the SDK uses appId and checkSignature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id + ": no WeChat app");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "sendReq " + req.getClass().getSimpleName() + ": no WeChat app");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle b = intent == null ? null : intent.getExtras();
                // Only sign-in answers reach the handler; the SDK dispatches every type.
                if (b == null || b.getInt(BaseResp.KEY_TYPE) != SendAuth.TYPE) {
                    return false;
                }
                handler.onResp(new SendAuth.Resp(b));
                return true;
            }
        };
    }
}
