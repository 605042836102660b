/*
 * Lets a user pay to move up to the manager or diamond tier. The starting intent supplies the
 * current member type, the amount and, optionally, the target tier; initLayout reads them, and
 * initView uses them to fill the labels and the picture. Four payment rows pass these values to
 * CodeActivity, the UnionPay row passes them to YlOnlineActivity2, and each row then closes this
 * screen. The balance row first checks stored authentication, card-binding and pay-password flags.
 * It then opens a password panel whose entered number comes back through getNumber into
 * sendBuyRequest, which posts the purchase and shows the result.
 */
package com.project.duolian.activity.home.up;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.evtevia.view.util.Utils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.duolian.activity.sk.code.CodeActivity;
import com.project.duolian.activity.sk.yl.YlOnlineActivity2;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 购买经理人 钻石
* */
public class BuyAgentActivity extends BaseActivity implements PwdPanView.panListener {

    private TextView tv_title,tv_user;
    private ImageButton leftButton;
    //去支付点击布局
    private RelativeLayout rel_wepay,rel_jd,rel_yzf,rel_alipay,rel_walletpay,rel_ylpay;

    /**
     * Tier picture. It is made visible after a successful balance purchase, and tapping it closes
     * the screen.
     */
    private ImageView mImage_cg;

    private View parent;
    /**
     * Stays null until operateDialogNew opens the panel for the first time, which is why the
     * response handlers check it before dismissing.
     */
    private PopupWindow popupWindowPwd;
    private String money="";//升级的金额
    private String type="";//24 普通用户 23/21 钻石用户
    /**
     * Keeps "22" when the intent has no agentType extra, as when Cwhhr_Activity opens this screen
     * with only type and money.
     */
    private String agentType="22";//22 经理人  23钻石用户

    private  String TAG="";

    @Override
    public void initLayout() {
        setContentView(R.layout.buyagent);
        type=this.getIntent().getExtras().getString("type");
        money=this.getIntent().getExtras().getString("money");

        // Overwrites the default only when the extra is present, so a missing target tier means
        // the manager purchase.
        if(this.getIntent().getExtras().getString("agentType")!=null)
        agentType=this.getIntent().getExtras().getString("agentType");
        Log.i(TAG, "initLayout: type : "+type+"   money "+money+"   agentType "+agentType);
    }

    @Override
    public void initView() {
        parent=findViewById(R.id.main);
        tv_title=(TextView) findViewById(R.id.tv_title);
        mImage_cg=(ImageView) findViewById(R.id.mImage_cg);

        tv_user=(TextView) findViewById(R.id.tv_user);
        rel_wepay=(RelativeLayout) findViewById(R.id.rel_wepay);
        rel_jd=(RelativeLayout) findViewById(R.id.rel_jd);
        rel_yzf=(RelativeLayout) findViewById(R.id.rel_yzf);
        rel_ylpay=(RelativeLayout) findViewById(R.id.rel_ylpay);
        rel_alipay=(RelativeLayout) findViewById(R.id.rel_alipay);
        rel_walletpay=(RelativeLayout) findViewById(R.id.rel_walletpay);


        // Maps the current member type to a label. "22" and "5" both show manager, and any value
        // not listed leaves the label's text unchanged.
        if(type.equals("24")) tv_user.setText("普通用户");
        else if(type.equals("23")||type.equals("21"))tv_user.setText("钻石用户");
        else if(type.equals("22"))tv_user.setText("经理人");
        else if(type.equals("5"))tv_user.setText("经理人");
        else if(type.equals("4"))tv_user.setText("代理商");

        // Only "23" selects the diamond title and picture. Any other value, including the default
        // "22", shows the manager purchase.
        if(agentType.equals("23")){
            tv_title.setText("购买钻石");
            mImage_cg.setImageBitmap(Utils.readBitMap(getActivity(), R.drawable.update_zs));
        }else {
            tv_title.setText("购买经理人");
            mImage_cg.setImageBitmap(Utils.readBitMap(getActivity(), R.drawable.update_dls));
        }

        leftButton=(ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The picture is shown after a successful purchase, so tapping it there leaves the screen.
        mImage_cg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //微信支付
        rel_wepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WeChat, JD, Yizhifu and Alipay rows all open CodeActivity with the same
                // money, type and agentType. They differ only in the "name" extra, and each
                // finishes this activity so Back skips it.
                Intent intent=new Intent(BuyAgentActivity.this,CodeActivity.class);
                intent.putExtra("money",money);
                intent.putExtra("type",type);
                intent.putExtra("agentType",agentType);
                intent.putExtra("name","微信");
                startActivity(intent);
                finish();
            }
        });
        //银联支付
        rel_ylpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the UnionPay row goes to YlOnlineActivity2, and it adds acctype "10"
                // instead of a name.
                Intent intent=new Intent(BuyAgentActivity.this,YlOnlineActivity2.class);
                intent.putExtra("money",money);
                intent.putExtra("type",type);
                intent.putExtra("agentType",agentType);
                intent.putExtra("acctype","10");
                startActivity(intent);
                finish();
            }
        });
        //京东支付
        rel_jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BuyAgentActivity.this,CodeActivity.class);
                intent.putExtra("money",money);
                intent.putExtra("type",type);
                intent.putExtra("agentType",agentType);
                intent.putExtra("name","京东钱包");
                startActivity(intent);
                finish();
            }
        });
        //翼支付
        rel_yzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BuyAgentActivity.this,CodeActivity.class);
                intent.putExtra("money",money);
                intent.putExtra("type",type);
                intent.putExtra("agentType",agentType);
                intent.putExtra("name","翼支付");
                startActivity(intent);
                finish();
            }
        });
        //支付宝支付
        rel_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BuyAgentActivity.this,CodeActivity.class);
                intent.putExtra("money",money);
                intent.putExtra("type",type);
                intent.putExtra("agentType",agentType);
                intent.putExtra("name","支付宝");
                startActivity(intent);
                finish();
            }
        });
        //余额支付
        rel_walletpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_auth = PreferencesUtils.getString(BuyAgentActivity.this,PreferencesUtils.AUTHENTICATIONSTATUS);
                //是否结算
                String str_settlmentstatus = PreferencesUtils.getString(BuyAgentActivity.this,PreferencesUtils.SETTLEMENTSTATUS);
                // Authentication status "1" continues, "2" shows a waiting toast, and any other
                // value opens the authentication dialog. After "1", a settlement status of "0"
                // asks the user to bind a card, and a pay-password flag of "0" asks them to set a
                // password. The password panel opens only when neither applies.
                if(str_auth.equals("1")){
                    //判断是否绑卡
                    if(str_settlmentstatus.equals("0")){
                        AuthUtils.showBindcardDialog(BuyAgentActivity.this);
                    }else{
                        if(PreferencesUtils.getString(BuyAgentActivity.this, PreferencesUtils.ISSETTRANSPWD).equals("0")){
                            AuthUtils.showPayPwdDialog(BuyAgentActivity.this);
                        }else {
                            operateDialogNew();
                        }
                    }

                }else if(str_auth.equals("2")){
                    showToast(BuyAgentActivity.this,"认证中请等待");
                }else {
                    AuthUtils.showAuthDialog(BuyAgentActivity.this);
                }
            }
        });
    }


    /**
     * Dims the screen to half alpha and shows the password panel at the bottom of the page. The
     * panel reports the entered number back through getNumber.
     */
    private void operateDialogNew() {
        //产生背景变暗效果
        com.project.duolian.util.Utils.backgroundAlpha(this, 0.5f);
        PwdPanView pv = new PwdPanView();
        // Registering this activity as the panel's listener is what routes the entered password
        // into sendBuyRequest.
        pv.setPanListener(BuyAgentActivity.this);
        View panelView = pv.getView(BuyAgentActivity.this);
        ImageButton leftButton=(ImageButton) panelView.findViewById(R.id.leftButton);
        TextView tv_wjmm=(TextView) panelView.findViewById(R.id.tv_wjmm);
        popupWindowPwd = new PopupWindow(panelView,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindowPwd.setFocusable(true);
        popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
        // Whatever dismisses the panel restores full brightness through this listener, so the
        // response handlers only need to dismiss it.
        popupWindowPwd.setOnDismissListener(new poponDismissListener());
        popupWindowPwd.setAnimationStyle(R.style.animation);
        popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the root view found in initView, so this must not run before initView.
        popupWindowPwd.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the panel's own close button, a local that shadows the activity's
                // leftButton field.
                popupWindowPwd.dismiss();
            }
        });

        tv_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pay-password reset screen while the panel stays open behind it.
                Intent intent=new Intent(BuyAgentActivity.this, ModifyPayPwdStep1Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Undoes the 0.5 background alpha set in operateDialogNew by setting it back to 1.
     */
    public class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            com.project.duolian.util.Utils.backgroundAlpha(BuyAgentActivity.this, 1f);
        }
    }

    //正在购买..
    public void sendBuyRequest(String password) throws JSONException{
        // The progress dialog is shown before the request, and both the success and error
        // callbacks dismiss it.
        progressDialog.show();
        String url = UrlConstants.payAgentByBill();
        JSONObject localAjaxParams=new JSONObject();
        localAjaxParams.put("merId",PreferencesUtils.getString(this,PreferencesUtils.MERID));
        localAjaxParams.put("transAmt",money);
        localAjaxParams.put("agentType",agentType);
        // The transaction type is fixed at "20" for this purchase. The amount is sent exactly as
        // the intent supplied it.
        localAjaxParams.put("transType","20");
        // Only the MD5 hash of the entered password is put in the request body.
        localAjaxParams.put("transPwd",MD5Util.md5(password));
        localAjaxParams.put("appType","android");
        // The request is posted with the login token stored in preferences, and the result arrives
        // in one of the two callbacks below.
        new HttpRequest(getApplicationContext()){
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // "000" is the only success code. Any other code, or a missing one, shows the
                // server's respDesc (a reply without a code may have none). Every branch dismisses
                // the panel, which also restores the background alpha.
                if(mapdata.get("respCode")!=null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(BuyAgentActivity.this,"购买成功");
                        if(popupWindowPwd!=null)popupWindowPwd.dismiss();
                        // Reveals the tier picture as the success sign; tapping it then closes the
                        // screen.
                        mImage_cg.setVisibility(View.VISIBLE);
                    } else {
                        showToast(BuyAgentActivity.this, mapdata.get("respDesc").toString());
                        if(popupWindowPwd!=null)popupWindowPwd.dismiss();
                    }
                }else {
                    if(mapdata.get("respDesc")!=null)showToast(BuyAgentActivity.this, mapdata.get("respDesc").toString());
                    if(popupWindowPwd!=null)popupWindowPwd.dismiss();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // A network or HTTP failure shows the generic error text and closes the panel.
                showToast(BuyAgentActivity.this,getResources().getString(R.string.error_prompt));
                if(popupWindowPwd!=null)popupWindowPwd.dismiss();
            }
        }.postToken(url,localAjaxParams,PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    @Override
    public void getNumber(String number) {
        // If building the request throws, the stack trace is printed and nothing is sent. The
        // panel stays open and no progress dialog is shown.
        try {
            sendBuyRequest(number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
