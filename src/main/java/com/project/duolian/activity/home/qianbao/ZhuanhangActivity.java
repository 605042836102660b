/*
 * Moves wallet balance to the merchant's account. initView reads the stored available balance,
 * checks the typed amount against it, and then opens a pay-password panel. PwdPanView hands the
 * entered password to getNumber, which posts the merchant id, the amount and the MD5 of the
 * password with the session token. The popup and the progress dialog are shared fields that both
 * response callbacks dismiss, so the panel must be opened before any request is sent.
 */
package com.project.duolian.activity.home.qianbao;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账: moves wallet balance to the merchant's account after the pay password.
 */
public class ZhuanhangActivity extends BaseActivity implements PwdPanView.panListener {
	private EditText et_inputmoney;
	private PopupWindow popupWindowPwd;
	/**
	 * Available balance string, read once in initView; it is used both to fill the field for
	 * "transfer all" and as the upper limit for the amount.
	 */
	private String mymoney;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_zhuanhang);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("转账");
		et_inputmoney = (EditText) findViewById(R.id.et_inputmoney);
		mymoney = PreferencesUtils.getString(this, PreferencesUtils.AVLAMT);
		((TextView) findViewById(R.id.tv_zz_avlamt)).setText("可用余额（" + mymoney + "）元");

		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.text_qbzz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_inputmoney.setText(mymoney);
			}
		});
		findViewById(R.id.bt_ensure_zhuanzhang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = et_inputmoney.getText().toString().trim();
				// A lone "." is turned away here because Float.parseFloat would throw on it below.
				if (input.equals("") || input.equals(".")) {
					showToast(ZhuanhangActivity.this, "请输入转账金额");
					return;
				}
				// If the stored balance cannot be parsed, balance stays 0, so every positive
				// amount is then refused as larger than the balance.
				float balance = 0.0f;
				try {
					balance = Float.parseFloat(mymoney);
				} catch (Exception e) {
				}
				float money = Float.parseFloat(input);
				// Example: with a balance of "100.00", an input of 100 goes on to the panel,
				// 100.01 is refused as too large, and "0.00" parses to 0 and is refused here.
				if (money == 0) {
					showToast(ZhuanhangActivity.this, "转账金额不能为0");
				} else if (money > balance) {
					showToast(ZhuanhangActivity.this, "转账金额大于余额");
				} else {
					operateDialogNew();
				}
			}
		});
	}

	private void operateDialogNew() {
		PwdPanView pwdPan = new PwdPanView();
		pwdPan.setPanListener(this);
		View pwdView = pwdPan.getView(this);
		ImageButton leftButton = (ImageButton) pwdView.findViewById(R.id.leftButton);
		TextView tv_wjmm = (TextView) pwdView.findViewById(R.id.tv_wjmm);
		// Kept in a field so the panel's back button and both request callbacks can dismiss it.
		popupWindowPwd = AuthUtils.inputPwdDialog(this, pwdView);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
			}
		});
		tv_wjmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forgotten-password link opens the SMS step of the pay-password reset while
				// the panel stays up.
				startActivity(new Intent(ZhuanhangActivity.this, ModifyPayPwdStep1Activity.class));
			}
		});
	}

	public void sendZhuanzhangRequest(String pwd) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.doTrfToMer();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		// The amount is read again from the field at send time, so the value sent is the one still
		// in the field.
		localAjaxParams.put("transAmt", et_inputmoney.getText().toString().trim());
		// Only the MD5 digest of the password goes into the request.
		localAjaxParams.put("transPwd", MD5Util.md5(pwd));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				popupWindowPwd.dismiss();
				// Other codes are already toasted with their respDesc by HttpRequest.
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only 000 closes the screen. The popup has already been dismissed on every reply,
				// so after a refused password the user has to press the transfer button again to
				// get a new panel.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					showToast(ZhuanhangActivity.this, "转账成功");
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				popupWindowPwd.dismiss();
				showToast(ZhuanhangActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}

	@Override
	public void getNumber(String number) {
		try {
			sendZhuanzhangRequest(number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
