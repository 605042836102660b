/*
 * First step of binding a settlement card: the user enters the card number twice plus a phone
 * number, and the number is sent to a validation endpoint. A successful reply forwards the card,
 * the phone, and the server-reported bank id, bank name and card type to AddJskStep2Activity. The
 * activity registers itself with the application's update-password group, so the second step can
 * act on it through exitUpdatePwd once binding ends.
 */
package com.project.duolian.activity.home.card;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddJskStep1Activity extends BaseActivity {
	// 控件
	private TextView tv_title;
	private ImageButton leftButton;
	private EditText et_bankno;
	private EditText et_bankno_ensure;
	private EditText et_phoneno;
	private Button bt_modifu;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		setContentView(R.layout.addjsk_step1);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_bankno = (EditText) findViewById(R.id.et_bankno);
		et_bankno_ensure = (EditText) findViewById(R.id.et_bankno_ensure);
		et_phoneno = (EditText) findViewById(R.id.et_phoneno);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("绑定结算银行卡");
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AddJskStep1Activity.this.finish();
			}
		});
		bt_modifu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Checks stop at the first failure. Both card entries are trimmed before
				// comparing, so "6222 " and "6222" match, while "6222" and "6223" show the
				// mismatch toast.
				if (et_bankno.getText().toString().trim().equals("")) {
					showToast(AddJskStep1Activity.this, "请输入银行卡号");
					return;
				}
				if (et_bankno_ensure.getText().toString().trim().equals("")) {
					showToast(AddJskStep1Activity.this, "请输入确认银行卡号");
					return;
				}
				if (!et_bankno.getText().toString().trim()
						.equals(et_bankno_ensure.getText().toString().trim())) {
					showToast(AddJskStep1Activity.this, "银行卡号不一致");
					return;
				}
				if (et_phoneno.getText().toString().trim().equals("")) {
					showToast(AddJskStep1Activity.this, "请输入手机号");
					return;
				}
				// sendSmsRequest declares JSONException for the puts that build its parameters; it
				// is caught here so the listener can keep the plain onClick signature.
				try {
					sendSmsRequest();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void sendSmsRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getvalidateBankCodeUrl();
		JSONObject localAjaxParams = new JSONObject();
		String merid = PreferencesUtils.getString(this, PreferencesUtils.MERID);
		localAjaxParams.put("merId", merid);
		// The card number goes out as typed, without the encryption that AddCardActivity applies.
		localAjaxParams.put("bankCode", et_bankno.getText().toString().trim());
		localAjaxParams.put("appType", "android");
		HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only respCode "000" moves on to step two; any other reply just dismisses the
				// progress dialog.
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					// Missing fields default to empty strings, so the extras passed on are never
					// null and step two can trim them directly.
					String bankid = "";
					String bankName = "";
					String cardType = "";
					if (mapdata.get("bankId") != null) {
						bankid = mapdata.get("bankId").toString();
					}
					if (mapdata.get("bankName") != null) {
						bankName = mapdata.get("bankName").toString();
					}
					if (mapdata.get("cardType") != null) {
						cardType = mapdata.get("cardType").toString();
					}
					if (cardType.trim().equals("X")) {
					}
					Intent intent = new Intent(AddJskStep1Activity.this,
							AddJskStep2Activity.class);
					// Phone and card number are re-read from the inputs here; step two takes them
					// as already validated.
					intent.putExtra("phone", et_phoneno.getText().toString()
							.trim());
					intent.putExtra("cardno", et_bankno.getText().toString()
							.trim());
					intent.putExtra("bankid", bankid);
					intent.putExtra("bankName", bankName);
					intent.putExtra("cardType", cardType);
					startActivity(intent);
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(AddJskStep1Activity.this, getResources().getString(R.string.error_prompt));
			}
		};
		httpRequest.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
}
