/*
 * Base screen for the SMS verification step. Subclasses decide how the code request is sent (send)
 * and which screen follows (next). initLayout takes the phone from the intent, and initView wires
 * the views and the countdown and then requests a code at once. Each request disables the resend
 * button until the countdown ends or the request fails. The next button forwards the phone, the
 * typed code and the latest msgCode as extras. A subclass that overrides initLayout must still set
 * phone and this layout, because initView looks up these ids.
 */
package com.project.duolian.activity.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SmsCountDownHandler;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** SMS-code step shared by register, forgotten password and pay password: sends the code, counts down, hands on phone/smsCode/msgCode. */
public abstract class SmsCodeStepActivity extends BaseActivity {

    /**
     * Protected so that a subclass's initLayout can fill it from elsewhere before initView
     * displays it.
     */
    protected String phone = "";
    /**
     * Stays empty until a 000 reply carries msgCode; after that it holds the value from the most
     * recent such reply.
     */
    private String msgCode = "";
    private EditText et_smscode;
    private Button bt_getcode;
    private SmsCountDownHandler countDown;

    /** Adds the step's own fields and sends the SMS request (post or postToken). */
    protected abstract void send(HttpRequest request, JSONObject params) throws JSONException;

    /** The screen that takes the code; phone, smsCode and msgCode are added to it. */
    protected abstract Intent next();

    /** Register and forgotten password: the phone comes from the previous step. */
    @Override
    public void initLayout() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_sms_code_step);
        phone = getIntent().getExtras().getString("phone");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("输入验证码");
        ((TextView) findViewById(R.id.tv_phone)).setText("短信验证码将发送至 " + phone);
        et_smscode = (EditText) findViewById(R.id.et_smscode);
        bt_getcode = (Button) findViewById(R.id.bt_getcode);

        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The countdown handler is bound to the main looper, so its callbacks can change the
        // button directly.
        countDown = new SmsCountDownHandler(Looper.getMainLooper());
        countDown.setOnCountDownListener(new SmsCountDownHandler.OnCountDownListener() {
            @Override
            public void onCountDown(int time) {
                // Example: a tick with time 45 shows "45秒后重发" on the still-disabled button.
                bt_getcode.setText(time + "秒后重发");
            }

            @Override
            public void onTimeUp() {
                bt_getcode.setEnabled(true);
                bt_getcode.setText("重新获取");
            }
        });

        bt_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsRequest();
            }
        });

        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = et_smscode.getText().toString().trim();
                if (smsCode.equals("")) {
                    // Only emptiness is checked here; the code itself is passed on unchecked to
                    // the next screen.
                    showToast(getActivity(), "请输入验证码");
                } else {
                    // next() builds a new Intent on every press, so extras that a subclass adds
                    // there, such as inviteCode, go along with phone, smsCode and msgCode.
                    Intent intent = next();
                    intent.putExtra("phone", phone);
                    intent.putExtra("smsCode", smsCode);
                    intent.putExtra("msgCode", msgCode);
                    startActivity(intent);
                }
            }
        });

        // The first code is requested as soon as the screen opens, without a tap.
        sendSmsRequest();
    }

    private void sendSmsRequest() {
        // Disabled before sending so repeated taps cannot start a second request; it is enabled
        // again on a non-000 reply or a network error, and otherwise only when the countdown runs
        // out.
        bt_getcode.setEnabled(false);
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("agentId", PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
            localAjaxParams.put("phone", phone);
            localAjaxParams.put("appType", "android");
            // The subclass's send adds its own fields and chooses post or postToken; a
            // JSONException from it is caught below and only logged.
            send(new HttpRequest(getApplicationContext()) {
                @Override
                public void onResponse(String result) {
                    progressDialog.dismiss();
                    Map<String, Object> mapdata = parseJsonMap(result);
                    if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.get("msgCode") != null) {
                            msgCode = mapdata.get("msgCode").toString();
                        }
                        showToast(getActivity(), "验证码已发送");
                        countDown.start();
                    } else {
                        bt_getcode.setEnabled(true);
                    }
                }

                @Override
                public void onErrorResponse() {
                    progressDialog.dismiss();
                    bt_getcode.setEnabled(true);
                    showToast(getActivity(), getResources().getString(R.string.error_prompt));
                }
            }, localAjaxParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pending countdown messages are removed so that no tick changes the button after the
        // screen is destroyed.
        countDown.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
