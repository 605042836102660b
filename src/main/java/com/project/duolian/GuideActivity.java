/*
 * Launch screen that decides where the user goes after a short pause. onResume starts a thread
 * that sleeps one second and posts to a main-thread Handler. The Handler reads the saved login
 * flag and credentials from the "self" preferences and either opens LoginActivity or starts
 * auto-login. Auto-login chains two requests: the login response stores identity fields and
 * collects news, and only on success does the user-info request run, whose success stores profile
 * fields and opens MainActivity. Every failure or error branch dismisses the loading dialog and
 * routes to LoginActivity through LoginStart.
 */
package com.project.duolian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class GuideActivity extends Activity {
    private static final String TAG ="GuideActivity";
    public Dialog progressDialog;


    /**
     * Holds the keys "login", "username" and "loginPwd", read when deciding whether to auto-login
     * and written by MainStart and the failure branches.
     */
    private SharedPreferences sp;
    public  String loginName = "";//存储用户账户名
    public  String loginPwd  = "";//存储用户密码
    /**
     * Collect the news and title of every newsInfo entry, each followed by '@', for the
     * MainActivity extras.
     */
    private String str_news  ="";
    private String str_title ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Private "self" file, separate from the store that PreferencesUtils writes to.
        sp = getSharedPreferences("self",Context.MODE_PRIVATE);

        // Shown before the login request and dismissed in every callback branch of the two
        // requests.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
    }

    @Override
     protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen starts another delay and posts
        // another message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause happens off the UI thread; the message is sent even if the sleep
                    // is interrupted.
                    Thread.sleep(1000);
                    Log.i(TAG, "run: 延迟5秒 5000");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Created with no looper argument while the activity is constructed, so it binds to the main
     * looper and handleMessage runs on the UI thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            Boolean loggedIn = sp.getBoolean("login", false);
            Log.d(TAG, "loginsss  " + loggedIn);
            // 从登录sp中，取出账号和密码
            loginName = sp.getString("username", "");
            loginPwd = sp.getString("loginPwd", "");

            // When IF_SERVER_IP is true, saved credentials are ignored and the user always goes to
            // the login screen.
            if(UrlConstants.IF_SERVER_IP){
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                // The activity starts with FLAG_ACTIVITY_NEW_TASK, and this screen then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            else{
            // Auto-login needs the flag true and both stored strings non-empty; any other
            // combination goes to LoginActivity.
            if (loggedIn){
                if(!loginName.equals("")&&!loginPwd.equals("")){
                    //进行登录请求
                    try {
                        sendLoginRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
            else{
                Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            }
        };
    };

    /*
   发送登录请求
    */
    public void  sendLoginRequest() throws JSONException {

        // Paired with dismiss calls in both callbacks here and in the user-info callbacks, because
        // the chain spans two requests.
        progressDialog.show();
        String url = UrlConstants.getloginCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("loginName",loginName);
        localAjaxParams.put("loginPwd",loginPwd);
        Log.e(TAG, "sendLoginRequest 账号: "+localAjaxParams.getString("loginName") );

        // Anonymous HttpRequest: post sends the JSON body to the login URL, and the result arrives
        // in onResponse or onErrorResponse.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // 对登录信息的判断
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // respCode "000" is treated as success; a missing respCode takes the same path as
                // any other code.
                if(mapdata.get("respCode")!= null){
                    if(mapdata.get("respCode").toString().equals("000")){

                        PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.USERNAME         ,loginName                                        );
                        PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.AUTHENTICATIONSTATUS ,mapdata.get("isAuthentication").toString()   );
                        PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.MERID            ,mapdata.get("merId").toString()                  );
                        PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.TOKEN            ,mapdata.get("token").toString()                  );
                        // realName is optional and is stored only when the key is present with a
                        // non-null value.
                        if(mapdata.containsKey(   "realName") && mapdata.get(   "realName") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.REALNAME    ,mapdata.get("realName").toString()                            );
                        }

                        List<Map<String, Object>> list_news = new ArrayList<>();
                        // Each entry adds its text plus '@'; entries with news "a" and "b" give
                        // "a@b@". Without newsInfo both strings stay as they were.
                        if (mapdata.containsKey("newsInfo")){
                            list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
                            for(int i = 0;i< list_news.size();i++){
                                str_news += list_news.get(i).get("news").toString()+"@";
                                str_title += list_news.get(i).get("title").toString()+"@";
                            }
                        }


                        //请求用户信息
                        try {
                            // Called only after a successful login, so the MERID and TOKEN it
                            // reads from preferences were written just above.
                            sendUserInfoRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // The saved password and login flag are cleared only when respDesc is
                        // present; LoginStart runs in either case.
                        if(mapdata.get("respDesc")!= null){
                            Utils.showToast(GuideActivity.this, mapdata.get("respDesc").toString());
                            Log.e(TAG, "onResponse: respDesc  "+mapdata.get("respDesc"));
                            sp.edit().putString("loginPwd", "").commit();
                            sp.edit().putString("loginPwd", "").commit();
                            sp.edit().putBoolean("login", false).commit();
                        }
                        LoginStart();
                    }
                }
                else{
                    // A missing respCode is handled like a rejected login, with the same
                    // respDesc-gated clearing.
                    if(mapdata.get("respDesc")!= null){
                        Utils.showToast(GuideActivity.this, mapdata.get("respDesc").toString());
                        Log.e(TAG, "onResponse: respDesc  "+mapdata.get("respDesc"));
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putBoolean("login", false).commit();
                    }
                    LoginStart();
                }
            }

            @Override
            public void onErrorResponse() {
                // A network error leaves the saved credentials intact, so the next launch tries
                // auto-login again.
                progressDialog.dismiss();
                Utils.showToast(GuideActivity.this, getResources().getString(R.string.error_prompt));
                LoginStart();
            }
        }.post(url, localAjaxParams);
    }

    /**
     * 获取用户的信息数据
     */
    public void sendUserInfoRequest() throws JSONException {
        Log.d(TAG, "sendUserInfoRequest: ");
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        // merId comes from the login response stored moments earlier.
        localAjaxParams.put("merId",PreferencesUtils.getString(GuideActivity.this, PreferencesUtils.MERID));
        // postToken also sends the stored TOKEN along with the merId body.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);

                // Each profile field is written only when present and non-null; absent keys leave
                // any value stored earlier unchanged.
                if(mapdata.get("respCode") != null ){
                    if(mapdata.get("respCode").toString().equals("000")){

                        if(mapdata.containsKey("phone") && mapdata.get("phone") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.PHONE                  ,mapdata.get(   "phone").toString()                );
                        }
                        if(mapdata.containsKey("bankName") && mapdata.get("bankName") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.BANKNAME               ,mapdata.get("bankName").toString()                );
                        }
                        if(mapdata.containsKey("creditType") && mapdata.get("creditType") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.CREDITTYPE             ,mapdata.get("creditType").toString()              );
                        }
                        if(mapdata.containsKey("merchantAuthMsg") && mapdata.get("merchantAuthMsg") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.MERCHANTAUTHMSG        ,mapdata.get("merchantAuthMsg").toString()         );
                        }
                        if(mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.ISCHNL                 ,mapdata.get("isChnl").toString()                  );
                        }
                        if(mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.CARDNO                 ,mapdata.get("cardNo").toString()                  );
                        }
                        if(mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.AUTHENTICATIONSTATUS   ,mapdata.get("authenticationStatus").toString()    );
                        }
                        if(mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.SETTLEMENTSTATUS       ,mapdata.get("settlementStatus").toString()        );
                        }
                        if(mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.PERMONTHOUTAMT         ,mapdata.get("perMonthOutAmt").toString()          );
                        }
                        if(mapdata.containsKey("merType") && mapdata.get("merType") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.MERTYPE                ,mapdata.get("merType").toString()                 );
                        }
                        if(mapdata.containsKey("merCode") && mapdata.get("merCode") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.MERCODE                ,mapdata.get("merCode").toString()                 );
                        }
                        if(mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.PERMONTHINAMT          ,mapdata.get("perMonthInAmt").toString()           );
                        }
                        if(mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.AVLAMT                 ,mapdata.get("avlAmt").toString()                  );
                        }
                        if(mapdata.containsKey("openDate") && mapdata.get("openDate") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.OPENDATE               ,mapdata.get("openDate").toString()                );
                        }
                        if(mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.ISSETTRANSPWD          ,mapdata.get("isSetTransPwd").toString());
                        }
                        if(mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null ){
                            PreferencesUtils.putString(GuideActivity.this, PreferencesUtils.ICONPATH               ,mapdata.get("iconPath").toString()                );
                        }
                        // The dialog shown in sendLoginRequest is closed only here, at the end of
                        // the chain, before opening the main screen.
                        progressDialog.dismiss();
                        MainStart();
                    }
                    else{
                        // A rejected user-info request goes to login without clearing the saved
                        // credentials.
                        progressDialog.dismiss();
                        LoginStart();
                    }
                }
                else{
                    progressDialog.dismiss();
                    LoginStart();
                }

            }
            @Override
            public void onErrorResponse() {
                // On a network error the user sees error_prompt and is sent to the login screen.
                progressDialog.dismiss();
                Utils.showToast(GuideActivity.this, getResources().getString(R.string.error_prompt));
                LoginStart();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(GuideActivity.this, PreferencesUtils.TOKEN));
    }

    /*
    保存登录数据，跳转主界面。
     */
    private void MainStart() {
        // Credentials are written only when the flag is false; auto-login requires it to be true,
        // so on that path this block is skipped.
        if (!sp.getBoolean("login", false)) {
            sp.edit().putString("username", loginName).commit();
            sp.edit().putString("loginPwd", loginPwd).commit();
            sp.edit().putBoolean("login", true).commit();
        }
        Intent intent=new Intent(GuideActivity.this,MainActivity.class);
        // News and titles travel as single '@'-terminated strings rather than lists.
        intent.putExtra("news",str_news);
        intent.putExtra("title",str_title);
        startActivity(intent);
        finish();
        Utils.showToast(GuideActivity.this, "登录成功");
    }

    /*
    自动登录未成功，跳转登录界面。
     */
    private void LoginStart() {
        // Shared exit for every failed auto-login branch; finishing removes the launch screen from
        // the back stack.
        Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
