/*
 * Shows a QR code that the payer scans to pay the amount passed in the intent. initView reads the
 * extras, fills the title, amount and wallet labels, and then posts the payment request at once.
 * The reply's codeUrl becomes a 400-pixel QR bitmap in iv_code. Whether agentType is present
 * decides between the level-purchase fields and the collection fields. The progress dialog shown
 * before the request is dismissed in both callbacks.
 */
package com.project.duolian.activity.sk.code;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** QR-code payment: /createWxQrPay for the amount, the returned codeUrl shown as a QR image. */
public class CodeActivity extends BaseActivity {

    private ImageView iv_code;
    /**
     * All three come from the intent extras. name is both shown to the user and mapped to the
     * payType code, so it must match one of the wallet names in payType exactly.
     */
    private String money, name, agentType;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_sk_code);
    }

    @Override
    public void initView() {
        money = getIntent().getExtras().getString("money");
        name = getIntent().getExtras().getString("name");
        // Only BuyAgentActivity passes agentType: the payment buys a level instead of collecting money.
        agentType = getIntent().getExtras().getString("agentType");
        ((TextView) findViewById(R.id.tv_title)).setText("扫码支付");
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + money);
        ((TextView) findViewById(R.id.tv_name)).setText("请使用" + name + "扫码支付");
        iv_code = (ImageView) findViewById(R.id.iv_code);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request fires as soon as the view is set up, so iv_code stays empty until a reply
        // arrives.
        try {
            sendQrPayRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendQrPayRequest() throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("transAmt", money);
        localAjaxParams.put("payType", payType(name));
        // The test is only against null, so any agentType extra that is present, even "", takes
        // the purchase branch with transPayType "20" and accType "0".
        if (agentType != null) {
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", agentType);
            localAjaxParams.put("accType", "0");
        } else {
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", getIntent().getExtras().getString("acctype"));
            localAjaxParams.put("Ztc", getIntent().getExtras().getString("Ztc"));
            localAjaxParams.put("transType", getIntent().getExtras().getString("transType"));
        }
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // The code is drawn only when respCode is "000" and codeUrl is present. Any other
                // reply just closes the dialog and leaves the image empty.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")
                        && mapdata.get("codeUrl") != null) {
                    iv_code.setImageBitmap(Utils.createQRImage(mapdata.get("codeUrl").toString(), 400));
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(CodeActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getWePaygetPwd(), localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /** payType code of a wallet tab name (the codes of /channelList). */
    private static String payType(String name) {
        // Matching is exact on the display name. A name that is not listed, or null, yields "",
        // and that empty string is sent as payType.
        if ("支付宝".equals(name)) return "200";
        if ("微信".equals(name)) return "300";
        if ("京东钱包".equals(name)) return "900";
        if ("百度钱包".equals(name)) return "1000";
        if ("翼支付".equals(name)) return "1100";
        if ("QQ钱包".equals(name)) return "1300";
        return "";
    }
}
