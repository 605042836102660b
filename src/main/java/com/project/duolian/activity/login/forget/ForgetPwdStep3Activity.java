/*
 * Is the last step of password recovery. It collects a new password twice, shows a strength bar
 * while the first field is typed, and posts the reset to the server. sendResetPwdRequest reads
 * "phone", "smsCode" and "msgCode" from the launching Intent's extras, so the previous screen must
 * supply all three. On respCode "000" it calls BaseApplication's exit(), clears stored login data
 * and opens LoginActivity. Any other outcome keeps the user here with a toast.
 */
package com.project.duolian.activity.login.forget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdStep3Activity extends BaseActivity {


    private ImageButton leftButton;
    private TextView tv_title;
    private EditText et_inputpwd;
    private EditText et_ensure_inputpwd;
    private Button bt_reg_finish;
    private ImageView iv_dan;

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.forget_step3);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_inputpwd = (EditText) findViewById(R.id.et_inputpwd);
        et_ensure_inputpwd = (EditText) findViewById(R.id.et_ensure_inputpwd);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        bt_reg_finish = (Button) findViewById(R.id.bt_reg_finish);
        iv_dan = (ImageView) findViewById(R.id.iv_dan);

        tv_title.setText("设置密码");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        bt_reg_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Checks run in order: password blank, confirmation blank, then mismatch; the
                // request is sent only when both trimmed values are non-empty and equal.
                if (et_inputpwd.getText().toString().trim().equals("")) {
                    showToast(ForgetPwdStep3Activity.this, "请输入密码");
                } else if (et_ensure_inputpwd.getText().toString().trim().equals("")) {
                    showToast(ForgetPwdStep3Activity.this, "请确认密码");
                } else if (!et_inputpwd.getText().toString().trim().equals(et_ensure_inputpwd.getText().toString().trim())) {
                    showToast(ForgetPwdStep3Activity.this, "两次密码不一致");
                } else {
                    // A JSONException can only come from building the request body; it is printed
                    // and no request is posted.
                    try {
                        sendResetPwdRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        et_inputpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength depends on length only: under 6 shows danger, 6 to 9 normal, 10 or more
                // safety; for example "abc12345" has length 8 and shows normal.
                if (s.toString().length() < 6) {
                    iv_dan.setImageResource(R.drawable.bar_danger);
                } else if (s.toString().length() < 10 && s.toString().length() >= 6) {
                    iv_dan.setImageResource(R.drawable.bar_normal);
                } else {
                    iv_dan.setImageResource(R.drawable.bar_safety);
                }
            }
        });


    }

    public void sendResetPwdRequest() throws JSONException {
        // The dialog is shown before the request, and both response callbacks dismiss it.
        progressDialog.show();
        String url = UrlConstants.forgetLoginPwd();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("agentId", PreferencesUtils.getString(ForgetPwdStep3Activity.this, PreferencesUtils.AGENTID));
        // getExtras() is dereferenced directly, so the Intent must carry extras.
        localAjaxParams.put("phone", getIntent().getExtras().getString("phone"));
        localAjaxParams.put("smsCode", getIntent().getExtras().getString("smsCode"));
        localAjaxParams.put("msgCode", getIntent().getExtras().getString("msgCode"));
        // The password goes out as its MD5 hash of the trimmed text, matching the value that
        // passed validation.
        localAjaxParams.put("newPwd", MD5Util.md5(et_inputpwd.getText().toString().trim()));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A missing respCode and any code other than "000" both end in the same failure
                // toast.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Success path: exit() runs first, then the toast, clear_wx and the start
                        // of LoginActivity.
                        BaseApplication.getInstance().exit();
                        showToast(ForgetPwdStep3Activity.this, "修改成功");
                        PreferencesUtils.clear_wx(ForgetPwdStep3Activity.this);
                        Intent intent = new Intent(ForgetPwdStep3Activity.this, LoginActivity.class);
                        startActivity(intent);

                        // Blanks the saved username and password and sets the login flag false in
                        // the "self" file; each edit() creates its own Editor, and commit writes
                        // it synchronously.
                        SharedPreferences sp = getSharedPreferences("self", MODE_PRIVATE);
                        sp.edit().putString("username", "").commit();
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putBoolean("login", false).commit();

                    } else {
                        showToast(ForgetPwdStep3Activity.this, "修改失败");
                    }
                } else {
                    showToast(ForgetPwdStep3Activity.this, "修改失败");
                }
            }

            @Override
            public void onErrorResponse() {
                // Network or server error: the dialog is closed and the shared error prompt string
                // is shown.
                progressDialog.dismiss();
                showToast(ForgetPwdStep3Activity.this, getResources().getString(R.string.error_prompt));
            }
        }.post(url, localAjaxParams);

    }

}
