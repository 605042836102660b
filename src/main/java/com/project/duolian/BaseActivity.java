/*
 * Abstract base for the app's portrait, title-less screens. onCreate sets the window style and
 * orientation, registers the activity with BaseApplication, then calls the subclass hooks
 * initLayout and initView in that order before subscribing to EventBus. onDestroy removes that
 * subscription. The shared announcement handler reads notice text from preferences and shows it at
 * most once, gated by a flag it flips from "0" to "1". The remaining helpers build a storage path,
 * show toasts, hide the keyboard and parse JSON, returning empty collections when parsing fails.
 */
package com.project.duolian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evtevia.view.util.DialogEvent;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity  extends Activity {

    public static String TAG = "BaseActivity";
    public  Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this stays ahead of
        // initLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BaseApplication.getInstance().addAllActivity(this);

          initLayout();

        // The dialog is made only if still null, after initLayout, so a dialog assigned by a
        // subclass in initLayout is kept.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        initView();
        // getActivity() returns this, so the subscriber registered here is the same object
        // unregistered in onDestroy.
        EventBus.getDefault().register(getActivity());
        // TAG is static, so each onCreate overwrites it for every instance with the newest
        // activity's name.
        TAG=com.evtevia.view.util.Utils.getActivityName(getActivity());
    }

    public abstract void  initLayout();

    public abstract void initView();

    /**
     * 获取文件夹的路径
     */
    public String getPath(){
        String path="";
        // Falls back to a fixed path when external storage is not mounted; R.string.fileName is
        // then appended to either root.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            path = "/mnt/sdcard";
        }
        path+=this.getResources().getString(R.string.fileName);
        return path;
    }


    /**
     * EventBus订阅方法--公告
     */
    public void onEventMainThread(DialogEvent event){
        // The event carries no data here: text comes from preferences and the dialog opens on the
        // current activity, which may not be this one.
        Activity mActivity=Utils.getCurrentActivity();
        String  newstr     =PreferencesUtils.getString(mActivity, PreferencesUtils.CONTENT);
        String  text       =PreferencesUtils.getString(mActivity, PreferencesUtils.TEXT);

        Log.d(TAG, "Event 接收");
        Log.d(TAG, "Event: CONTENTFLG :"+PreferencesUtils.getString(mActivity, PreferencesUtils.CONTENTFLG));
        Log.d(TAG, "Event: CONTENT :"+newstr);
        Log.d(TAG, "Event: TEXT :"+text);

        // Turns the two HTML quote entities into curly quotes, e.g. "&ldquo;Hi&rdquo;" becomes
        // “Hi”.
        newstr=newstr.replace("&ldquo;", "“").replace("&rdquo;","”");
        text=text.replace("&ldquo;", "“").replace("&rdquo;","”");

        // Every registered activity gets this event on the main thread, one after another; the
        // first to see "0" shows the notice and writes "1", so later handlers skip it.
        if(PreferencesUtils.getString(mActivity, PreferencesUtils.CONTENTFLG).equals("0")){
            AuthUtils.showDialogNotice(mActivity,text,newstr);
            PreferencesUtils.putString(mActivity, PreferencesUtils.CONTENTFLG,"1");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideInputKeyboard(this.findViewById(android.R.id.content));
        EventBus.getDefault().unregister(this);
    }
    //简单提示Toast
    public void showToast(Activity ac,String str){
        Toast.makeText(ac, str, Toast.LENGTH_SHORT).show();
    }

    protected void hideInputKeyboard(View v) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected Activity getActivity(){
        return this;
    }

    /**
     * Any parse exception is swallowed and the empty map is returned, so callers cannot tell bad
     * JSON from an empty object.
     */
    public Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
        }
        return map;
    }

    public List<Map<String, Object>> parseJsonList(String jsonStr) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            list = JSON.parseObject(jsonStr, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
        }
        return list;
    }


}
