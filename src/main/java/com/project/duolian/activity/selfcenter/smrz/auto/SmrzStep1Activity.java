/*
 * First step of the card-based verification path. It collects name, ID number, credit card number,
 * city and merchant name, checks them locally and then asks the server to identify the card.
 * Clicking next runs the checks in a fixed order and stops at the first failure; only when all
 * pass does validateBankCard post the card number with the merchant id and saved token. If the
 * card is accepted, the typed fields plus the server's bankId, bankName and cardType go to
 * SmrzStep2Activity. Server failures are shown through AuthUtils.showAuthFailStep1Dialog.
 */
package com.project.duolian.activity.selfcenter.smrz.auto;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.next.IntroduceActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmrzStep1Activity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private EditText et_smrz_name;
	private EditText et_smrz_idno;
	private EditText et_smrz_cardno;
	private EditText et_city;
	private EditText et_mname;
	
	private Button bt_step2_next;
	private ImageView iv_check;
	private TextView tv_xieyi;
	/**
	 * Click counter for the agreement checkbox. An odd value means checked, so the box starts
	 * unchecked at zero and every click flips the state.
	 */
	private int count = 0;
	@Override
	public void initLayout() {
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.smrz1_step1);
		
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		et_smrz_name = (EditText) findViewById(R.id.et_smrz_name);
		et_smrz_idno = (EditText) findViewById(R.id.et_smrz_idno);
		et_city = (EditText) findViewById(R.id.et_city);
		et_mname = (EditText) findViewById(R.id.et_mname);
		et_smrz_cardno = (EditText) findViewById(R.id.et_smrz_cardno);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_step2_next = (Button) findViewById(R.id.bt_step2_next);

		tv_title.setText("填写身份证信息");

		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		iv_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				count++;
				if (count%2==1) {
					iv_check.setImageResource(R.drawable.icon_checkbox_checked);
				}else {
					iv_check.setImageResource(R.drawable.icon_checkbox);
				}
			}
		});
		
		bt_step2_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: name, ID number and card number must be non-blank
				// after trimming. Then the ID must pass IDCard.verify, whose error text is shown
				// on failure. Finally the agreement must be ticked. City and merchant name are
				// optional.
				if (et_smrz_name.getText().toString().trim().equals("")) {
					showToast(SmrzStep1Activity.this, "请输入姓名");
				}else if (et_smrz_idno.getText().toString().trim().equals("")) {
					showToast(SmrzStep1Activity.this, "请输入身份证号");
				}else if (et_smrz_cardno.getText().toString().trim().equals("")) {
					showToast(SmrzStep1Activity.this, "请输入信用卡号");
				}
				else {
					String code = et_smrz_idno.getText().toString().trim();
					IDCard idcard = new IDCard();
					if (!idcard.verify(code)) {
						Utils.showToast(SmrzStep1Activity.this, idcard.getCodeError());
					} else {
						
					
					// An even count means the box is currently unticked.
					if (count%2==0) {
						showToast(SmrzStep1Activity.this, "请同意服务协议");
					}else {
						//信用卡校验
						try {
							// A JSONException can only come from building the request body; it is
							// printed, and the request is not sent.
							validateBankCard(et_smrz_cardno.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					}
				}
			}
		});
		
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmrzStep1Activity.this,
						IntroduceActivity.class);
				startActivity(intent);		
			}
		});
		
	}
	public void validateBankCard(String bankCode) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getvalidateBankCodeUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("bankCode", bankCode);
		localAjaxParams.put("appType", "android");

		HttpRequest hr = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null ) {
				
				if (mapdata.get("respCode").toString().equals("000")) {
					// Fields the server leaves out stay as empty strings, so the next step always
					// receives non-null bank extras.
					String bankid ="";
					String bankName ="";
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
					// A cardType containing "J" is rejected with a prompt to enter a credit card.
					// Any other value, including an empty one, moves on to the next step.
					if (cardType.contains("J")) {
						Utils.showToast(SmrzStep1Activity.this,"请输入信用卡");
					}else {//不提示直接跳到下一步
						Intent intent = new Intent(SmrzStep1Activity.this,SmrzStep2Activity.class);
						// Name, ID, city and merchant name are passed as typed, without trimming,
						// while the card number is trimmed.
						intent.putExtra("name",et_smrz_name.getText().toString());
						intent.putExtra("idno",et_smrz_idno.getText().toString());
						intent.putExtra("city",et_city.getText().toString());
						intent.putExtra("mname", et_mname.getText().toString());
						intent.putExtra("cardno",et_smrz_cardno.getText().toString().trim());
						intent.putExtra("bankid",bankid);
						intent.putExtra("bankName",bankName);
						intent.putExtra("cardType",cardType);
						startActivity(intent);
					}
						
						
					
				}else {
					// Both failure paths show respDesc, or an empty message when the server sends
					// none.
					AuthUtils.showAuthFailStep1Dialog(SmrzStep1Activity.this, mapdata.get("respDesc") == null ? "" : mapdata.get("respDesc").toString());
				}
				} else {
					AuthUtils.showAuthFailStep1Dialog(SmrzStep1Activity.this, mapdata.get("respDesc") == null ? "" : mapdata.get("respDesc").toString());
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(SmrzStep1Activity.this,
						getResources().getString(R.string.error_prompt));
			}
		};
		// Uses postTokenWithoutMsg, whereas the other screens in this flow post with postToken.
		hr.postTokenWithoutMsg(url, localAjaxParams, PreferencesUtils
				.getString(SmrzStep1Activity.this, PreferencesUtils.TOKEN));
	}
}
