/*
 * Pay-password reset SMS step for a signed-in merchant. Unlike the other steps, it takes the phone
 * from preferences, adds merId, sends with the session token to the modify-SMS address, and then
 * opens XiugaiPayPwdActivity.
 */
package com.project.duolian.activity.selfcenter.sett.paypwd;

import android.content.Intent;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.login.SmsCodeStepActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

/** Pay password reset step 1: SMS code to the merchant's phone, then XiugaiPayPwdActivity. */
public class ModifyPayPwdStep1Activity extends SmsCodeStepActivity {

    @Override
    public void initLayout() {
        // This replaces the base initLayout completely, so it must set the same layout itself or
        // the base initView finds no views; it registers through addUpdatePwdActivity instead of
        // addActivity.
        BaseApplication.getInstance().addUpdatePwdActivity(this);
        setContentView(R.layout.activity_sms_code_step);
        // Because the phone is read from preferences, this screen works without a "phone" extra,
        // as when it is opened from the transfer screen's forgotten-password link.
        phone = PreferencesUtils.getString(this, PreferencesUtils.PHONE);
    }

    @Override
    protected void send(HttpRequest request, JSONObject params) throws JSONException {
        params.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        request.postToken(UrlConstants.getModifySmsUrl(), params, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    @Override
    protected Intent next() {
        return new Intent(this, XiugaiPayPwdActivity.class);
    }
}
