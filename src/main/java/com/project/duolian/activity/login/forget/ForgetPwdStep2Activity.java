/*
 * Forgotten-password SMS step: posts the code request to the modify-SMS address without a token
 * and then opens ForgetPwdStep3Activity, leaving the phone, the countdown and the extras to the
 * base class.
 */
package com.project.duolian.activity.login.forget;

import android.content.Intent;

import com.project.duolian.activity.login.SmsCodeStepActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import org.json.JSONObject;

/** Forgotten password step 2: SMS code for the account's phone. */
public class ForgetPwdStep2Activity extends SmsCodeStepActivity {

    @Override
    protected void send(HttpRequest request, JSONObject params) {
        request.post(UrlConstants.getModifySmsUrl(), params);
    }

    @Override
    protected Intent next() {
        return new Intent(this, ForgetPwdStep3Activity.class);
    }
}
