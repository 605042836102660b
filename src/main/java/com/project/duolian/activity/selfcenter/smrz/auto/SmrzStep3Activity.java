/*
 * Shows the identity and card details passed in from the previous verification step for the user
 * to confirm, then submits them for real-name verification and, on success, refreshes the locally
 * stored merchant profile. initView copies the intent extras into fields and onto the labels. The
 * confirm button calls sendAuthRequest, whose success callback chains into sendUserInfoRequest.
 * Both requests share the activity's progress dialog and read the merchant id and token from
 * PreferencesUtils. The activity registers itself with BaseApplication when its layout is set, so
 * the final success path can call exitSmrz for the whole verification flow.
 */
package com.project.duolian.activity.selfcenter.smrz.auto;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.ImportUtil;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*智能  实名认证第三步*/
public class SmrzStep3Activity extends BaseActivity {

	private TextView tv_title;
	private ImageButton leftButton;
	private Button tv_ensure;

	private TextView tv_name;
	private TextView tv_idno;
	private TextView tv_phoneno;
	private TextView tv_cardno;
	private TextView tv_yxq;
	private TextView tv_aqm;

	/**
	 * Filled once in initView from the intent extras (merid from preferences); sendAuthRequest
	 * sends all of them unchanged except the id number and card number, which it encrypts first.
	 */
	private String merid="";
	private String strname="";
	private String stridno="";
	private String str_reservedphone="";
	private String strcardno="";
	
	@Override
	public void initLayout() {
		// Registered before the content view is set, so exitSmrz, called at the end of
		// sendUserInfoRequest's success path, can act on this screen together with the other
		// registered steps.
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.smrz1_step3);
	}

	@Override
	public void initView() {
		tv_title= (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_ensure= (Button) findViewById(R.id.tv_ensure);

		tv_name= (TextView) findViewById(R.id.tv_name);
		tv_idno= (TextView) findViewById(R.id.tv_idno);
		tv_cardno= (TextView) findViewById(R.id.tv_cardno);
		tv_aqm= (TextView) findViewById(R.id.tv_aqm);
		tv_yxq= (TextView) findViewById(R.id.tv_yxq);
		tv_phoneno= (TextView) findViewById(R.id.tv_phoneno);

		merid= PreferencesUtils.getString(this,PreferencesUtils.MERID);

		strname=getIntent().getExtras().getString("name");
		stridno=getIntent().getExtras().getString("idno");
		str_reservedphone=getIntent().getExtras().getString("phoneno");
		strcardno=getIntent().getExtras().getString("cardno");

		tv_name.setText(strname);
		tv_idno.setText(stridno);
		tv_phoneno.setText(str_reservedphone);
		tv_cardno.setText(strcardno);
		// The security code and expiry date are only displayed here; sendAuthRequest reads them
		// from the intent again instead of keeping them in fields.
		tv_aqm.setText(getIntent().getExtras().getString("aqmcode"));
		tv_yxq.setText(getIntent().getExtras().getString("year"));

		tv_title.setText("信息确认");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The only checked failure is a JSONException from building the request body; it
				// is printed and no request is sent.
				try {
					sendAuthRequest();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Builds the verification body from the fields and the intent extras, adds a digest, and posts
	 * it with the stored token; the dialog shown here is dismissed in either callback.
	 */
	public void sendAuthRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getAuthen();
		JSONObject localAjaxParams = new JSONObject();

		// Encrypt into locals so a repeated request does not encrypt twice
		String encIdNo = stridno;
		String encCardNo = strcardno;
		// An empty id or card number skips encryption and is sent as the empty string; the same
		// empty value then goes into the digest.
		if(!stridno.equals("")){
			encIdNo=ImportUtil.getEncIdNo(stridno);
		}
		if(!strcardno.equals("")){
			encCardNo=ImportUtil.getEncCardNo(strcardno);
		}
		localAjaxParams.put("merId", merid);
		localAjaxParams.put("realName", strname);
		localAjaxParams.put("idNo", encIdNo);
		localAjaxParams.put("reservedPhone", str_reservedphone);
		localAjaxParams.put("cardNo",encCardNo );
		localAjaxParams.put("appType", "android");
		// These fields are read from the intent extras at send time rather than from the fields
		// set in initView.
		localAjaxParams.put("cardType",getIntent().getExtras().getString("cardtype") );
		localAjaxParams.put("expiryDate", getIntent().getExtras().getString("year"));
		localAjaxParams.put("cvv",getIntent().getExtras().getString("aqmcode") );
		localAjaxParams.put("merchantCity",getIntent().getExtras().getString("mcity") );
		localAjaxParams.put("merchantName",getIntent().getExtras().getString("mname") );
		localAjaxParams.put("openBankId",getIntent().getExtras().getString("bankid") );
		// Province, area and branch ids are fixed literals, not taken from user input.
		localAjaxParams.put("openProvId","9999" );
		localAjaxParams.put("openAreaId","700" );
		// The digest is an MD5 over one concatenated string in fixed order: stored merchant id,
		// encrypted id number, phone extra, encrypted card number, bank id extra, then the literal
		// suffix. Reordering or changing any part changes the digest, and the encrypted values
		// must be the same ones put into idNo and cardNo above.
		localAjaxParams.put("chkValue",MD5Util.md5(PreferencesUtils.getString(this,PreferencesUtils.MERID)+encIdNo+getIntent().getExtras().getString("phoneno")+encCardNo+getIntent().getExtras().getString("bankid")+"YOUR_CHK_SALT"
				));
		localAjaxParams.put("openBranchId","1000" );
		localAjaxParams.put("openBranchName",getIntent().getExtras().getString("bankname") );
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				Log.d("实名认证 自动认证版 ", "onResponse: "+mapdata.toString());
				// Only respCode "000" counts as success; any other code, or a missing one, shows
				// the failure dialog with respDesc, or an empty string when respDesc is absent.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						showToast(SmrzStep3Activity.this, "认证成功");
						try {
							// The profile refresh runs only after a successful verification, so
							// the stored status reflects the new state.
							sendUserInfoRequest();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						AuthUtils.showAuthFailStep1Dialog(SmrzStep3Activity.this,mapdata.get("respDesc") == null ? "" : mapdata.get("respDesc").toString());
					}
				}else{
					AuthUtils.showAuthFailStep1Dialog(SmrzStep3Activity.this,mapdata.get("respDesc") == null ? "" : mapdata.get("respDesc").toString());
				}

			}
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// Network or server errors only show the generic prompt; the user stays on this
				// screen and can tap confirm again.
				showToast(SmrzStep3Activity.this, getResources().getString(R.string.error_prompt));
			}
		}.postTokenWithoutMsg(url, localAjaxParams,PreferencesUtils.getString(SmrzStep3Activity.this, PreferencesUtils.TOKEN));
	}
	// 个人信息操作
	public void sendUserInfoRequest() throws JSONException {
		// Fetches the merchant profile for the stored merchant id and copies the returned fields
		// into preferences; the dialog shown here is dismissed first in both callbacks.
		progressDialog.show();
		String url = UrlConstants.getUserInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(this,
						PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// When respCode is missing or not "000", nothing is stored and no message is
				// shown; only the dialog is dismissed.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						// Each key is copied only when present and non-null, so absent keys keep
						// their previously stored value; values are stored through toString, so
						// numbers are saved in their string form.
						if (mapdata.containsKey("phone")) {
							if (mapdata.get("phone") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.PHONE, mapdata.get(
												"phone").toString());
							}
						}
						if (mapdata.containsKey("merchantPerfectingType")) {
							if (mapdata.get("merchantPerfectingType") != null) {
								PreferencesUtils.putString(getActivity(),
										PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get(
												"merchantPerfectingType").toString());
							}

						}
						if (mapdata.containsKey("bankName")) {
							if (mapdata.get("bankName") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.BANKNAME, mapdata.get(
												"bankName").toString());
							}
						}
						if (mapdata.containsKey("creditType")) {
							if (mapdata.get("creditType") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.CREDITTYPE, mapdata.get(
												"creditType").toString());
							}
						}
						if (mapdata.containsKey("isChnl")) {
							if (mapdata.get("isChnl") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.ISCHNL, mapdata.get(
												"isChnl").toString());
							}
						}
						if (mapdata.containsKey("cardNo")) {
							if (mapdata.get("cardNo") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.CARDNO, mapdata.get(
												"cardNo").toString());
							}
						}
						if (mapdata.containsKey("merCode")) {
							if (mapdata.get("merCode") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.MERCODE, mapdata.get(
												"merCode").toString());
							}
						}
						if (mapdata.containsKey("authenticationStatus")) {
							if (mapdata.get("authenticationStatus") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.AUTHENTICATIONSTATUS, mapdata
												.get("authenticationStatus").toString());
							}
						}
						if (mapdata.containsKey("settlementStatus")) {
							if (mapdata.get("settlementStatus") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.SETTLEMENTSTATUS, mapdata.get(
												"settlementStatus").toString());
							}
						}
						if (mapdata.containsKey("perMonthOutAmt")) {
							if (mapdata.get("perMonthOutAmt") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.PERMONTHOUTAMT, mapdata.get(
												"perMonthOutAmt").toString());
							}
						}
						if (mapdata.containsKey("merType")) {
							if (mapdata.get("merType") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.MERTYPE, mapdata.get(
												"merType").toString());
							}
						}
						if (mapdata.containsKey("perMonthInAmt")) {
							if (mapdata.get("perMonthInAmt") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.PERMONTHINAMT, mapdata.get(
												"perMonthInAmt").toString());
							}
						}
						if (mapdata.containsKey("avlAmt")) {
							if (mapdata.get("avlAmt") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.AVLAMT, mapdata.get(
												"avlAmt").toString());
							}
						}
						if (mapdata.containsKey("openDate")) {
							if (mapdata.get("openDate") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.OPENDATE, mapdata.get(
												"openDate").toString());
							}
						}
						if (mapdata.containsKey("isSetTransPwd")) {
							if (mapdata.get("isSetTransPwd") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.ISSETTRANSPWD, mapdata
												.get("isSetTransPwd").toString());
							}
						}
						if (mapdata.containsKey("iconPath")) {
							if (mapdata.get("iconPath") != null) {
								PreferencesUtils.putString(SmrzStep3Activity.this,
										PreferencesUtils.ICONPATH, mapdata.get(
												"iconPath").toString());
							}
						}

						// Called only after every returned field has been stored, and only on
						// respCode "000".
						BaseApplication.getInstance().exitSmrz();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(SmrzStep3Activity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(
				SmrzStep3Activity.this, PreferencesUtils.TOKEN));

	}
}
