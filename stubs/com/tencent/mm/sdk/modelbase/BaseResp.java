// Stand-in for the WeChat open SDK's BaseResp (sign-in service, not rebuilt).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_TYPE = "wx_type";
    public static final String KEY_ERRCODE = "wx_errcode";

    public int errCode;

    public abstract int getType();

    /**
     * Bundles only type and errCode, not errStr or transaction.
     */
    public void toBundle(Bundle b) {
        b.putInt(KEY_TYPE, getType());
        b.putInt(KEY_ERRCODE, errCode);
    }
}
