/*
 * Collects the data needed to bind a bank card and submits it to the card-update endpoint.
 * initView fills the name from stored preferences and wires three buttons: back, a bank picker
 * that launches BankListActivity for a result, and a submit button that validates the form before
 * calling sendAddCardRequest. The chosen bank's id arrives through onActivityResult and is kept in
 * openBankId, which both the submit check and the request read. On a successful reply the
 * settlement status preference is set to "1" and the screen closes.
 */
package com.project.duolian.activity.home.card;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.ImportUtil;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONObject;

public class AddCardActivity extends BaseActivity {

	// 控件
	private TextView tv_title;
	private ImageButton leftButton;
	private EditText et_bindcard_inputcard;
	private EditText et_bindcard_idno;
	private EditText et_bindcard_reverphone;
	private EditText et_bindcard_brank;
	private TextView et_bindcard_inputname;
	private Button bt_addcard_ensure;
	private String merid;
	private String realname;
	/**
	 * Starts empty, so submit is refused until a bank is picked; only onActivityResult replaces
	 * it.
	 */
	private String openBankId = "";
	private TextView tv_khhs;
	private RelativeLayout rel_ser;

	@Override
	public void initLayout() {
		setContentView(R.layout.addcard_ensure);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_khhs = (TextView) findViewById(R.id.tv_khhs);
		rel_ser = (RelativeLayout) findViewById(R.id.rel_ser);
		et_bindcard_inputcard = (EditText) findViewById(R.id.et_bindcard_inputcard);
		et_bindcard_idno = (EditText) findViewById(R.id.et_bindcard_idno);
		et_bindcard_reverphone = (EditText) findViewById(R.id.et_bindcard_reverphone);
		et_bindcard_brank = (EditText) findViewById(R.id.et_bindcard_brank);
		et_bindcard_inputname = (TextView) findViewById(R.id.et_bindcard_inputname);
		et_bindcard_inputname.setText(PreferencesUtils.getString(
				AddCardActivity.this, PreferencesUtils.REALNAME));
		bt_addcard_ensure = (Button) findViewById(R.id.bt_addcard_ensure);
		merid = PreferencesUtils.getString(AddCardActivity.this,
				PreferencesUtils.MERID);
		realname = PreferencesUtils.getString(AddCardActivity.this,
				PreferencesUtils.REALNAME);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("绑定银行卡");
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AddCardActivity.this.finish();
			}
		});
		rel_ser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(AddCardActivity.this,
						BankListActivity.class);
				// The picker's answer is recognised in onActivityResult by its result code 23, not
				// by this request code.
				startActivityForResult(intent, 21);
			}
		});
		bt_addcard_ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Checks run in a fixed order and stop at the first empty field, so only one toast
				// appears per tap; for example, with both the ID number and the phone blank, only
				// the ID prompt shows. Values are trimmed first, so a field of spaces counts as
				// empty.
				if (et_bindcard_inputname.getText().toString().trim()
						.equals("")) {
					showToast(AddCardActivity.this, "请输入姓名");
					return;
				}
				if (et_bindcard_inputcard.getText().toString().trim()
						.equals("")) {
					showToast(AddCardActivity.this, "请输入卡号");
					return;
				}
				if (et_bindcard_idno.getText().toString().trim().equals("")) {
					showToast(AddCardActivity.this, "请输入身份证号");
					return;
				}
				if (et_bindcard_reverphone.getText().toString().trim()
						.equals("")) {
					showToast(AddCardActivity.this, "请输入预留手机号");
					return;
				}
				if (openBankId.equals("")) {
					showToast(AddCardActivity.this, "请选择开户银行");
					return;
				}
				if (et_bindcard_brank.getText().toString().trim().equals("")) {
					showToast(AddCardActivity.this, "请输入开户行支行");
					return;
				}
				sendAddCardRequest();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 23 carries the picked bank's id under "bankIds" and its display name under
		// "bankNames"; other result codes leave the selection unchanged.
		case 23:
			Log.e("********", data.getStringExtra("bankIds"));
			openBankId = data.getStringExtra("bankIds");
			tv_khhs.setText(data.getStringExtra("bankNames"));
			break;
		}
	}

	// 绑定银行卡
	public void sendAddCardRequest() {

		// Shown before the request and dismissed in both onResponse and onErrorResponse.
		progressDialog.show();
		String url = UrlConstants.getUpdateCard();
		try {
			// 封装请求参数
			String merId = PreferencesUtils.getString(AddCardActivity.this,
					PreferencesUtils.MERID);
			String idNo = et_bindcard_idno.getText().toString().trim();
			if (!idNo.equals("")) {
				// ID and card numbers are encrypted only when non-empty; the submit checks already
				// ensure both are filled.
				idNo = ImportUtil.getEncIdNo(idNo);
			}
			String cardNo = et_bindcard_inputcard.getText().toString().trim();
			if (!cardNo.equals("")) {
				cardNo = ImportUtil.getEncCardNo(cardNo);
			}
			String openBankIds = openBankId;
			// Province, area and branch ids are fixed values sent for every card regardless of
			// input, and cardType is always "J" on this screen.
			String openProvId = "9999";
			String openAreaId = "700";
			String openBranchId = "1000";
			String openBranchName = et_bindcard_brank.getText().toString()
					.trim();
			String reservedPhone = et_bindcard_reverphone.getText().toString()
					.trim();
			String cardType = "J";
			// chkValue: md5(merId+reservedPhone+cardNo+openBankId+密钥)
			String chk = MD5Util.md5(merId.trim() + reservedPhone.trim()
					+ cardNo.trim() + openBankId.trim() + "CHK_SECRET_KEY");
			JSONObject json = new JSONObject();
			json.put("merId", merId);
			json.put("idNo", idNo);
			json.put("cardNo", cardNo);
			json.put("openBankId", openBankIds);
			json.put("openProvId", openProvId);
			json.put("openAreaId", openAreaId);
			json.put("openBranchId", openBranchId);
			json.put("openBranchName", openBranchName);
			json.put("reservedPhone", reservedPhone);
			json.put("cardType", cardType);
			json.put("chkValue", chk);
			json.put("appType", "android");
			System.out.println(json);
			
			HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
				@Override
				public void onResponse(String result) {
					progressDialog.dismiss();
					Map<String, Object> mapdata = parseJsonMap(result);
					// Only respCode "000" counts as success; a missing code or any other value
					// shows the same failure toast and leaves the form open for another try.
					if (mapdata.get("respCode") != null) {
						if (mapdata.get("respCode").toString().equals("000")) {
							showToast(AddCardActivity.this, "添加银行卡成功");
							PreferencesUtils.putString(AddCardActivity.this,
									PreferencesUtils.SETTLEMENTSTATUS, "1");
							finish();
						} else {
							showToast(AddCardActivity.this, "添加银行卡失败");
						}
					} else {
						showToast(AddCardActivity.this, "添加银行卡失败");
						return;
					}

				}

				@Override
				public void onErrorResponse() {
					progressDialog.dismiss();
					showToast(AddCardActivity.this, getResources().getString(R.string.error_prompt));
				}

			};
			// Posted with the stored login token; the reply arrives in the callbacks defined
			// above.
			httpRequest.postToken(url, json,
					PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
