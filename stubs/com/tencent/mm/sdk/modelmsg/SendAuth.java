// Stand-in for the WeChat open SDK's SendAuth (sign-in request and its answer).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static final int TYPE = 1;
    private static final String KEY_CODE = "wx_sendauth_code";

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
        }

        /**
         * Restores only errCode and code; the SDK's Resp also reads state, lang and country.
         */
        public Resp(Bundle b) {
            errCode = b.getInt(KEY_ERRCODE);
            code = b.getString(KEY_CODE);
        }

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString(KEY_CODE, code);
        }
    }
}
