/*
 * Second step of binding a settlement card: it shows the values forwarded by AddJskStep1Activity
 * for confirmation and, on tap, posts them to the same card-update endpoint that AddCardActivity
 * uses. After a successful bind it offers to set a payment password when the stored flag
 * ISSETTRANSPWD is "0". Otherwise it calls exitUpdatePwd on the application's update-password
 * group, in which both steps registered themselves. Both of the dialog's buttons also end with
 * exitUpdatePwd, so every success path ends the same way.
 */
package com.project.duolian.activity.home.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.project.duolian.util.ImportUtil;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONObject;

public class AddJskStep2Activity extends BaseActivity {
	// 控件
	private TextView tv_title;
	private ImageButton leftButton;
	private TextView tvjsk_name;
	private TextView tvjsk_bank;
	private TextView tvjsk_cardno;
	private TextView tvjsk_phoneno;
	private String str_phone;
	private String str_cardno;
	private String str_bankid;
	private String str_bankname;
	private Button btaddcards;
	private String str_cardType;
	@Override
	public void initLayout() {
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		setContentView(R.layout.addjsk_step2);
		// All five extras are read here, before initView displays them. Started without extras,
		// getExtras would return null, so this screen expects to be opened by AddJskStep1Activity.
		str_phone = getIntent().getExtras().getString("phone");
		str_cardno = getIntent().getExtras().getString("cardno");
		str_bankid = getIntent().getExtras().getString("bankid");
		str_bankname = getIntent().getExtras().getString("bankName");
		str_cardType = getIntent().getExtras().getString("cardType");
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tvjsk_name = (TextView) findViewById(R.id.tvjsk_name);
		tvjsk_bank = (TextView) findViewById(R.id.tvjsk_bank);
		tvjsk_cardno = (TextView) findViewById(R.id.tvjsk_cardno);
		tvjsk_phoneno = (TextView) findViewById(R.id.tvjsk_phoneno);
		// Concatenating with an empty string turns a null stored name into the text "null" instead
		// of passing null to setText.
		tvjsk_name.setText(""
				+ PreferencesUtils.getString(AddJskStep2Activity.this,
						PreferencesUtils.REALNAME));
		tvjsk_bank.setText(str_bankname);
		tvjsk_cardno.setText(str_cardno);
		tvjsk_phoneno.setText(str_phone);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		btaddcards = (Button) findViewById(R.id.btaddcards);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AddJskStep2Activity.this.finish();
			}
		});
		tv_title.setText("信息确认");
		btaddcards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendAddCardRequest();
			}

		});
	}

	public void sendAddCardRequest() {
		progressDialog.show();
		String url = UrlConstants.getUpdateCard();
		try {
			// 封装请求参数
			String merId = PreferencesUtils.getString(AddJskStep2Activity.this,
					PreferencesUtils.MERID);
			// Unlike AddCardActivity, no ID number is sent, the branch name is the bank name from
			// step one, and the card type is the one the validation reply reported.
			String cardNo = str_cardno;
			if (!cardNo.equals("")) {
				cardNo = ImportUtil.getEncCardNo(cardNo);
			}
			String openBankIds = str_bankid;
			String openProvId = "9999";
			String openAreaId = "700";
			String openBranchId = "1000";
			String openBranchName = str_bankname;
			String reservedPhone = str_phone;
			String cardType = str_cardType;
			// chkValue: md5(merId+reservedPhone+cardNo+openBankId+密钥)
			String chk = MD5Util.md5(merId.trim() + str_phone.trim()
					+ cardNo.trim() + str_bankid.trim() + "CHK_SECRET_KEY");
			JSONObject json = new JSONObject();
			json.put("merId", merId);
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
					if (mapdata.get("respCode") != null) {
						if (mapdata.get("respCode").toString().equals("000")) {
							showToast(AddJskStep2Activity.this, "添加银行卡成功");
							// Unlike AddCardActivity, success does not call finish here; what
							// happens next is left to exitUpdatePwd, either directly or via the
							// dialog.
							if(PreferencesUtils.getString(AddJskStep2Activity.this, PreferencesUtils.ISSETTRANSPWD).equals("0")){
								showPayPwdDialog(AddJskStep2Activity.this);
							}
							else{
								// 所有设置页面关闭
								BaseApplication.getInstance().exitUpdatePwd();
							}
						} else {
							showToast(AddJskStep2Activity.this, "添加银行卡失败");
						}
					} else {
						showToast(AddJskStep2Activity.this, "添加银行卡失败");
						return;
					}

				}

				@Override
				public void onErrorResponse() {
					progressDialog.dismiss();
					showToast(AddJskStep2Activity.this, getResources().getString(R.string.error_prompt));
				}

			};
			httpRequest.postToken(url, json,
					PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//设置支付密码弹出框
    public void showPayPwdDialog(final Activity context) {

        // Builds the dialog from bindcardno_dialog, overwriting its title and both button labels
        // at runtime.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.bindcardno_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您未设置支付密码");
        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在设置");
        bt_bind.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                //跳转到支付密码设置 并且关闭本页面
                Intent intent = new Intent(context, AddPayPwdActivity.class);
                // The password screen is started before exitUpdatePwd runs, so it is launched
                // while this activity is still the caller.
                context.startActivity(intent);
                BaseApplication.getInstance().exitUpdatePwd();
            }
        });

        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后设置");
        bt_nobind.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Declining only dismisses the dialog and calls exitUpdatePwd, leaving the
                // password flag unchanged.
                dialog.dismiss();
                // 所有设置页面关闭
                BaseApplication.getInstance().exitUpdatePwd();
            }
        });
        dialog.setContentView(view);

        dialog.show();
    }	
}
