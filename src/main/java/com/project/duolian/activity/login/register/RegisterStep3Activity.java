/*
 * Final registration step: the user enters a password twice, the account is registered, then the
 * app logs in automatically and opens MainActivity. The finish button requires a trimmed password
 * of at least 6 characters and an equal, non-empty confirmation before sendRegisterRequest runs.
 * That request sends the phone, smsCode, msgCode and inviteCode extras of the launching intent
 * along with the MD5 of the password. On "000" it resets PreferencesUtils, keeping only the agent
 * id, and stores the authentication status, merchant id and token. It then calls sendLoginRequest
 * and records the credentials in the "self" preferences. Any other reply sends the user back to
 * LoginActivity. A TextWatcher shows password strength by length.
 */
package com.project.duolian.activity.login.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep3Activity extends BaseActivity {

	private TextView tv_title;// 标题
	private EditText et_inputpwd;
	private EditText et_ensure_inputpwd;
	private ImageButton leftButton;
	private Button bt_reg_finish;
	private ImageView iv_dan;

	/**
	 * sp ("self") receives the username, hashed password and login flag after registration. wxself
	 * ("wxself") is only read, for the nickname, unionid and openid sent with the login request.
	 */
	private SharedPreferences sp,wxself;

	@Override
	public void initLayout() {
		setContentView(R.layout.reg_step3);
		sp = getSharedPreferences("self", MODE_PRIVATE);
		wxself = getSharedPreferences("wxself", MODE_PRIVATE);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_inputpwd = (EditText) findViewById(R.id.et_inputpwd);
		et_ensure_inputpwd = (EditText) findViewById(R.id.et_ensure_inputpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_reg_finish = (Button) findViewById(R.id.bt_reg_finish);
		iv_dan = (ImageView) findViewById(R.id.iv_dan);

		tv_title.setText("输入密码");

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bt_reg_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (et_inputpwd.getText().toString().trim().equals("")) {
					showToast(RegisterStep3Activity.this, "请输入密码");
				} else {
					// Only the first field is cleared on a short password; the confirmation keeps
					// its text.
					if (et_inputpwd.getText().toString().trim().length() < 6) {
						showToast(RegisterStep3Activity.this, "密码过于简单请重新输入");
						et_inputpwd.setText("");
					} else {
						if (et_ensure_inputpwd.getText().toString().trim()
								.equals("")) {
							showToast(RegisterStep3Activity.this, "请输入确认密码");
						} else {
							// Both values are trimmed before comparing, so "abc123 " and "abc123"
							// count as equal.
							if (et_inputpwd.getText().toString().trim()
									.equals(et_ensure_inputpwd.getText().toString().trim())) {
								try {
									sendRegisterRequest();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								showToast(RegisterStep3Activity.this, "两次密码不一致,请重新输入");
							}
						}
					}
				}

			}
		});
		/** 对密码安全的监听 */
		et_inputpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the untrimmed length, unlike submission. Under 6 shows danger, 6 to 9 shows
				// normal, and 10 or more shows safety; an 8-character password shows the normal
				// bar.
				if (s.toString().length() < 6) {
					iv_dan.setImageResource(R.drawable.bar_danger);

				} else if (s.toString().length() < 10
						&& s.toString().length() >= 6) {
					iv_dan.setImageResource(R.drawable.bar_normal);
				} else {
					iv_dan.setImageResource(R.drawable.bar_safety);
				}
			}
		});

	}

	
	
	/**
	 * 开始注册
	 * 
	 * @throws JSONException
	 */
	public void sendRegisterRequest() throws JSONException {
		progressDialog.show();
		final String url = UrlConstants.getRegUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(RegisterStep3Activity.this,
				PreferencesUtils.AGENTID));
		// getExtras() must be non-null here, so this screen must be started with extras. Missing
		// keys give null strings.
		localAjaxParams.put("loginName", getIntent().getExtras().getString("phone"));
		localAjaxParams.put("smsCode", getIntent().getExtras().getString("smsCode"));
		localAjaxParams.put("msgCode", getIntent().getExtras().getString("msgCode"));
		localAjaxParams.put("chnlId", getIntent().getExtras().getString("inviteCode"));
		// The trimmed password is sent as its MD5 hash. The same hash is used for login and saved
		// in sp.
		localAjaxParams.put("loginPwd", MD5Util.md5(et_inputpwd.getText().toString().trim()));
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString()
							.equals("000")) {

						// The agent id is read before the clear and written back after it. Without
						// this, the reset would erase it and the automatic login would send no
						// agent id.
						String agentId = PreferencesUtils.getString(RegisterStep3Activity.this,
								PreferencesUtils.AGENTID);
						PreferencesUtils
								.clear(RegisterStep3Activity.this);
						PreferencesUtils.putString(RegisterStep3Activity.this,
								PreferencesUtils.AGENTID, agentId);
						PreferencesUtils.putString(
								RegisterStep3Activity.this,
								PreferencesUtils.AUTHENTICATIONSTATUS,
								mapdata.get("isAuthentication").toString());
						PreferencesUtils.putString(
								RegisterStep3Activity.this,
								PreferencesUtils.MERID,
								mapdata.get("merId").toString());
						PreferencesUtils.putString(RegisterStep3Activity.this,
								PreferencesUtils.TOKEN, mapdata.get("token")
										.toString());

						// 注册成功后自动登录
						try {
							// Login runs asynchronously and shows the dialog again. The sp writes
							// and the "registered" toast below happen at once, before the login
							// reply arrives.
							sendLoginRequest();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Three separate editors each commit synchronously. The stored password is
						// the hash, not the text.
						sp.edit().putString("username",getIntent().getExtras().getString("phone")).commit();
						sp.edit().putString("loginPwd",MD5Util.md5(et_inputpwd.getText().toString().trim())).commit();
						sp.edit().putBoolean("login", true).commit();

						showToast(RegisterStep3Activity.this, "注册成功");
						
					} else {
						showToast(RegisterStep3Activity.this, "注册失败");
						// All registered screens are closed before LoginActivity is opened, so
						// step one is gone too. The same recovery runs below when respCode is
						// absent.
						BaseApplication.getInstance().exitAll();
						startActivity(new Intent(
								RegisterStep3Activity.this.getActivity(), LoginActivity.class));
						RegisterStep3Activity.this.finish();
					}
				} else {
					showToast(RegisterStep3Activity.this, "注册失败");
					BaseApplication.getInstance().exitAll();
					startActivity(new Intent(
							RegisterStep3Activity.this.getActivity(), LoginActivity.class));
					RegisterStep3Activity.this.finish();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// A network error only shows a message; the user stays here and can press finish
				// again.
				showToast(RegisterStep3Activity.this, getResources().getString(R.string.error_prompt));
			}
		}.post(url, localAjaxParams);
	}
	
	/***
	 * 开始登录
	 * 
	 * @throws JSONException
	 */

	public void sendLoginRequest() throws JSONException {
		progressDialog.show();
		final String url = UrlConstants.getloginCode();
		JSONObject localAjaxParams = new JSONObject();

		localAjaxParams.put("agentId", PreferencesUtils.getString(RegisterStep3Activity.this,
				PreferencesUtils.AGENTID));
		localAjaxParams.put("loginName", getIntent().getExtras().getString("phone"));
		localAjaxParams.put("loginPwd", MD5Util.md5(et_inputpwd.getText().toString().trim()));
		/** 微信登录_start */
		localAjaxParams.put("nickname", wxself.getString("nickname", ""));
		localAjaxParams.put("unionid", wxself.getString("unionid", ""));
		localAjaxParams.put("openid", wxself.getString("openid", ""));
		/** 微信登录_end */
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {

				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString()
							.equals("000")) {

						PreferencesUtils.putString(
								RegisterStep3Activity.this,
								PreferencesUtils.AUTHENTICATIONSTATUS,
								mapdata.get("isAuthentication").toString());
						PreferencesUtils.putString(
								RegisterStep3Activity.this,
								PreferencesUtils.MERID,
								mapdata.get("merId").toString());
						PreferencesUtils.putString(RegisterStep3Activity.this,
								PreferencesUtils.TOKEN, mapdata.get("token")
										.toString());
						// realName is stored only when the reply has it and it is non-null;
						// otherwise the cleared preferences keep no name.
						if (mapdata.containsKey("realName")
								&& mapdata.get("realName") != null) {
							PreferencesUtils.putString(
									RegisterStep3Activity.this,
									PreferencesUtils.REALNAME, mapdata.get(
											"realName").toString());
						}
						// Each entry's "news" and "title" is appended with a trailing "@": two
						// entries "A" and "B" give "A@B@". No newsInfo gives empty strings.
						String str_news = "";
						String str_title = "";
						List<Map<String, Object>> list_news = new ArrayList<Map<String, Object>>();
						if (mapdata.containsKey("newsInfo")) {
							list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
							for (int i = 0; i < list_news.size(); i++) {
								str_news = str_news + list_news.get(i).get("news").toString() + "@";
								str_title = str_title + list_news.get(i).get("title").toString() + "@";
							}
						}
						// 定义Intent
						Intent intent = new Intent(RegisterStep3Activity.this, MainActivity.class);
						intent.putExtra("news", str_news);
						intent.putExtra("title", str_title);
						startActivity(intent);
						finish();
						// Success calls exit, while the failure paths use exitAll; MainActivity is
						// started before either runs.
						BaseApplication.getInstance().exit();
					} else {
						// A failed login only shows a toast. The registration values and the sp
						// credentials are already stored by then.
						showToast(RegisterStep3Activity.this, "登录失败");
					}
				} else {
					showToast(RegisterStep3Activity.this, "登录失败");
				}
			}
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(RegisterStep3Activity.this, getResources().getString(R.string.error_prompt));
			}
		}.post(url, localAjaxParams);
	}

}
