/*
 * Collects an expiry date and a CVV for the card whose cardId and mcardNo arrive in the intent,
 * and posts them together with the merchant id. Validation checks only the length of the trimmed
 * text, expiry first and then CVV. On respCode "000" the screen shows a toast and finishes, which
 * returns to whichever screen opened it.
 */
package com.project.duolian.activity.sk.yl;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Completes a bound credit card with its expiry date and CVV (/updateAddCvv); from AuthUtils.showDialogCVV. */
public class AddCvvActivity extends BaseActivity {

    private EditText et_year, et_cvv;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_cvv);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("补全信用卡信息");
        ((TextView) findViewById(R.id.tv_cardno)).setText("信用卡：" + getIntent().getExtras().getString("mcardNo"));
        et_year = (EditText) findViewById(R.id.et_year);
        et_cvv = (EditText) findViewById(R.id.et_cvv);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is tested: "1225" passes, while "122" or "12/25" fails.
                // The characters themselves are passed to the server as typed.
                if (et_year.getText().toString().trim().length() != 4) {
                    showToast(getActivity(), "请输入4位有效期");
                } else if (et_cvv.getText().toString().trim().length() != 3) {
                    showToast(getActivity(), "请输入3位安全码");
                } else {
                    try {
                        sendAddCvvRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void sendAddCvvRequest() throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        // cardId is read from the intent at send time rather than cached, so the extras used in
        // initView must still hold it.
        localAjaxParams.put("cardId", getIntent().getExtras().getString("cardId"));
        localAjaxParams.put("expiryDate", et_year.getText().toString().trim());
        localAjaxParams.put("cvv", et_cvv.getText().toString().trim());
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // On success the screen toasts and finishes. Any other reply leaves the entered
                // values on screen for another try.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    showToast(getActivity(), "补全成功");
                    finish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getUpdateAddCvv(), localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }
}
