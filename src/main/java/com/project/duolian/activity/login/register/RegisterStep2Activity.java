/*
 * Registration SMS step: posts the code request to the SMS address without a token, then opens
 * RegisterStep3Activity and also carries the invite code forward.
 */
package com.project.duolian.activity.login.register;

import android.content.Intent;

import com.project.duolian.activity.login.SmsCodeStepActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import org.json.JSONObject;

/** Register step 2: SMS code for the new phone number. */
public class RegisterStep2Activity extends SmsCodeStepActivity {

    @Override
    protected void send(HttpRequest request, JSONObject params) {
        request.post(UrlConstants.getSmsUrl(), params);
    }

    @Override
    protected Intent next() {
        Intent intent = new Intent(this, RegisterStep3Activity.class);
        // inviteCode is copied from this screen's own intent; its extras are known to exist
        // because the base initLayout already read "phone" from them.
        intent.putExtra("inviteCode", getIntent().getExtras().getString("inviteCode"));
        return intent;
    }
}
