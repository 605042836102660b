/*
 * Collects a phone number and registration code, checks them locally, then asks the server whether
 * the number is already registered before opening step two. initView wires every listener. The
 * next button needs a non-empty 11-character phone, a code that is either 6 characters or an
 * 11-character number accepted by Utils.isMobileNO, and the agreement toggle on. Only then does
 * sendMobileExistVerifyRequest post the agent id, app type, phone and an MD5 check value. A "000"
 * reply whose isExist is not "Y" starts RegisterStep2Activity with the phone and code as extras.
 */
package com.project.duolian.activity.login.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.next.IntroduceActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep1Activity extends BaseActivity {

	private TextView tv_title;// 标题
	private TextView tv_xieyi;
	private ImageButton leftButton;
	private ImageView iv_check;
	private ImageView iv_yzm;
	private LinearLayout line_zcm;
	private Button bt_step2_next;
	private EditText et_reg_username;// 手机号
	private EditText et_reg_invitecode;

	/**
	 * Parity of taps on iv_check is the agreement state: odd means checked. It starts at 0
	 * (unchecked), one tap gives 1 (checked), a second gives 2 (unchecked again).
	 */
	private int count = 0;
	/**
	 * Odd means the code row is shown, using the same parity scheme as count.
	 */
	private int count2 = 0;// 注册码输入框的显示切换

	@Override
	public void initLayout() {
		// Adds this screen to the BaseApplication instance, whose exitAll and exit are called from
		// step three when registration ends.
		BaseApplication.getInstance().addActivity(RegisterStep1Activity.this);
		setContentView(R.layout.reg_step1);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		iv_yzm = (ImageView) findViewById(R.id.iv_yzm);
		line_zcm = (LinearLayout) findViewById(R.id.line_zcm);
		bt_step2_next = (Button) findViewById(R.id.bt_step2_next);
		et_reg_username = (EditText) findViewById(R.id.et_reg_username);
		et_reg_invitecode = (EditText) findViewById(R.id.et_reg_invitecode);

		tv_title.setText("注册新号码");

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(RegisterStep1Activity.this,
						IntroduceActivity.class);
				startActivity(intent);

			}
		});
		iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				count++;
				if (count % 2 == 1) {
					iv_check.setImageResource(R.drawable.icon_checkbox_checked);
				} else {
					iv_check.setImageResource(R.drawable.icon_checkbox);
				}
			}
		});
		iv_yzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				count2++;
				// Hiding line_zcm only changes visibility, so the next button still reads and
				// validates et_reg_invitecode whether or not the row is shown.
				if (count2 % 2 == 1) {
					iv_yzm.setImageResource(R.drawable.icon_checked);
					line_zcm.setVisibility(View.VISIBLE);
				} else {
					iv_yzm.setImageResource(R.drawable.icon_check);
					line_zcm.setVisibility(View.GONE);
				}
			}
		});

		bt_step2_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (et_reg_username.getText().toString().trim().equals("")) {
					showToast(RegisterStep1Activity.this, "请输入手机号");
				} else {
					// Only the trimmed length is checked here, not the characters. A 10-character
					// entry such as "1380013800" is rejected.
					if (et_reg_username.getText().toString().trim().length() == 11) {
						String inviteCode = et_reg_invitecode.getText()
								.toString();
						if (!inviteCode.equals("")) {
							// 注册码为6位，或为11位手机号
							if (inviteCode.length() != 6) {
								if (inviteCode.length() != 11) {
									showToast(RegisterStep1Activity.this,
											"注册码格式不正确");
									return;
								}
								if (!Utils.isMobileNO(inviteCode)) {
									showToast(RegisterStep1Activity.this,
											"注册码格式不正确");
									return;
								}
							}

							// The agreement is checked only after the code passes, so a bad code's
							// message takes precedence over "please agree".
							if (count % 2 == 0) {
								showToast(RegisterStep1Activity.this, "请同意服务协议");
							} else {
								try {
									sendMobileExistVerifyRequest();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							showToast(RegisterStep1Activity.this, "请输入注册码");
						}
					} else {
						showToast(RegisterStep1Activity.this, "请输入正确的手机号");
					}

				}
			}
		});

	}

	/**
	 * 校验手机号是否已注册
	 * 
	 * @throws JSONException
	 */
	public void sendMobileExistVerifyRequest() throws JSONException {
		// The dialog stays up until one of the two callbacks below dismisses it.
		progressDialog.show();

		String stragentId = PreferencesUtils.getString(
				RegisterStep1Activity.this, PreferencesUtils.AGENTID);

		final String url = UrlConstants.mobileExistVerify();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", stragentId);
		localAjaxParams.put("appType", "android");
		localAjaxParams.put("loginName", et_reg_username.getText().toString()
				.trim());
		// The check value is the MD5 of agentId, then the trimmed phone, then the fixed suffix,
		// concatenated in exactly that order.
		String str = stragentId
				+ et_reg_username.getText().toString().trim()
				+ "CHK_SALT_PLACEHOLDER";
		localAjaxParams.put("chkValue", MD5Util.md5(str));

		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// When respCode is missing or not "000", the dialog closes with no message and the
				// user stays on this screen.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode") != null
							&& mapdata.get("respCode").toString()
									.equals("000")) {
						if (mapdata.get("isExist").toString().equals("Y")) {
							showToast(RegisterStep1Activity.this, "手机号已注册");
						} else {
							Intent intent = new Intent(
									RegisterStep1Activity.this,
									RegisterStep2Activity.class);
							// The untrimmed field text is passed on, while loginName above was
							// sent trimmed. Step three reads these same "phone" and "inviteCode"
							// keys.
							intent.putExtra("phone", et_reg_username.getText()
									.toString());
							intent.putExtra("inviteCode",
									et_reg_invitecode.getText().toString());
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(RegisterStep1Activity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.post(url, localAjaxParams);
	}

}
