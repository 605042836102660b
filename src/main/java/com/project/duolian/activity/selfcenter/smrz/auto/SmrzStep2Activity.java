/*
 * Second step of the card-based verification path. It shows the bank name found in the first step
 * and collects the reserved phone number, security code and expiry date for the card. initLayout
 * copies city, merchant name, bank id, bank name, card type and card number from the launching
 * intent, so that intent must carry extras. Next requires only a phone number, then forwards
 * everything to SmrzStep3Activity, including name and ID read again from the intent. The two help
 * icons open a dialog with the picture for the security code or for the expiry date.
 */
package com.project.duolian.activity.selfcenter.smrz.auto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class SmrzStep2Activity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private TextView tv_khhs;
	private RelativeLayout rel_ser;
	private View v_4;
	private Button bt_next4;
	private ImageView tvtwh;
	private ImageView tvtwh2;
	private String openBankId = "";//开通支付的银行卡ID
	private EditText et_aqmcode;//安全码
	private EditText et_bankname;
	private EditText et_phoneno;//预留手机号
	private EditText et_year;//有效期
	private RelativeLayout line_aqm;//安全码区域
	private RelativeLayout lineyxqz;//有效期3区
	private View v_aqm;//安全码后面的线
	
	
	private String mcity;
	private String mname;
	private String mbankid;
	private String mbankName;
	private String mcardType;
	private String mcardNo;
	@Override
	public void initLayout() {
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.smrz1_step2);
		// getExtras() returns null when the activity is launched without extras, so this screen
		// must be started with the bundle built by SmrzStep1Activity. The keys read here match the
		// ones it puts.
		mcity = getIntent().getExtras().getString("city");
		mname = getIntent().getExtras().getString("mname");
		mbankid = getIntent().getExtras().getString("bankid");
		mbankName = getIntent().getExtras().getString("bankName");
		mcardType = getIntent().getExtras().getString("cardType");
		mcardNo = getIntent().getExtras().getString("cardno");
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tvtwh = (ImageView) findViewById(R.id.tvtwh);
		tvtwh2 = (ImageView) findViewById(R.id.tvtwh2);
		tv_khhs = (TextView) findViewById(R.id.tv_khhs);
		// Shows the bank name the server returned in step one, or stays empty when the server sent
		// none.
		tv_khhs.setText(mbankName);
		rel_ser = (RelativeLayout) findViewById(R.id.rel_ser);
		et_bankname = (EditText)findViewById(R.id.et_bankname);
		et_phoneno = (EditText)findViewById(R.id.et_phoneno);
		et_aqmcode = (EditText)findViewById(R.id.et_aqmcode);
		et_year = (EditText)findViewById(R.id.et_year);
		line_aqm = (RelativeLayout)findViewById(R.id.line_aqm);
		lineyxqz = (RelativeLayout)findViewById(R.id.lineyxqz);
		v_aqm = findViewById(R.id.v_aqm);
		v_4 = findViewById(R.id.v_4);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_next4 = (Button) findViewById(R.id.bt_next4);

		tv_title.setText("填写信用卡信息");

		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_next4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone number is the only required field. The bank name input is neither
				// checked nor forwarded.
				if (et_phoneno.getText().toString().trim().equals("")) {
					showToast(SmrzStep2Activity.this, "请输入手机号");
				}else {
					Intent intent = new Intent(SmrzStep2Activity.this,SmrzStep3Activity.class);
					// Some keys are renamed on the way out: cardType is sent as "cardtype",
					// bankName as "bankname" and city as "mcity". The receiver of this intent has
					// to use these spellings.
					intent.putExtra("name",getIntent().getExtras().getString("name"));
					intent.putExtra("idno",getIntent().getExtras().getString("idno"));
					intent.putExtra("cardno", mcardNo);
					intent.putExtra("phoneno", et_phoneno.getText().toString().trim());
					// Security code and expiry date are forwarded even when left blank.
					intent.putExtra("aqmcode", et_aqmcode.getText().toString().trim());
					intent.putExtra("year", et_year.getText().toString().trim());
					intent.putExtra("cardtype", mcardType);
					intent.putExtra("bankname", mbankName);
					intent.putExtra("bankid", mbankid);
					intent.putExtra("mcity", mcity);
					intent.putExtra("mname", mname);
					startActivity(intent);	
				}
			}
		});
		tvtwh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 picks the security-code image. tvtwh2 passes 2, and any value other than
				// 1 picks the expiry image.
				operateDialog(SmrzStep2Activity.this,1);
			}
		});
		tvtwh2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operateDialog(SmrzStep2Activity.this,2);
			}
		});
		
	}
	/**
	 * Builds the same merId, bankCode and appType body as the first step and posts it with
	 * postToken. On a network error it dismisses the dialog and shows the generic error prompt.
	 */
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
				}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(SmrzStep2Activity.this,
						getResources().getString(R.string.error_prompt));
			}
		};
		hr.postToken(url, localAjaxParams, PreferencesUtils
				.getString(SmrzStep2Activity.this, PreferencesUtils.TOKEN));
	}
	
	private void operateDialog(final Activity context,int type) {
		final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.photonoti_dialog, null);
		ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
		if (type==1) {
			iv_idcard.setImageResource(R.drawable.aqm_icon);
		}else {
			iv_idcard.setImageResource(R.drawable.youxiaoqi);
		}
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)iv_idcard.getLayoutParams();//645x531
		// The image width is three quarters of the screen width, and its height is scaled by
		// 531/645 to keep the picture's proportions. On a 1080-pixel-wide screen that gives 810
		// wide and 810*531/645 = 666 high after integer division.
		int widths = Utils.getScreenWidth(this)*3/4;
		llp.width = widths;
		llp.height = widths*531/645;
		iv_idcard.setLayoutParams(llp);
		dialog.setContentView(view);
		dialog.show();
	}

}
