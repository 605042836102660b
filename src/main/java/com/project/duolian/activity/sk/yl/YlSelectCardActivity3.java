/*
 * The last step of an SMS-confirmed card payment. It shows the amount, the masked card and the
 * phone the code was sent to. It then posts the entered code together with the order keys that
 * YlSelectCardActivity2 put in the intent. On respCode "000" it opens YlPaySuccessActivity and
 * finishes itself; like the previous step, it joins BaseApplication's Yl activity list when it is
 * created.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Confirms a card payment with the SMS code sent to the card's phone (/createOnlineVerify). */
public class YlSelectCardActivity3 extends BaseActivity {

    private EditText et_smscode;

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.activity_yl_select_card3);
    }

    @Override
    public void initView() {
        String cardNo = getIntent().getExtras().getString("cardNo");
        String name = getIntent().getExtras().getString("name");
        ((TextView) findViewById(R.id.tv_title)).setText(name != null ? name : "银联支付");
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + getIntent().getExtras().getString("money"));
        // A number longer than four characters shows only its last four, e.g. "1234567890123456"
        // becomes "尾号3456". Shorter numbers are shown as they are.
        if (cardNo != null && cardNo.length() > 4) {
            cardNo = "尾号" + cardNo.substring(cardNo.length() - 4);
        }
        ((TextView) findViewById(R.id.tv_cardno)).setText("支付卡：" + cardNo);
        ((TextView) findViewById(R.id.tv_phone)).setText("短信验证码已发送至 " + getIntent().getExtras().getString("cardPhone"));
        et_smscode = (EditText) findViewById(R.id.et_smscode);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the length and digits of the code are left for
                // the server to judge.
                if (et_smscode.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入验证码");
                    return;
                }
                try {
                    sendVerifyRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendVerifyRequest() throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("smsCode", et_smscode.getText().toString().trim());
        // transAmt is the money extra that is also displayed. payAmount from the previous reply is
        // sent separately by the loop below.
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money"));
        // The six keys are copied exactly as YlSelectCardActivity2 stored them. A key missing from
        // the extras is put with a null value, which org.json treats as removing the mapping, so
        // that key is left out of the request.
        for (String key : new String[]{"transactionId", "orderId", "payCardId", "payAmount", "orderNo", "channelCode"}) {
            localAjaxParams.put(key, getIntent().getExtras().getString(key));
        }
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A reply other than "000" keeps the code entry open so the user can try again.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    startActivity(new Intent(getActivity(), YlPaySuccessActivity.class));
                    finish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getCreateOnlineVerify(), localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }
}
