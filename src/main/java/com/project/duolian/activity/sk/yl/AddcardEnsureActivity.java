/*
 * Confirms a bank card the user chose on an earlier screen, registers it with the server, and then
 * routes the user to the next payment step. Card, bank, amount and user details arrive as intent
 * extras in initLayout and are kept in fields that every later request and intent reads. Pressing
 * the confirm button posts the add-card request; on success the returned card id is checked
 * against the channel's unsupported-bank list and then handed on to a channel-selection activity.
 * Two further request builders start an online payment, one through a result page and one through
 * the UnionPay control, whose outcome comes back in onActivityResult and is shown in a dialog.
 */
package com.project.duolian.activity.sk.yl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.ImportUtil;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddcardEnsureActivity extends BaseActivity {
    private TextView tv_bankname, tv_rerverphone, tv_title;
    private ImageButton leftButton;
    private Button tv_ylpay_ensure;
    /**
     * Apart from merid, these strings are copied from intent extras in initLayout, so they start
     * empty but hold whatever the caller passed once the activity is laid out.
     */
    private String merid = "", cardType = "", name = "", phone = "";
    private String Ztc = "", type = "", acctype = "", bankCode = "", openBankId = "";
    private String PayType = "", money = "", add = "", bankName = "", cardno = "", bankid = "", agentType = "", channelCode = "";
    private String unSupportCardName = ""; //不支持的银行
    private ImageView tvtwh, tvtwh2;
    private View v_aqm;
    /**
     * cardId is filled only from a successful add-card response and is then forwarded to the
     * channel-selection screen.
     */
    private String cardPhone = "", cardId = "";
    private EditText et_aqmcode, et_year;
    private RelativeLayout lineyxqz, line_aqm;

    @Override
    public void initLayout() {
        // Registers this screen with the application so that the exitYlPay call made after a
        // failed add-card can act on it together with the other screens of this flow.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yladdcard_ensure);
        type = getIntent().getExtras().getString("type");
        acctype = getIntent().getExtras().getString("acctype");
        bankCode = getIntent().getExtras().getString("bankCode");
        // Both "bankid" and "cardno" are read into more than one field below; openBankId and
        // bankid carry the same extra.
        money = getIntent().getExtras().getString("money");

        //xinyong  储蓄
        cardType = getIntent().getExtras().getString("cardType");
        Ztc = getIntent().getExtras().getString("Ztc");
        name = getIntent().getExtras().getString("name");
        phone = getIntent().getExtras().getString("phone");
        openBankId = getIntent().getExtras().getString("bankid");
        PayType = getIntent().getExtras().getString("PayType");
        add = getIntent().getExtras().getString("add");
        bankName = getIntent().getExtras().getString("bankName");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        cardno = getIntent().getExtras().getString("cardno");
        bankid = getIntent().getExtras().getString("bankid");
        agentType = getIntent().getExtras().getString("agentType");
        channelCode = getIntent().getExtras().getString("channelCode");
        unSupportCardName = getIntent().getExtras().getString("unSupportCardName");

        Log.d(TAG, "initLayout: bankName " + bankName + "type " + type + "  acctype " + acctype
                + "tv_rerverphone " + tv_rerverphone + "  cardType " + cardType +
                "openBankId " + openBankId + "    Ztc " + Ztc + "   name "
                + name + "    unSupportCardName " + unSupportCardName
                + "   bankid " + bankid + "    agentType " + agentType
                + "   channelCode " + channelCode + "   PayType " + PayType + "   add " + add);
    }

    @Override
    public void initView() {

        // Views must be looked up after setContentView in initLayout, which the base activity is
        // expected to call first.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tvtwh = (ImageView) findViewById(R.id.tvtwh);
        v_aqm = findViewById(R.id.v_aqm);
        tvtwh2 = (ImageView) findViewById(R.id.tvtwh2);

        tv_rerverphone = (TextView) findViewById(R.id.tv_rerverphone);
        tv_rerverphone.setText(phone);
        lineyxqz = (RelativeLayout) findViewById(R.id.lineyxqz);
        line_aqm = (RelativeLayout) findViewById(R.id.line_aqm);
        et_aqmcode = (EditText) findViewById(R.id.et_aqmcode);
        et_year = (EditText) findViewById(R.id.et_year);

        // The two help icons open the same dialog with different pictures: kind 1 shows the
        // security-code image and kind 2 the expiry image.
        tvtwh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operateDialog(AddcardEnsureActivity.this, 1);
            }
        });

        tvtwh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operateDialog(AddcardEnsureActivity.this, 2);
            }
        });

        // Both branches hide the expiry and security-code rows; only the card-kind label appended
        // to the bank name differs, with "X" treated as a credit card and anything else as a debit
        // card.
        if (cardType.equals("X")) {
            lineyxqz.setVisibility(View.GONE);
            line_aqm.setVisibility(View.GONE);
            v_aqm.setVisibility(View.GONE);
            tv_bankname.setText(getIntent().getExtras().getString("bankName") + " | " + "信用卡");
        } else {
            lineyxqz.setVisibility(View.GONE);
            line_aqm.setVisibility(View.GONE);
            v_aqm.setVisibility(View.GONE);
            tv_bankname.setText(getIntent().getExtras().getString("bankName") + " | " + "储蓄卡");
        }
        tv_ylpay_ensure = (Button) findViewById(R.id.tv_ylpay_ensure);
        leftButton = (ImageButton) findViewById(R.id.leftButton);


        // The merchant id is read from saved preferences rather than from the intent, and it is
        // sent as merId in every request built here.
        merid = PreferencesUtils.getString(this, PreferencesUtils.MERID);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ylpay_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Only the add-card request is wired to the button; the JSONException comes
                    // from building the request body and is just printed.
                    sendaddBankCard(UrlConstants.addBankCard());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_title.setText("详细信息");
    }

    //先添加银行卡
    public void sendaddBankCard(String url) throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();// 参数
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("openBranchName", bankName);
        // The cardNo sent here is the bankCode extra, not the cardno extra that is forwarded to
        // the next screen.
        localAjaxParams.put("cardNo", bankCode);
        localAjaxParams.put("openBankId", openBankId);
        localAjaxParams.put("openProvId", "9999");
        localAjaxParams.put("openAreaId", "700");
        localAjaxParams.put("openBranchId", "1000");
        localAjaxParams.put("reservedPhone", phone);
        localAjaxParams.put("cardType", cardType);
        // The check value is the MD5 of merid, bankCode, openBankId, phone and cardType joined in
        // this order with a fixed suffix, so changing any of these values, or their order, changes
        // the digest.
        localAjaxParams.put("chkValue", MD5Util.md5(merid + bankCode + openBankId + phone + cardType + "CHK_VALUE_SALT"));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                // A missing respCode is handled like any other failure code, so an unparsed or
                // incomplete body still dismisses the progress dialog and leaves the payment flow.
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        cardId = mapdata.get("cardId").toString();
                        startInt(1);
                    } else {
                        showToast(AddcardEnsureActivity.this, "添加卡失败");
                        BaseApplication.getInstance().exitYlPay();
                    }
                } else {
                    showToast(AddcardEnsureActivity.this, "添加卡失败");
                    BaseApplication.getInstance().exitYlPay();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(AddcardEnsureActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /***
     * 选择通道页面
     */
    private void startInt() {
        Log.i(TAG, "startInt: 卡号支持，进行交易");
        Intent intent = null;
        if (PayType.equals("520") || PayType.equals("550")) {
            intent = new Intent(AddcardEnsureActivity.this.getActivity(), YlSelectCardActivity2.class);
        } else {
            intent = new Intent(AddcardEnsureActivity.this.getActivity(), YlSelectCardActivity.class);
        }
        intent.putExtra("type", type);
        intent.putExtra("bankName", bankName);
        intent.putExtra("acctype", acctype);
        intent.putExtra("cardId", cardId);
        intent.putExtra("Ztc", Ztc);
        intent.putExtra("name", name);
        intent.putExtra("PayType", PayType);
        intent.putExtra("money", money);
        intent.putExtra("agentType", agentType);
        intent.putExtra("cardNo", cardno);
        // The next screen's cardPhone extra gets the reserved phone typed for this card, not the
        // cardPhone extra this screen received.
        intent.putExtra("cardPhone", phone);
        intent.putExtra("name", name);
        intent.putExtra("channelCode", channelCode);
        startActivity(intent);
        // Finishing here removes the confirmation page from the back stack, so going back from the
        // channel screen does not reach it again.
        finish();
    }

    /**
     * The flag argument is not read; this overload exists to run the unsupported-bank check before
     * moving on to the no-argument startInt.
     */
    private void startInt(int flag) {
        // Takes at most the first two characters of the bank name, so a one-character name is used
        // whole and an empty name yields "" and skips the check.
        String bankNames = bankName.substring(0, Math.min(2, bankName.length()));
        Log.i(TAG, "startInt: bankNames = " + bankNames);
        Log.i(TAG, "startInt: 开始判断是否支持");
        //判断银行是否在不支持列表中，然后做出提示。
        if (!(unSupportCardName.equals("")) && !bankNames.equals("") && unSupportCardName.contains(bankNames)) {
            Log.i(TAG, "startInt: 不支持，提示信息");
            // The replacement is written back to the field, but after the first call no "。"
            // remains, so later calls leave the text unchanged.
            unSupportCardName = unSupportCardName.replace("。", "银行、");
            Log.i(TAG, "startInt: unSupportCardName = " + unSupportCardName);
            showToast(AddcardEnsureActivity.this.getActivity(), "该通道暂不支持" + unSupportCardName + "银行，请选择其他银行进行交易，或选择其他通道。");
        } else {
            startInt();
        }
    }

    /**
     * 在线支付请求
     *
     * @param url
     */
    public void sendOnlinePayRequest(String url) throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();// 参数
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("transAmt", money);
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        //判断代理用户
        if (type.equals("20") || type.equals("21") || type.equals("22")) {
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", type);
            localAjaxParams.put("accType", "0");
        } else {
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }

        String ylcardno = getIntent().getExtras().getString("cardno");
        String ylrerverphone = getIntent().getExtras().getString("phone");
        localAjaxParams.put("cardNo", ImportUtil.getEncCardNo(ylcardno));
        localAjaxParams.put("openBankId", openBankId);
        localAjaxParams.put("reservedPhone", ylrerverphone);
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("cardType", cardType);
        // Expiry date and CVV are read from their inputs only for credit cards, so debit requests
        // carry neither key.
        if (cardType.equals("X")) {
            localAjaxParams.put("expiryDate", et_year.getText().toString());///信用到期
            localAjaxParams.put("cvv", et_aqmcode.getText().toString());///安全码

        }

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {//成功
                        showToast(AddcardEnsureActivity.this, "获取订单信息成功");
                        Intent intent = new Intent(AddcardEnsureActivity.this, YlPayResultActivity.class);
                        intent.putExtra("content", mapdata.get("content").toString());
                        intent.putExtra("name", name);
                        startActivity(intent);
                    } else {
                        // When the server omits respDesc the failure is silent apart from the
                        // dismissed progress dialog.
                        if (mapdata.get("respDesc") != null) {
                            showToast(AddcardEnsureActivity.this.getActivity(), mapdata.get("respDesc").toString());
                        }
                    }
                } else {
                    if (mapdata.get("respDesc") != null) {
                        showToast(AddcardEnsureActivity.this.getActivity(), mapdata.get("respDesc").toString());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(AddcardEnsureActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * 银联在线支付请求
     */
    public void sendOnlineThroughBankPayRequest() throws JSONException {
        Log.d(TAG, "sendOnlineThroughBankPayRequest: ");
        progressDialog.show();
        String url = UrlConstants.getOnlineThroughBankPay();
        JSONObject localAjaxParams = new JSONObject();// 参数
        localAjaxParams.put("merId", merid);
        // The amount is read from the intent again here, which matches the money field filled in
        // initLayout.
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money"));
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        if (type.equals("20") || type.equals("21") || type.equals("22")) { //代理用户
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", type);
            localAjaxParams.put("accType", "0");
        } else { //正常用户
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }

        // Unlike sendOnlinePayRequest, this body sends the bankCode extra and the stored phone
        // as-is.
        localAjaxParams.put("cardNo", bankCode);
        localAjaxParams.put("reservedPhone", phone);
        localAjaxParams.put("openBankId", openBankId);
        localAjaxParams.put("cardType", cardType);
        localAjaxParams.put("appType", "android");
        if (cardType.equals("X")) {
            localAjaxParams.put("expiryDate", et_year.getText().toString());///信用到期
            localAjaxParams.put("cvv", et_aqmcode.getText().toString());///安全码
        }

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Log.d(TAG, "onResponse: " + result.toString());
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {//成功
                        showToast(AddcardEnsureActivity.this.getActivity(), "获取订单信息成功");
                        String tn = mapdata.get("orderNum").toString();
                        Log.i(TAG, "onResponse: tn :" + tn);
                        // 调用银联支付控件，交易模式 "00"：正式交易
                        UPPayAssistEx.startPay(AddcardEnsureActivity.this.getActivity(), null, null, tn, "00");
                    } else {
                        if (mapdata.get("respDesc") != null) {
                            showToast(AddcardEnsureActivity.this.getActivity(), mapdata.get("respDesc").toString());
                        }
                    }
                } else {
                    if (mapdata.get("respDesc") != null) {
                        showToast(AddcardEnsureActivity.this.getActivity(), mapdata.get("respDesc").toString());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(AddcardEnsureActivity.this.getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this.getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Shows a help picture in a dialog styled with flashbuyDialog; kind 1 uses the security-code
     * image and any other kind the expiry image.
     */
    private void operateDialog(Activity context, int dialogKind) {
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.photonoti_dialog, null);
        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        if (dialogKind == 1) {
            iv_idcard.setImageResource(R.drawable.aqm_icon);
        } else {
            iv_idcard.setImageResource(R.drawable.youxiaoqi);
        }

        // The cast assumes the image sits in a LinearLayout inside photonoti_dialog, since its
        // layout params are changed in place.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) iv_idcard.getLayoutParams();
        // 按比例修改信息照片的宽高比
        int widths = Utils.getScreenWidth(this) * 3 / 4;
        llp.width = widths;
        llp.height = widths * 531 / 645;
        iv_idcard.setLayoutParams(llp);

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent means nothing was returned, so no dialog is shown.
        if (data == null) {
            return;
        }
        // For any pay_result other than the three listed values msg stays empty and the dialog
        // shows no message.
        String msg = "";
        /**
         * 支付控件返回字符串:
         * success:  成功
         * fail      失败
         * cancel    取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // The signed result data is only parsed when present; a JSON error is ignored and the
            // payment is still reported as successful.
            if (data.hasExtra("result_data")) {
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
        final String finalMsg = msg;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("支付结果通知");
        builder.setMessage(finalMsg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only a message containing "成功" leaves for MainActivity and finishes this page;
                // failure and cancel just close the dialog so the user can try again here.
                if (finalMsg.contains("成功")) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    finish();///跳转主界面
                }
            }
        });
        builder.create().show();
    }

    /*****************************************************************
     * 支付结果验签，客户端不做验签，直接返回 true
     *
     * @param msg
     * @param sign64
     * @param mode
     ******************************************************************/
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }
}
