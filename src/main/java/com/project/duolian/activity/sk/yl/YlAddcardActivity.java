/*
 * Collects a bank card number and its reserved phone number, checks them on the device, then asks
 * the server to validate the card before moving to the confirmation screen. The button handler
 * runs three local checks, and only when all pass does sendSmsRequest post the card number with
 * the stored merchant id. A response code of "000" builds an intent for AddcardEnsureActivity.
 * That intent carries the typed values, the bank details the server returned, and extras copied
 * from this screen's own launching intent. This screen then finishes.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlAddcardActivity extends BaseActivity {

    private ImageButton leftButton;
    private TextView tv_title, tv_nameright;
    private EditText ac_add_address_et_reverphone, ac_add_address_et_cardno;
    private Button btaddcards;

    @Override
    public void initLayout() {
        // Registers this screen with the application's collection of Yl activities before the
        // layout is set.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_addcard);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_nameright = (TextView) findViewById(R.id.tv_nameright);
        // Concatenating with "" means a missing real-name preference shows the text "null" rather
        // than failing.
        tv_nameright.setText("" + PreferencesUtils.getString(this, PreferencesUtils.REALNAME));
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        btaddcards = (Button) findViewById(R.id.btaddcards);
        ac_add_address_et_reverphone = (EditText) findViewById(R.id.ac_add_address_et_reverphone);
        ac_add_address_et_cardno = (EditText) findViewById(R.id.ac_add_address_et_cardno);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_title.setText("填写卡号信息");

        // Checks run in order: empty card number, empty phone, then phone format via
        // Utils.isMobileNO. Only the first failure is shown as a toast, and because values are
        // trimmed, whitespace-only input counts as empty.
        btaddcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ac_add_address_et_cardno.getText().toString().trim().equals("")) {
                    showToast(YlAddcardActivity.this, "请输入卡号 ");
                } else if (ac_add_address_et_reverphone.getText().toString().trim().equals("")) {
                    showToast(YlAddcardActivity.this, "请输入预留手机号");
                } else if (!Utils.isMobileNO(ac_add_address_et_reverphone.getText().toString().trim())) {
                    showToast(YlAddcardActivity.this, "请输入正确的手机号");
                } else {
                    try {
                        sendSmsRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    // Validates the card number with the server, then continues to the confirmation screen.
    public void sendSmsRequest() throws JSONException {
        // The dialog shown here is dismissed in both onResponse and onErrorResponse, so every
        // completed request clears it.
        progressDialog.show();
        String url = UrlConstants.getvalidateBankCodeUrl();
        JSONObject localAjaxParams = new JSONObject();
        // The request body has exactly two fields: merId from preferences and bankCode, the
        // trimmed card number.
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("bankCode", ac_add_address_et_cardno.getText().toString().trim());

        // The request is posted with the saved login token through postToken, and its result
        // arrives in one of the two callbacks below.
        new HttpRequest(this.getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.e("result***", "" + mapdata.keySet());
                // If respCode is missing or is anything other than "000", nothing further happens:
                // the dialog is already gone, no message appears, and the user stays on this
                // screen.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // These default to empty strings, so a field the server omits is forwarded
                        // as "" rather than null.
                        String bankid = "";
                        String bankName = "";
                        String cardType = "";
                        if (mapdata.get("bankId") != null) {
                            bankid = mapdata.get("bankId").toString();
                        }
                        if (mapdata.get("bankName") != null) {
                            bankName = mapdata.get("bankName").toString();
                        }
                        if (mapdata.get("cardType") != null) {
                            cardType = mapdata.get("cardType").toString();
                        }

                        Intent intent = new Intent(YlAddcardActivity.this, AddcardEnsureActivity.class);
                        // Phone and card number are read again from the fields when the response
                        // arrives, so edits made while the request was running are what get
                        // forwarded.
                        intent.putExtra("phone", ac_add_address_et_reverphone.getText().toString().trim());
                        intent.putExtra("cardno", ac_add_address_et_cardno.getText().toString().trim());

                        // Requires this activity to have been started with extras, since
                        // getExtras() is dereferenced directly. A key absent from those extras is
                        // forwarded as null.
                        intent.putExtra("money", getIntent().getExtras().getString("money"));
                        intent.putExtra("type", getIntent().getExtras().getString("type"));
                        intent.putExtra("acctype", getIntent().getExtras().getString("acctype"));
                        intent.putExtra("bankid", bankid);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("cardType", cardType);
                        intent.putExtra("Ztc", getIntent().getExtras().getString("Ztc"));
                        intent.putExtra("name", getIntent().getExtras().getString("name"));
                        intent.putExtra("PayType", getIntent().getExtras().getString("PayType"));
                        intent.putExtra("add", getIntent().getExtras().getString("add"));
                        // The same trimmed card number travels under both "cardno" and "bankCode".
                        intent.putExtra("bankCode", ac_add_address_et_cardno.getText().toString().trim());

                        intent.putExtra("agentType", getIntent().getExtras().getString("agentType"));
                        intent.putExtra("channelCode", getIntent().getExtras().getString("channelCode"));
                        intent.putExtra("unSupportCardName", getIntent().getExtras().getString("unSupportCardName"));
                        intent.putExtra("cardPhone", getIntent().getExtras().getString("cardPhone"));
                        startActivity(intent);
                        // Finishing after starting the confirmation screen removes this screen
                        // from the back stack, so going back from there skips it.
                        finish();
                        // These logs still run after finish(), since finish does not end the
                        // current method; several print only a label, not the value.
                        Log.i(BaseActivity.TAG, "onResponse: phone");
                        Log.i(BaseActivity.TAG, "onResponse: cardno");
                        Log.i(BaseActivity.TAG, "onResponse: money");
                        Log.i(BaseActivity.TAG, "onResponse: type "+getIntent().getExtras().getString("type"));
                        Log.i(BaseActivity.TAG, "onResponse: acctype "+getIntent().getExtras().getString("acctype"));
                        Log.i(BaseActivity.TAG, "onResponse: bankid "+bankid);
                        Log.i(BaseActivity.TAG, "onResponse: bankName "+bankName);
                        Log.i(BaseActivity.TAG, "onResponse: cardType "+cardType);
                        Log.i(BaseActivity.TAG, "onResponse: Ztc "+getIntent().getExtras().getString("Ztc"));
                        Log.i(BaseActivity.TAG, "onResponse: name "+getIntent().getExtras().getString("name"));
                        Log.i(BaseActivity.TAG, "onResponse: PayType "+getIntent().getExtras().getString("PayType"));
                        Log.i(BaseActivity.TAG, "onResponse: add "+getIntent().getExtras().getString("add"));
                        Log.i(BaseActivity.TAG, "onResponse: bankCode");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed request dismisses the dialog and shows the generic error_prompt string,
                // leaving the typed values in place for a retry.
                progressDialog.dismiss();
                showToast(YlAddcardActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }
}
