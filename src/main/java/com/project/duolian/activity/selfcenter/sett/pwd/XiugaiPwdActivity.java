/*
 * Lets a signed-in user change the login password. initView requires the old password, a new one
 * and a matching confirmation. sendModifyPwdRequest then posts MD5 hashes of both, with the agent
 * id, the phone read in initLayout and the stored token. On a "000" respCode it calls
 * exitUpdatePwd and exitAll and clears PreferencesUtils. It then writes the phone, the new hash
 * and a login flag into the "self" preferences and opens LoginActivity.
 */
package com.project.duolian.activity.selfcenter.sett.pwd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 * 
 */
public class XiugaiPwdActivity extends BaseActivity {
	private TextView tv_title;
	private LinearLayout line_oldpwd;
	private Button bt_modifu;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_ensurenewpwd;
	private ImageButton leftButton;
	/**
	 * Read once in initLayout. It is sent as the phone field and later saved as username.
	 */
	private String phone;
	/**
	 * Private "self" preferences file that receives the remembered credentials after a successful
	 * change.
	 */
	private SharedPreferences sp;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		setContentView(R.layout.xiugai_pwd2);
		phone = PreferencesUtils.getString(this, PreferencesUtils.PHONE);
		sp = getSharedPreferences("self", MODE_PRIVATE);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		line_oldpwd = (LinearLayout) findViewById(R.id.line_oldpwd);
		// Forced visible so the old-password row appears in this flow.
		line_oldpwd.setVisibility(View.VISIBLE);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_ensurenewpwd = (EditText)findViewById(R.id.et_ensurenewpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("修改密码");
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt_modifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rules run in order: old password, new password, then match. Only the first
				// failing rule is reported, and the fields are trimmed only for these checks.
				if (et_oldpwd.getText().toString().trim().equals("")) {
					showToast(XiugaiPwdActivity.this, "请输入密码");
				} else if (et_newpwd.getText().toString().trim().equals("")) {
					showToast(XiugaiPwdActivity.this, "请输入新密码");
				} else if(!et_newpwd.getText().toString().trim().equals(et_ensurenewpwd.getText().toString().trim())){
					showToast(XiugaiPwdActivity.this, "密码不一致");
				} else{
					try {
						sendModifyPwdRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}					
			}
		});
	}

	public void sendModifyPwdRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getupdateLoginPwdUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId",
				PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
		localAjaxParams.put("phone", phone);
		// Both passwords are hashed from the raw, untrimmed field text.
		localAjaxParams.put("oldPwd", MD5Util.md5(et_oldpwd.getText().toString()));
		localAjaxParams.put("newPwd", MD5Util.md5(et_newpwd.getText().toString()));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Any other respCode only dismisses the dialog, and the user stays on this screen.
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					showToast(XiugaiPwdActivity.this, "修改密码成功");
					BaseApplication.getInstance().exitUpdatePwd();
					BaseApplication.getInstance().exitAll();
					// PreferencesUtils is cleared before the "self" entries are written. The
					// username and password saved below therefore come from the phone field and
					// the edit text, not from the cleared store.
					PreferencesUtils.clear(XiugaiPwdActivity.this);
					// Each put is committed separately and synchronously. The stored loginPwd is
					// the same MD5 hash that was sent as newPwd.
					sp.edit().putString("username", phone).commit();
					sp.edit().putString("loginPwd", MD5Util.md5(et_newpwd.getText().toString())).commit();
					sp.edit().putBoolean("login", true).commit();
					// LoginActivity is started after the exit calls, so the user lands on the
					// login screen with the saved credentials.
					startActivity(new Intent(getActivity(),LoginActivity.class));
				} 
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(XiugaiPwdActivity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
}
