/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to an IWXAPI built with
 * LoginActivity.APP_ID and then finishes at once, since the activity shows nothing. Only a
 * successful SendAuth reply matters: its code is saved in preferences and a WXLogin_Event on the
 * default EventBus tells the login screen to go on.
 */
package com.project.duolian.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.util.WXLogin_Event;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信回调：授权成功时保存code并通知登录界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is success; cancelled or denied authorization and other reply types post
        // nothing and leave the preferences untouched.
        if (resp.getType() == SendAuth.TYPE && resp.errCode == 0) {
            // Saved before the event is posted, so the subscriber reads this code.
            PreferencesUtils.putString(this, PreferencesUtils.CODE, ((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(new WXLogin_Event());
        }
    }
}
