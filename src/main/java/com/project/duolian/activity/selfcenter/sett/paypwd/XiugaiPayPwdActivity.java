/*
 * Lets the user set a new payment password without entering the old one. The screen checks two
 * entry fields and caps each at six characters. On the button press it builds a JSON body from
 * stored account preferences, the starting Intent's smsCode and msgCode extras, and an MD5 hash of
 * the new password. The body is posted with the stored token. A "000" respCode shows success and
 * asks BaseApplication to run exitUpdatePwd, which acts on the screens registered through
 * addUpdatePwdActivity.
 */
package com.project.duolian.activity.selfcenter.sett.paypwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改交易密码界面
 * 
 */
public class XiugaiPayPwdActivity extends BaseActivity {
	
	private TextView tv_title;
	private Button bt_modifu;
	private EditText et_newpwd;
	private EditText et_ensurenewpwd;
	private ImageButton leftButton;
	/**
	 * Log tag used by both TextWatchers on this screen.
	 */
	private String TAG="修改交易密码 修改页";

	@Override
	public void initLayout() {
		// Registers this screen before its layout is set, so the exitUpdatePwd call after a
		// successful change can act on it along with the rest of the flow.
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		setContentView(R.layout.xiugai_pwd);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_ensurenewpwd = (EditText)findViewById(R.id.et_ensurenewpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("修改支付密码");
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt_modifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed before comparing, so "123456 " and "123456" pass as
				// equal. An empty confirmation only fails through the mismatch branch.
				if (et_newpwd.getText().toString().trim().equals("")) {
					showToast(XiugaiPayPwdActivity.this, "请输入新密码");
				} else if(!et_newpwd.getText().toString().trim().equals(et_ensurenewpwd.getText().toString().trim())){
					showToast(XiugaiPayPwdActivity.this, "密码不一致");
				} else{
					try {
						sendModifyPayPwdRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		et_newpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The leading string makes the three ints join as text rather than add, so start
				// 2, after 1, count 0 logs "210".
				Log.i(TAG, "beforeTextChanged: "+start+after+count);
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "onTextChanged: "+start+before+count);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing a seventh character (length 7) empties the whole field rather than
				// dropping the extra one. The setText("") call re-enters this callback with length
				// 0, which skips the branch, so it does not loop.
				if(s.length()>6){
					et_newpwd.setText("");
					et_newpwd.setFocusable(true);
					Utils.showToast(getActivity(), "请输入6位数字密码");
				}
			}
		});
		
		et_ensurenewpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i(TAG, "beforeTextChanged: "+start+after+count);
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "onTextChanged: "+start+before+count);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same six-character cap as the new-password field, applied to the confirmation.
				if(s.length()>6){
					et_ensurenewpwd.setText("");
					et_ensurenewpwd.setFocusable(true);
					Utils.showToast(getActivity(), "请输入6位数字密码");
				}
			}
		});
	}

	public void sendModifyPayPwdRequest() throws JSONException {
		// Shown before the request is built and dismissed in both HTTP callbacks below.
		progressDialog.show();
		String url = UrlConstants.getupdateTransPwdPwdUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId",
				PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
		localAjaxParams.put("merId",
				PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("phone",
				PreferencesUtils.getString(this, PreferencesUtils.PHONE));
		// The old password goes out as an empty string. Instead the request carries these two
		// extras, which the Intent that started this screen supplied.
		localAjaxParams.put("smsCode", getIntent().getExtras().getString("smsCode"));
		localAjaxParams.put("msgCode",getIntent().getExtras().getString("msgCode"));
		localAjaxParams.put("oldPwd", "");
		// Hashes the untrimmed field text, not the trimmed value that was checked.
		localAjaxParams.put("newPwd", MD5Util.md5(et_newpwd.getText().toString()));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Any other respCode, or none at all, only dismisses the dialog and shows no
				// message.
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					showToast(XiugaiPayPwdActivity.this, "修改密码成功");
					BaseApplication.getInstance().exitUpdatePwd();
				} 
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(XiugaiPayPwdActivity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
}
