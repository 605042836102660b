/*
 * Shows the app's about screen: a title built from the app name, the installed version string, and
 * rows that open the feedback, customer-service and agreement screens or start an update check.
 * initView wires every clickable view to the single onClick, which routes by view id. The update
 * row posts the agent id, platform and installed version to the version endpoint with the stored
 * token. On a success code with an update flag of "Y", it passes the server's update text and
 * download URL to CheckVersionUpdateActivity; otherwise it toasts that the app is current.
 */
package com.project.duolian.activity.selfcenter.sett;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;
import com.project.duolian.activity.selfcenter.next.IntroduceActivity;
import com.project.duolian.activity.selfcenter.next.SuggestActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMessActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "app 信息展示 ";
    private ImageButton leftButton;
    private TextView tv_title, mText_appness_Protocol;
    private TextView mText_appness_versionId;
    private LinearLayout lin_yjfk, lin_lxkf, lin_update;
    private String versionName;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_appmess);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        lin_yjfk = (LinearLayout) findViewById(R.id.lin_yjfk);
        lin_lxkf = (LinearLayout) findViewById(R.id.lin_lxkf);
        lin_update = (LinearLayout) findViewById(R.id.lin_update);
        mText_appness_Protocol = (TextView) findViewById(R.id.mText_appness_Protocol);
        mText_appness_versionId = (TextView) findViewById(R.id.mText_appness_versionId);
        tv_title.setText("关于" + getResources().getString(R.string.app_name));
        leftButton.setOnClickListener(this);
        lin_lxkf.setOnClickListener(this);
        lin_yjfk.setOnClickListener(this);
        lin_update.setOnClickListener(this);
        mText_appness_Protocol.setOnClickListener(this);
        // The Utils value is only a fallback: the package-manager lookup below replaces it, and if
        // that throws NameNotFoundException the earlier value is what gets displayed.
        versionName = Utils.getVersionName(getActivity());
        String packageName = getActivity().getPackageName();
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mText_appness_versionId.setText(versionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.lin_yjfk:
                Intent Intent_suggest = new Intent(getActivity(), SuggestActivity.class);
                startActivity(Intent_suggest);
                break;
            case R.id.lin_lxkf:
                startActivity(new Intent(getActivity(), CustomerActivity.class));
                break;
            case R.id.lin_update:
                // A JSONException from building the request body is only printed here; nothing is
                // shown to the user.
                try {
                    sendAppVersionRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mText_appness_Protocol:
                startActivity(new Intent(getActivity(), IntroduceActivity.class));
                break;
        }
    }

    /**
     * Reads versionName through the package manager for the given context; any exception is
     * printed and null is returned, so callers get either the installed version string or null.
     */
    public String getVersionName(Context context) {
        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * versionId comes from getVersionName, so the server compares against the installed version
     * string; the body and the stored TOKEN go to postToken, and the anonymous HttpRequest's
     * callbacks handle the reply.
     */
    public void sendAppVersionRequest() throws JSONException {
        // Dismissed first thing in both onResponse and onErrorResponse, so every completed request
        // closes it.
        progressDialog.show();
        String url = UrlConstants.appVersion();
        JSONObject localAjaxParams = new JSONObject();
        String agentId = PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID);
        localAjaxParams.put("agentId", agentId);
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("versionId", getVersionName(getActivity()));
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode "000" counts as success; any other or missing code ends the
                // callback silently once the dialog is closed.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // isUpdate gates the branch; when present, updateContent and appUrl are read
                    // too and become the "content" and "url" extras that
                    // CheckVersionUpdateActivity reads in initLayout.
                    if (mapdata.get("isUpdate") != null) {
                        String strupdate = mapdata.get("isUpdate").toString();
                        String strcontent = mapdata.get("updateContent").toString();
                        String appUrl = mapdata.get("appUrl").toString();
                        // Only the exact string "Y" opens the update screen; for example "N" or
                        // "y" both fall through to the up-to-date toast.
                        if (strupdate.equals("Y")) {
                            Intent Intent_checkversion = new Intent(getActivity(), CheckVersionUpdateActivity.class);
                            Intent_checkversion.putExtra("content", strcontent);
                            Intent_checkversion.putExtra("url", appUrl);
                            startActivity(Intent_checkversion);
                        } else {
                            showToast(getActivity(), "已经是最新版本");
                        }
                    }

                }
            }

            @Override
            public void onErrorResponse() {
                // Network or server failure: the dialog is closed and a generic server-error toast
                // shown.
                progressDialog.dismiss();
                showToast(getActivity(), "服务器异常");
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
