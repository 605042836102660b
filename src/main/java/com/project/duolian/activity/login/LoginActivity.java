/*
 * Runs the phone-and-password sign-in screen and a WeChat authorization sign-in, and both end in
 * the same two-stage server exchange. A login request (sendLoginRequest, or getloginWeiXin once
 * getResult has resolved a WeChat code) returns merId and token, which are written to
 * PreferencesUtils; sendUserInfoRequest then reads them to fetch the merchant profile. Only a
 * successful profile response reaches MainStart, which records the credentials and opens
 * MainActivity. The "self" preferences hold username, the MD5 password and a "login" flag that
 * triggers auto-login on the next launch, while "wxself" holds the WeChat identity that every
 * login request carries. WeChat results arrive through EventBus, so the registration in onCreate
 * must happen before any authorization.
 */
package com.project.duolian.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.xzPopupWindow;
import com.project.duolian.BaseApplication;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.login.forget.ForgetPwdStep1Activity;
import com.project.duolian.activity.login.register.RegisterStep1Activity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;
import com.project.duolian.util.WXLogin_Event;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class LoginActivity extends Activity {


    /**
     * Prefilled from the saved "self" username in initView; MainStart and both success handlers
     * read it again, so they save whatever the field shows at that moment.
     */
    private EditText et_username;          //登陆名

    /**
     * The "self" file holds username, loginPwd (already MD5-hashed) and the boolean "login" flag.
     * initLayout reads the flag to decide on auto-login, and MainStart reads it to decide whether
     * to overwrite the stored values.
     */
    private SharedPreferences sp;
    /**
     * The "wxself" file holds nickname, unionid and openid, written by getResult. sendLoginRequest
     * sends them with every password login, as empty strings if no WeChat authorization ever
     * succeeded.
     */
    private SharedPreferences wxself;

    private EditText et_password;      //密码


    private Button bt_login;           //登陆

    /**
     * Created anew on each icon tap; itemsOnClick dismisses it, so itemsOnClick relies on it
     * having been assigned first.
     */
    xzPopupWindow menuWindow;          //服务器地址选择窗口

    public LinearLayout mLinear_wx_login;

    /**
     * Created and registered in onCreate, before any click can call sendReq on it.
     */
    private IWXAPI api;
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private ImageView mImage_icon;

    /**
     * One dialog shared by all four requests: each request shows it, and its response or error
     * handler dismisses it.
     */
    public Dialog progressDialog;

    private TextView tv_forgetpwd,rel_reg;          //忘记密码、注册按钮

    /**
     * Filled with "@"-terminated news entries from a login response and passed to MainActivity. It
     * is only appended to in this class and never cleared.
     */
    private String str_news = "";

    private String str_title = "";


    /**
     * Scope and state sent with every SendAuth request from the WeChat button.
     */
    private static final String WEIXIN_SCOPE = "snap_userinfo";
    private static final String WEIXIN_STATE = "wechat_sdk";

    private String TAG="登陆界面 ";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which runs later in
        // initLayout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定竖屏
        BaseApplication.getInstance().addAllActivity(this);
        // Writes the fixed agent id under AGENTID every time the activity is created.
        PreferencesUtils.putString(this,PreferencesUtils.AGENTID,"F20180002");

        // The app id is registered here, so the SendAuth request built in initView is sent under
        // the same id.
        api = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, true);
        api.registerApp(LoginActivity.APP_ID);
        // Registration lets onEventMainThread receive WXLogin_Event. onDestroy unregisters it so
        // the finished activity no longer gets events.
        EventBus.getDefault().register(this);
        // Created once here. getResult and getloginWeiXin repeat the null check only as a
        // fallback.
        if (progressDialog==null){
            progressDialog= Utils.createLoadingDialog2(this);
        }
        initLayout();
    }

    //初始化布局
    public void initLayout() {
        Log.d(TAG, "initLayout: ");
        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.login);
        BaseApplication.getInstance().addActivity(this);

        // sp must be assigned before initView, which reads the saved "username" to prefill the
        // phone field.
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);
        wxself = getSharedPreferences("wxself", Context.MODE_PRIVATE);

        initView();

        // MainStart sets this flag to true only after a full successful login. Pressing back or a
        // failed login response sets it back to false.
        Boolean loggedIn =sp.getBoolean("login",false);

        Log.d(TAG, "loginsss  "+loggedIn);

        // Auto-login runs only when the server chooser is off and a previous login was recorded.
        // Mode "t" sends the stored credentials instead of the typed ones.
        if (!UrlConstants.IF_SERVER_IP&&loggedIn){
            try {
                sendLoginRequest("t");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "initView: !UrlConstants.IF_SERVER_IP "+!UrlConstants.IF_SERVER_IP);
        // In server-chooser mode the password field is filled with a fixed value on every resume,
        // so only the phone number has to be typed.
        if (UrlConstants.IF_SERVER_IP){
            et_password.setText("123456");
            Log.i(TAG, "onResume: "+et_username.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the stored password and the login flag, so the next launch shows the form
        // instead of auto-logging in. The username stays saved for the prefill.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            sp.edit().putString("loginPwd", "").commit();
            sp.edit().putString("loginPwd", "").commit();
            sp.edit().putBoolean("login",false).commit();
            finish();
        }
        // The key is still passed to the superclass after finish() has been requested.
        return super.onKeyDown(keyCode, event);
    }

    /**
     *  通用提示
     */
    public void showToast(Activity context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化界面内控件
     */
    public void initView() {
        Log.d(TAG, "initView: ");
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        rel_reg = (TextView) findViewById(R.id.rel_reg);
        mLinear_wx_login = (LinearLayout) findViewById(R.id.mLinear_wx_login);
        bt_login = (Button) findViewById(R.id.bt_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setText(sp.getString("username", ""));
        et_password = (EditText) findViewById(R.id.et_password);
        mImage_icon = (ImageView) findViewById(R.id.mImage_icon);

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: blank phone, phone rejected by Utils.isMobileNO (both
                // fields cleared), blank password, password shorter than 6 after trimming (field
                // cleared). Only input that passes all four reaches the request. For example,
                // "12345" gets a toast and an empty password field.
                if (et_username.getText().toString().trim().equals("")) {
                    showToast(LoginActivity.this, "请输入手机号");
                }else if(!Utils.isMobileNO(et_username.getText().toString().trim())){
                    showToast(LoginActivity.this, "请输入正确的手机号");
                    et_username.setText("");
                    if(!et_password.getText().toString().trim().equals("")){
                        et_password.setText("");
                    }
                }else if(et_password.getText().toString().trim().equals("")){
                    showToast(LoginActivity.this, "请输入密码");
                }else if(et_password.getText().toString().trim().length() < 6){
                    // Uses the same prompt as the blank-password case.
                    showToast(LoginActivity.this, "请输入密码");
                    et_password.setText("");
                }else{
                    try {
                        // Mode "f" tells sendLoginRequest to take the credentials from the fields
                        // just checked.
                        sendLoginRequest("f");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        //跳转至注册
        rel_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterStep1Activity.class);
                startActivity(intent);
            }
        });

        tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPwdStep1Activity.class));
            }
        });


        mLinear_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks the WeChat client for authorization. The resulting code is not returned
                // here: onEventMainThread later reads it from PreferencesUtils.CODE.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = WEIXIN_SCOPE;
                req.state = WEIXIN_STATE;
                api.sendReq(req);
            }
        });


         /**
          * 设置要访问的IP地址（仅在 IF_SERVER_IP 开启时可用）
          * */
        mImage_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when IF_SERVER_IP is set; otherwise tapping the icon does
                // nothing.
                if(UrlConstants.IF_SERVER_IP ){
                    // 实例化xzPopupWindow
                    menuWindow = new xzPopupWindow(LoginActivity.this, itemsOnClick);
                    // 显示窗口
                    menuWindow.showAtLocation((View) LoginActivity.this.findViewById(R.id.mImage_icon),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                }
            }
        });
    }


    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Candidate base addresses. Each popup item id maps to exactly one of them.
        String SERVER_IP1 = "https://pay-server.example/flypayfx/mobile";

        String SERVER_IP2 = "http://dev-host.example:23746/flypayfx/mobile";

        String SERVER_IP7 = "http://tunnel-host.example:30483/flypayfx/mobile";

        String SERVER_IP8 = "http://tunnel-host.example:27189/term-srv/term";

        String SERVER_IP9 = "http://203.0.113.10:21010/term-srv/term";

        String SERVER_IP10 = "http://203.0.113.10:80/term-srv/term";

        String SERVER_IP11= "http://relay-host.example/flypayfx/mobile";



        @Override
        public void onClick(View v) {
            // The popup is closed on any tap, including taps on ids that no case matches.
            menuWindow.dismiss();
            // The selection overwrites the static UrlConstants.SERVER_IP for the whole process.
            // Unmatched ids leave it unchanged.
            switch (v.getId()) {
                case R.id.item_1:
                    UrlConstants.SERVER_IP = SERVER_IP1;
                    break;
                case R.id.item_2:
                    UrlConstants.SERVER_IP = SERVER_IP2;
                    break;
                case R.id.item_7:
                    UrlConstants.SERVER_IP = SERVER_IP7;
                    break;
                case R.id.item_8:
                    UrlConstants.SERVER_IP = SERVER_IP8;
                    break;
                case R.id.item_9:
                    UrlConstants.SERVER_IP = SERVER_IP9;
                    break;
                case R.id.item_10:
                    UrlConstants.SERVER_IP = SERVER_IP10;
                    break;
                case R.id.item_11:
                    UrlConstants.SERVER_IP = SERVER_IP11;
                    break;
            }
        }
    };


    /**
     * 发送登陆请求
     */
    public  void sendLoginRequest(final String mode) throws JSONException {
        Log.d(TAG, "sendLoginRequest: mode = "+mode);
        // Shown before the request is built. The response handlers are the only places that
        // dismiss it.
        progressDialog.show();
        String url = UrlConstants.getloginCode();
        JSONObject localAjaxParams = new JSONObject();

        PreferencesUtils.getString(this,PreferencesUtils.AGENTID);

        // The WeChat identity fields are always included, whatever the mode.
        localAjaxParams.put("nickname",wxself.getString("nickname",""));
        localAjaxParams.put("unionid",wxself.getString("unionid",""));
        localAjaxParams.put("openid",wxself.getString("openid",""));
        // Mode "f" sends the typed phone number and the MD5 of the typed password.
        if (mode.equals("f")) {
            Log.d(TAG, "sendLoginRequest: name f ");
            localAjaxParams.put("loginName", et_username.getText().toString());        //手机号
            localAjaxParams.put("loginPwd", MD5Util.md5(et_password.getText().toString()));       //密码
        }

        // Mode "t" sends the stored username and stored hash. The field values are only used as
        // defaults when a key is missing.
        if (mode.equals("t")) {
            Log.d(TAG, "sendLoginRequest: name t ");
            localAjaxParams.put("loginName",sp.getString("username",et_username.getText().toString()));        //手机号
            localAjaxParams.put("loginPwd", sp.getString("loginPwd", MD5Util.md5(et_password.getText().toString())));      //密码

        }



        Log.e(TAG, "sendLoginRequest 账号: "+ localAjaxParams.getString("loginName"));
        Log.e(TAG, "sendLoginRequest nickname: "+ localAjaxParams.getString("nickname"));
        Log.e(TAG, "sendLoginRequest unionid: "+ localAjaxParams.getString("unionid"));
        Log.e(TAG, "sendLoginRequest openid: "+ localAjaxParams.getString("openid"));


        // A blank password means no request is sent. For example, after back has set loginPwd to
        // "", an auto-login in mode "t" stops here.
        if(!localAjaxParams.getString("loginPwd").equals("")){

            new HttpRequest(getApplicationContext()) {
                @Override
                public void onResponse(String result) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> mapdata = parseJsonMap(result);
                    // "000" is the only respCode treated as success. A missing respCode is handled
                    // the same as a failure.
                    if (mapdata.get("respCode") != null) {
                        if (mapdata.get("respCode").toString().equals("000")) {

                            // On auto-login the phone field holds the prefilled saved username, so
                            // the same value is stored again.
                            PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.USERNAME,et_username.getText().toString());
                            PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.AUTHENTICATIONSTATUS,mapdata.get("isAuthentication").toString());
                            PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.MERID,mapdata.get("merId").toString());
                            // Token and merId must be saved before sendUserInfoRequest, which
                            // reads merId from preferences and sends the token through postToken.
                            PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.TOKEN,mapdata.get("token").toString());
                            if(mapdata.containsKey("realName")){
                                if(mapdata.get("realName") != null){
                                    PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.REALNAME,mapdata.get("realName").toString());}
                            }
                            List<Map<String,Object>> list_news = new ArrayList<>();
                            if(mapdata.containsKey("newsInfo")){
                                list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
                                // Each entry adds its news and title followed by "@". For example,
                                // two entries "a" and "b" add "a@b@".
                                for(int i = 0 ; i< list_news.size() ; i++){
                                    str_news += list_news.get(i).get("news").toString() + "@";
                                    str_title += list_news.get(i).get("title").toString() + "@";
                                }
                            }
                            try {
                                // The login is not complete until the profile request succeeds.
                                // MainStart is reached only from there.
                                sendUserInfoRequest();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A rejected login clears the stored password and flag, so the next
                            // launch does not retry the rejected credentials.
                            sp.edit().putString("loginPwd","").commit();
                            sp.edit().putString("loginPwd","").commit();
                            sp.edit().putBoolean("login",false).commit();
                        }
                    } else {
                        sp.edit().putString("loginPwd","").commit();
                        sp.edit().putString("loginPwd","").commit();
                        sp.edit().putBoolean("login",false).commit();
                    }

                    // Dismissed after sendUserInfoRequest has shown the dialog again for its own
                    // request.
                    progressDialog.dismiss();
                }
                @Override
                public void onErrorResponse() {
                    progressDialog.dismiss();
                    showToast(LoginActivity.this,getResources().getString(R.string.error_prompt));
                }
            }.post(url, localAjaxParams);

        }

    }
    /**
     * 发送请求获取用户信息
     */
    public void sendUserInfoRequest() throws JSONException {
        Log.d(TAG, "sendUserInfoRequest: ");
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        // merId comes from the preferences written by the login response that called this method.
        localAjaxParams.put("merId", PreferencesUtils.getString(this,PreferencesUtils.MERID));
        localAjaxParams.put("appType","android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Any other respCode only dismisses the dialog, and the user stays on the login
                // screen.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {

                    // Each profile field is copied only when present and non-null. An absent field
                    // keeps whatever value was stored earlier.
                    if(mapdata.containsKey("phone")){
                        if(mapdata.get("phone") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }
                    }
                    if(mapdata.containsKey("merchantPerfectingType")){
                        if(mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());
                        }
                    }
                    if(mapdata.containsKey("bankName")){
                        if(mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }
                    }
                    if(mapdata.containsKey("isChnl")){
                        if(mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                        }
                    }
                    if(mapdata.containsKey("creditType")){
                        if(mapdata.get("creditType") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.CREDITTYPE, mapdata.get("creditType").toString());
                        }
                    }
                    if(mapdata.containsKey("cardNo")){
                        if(mapdata.get("cardNo") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
                        }
                    }
                    if(mapdata.containsKey("authenticationStatus")){
                        if(mapdata.get("authenticationStatus") != null) {
                            // When present, this overwrites the AUTHENTICATIONSTATUS value saved
                            // from isAuthentication at login.
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                        }
                    }
                    if(mapdata.containsKey("settlementStatus")){
                        if(mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                        }
                    }
                    if(mapdata.containsKey("perMonthOutAmt")){
                        if(mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
                        }
                    }
                    if(mapdata.containsKey("merType")){
                        if(mapdata.get("merType") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                    }
                    if(mapdata.containsKey("merCode")){
                        if(mapdata.get("merCode") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                        }
                    }
                    if(mapdata.containsKey("perMonthInAmt")){
                        if(mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
                        }
                    }
                    if(mapdata.containsKey("avlAmt")){
                        if(mapdata.get("avlAmt") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                        }
                    }
                    if(mapdata.containsKey("openDate")){
                        if(mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                        }
                    }
                    if(mapdata.containsKey("isSetTransPwd")){
                        if(mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                        }
                    }
                    if(mapdata.containsKey("iconPath")){
                        if(mapdata.get("iconPath") != null) {
                            PreferencesUtils.putString(LoginActivity.this, PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                        }
                    }
                    // This is the only path into MainStart.
                    MainStart();
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(LoginActivity.this,getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(this,PreferencesUtils.TOKEN));
    }

    /**
     * 登陆成功后保存登陆信息并进入主界面
     */
    private void MainStart() {
        Log.d(TAG, "MainStart: ");

        // Credentials are written only when no login is recorded. On auto-login the flag is
        // already true, so the stored hash stays as it was.
        if(!sp.getBoolean("login",false)){
            sp.edit().putString("username", et_username.getText().toString()).commit();
            // The stored value is the MD5 hash, which matches what mode "t" sends as loginPwd.
            sp.edit().putString("loginPwd", MD5Util.md5(et_password.getText().toString())).commit();
            sp.edit().putBoolean("login",true).commit();
        }

        Log.i(TAG, "MainStart: username "+et_username.getText().toString());



        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // MainActivity receives both "@"-joined strings as extras.
        intent.putExtra("news", str_news);
        intent.putExtra("title", str_title);

        startActivity(intent);
        // The activity is finished here, so after a successful login back returns to whatever was
        // below it, not to this screen.
        finish();
        showToast(this,"登录成功");
    }

    /**
     * 微信登陆
     * @param event
     */
    public void onEventMainThread(WXLogin_Event event){
        // Shows a toast as soon as the event arrives, before the code is checked.
        showToast(this,"获取到WXLogin_Event");
        // The event carries no code. The code is read from PreferencesUtils.CODE, and a null value
        // stops the flow.
        String code = PreferencesUtils.getString(this,PreferencesUtils.CODE);
        if (code!=null){
            try {
                getResult(code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取信息
    public void getResult(String code) throws JSONException {
        if (progressDialog==null){
            progressDialog=Utils.createLoadingDialog2(this);
        }
        // Dismissing first and then showing again gives a single visible dialog even if one was
        // already open.
        progressDialog.dismiss();
        progressDialog.show();
        String url = UrlConstants.getWeiXinCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("code",code);
        new HttpRequest(this) {
            @Override
            public void onResponse(String result) {
                Map<String,Object> mapdata = parseJsonMap(result);

                // Displays the whole parsed response to the user as a toast.
                showToast(LoginActivity.this,"mapdata:"+mapdata.toString());
                if (mapdata.containsKey("type")){
                    if (mapdata.get("type")!=null) {
                        String type =   mapdata.get("type").toString();
                        String nickname =   mapdata.get("nickname").toString();
                        String unionid =   mapdata.get("unionid").toString();
                        String openid =   mapdata.get("openid").toString();



                        // The identity is saved before branching on type, so a later password
                        // login carries it even when no WeChat login follows.
                        wxself.edit().putString("nickname",nickname).commit();
                        wxself.edit().putString("unionid",unionid).commit();
                        wxself.edit().putString("openid",openid).commit();

                        // Only type "2" goes on to getloginWeiXin. Any other value ends after the
                        // identity is saved.
                        if (!type.equals("1") && type.equals("2")) {
                            try {
                                getloginWeiXin(nickname, unionid, openid);
                            } catch (JSONException ec) {
                                ec.printStackTrace();
                            }
                        }
                        // Runs right after getloginWeiXin has shown the dialog for its own
                        // request.
                        progressDialog.dismiss();
                    }else {
                        progressDialog.dismiss();
                    }
                }else {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(LoginActivity.this,getResources().getString(R.string.error_prompt));
            }
        }.post(url, localAjaxParams);
    }
    /**
     * 发送微信登陆请求
     */
    public  void getloginWeiXin(String nickname,String unionid,String openid) throws JSONException {
        if (progressDialog==null){
            // Unlike the other methods, this fallback uses createLoadingDialog rather than
            // createLoadingDialog2.
            progressDialog= Utils.createLoadingDialog(this);
        }
        progressDialog.show();
        showToast(this,"微信登陆");
        String url = UrlConstants.getloginWeiXin();
        JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("nickname",nickname);//微信昵称
        localAjaxParams.put("unionid",unionid);
        localAjaxParams.put("openid",openid);
        // appType is sent here and in sendUserInfoRequest, but not in the password login.
        localAjaxParams.put("appType","android");
        new HttpRequest(this) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    // The success path saves the same keys as sendLoginRequest and then chains to
                    // sendUserInfoRequest. A non-"000" code leaves the "self" preferences
                    // untouched.
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // USERNAME comes from the phone field, which holds only the prefilled or
                        // typed text, not anything from the WeChat response.
                        PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.USERNAME,et_username.getText().toString());
                        PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.AUTHENTICATIONSTATUS,mapdata.get("isAuthentication").toString());
                        PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.MERID,mapdata.get("merId").toString());
                        PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.TOKEN,mapdata.get("token").toString());
                        if(mapdata.containsKey("realName")){
                            if(mapdata.get("realName") != null){
                                PreferencesUtils.putString(LoginActivity.this,PreferencesUtils.REALNAME,mapdata.get("realName").toString());}
                        }
                        List<Map<String,Object>> list_news = new ArrayList<>();
                        if(mapdata.containsKey("newsInfo")){
                            list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
                            for(int i = 0 ; i< list_news.size() ; i++){
                                str_news += list_news.get(i).get("news").toString() + "@";
                                str_title += list_news.get(i).get("title").toString() + "@";
                            }
                        }
                        try {
                            sendUserInfoRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Dismissed on every outcome, after sendUserInfoRequest has shown the dialog again
                // on success.
                progressDialog.dismiss();
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(LoginActivity.this,getResources().getString(R.string.error_prompt));
            }
        }.post(url, localAjaxParams);
    }
}
