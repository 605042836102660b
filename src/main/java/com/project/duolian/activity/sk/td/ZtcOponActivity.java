/*
 * One form serves both filing a sub-merchant and completing the merchant information. The intent's
 * type extra picks the title and the endpoint that sendCommercialRequest posts to, while the
 * fields sent are the same in both cases. The submit button checks that both fields are non-blank
 * before sending. The screen closes only when respCode is "000".
 */
package com.project.duolian.activity.sk.td;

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

/** Sub-merchant filing (type "0", /creatCommercial) or completing the merchant information (type "1", /creatCommercialAgain). */
public class ZtcOponActivity extends BaseActivity {

    private EditText et_merchantname, et_address;
    /**
     * True only when the type extra equals "1". Any other value, including a missing extra,
     * selects the filing flow and its endpoint.
     */
    private boolean again;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_ztc_opon);
    }

    @Override
    public void initView() {
        again = "1".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_title)).setText(again ? "完善商户信息" : "子商户报备");
        et_merchantname = (EditText) findViewById(R.id.et_merchantname);
        et_address = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input made only of spaces is rejected.
                // The merchant name is checked before the address, so each tap shows at most one
                // toast.
                if (et_merchantname.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入商户名称");
                } else if (et_address.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入经营地址");
                } else {
                    try {
                        sendCommercialRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void sendCommercialRequest() throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        // The values are trimmed again here, so what is sent matches what was validated.
        localAjaxParams.put("merchantName", et_merchantname.getText().toString().trim());
        localAjaxParams.put("address", et_address.getText().toString().trim());
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A reply other than "000" dismisses the dialog but keeps the form and its text,
                // so the user can submit again.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    showToast(getActivity(), "提交成功");
                    finish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(again ? UrlConstants.getCreatCommercialAgain() : UrlConstants.getCreatCommercial(),
                localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }
}
