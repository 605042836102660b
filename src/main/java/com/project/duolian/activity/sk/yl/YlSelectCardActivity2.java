/*
 * Shows the chosen card and amount from the intent extras and registers the screen in
 * BaseApplication's Yl activity list. Tapping next posts the card payment with the card, the
 * channel and frontUrl. The reply's type then decides whether YlSelectCardActivity3 follows for
 * SMS confirmation or one of two result pages opens. Every branch forwards the card number, phone,
 * amount, name, channelCode and orderNo, so the next screen can display and continue the same
 * order.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
import android.view.View;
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

/**
 * Pays with a chosen card on the 银联小额/银联积分 channels (PayType 520/550) through /createOnlineThroughBankPayJF.
 * The reply's type picks the next screen: "1" SMS confirmation, "2" and "3" a bank page.
 */
public class YlSelectCardActivity2 extends BaseActivity {

    /**
     * All of these are copied from the intent in initView, except merid, which comes from
     * preferences. They stay fixed for the life of the screen and feed both the request and the
     * next intent.
     */
    private String merid, cardId, money, name, acctype, agentType, cardNo, cardPhone, channelCode;

    @Override
    public void initLayout() {
        // Registration happens in initLayout, before the layout is set, so the screen joins the Yl
        // activity list as soon as it is created.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_onlie_selectcard);
    }

    @Override
    public void initView() {
        merid = PreferencesUtils.getString(this, PreferencesUtils.MERID);
        cardId = getIntent().getExtras().getString("cardId");
        money = getIntent().getExtras().getString("money");
        name = getIntent().getExtras().getString("name");
        acctype = getIntent().getExtras().getString("acctype");
        agentType = getIntent().getExtras().getString("agentType");
        cardNo = getIntent().getExtras().getString("cardNo");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        channelCode = getIntent().getExtras().getString("channelCode");

        ((TextView) findViewById(R.id.tv_title)).setText(name);
        ((TextView) findViewById(R.id.tv_moneyts)).setText(money);
        ((TextView) findViewById(R.id.tv_cardname)).setText(getIntent().getExtras().getString("bankName"));
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_ylnexts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendOnlinePayJFRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendOnlinePayJFRequest() throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("transAmt", money);
        localAjaxParams.put("cardId", cardId);
        localAjaxParams.put("channelCode", channelCode);
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        // Only a level purchase (BuyAgentActivity) carries agentType: 20 = 购买等级, 10 = 收款
        boolean agent = agentType != null && !agentType.equals("");
        // accType is final because the response callback forwards it to the result pages. For a
        // purchase it is "0", not the intent's acctype.
        final String accType = agent ? "0" : acctype;
        localAjaxParams.put("transPayType", agent ? "20" : "10");
        localAjaxParams.put("agentType", agent ? agentType : "");
        localAjaxParams.put("accType", accType);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Any reply without respCode "000" and a type value returns at this point, so only
                // the dialog is dismissed.
                if (mapdata.get("respCode") == null || !mapdata.get("respCode").toString().equals("000")
                        || mapdata.get("type") == null) {
                    return;
                }
                String type = mapdata.get("type").toString();
                Intent intent;
                if (type.equals("1")) {
                    intent = new Intent(getActivity(), YlSelectCardActivity3.class);
                    intent.putExtra("transactionId", field(mapdata, "transactionId"));
                    intent.putExtra("orderId", field(mapdata, "orderId"));
                    intent.putExtra("payCardId", field(mapdata, "payCardId"));
                    intent.putExtra("payAmount", field(mapdata, "payAmount"));
                } else if (type.equals("2") || type.equals("3")) {
                    intent = new Intent(getActivity(), type.equals("2") ? YlPayResultActivity_yl.class : YlPayResultActivity_gz.class);
                    intent.putExtra("content", field(mapdata, "content"));
                    intent.putExtra("merId", merid);
                    intent.putExtra("transAmt", money);
                    intent.putExtra("cardId", cardId);
                    intent.putExtra("acctype", accType);
                } else {
                    // An unrecognised type returns before the success toast, so nothing changes on
                    // screen.
                    return;
                }
                // The shared extras are added after the branch so that both kinds of next screen
                // receive them. orderNo is taken from the reply and is "" when the reply lacks it.
                showToast(getActivity(), "获取订单信息成功");
                intent.putExtra("orderNo", field(mapdata, "orderNo"));
                intent.putExtra("cardNo", cardNo);
                intent.putExtra("cardPhone", cardPhone);
                intent.putExtra("money", money);
                intent.putExtra("name", name);
                intent.putExtra("channelCode", channelCode);
                startActivity(intent);
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getOnlinePayJF(), localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * Turns a missing or null reply field into "", so putExtra never stores null. For example, a
     * reply without orderId hands the next screen "".
     */
    private static String field(Map<String, Object> mapdata, String key) {
        return mapdata.get(key) != null ? mapdata.get(key).toString() : "";
    }
}
