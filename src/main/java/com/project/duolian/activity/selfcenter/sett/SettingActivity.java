/*
 * Settings menu whose rows open login-password change, pay-password change, the about screen and
 * the privacy switch, show a merchant-type dialog, or log out. All rows share one onClick routed
 * by view id. The merchant-type row and its divider appear only when the stored
 * MERCHANTPERFECTINGTYPE is "1". Logging out goes through a confirmation dialog that calls
 * BaseApplication's exitAll, wipes stored preferences and the "self" login entries, then starts
 * LoginActivity.
 */
package com.project.duolian.activity.selfcenter.sett;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.duolian.activity.selfcenter.sett.pwd.XiugaiPwdActivity;
import com.project.duolian.util.AuthUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageButton leftButton;
    private RelativeLayout rel_pwd1, rel_pwd2, rel_appicon, rel_privacyType, rel_mertype;
    private LinearLayout lin_out;
    private View view_mertype;
    /**
     * The "self" preferences file, opened in initLayout; holds the "loginPwd" and "login" entries
     * that logout resets.
     */
    private SharedPreferences sp;

    @Override
    public void initLayout() {
        setContentView(R.layout.setting);
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);
    }

    @Override
    public void initView() {

        rel_pwd1 = (RelativeLayout) findViewById(R.id.rel_pwd1);
        rel_pwd2 = (RelativeLayout) findViewById(R.id.rel_pwd2);
        rel_appicon = (RelativeLayout) findViewById(R.id.rel_appicon);
        rel_privacyType = (RelativeLayout) findViewById(R.id.rel_privacyType);
        rel_mertype = (RelativeLayout) findViewById(R.id.rel_mertype);
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        view_mertype = findViewById(R.id.view_mertype);
        lin_out = (LinearLayout) findViewById(R.id.lin_out);
        tv_title.setText("更多");

        lin_out.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rel_pwd1.setOnClickListener(this);
        rel_pwd2.setOnClickListener(this);
        rel_appicon.setOnClickListener(this);
        rel_privacyType.setOnClickListener(this);
        rel_mertype.setOnClickListener(this);

        // The row and its divider view are always shown or hidden together; any value other than
        // "1" hides both.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE).equals("1")) {
            rel_mertype.setVisibility(View.VISIBLE);
            view_mertype.setVisibility(View.VISIBLE);
        } else {
            rel_mertype.setVisibility(View.GONE);
            view_mertype.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the pay-password row uses it.
        String strpaypwd = PreferencesUtils.getString(this, PreferencesUtils.ISSETTRANSPWD);
        switch (v.getId()) {
            case R.id.rel_pwd1:
                Intent intent = new Intent(this, XiugaiPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_pwd2:
                // "0" marks that no pay password is set, so the set-up dialog from AuthUtils is
                // shown instead; any other value opens step one of the change flow.
                if (strpaypwd.equals("0")) {
                    AuthUtils.showPayPwdDialog(this);
                } else {
                    Intent intent1 = new Intent(this, ModifyPayPwdStep1Activity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.lin_out:
                showLoginOutDialog();
                break;
            case R.id.leftButton:
                finish();
                break;
            case R.id.rel_appicon:
                Intent Intent_appMess = new Intent(this, AppMessActivity.class);
                startActivity(Intent_appMess);
                break;
            case R.id.rel_mertype:
                AuthUtils.showMerTypeDialog(getActivity());
                break;
            case R.id.rel_privacyType:
                Intent Intent_privacyType = new Intent(this, privacyTypeActivity.class);
                startActivity(Intent_privacyType);
                break;
        }
    }

    /**
     * Builds a confirm/cancel dialog from custom_dailog_03 with the flashbuyDialog style; only the
     * confirm button changes any state.
     */
    public void showLoginOutDialog() {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_03, null);
        TextView title = (TextView) vv.findViewById(R.id.title);
        TextView message = (TextView) vv.findViewById(R.id.message);
        title.setText("系统通知");
        message.setText("确定退出当前账户?");
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("确定");
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: close the dialog, call exitAll, clear PreferencesUtils, reset the "self"
                // login entries, and only then start LoginActivity, so the login screen opens
                // after all stored login state has been cleared.
                dialogs.dismiss();
                BaseApplication.getInstance().exitAll();
                PreferencesUtils.clear(getActivity());
                // commit() writes synchronously, so both entries are stored before the next line
                // runs and before LoginActivity starts.
                sp.edit().putString("loginPwd", "").commit();
                sp.edit().putBoolean("login", false).commit();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }
}
