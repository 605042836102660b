/*
 * Shows the amount and bank of the chosen card. When the next button is tapped, it requests a
 * payment order from one of four server URLs, picked from the Ztc, PayType and name extras. Three
 * paths go through sendOnlinePayRequest and open YlPayResultActivity with the returned "content"
 * page. The fourth, sendOnlineThroughBankPayRequest, hands the returned orderNum to the UnionPay
 * control. Both request methods build the same body from the fields filled in initView, plus the
 * merchant id from preferences. onActivityResult receives the control's result, reports it in a
 * dialog and, on success, opens MainActivity.
 */
package com.project.duolian.activity.sk.yl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlSelectCardActivity extends BaseActivity {

    /**
     * 标题
     */
    private TextView tv_title;
    private TextView tv_moneyts;
    private ImageButton leftButton;
    private TextView tv_cardname;//支付银行
    private Button bt_ylnexts;
    /**
     * Ztc and acctype have no default and stay null until initView runs; the click handler and
     * request bodies call equals on Ztc, PayType, name and type, so the launching intent must
     * supply those keys.
     */
    private String cardId = "", themoneys = "", name = "", type = "", merid = "", PayType = "", cardNo = "", money = "", cardPhone = "", agentType = "",channelCode = "",Ztc,acctype;

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_onlie_selectcard);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_ylnexts = (Button) findViewById(R.id.bt_ylnexts);
        cardId = getIntent().getExtras().getString("cardId");
        type = getIntent().getExtras().getString("type");
        acctype = getIntent().getExtras().getString("acctype");
        themoneys = getIntent().getExtras().getString("money");
        name = getIntent().getExtras().getString("name");
        // Ztc decides the first branch of the next-button routing; "0" sends to getOnlinePay
        // whatever PayType or name hold.
        Ztc = getIntent().getExtras().getString("Ztc");
        PayType = getIntent().getExtras().getString("PayType");
        cardNo = getIntent().getExtras().getString("cardNo");
        // themoneys and money are both read from "money"; the request bodies read that extra again
        // rather than use these fields.
        money = getIntent().getExtras().getString("money");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        agentType = getIntent().getExtras().getString("agentType");
        channelCode = getIntent().getExtras().getString("channelCode");


        Log.i(TAG, "initView: cardId = " + cardId +
                "type = " + type +
                "acctype = " + acctype +
                "name = " + name +
                "Ztc = " + Ztc +
                "PayType = " + PayType +
                "agentType = " + agentType +
                "channelCode = " + channelCode);

        // The merchant id comes from saved preferences, not from the intent, and is sent as merId
        // in both request bodies.
        merid = PreferencesUtils.getString(this, PreferencesUtils.MERID);
        tv_moneyts = (TextView) findViewById(R.id.tv_moneyts);
        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_moneyts.setText(themoneys);
        tv_cardname.setText(getIntent().getExtras().getString("bankName"));

        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText(name);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back here only finishes this screen, while the later result and success screens
                // call exitYlPay.
                finish();
            }
        });
        //点击下一步
        bt_ylnexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Routing order: Ztc "0" uses getOnlinePay; otherwise PayType "551" uses the YiBao
                // URL; otherwise a name starting with the points prefix uses getOnlinePayJF;
                // anything else goes to the UnionPay control path. Example: Ztc "1", PayType
                // "552", name "银联积分支付" reaches getOnlinePayJF.
                if (Ztc.equals("0")){
                    try {
                        sendOnlinePayRequest(UrlConstants.getOnlinePay());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    if (PayType.equals("551")){
                        try {
                            sendOnlinePayRequest(UrlConstants.getCreateOnlineThroughBankPayJFForYiBao());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        if (name.startsWith("银联积分")){
                            //值通积分支付
                            try {
                                sendOnlinePayRequest(UrlConstants.getOnlinePayJF());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                sendOnlineThroughBankPayRequest();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 在线支付
     *
     * @throws JSONException
     */
    public void sendOnlinePayRequest(String url) throws JSONException {
        // Shared by the first three routes; only the URL differs, and all expect a "content" field
        // in a successful response.
        Log.d(TAG, "sendOnlinePayRequest: ");
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("channelCode", channelCode);
        // The amount is re-read from the "money" extra on each call.
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money"));
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        //10-积分卡支付      20-信用卡支付  30-值通方式支付
        if (type.equals("24") || type.equals("21") || type.equals("23")){//信用卡支付
            // Types "24", "21" and "23" send transPayType "20", the intent's agentType and accType
            // "0"; every other type, "10" included, sends "10", an empty agentType and the
            // intent's acctype. Example: type "21" gives 20 and accType "0"; type "10" and type
            // "22" give identical bodies.
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", agentType);
            localAjaxParams.put("accType", "0");
        }else if (type.equals("10")){
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }else {
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }
        localAjaxParams.put("cardId", cardId);
        Log.i(TAG, "sendOnlinePayRequest: url  : " +  url);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.d(TAG, "onResponse: " + result.toString());
                // A missing respCode or any value other than "000" returns with no toast; the user
                // stays on this screen and can tap next again.
                if (mapdata.get("respCode") == null || !mapdata.get("respCode").toString().equals("000")) {
                    return;
                }
                showToast(YlSelectCardActivity.this, "获取订单信息成功");
                // Only content and name are passed on; a success without a "content" key cannot be
                // forwarded, since toString is called on it directly.
                Intent intent = new Intent(YlSelectCardActivity.this, YlPayResultActivity.class);
                intent.putExtra("content", mapdata.get("content").toString());
                intent.putExtra("name", name);
                startActivity(intent);
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(YlSelectCardActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * 在线支付-通过银联控件
     *
     * @throws JSONException
     */
    public void sendOnlineThroughBankPayRequest() throws JSONException {
        Log.d(TAG, "sendOnlineThroughBankPayRequest: ");
        progressDialog.show();
        // Same body rules as sendOnlinePayRequest, but posted to getOnlineThroughBankPay and
        // answered with an order number instead of a page.
        String url = UrlConstants.getOnlineThroughBankPay();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("channelCode", channelCode);

        localAjaxParams.put("merId", merid);
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money"));
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        //10-积分卡支付      20-信用卡支付  30-值通方式支付
        if (type.equals("24") || type.equals("21") || type.equals("23")){//信用卡支付
            // Same type mapping as in sendOnlinePayRequest.
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", agentType);
            localAjaxParams.put("accType", "0");
        }else if (type.equals("10")){
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }else {
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }
        localAjaxParams.put("cardId", cardId);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Log.d(TAG, "onResponse: " + result.toString());
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") == null || !mapdata.get("respCode").toString().equals("000")) {
                    return;
                }
                showToast(YlSelectCardActivity.this, "获取订单信息成功");
                // orderNum must be present on success; it is passed as the transaction number to
                // the UnionPay control.
                String tn = mapdata.get("orderNum").toString();
                Log.i(TAG, "onResponse: tn :" + tn);
                // The control's outcome comes back through onActivityResult of this activity, not
                // through this callback.
                UPPayAssistEx.startPay(getActivity(), null, null, tn, "00");
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(YlSelectCardActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }


    /*****************************************************************
     * mMode参数解释： "00" - 启动银联正式环境 "01" - 连接银联测试环境
     ****************************************************************/
    /**
     * 银联支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked; any result carrying data is treated as a
        // UnionPay result, and a null data shows no dialog at all.
        if (null != data) {
            String msg = "";
            // pay_result must be present; a value other than success, fail or cancel leaves msg
            // empty, and the dialog opens with no message.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                // 支付成功后，extra中如果存在result_data，取出校验
                if (data.hasExtra("result_data")) {
                    // result_data must be JSON with "sign" and "data"; a JSONException is caught
                    // and dropped, so msg still becomes the success text.
                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        verify(dataOrg, sign, "00");
                    } catch (JSONException e) {
                    }
                }
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            // Copied to a final local so the listener can read it; only the success text contains
            // 成功, so only success opens MainActivity and finishes this screen, while fail or
            // cancel just close the dialog and leave the user here to retry.
            final String finalMsg = msg;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (finalMsg.contains("成功")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        finish();

                    }
                }
            });
            builder.create().show();
        }
    }

    // 验签未实现，始终返回true
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }


}
