/*
 * Collects a new payment password twice, checks the two entries locally, and posts it to the
 * server with the stored merchant id, phone and token. The submit button runs the checks, and only
 * when they all pass does it call sendAddPayPwdRequest. That method's callback records the success
 * in preferences and closes the screen, or shows a toast and leaves the screen open.
 */
package com.project.duolian.activity.home.card;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPayPwdActivity extends BaseActivity{
	
	private TextView tv_title;
	private ImageButton leftButton;
	private EditText ac_add_paypwd;
	private EditText ac_add_ensurepaypwd;
	private Button bt_submitadd;
	@Override
	public void initLayout() {
		setContentView(R.layout.add_paypwd);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		ac_add_paypwd = (EditText) findViewById(R.id.ac_add_paypwd);
		ac_add_ensurepaypwd = (EditText) findViewById(R.id.ac_add_ensurepaypwd);
		bt_submitadd = (Button) findViewById(R.id.bt_submitadd);
		
		tv_title.setText("设置支付密码");
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bt_submitadd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in order: first field empty, then confirmation empty, then mismatch.
				// Each check compares trimmed text, so "1234 " and "1234" count as equal and a
				// field of only spaces counts as empty.
				if (ac_add_paypwd.getText().toString().trim().equals("")) {
					showToast(AddPayPwdActivity.this, "请输入支付密码");
				} else if (ac_add_ensurepaypwd.getText().toString().trim().equals("")) {
					showToast(AddPayPwdActivity.this, "请确认支付密码");
				} else if (!ac_add_ensurepaypwd.getText().toString().trim().equals(ac_add_paypwd.getText().toString().trim())) {
					showToast(AddPayPwdActivity.this, "密码不一致");
				} else {
					try {
						sendAddPayPwdRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	public void sendAddPayPwdRequest() throws JSONException {
		// The progress dialog shown here is dismissed in both callbacks, so every response path
		// must keep its dismiss call or the dialog stays on screen.
		progressDialog.show();
		String url = UrlConstants.getAddPayPwd();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(AddPayPwdActivity.this, PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		localAjaxParams.put("phone", PreferencesUtils.getString(AddPayPwdActivity.this, PreferencesUtils.PHONE));
		// Only the MD5Util.md5 result of the trimmed first field goes into the request; the
		// confirmation field is used only for the local match above.
		localAjaxParams.put("newPwd", MD5Util.md5(ac_add_paypwd.getText().toString().trim()));
		new HttpRequest(getApplicationContext()) {
			
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					// Only respCode "000" counts as success. Any other code, or a missing one,
					// shows the failure toast and keeps the screen open for another try.
					if(mapdata.get("respCode").toString().equals("000")){
						// Stores "1" under ISSETTRANSPWD in preferences before the screen closes,
						// so the success outlives this activity.
						PreferencesUtils.putString(AddPayPwdActivity.this, PreferencesUtils.ISSETTRANSPWD, "1");
						showToast(AddPayPwdActivity.this, "设置支付密码成功");
						finish();
					}else{
						showToast(AddPayPwdActivity.this, "设置支付密码失败");
					}
				}else{
					showToast(AddPayPwdActivity.this, "设置支付密码失败");
				}
			}
			
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(AddPayPwdActivity.this, getResources().getString(R.string.error_prompt));	
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(AddPayPwdActivity.this, PreferencesUtils.TOKEN));
	}

}
