/*
 * Runs a withdrawal screen: it loads the merchant's fee, limits and settlement type, shows a live
 * fee preview as the user types an amount, and submits the withdrawal after a payment password is
 * entered. onResume calls sendMerFeeRequest, whose response fills feestr, minFeeAmtd, maxFeeAmtd
 * and transType; these fields are then read by the text watcher and the confirm button. The
 * confirm button checks the amount against balance and limits, then either opens AddPayPwdActivity
 * or shows a PwdPanView popup. PwdPanView calls back getNumber with the password, which calls
 * sendWithDrawRequest.
 */
package com.project.duolian.activity.home.qianbao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.card.AddPayPwdActivity;
import com.project.duolian.activity.home.tixian.MessageListOldActivity;
import com.project.duolian.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithDrawActivity extends BaseActivity implements PwdPanView.panListener{
	private EditText et_inputmoney;
	private ImageButton leftButton;
	private TextView tv_amount_range;
	private TextView mText_share_content;
	private TextView rightButton;
	private View view;
	private Button bt_ensure_withdraw;
	/**
	 * Available balance read once in initView from preferences; used for the hint, the
	 * withdraw-all link and the balance check on confirm.
	 */
	private String mymoney;
	/**
	 * Holds the arrival amount as text, set by the watcher and the fee response; the withdrawal
	 * request sends the raw input text instead.
	 */
	private String transAmt;// 交易金额
	private PopupWindow popupWindowPwd;
	private View parent;
	private TextView text_qbtx;// 提现全部
	private TextView tv_fee1;// 提现金额
	private TextView tv_fee2;// 手续费
	private TextView tv_fee3;// 到账金额
	private Dialog dialog;
	private Button bt_t0;// 到账时间 t0
	private Button bt_t1;// 到账时间 t1

	@Override
	public void initLayout() {
		setContentView(R.layout.tixian);
		// Anchor view used by showAtLocation when the password popup is shown.
		parent = findViewById(R.id.main);
	}
	/**
	 * Per-withdrawal fee as text, "0" until sendMerFeeRequest replaces it with feeT0; parsed by
	 * BigDecimal and Float, so it must stay numeric.
	 */
	private String feestr="0";
	private String dexchangeType="";// 是否开通 T0
	private String minFeeAmtd="0";//最小提现金额
	private String minFeeAmtt="";//最小提现金额
	private String maxFeeAmtd="0";//最大提现金额
	private String maxFeeAmtt="";//最大提现金额
	/**
	 * Settlement type sent with the withdrawal; stays "T1" unless the fee response reports
	 * dexchangeType "0".
	 */
	private String transType="T1";
	@Override
	public void initView() {
		rightButton = (TextView) findViewById(R.id.rightButton);
		et_inputmoney = (EditText) findViewById(R.id.et_inputmoney);

		mymoney = PreferencesUtils.getString(this, PreferencesUtils.AVLAMT);
		et_inputmoney.setHint("可用余额（"+mymoney+"）元");
		
		tv_fee1 = (TextView) findViewById(R.id.tv_fee1);
		text_qbtx = (TextView) findViewById(R.id.text_qbtx);
		tv_fee2 = (TextView) findViewById(R.id.tv_fee2);
		tv_fee3 = (TextView) findViewById(R.id.tv_fee3);
		tv_amount_range = (TextView) findViewById(R.id.TextView);
		mText_share_content = (TextView) findViewById(R.id.mText_share_content);
		view = findViewById(R.id.view);

		leftButton = (ImageButton) findViewById(R.id.leftButton);

		bt_t0 = (Button) findViewById(R.id.bt_t0);
		bt_t1 = (Button) findViewById(R.id.bt_t1);
		// Copies the whole balance into the input, which fires the text watcher and refreshes the
		// fee preview.
		text_qbtx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				et_inputmoney.setText(mymoney);
			}
		});
		
		et_inputmoney.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
				// Reads the field rather than s; an empty field counts as 0 so the preview shows
				// zero amounts.
				String themoney = et_inputmoney.getText().toString().trim();
				if (themoney.equals("")) {
					themoney = "0";
				}
				// A lone "." would make BigDecimal throw; resetting the text fires this watcher
				// again with "0".
				if (themoney.equals(".")) {
					et_inputmoney.setText("0");
					themoney = "0";
				}

				// Any other non-numeric text would throw NumberFormatException here.
				BigDecimal inputAmt = new BigDecimal(themoney);
				BigDecimal fee = new BigDecimal(feestr);

				// Example: input "100" and feestr "2" give arrivalAmt 98, shown as "98.0元" because
				// doubleValue is appended to a string.
				BigDecimal arrivalAmt = inputAmt.subtract(fee);
				String withdraw_money = arrivalAmt.doubleValue() + "";
				
				tv_fee1.setText(themoney + "元");

				tv_fee3.setText(withdraw_money + "元");
				transAmt = withdraw_money;
				
				tv_fee3.setText(withdraw_money + "元");

				// Only the displayed fee changes with the amount; arrivalAmt above always
				// subtracts the single fee.
				if (arrivalAmt.doubleValue() < 30000) {
					tv_fee2.setText(feestr + "元");
				} else if (arrivalAmt.doubleValue() >= 30000) {
					// Example: feestr "2" at an arrival amount of 30000 or more shows "4元", the
					// float product truncated to int.
					tv_fee2.setText((int) (Float.valueOf(feestr) * 2) + "元");

				} else {
					tv_fee2.setText((int) (Float.valueOf(feestr) * 3) + "元");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				
			}
		});

		bt_ensure_withdraw = (Button) findViewById(R.id.bt_ensure_withdraw);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WithDrawActivity.this,
						MessageListOldActivity.class);
				intent.putExtra("title", "提现记录");
				startActivity(intent);

			}
		});
		bt_ensure_withdraw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty field only shows a prompt; checks below run in order balance, minimum,
				// maximum, and each failure clears the input.
				if (!et_inputmoney.getText().toString().trim().equals("")) {
					// Both values are parsed as floats, so a non-numeric balance or input throws
					// here.
					float balance = Float.parseFloat(mymoney);
					float input_money = Float.parseFloat(et_inputmoney
							.getText().toString().trim());
					if (balance < input_money) {
						showToast(WithDrawActivity.this, "提现金额大于余额");
						et_inputmoney.setText("");
					} else if (input_money < Float.parseFloat(minFeeAmtd.trim())) {
						showToast(WithDrawActivity.this, "提现金额不能为小于" + minFeeAmtd + "元");
						et_inputmoney.setText("");
					} else if (input_money > Float.parseFloat(maxFeeAmtd.trim())) {
						showToast(WithDrawActivity.this, "提现金额不能为大于" + maxFeeAmtd + "元");
						et_inputmoney.setText("");
					} else {
						
						// The flag is written by sendMerFeeRequest; "0" sends the user to set a
						// payment password instead of opening the password panel.
						if(PreferencesUtils.getString(WithDrawActivity.this, PreferencesUtils.ISSETTRANSPWD).equals("0")) {//未设置
							Toast.makeText(WithDrawActivity.this, "请设置支付密码", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(WithDrawActivity.this,
									AddPayPwdActivity.class);
							startActivity(intent);
						}else{
							// Opens the password popup; the withdrawal itself is sent only from
							// getNumber.
							operateDialogNew(WithDrawActivity.this);
						}
					}
				} else {

					showToast(WithDrawActivity.this, "请输入提现金额");
				}
			}
		});
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		try {
			// Runs on every resume, so returning from the password-setting screen refreshes the
			// password flag, fee and limits.
			sendMerFeeRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提现
	 * @param pwd
	 * @throws JSONException 
	 */
	public void sendWithDrawRequest(String pwd) throws JSONException {

		// Shown before the request and dismissed in both callbacks.
		progressDialog.show();
		String url = UrlConstants.getWithDraw();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("transType", transType);
		// Sends the amount as typed, not the arrival amount after the fee.
		localAjaxParams.put("transAmt", et_inputmoney.getText().toString().trim());
		// The password is passed through MD5Util.md5 before it is put in the request.
		localAjaxParams.put("transPwd", MD5Util.md5(pwd));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata =parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					// Only "000" counts as success: a toast is shown and the screen finishes; any
					// other code or a missing code shows respDesc if present.
					if (mapdata.get("respCode").toString().equals("000")) {
						showToast(WithDrawActivity.this, "提现成功");
						finish();
						if (dialog != null) {
							dialog.dismiss();
						}
					} else {
						if (mapdata.get("respDesc") != null) {
							showToast(WithDrawActivity.this, mapdata.get("respDesc")
									.toString());
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				} else {
					if (mapdata.get("respDesc") != null) {
						showToast(WithDrawActivity.this, mapdata.get("respDesc")
								.toString());
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				}

			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(WithDrawActivity.this, getResources().getString(R.string.error_prompt));
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));

	}
	
	private String key="";
	private Map<String,Object> mapdata=new HashMap<String,Object>();
	/**
	 * 获取提现手续费
	 * @throws JSONException 
	 */
	public void sendMerFeeRequest() throws JSONException {

		// Fee request also drives the layout: it decides which settlement button is visible and
		// which limits the confirm button uses.
		progressDialog.show();
		String url = UrlConstants.getMerFeeInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				mapdata=parseJsonMap(result);
				Log.i("提现", "onResponse: "+mapdata.toString());
				// Responses without code "000" are ignored, so defaults and earlier values stay in
				// effect.
				if (mapdata.get("respCode")!=null && mapdata.get("respCode").toString().equals("000")) {
					
					// Each field is copied only when present and non-null, so a partial response
					// keeps prior values.
					if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd")!=null) {
						PreferencesUtils.putString(WithDrawActivity.this, PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
					} 
					if (mapdata.containsKey("feeT0") && mapdata.get("feeT0")!=null){
						feestr=mapdata.get("feeT0").toString();
					}
					if (mapdata.containsKey("dexchangeType") && mapdata.get("dexchangeType")!=null) {
						dexchangeType = mapdata.get("dexchangeType").toString();
					}
					// When dexchangeType is missing it stays "", which takes the T1 branch.
					if (dexchangeType.equals("0")) {
						transType="T0";
						bt_t0.setVisibility(View.VISIBLE);
						bt_t1.setVisibility(View.INVISIBLE);
						view.setVisibility(View.GONE);
						mText_share_content.setText("提现时间 6:00-22:00      提现完成后10分钟内到结算卡");
					}else {
						transType="T1";
						bt_t0.setVisibility(View.GONE);
						bt_t1.setVisibility(View.VISIBLE);
						view.setVisibility(View.VISIBLE);
						mText_share_content.setText("提现时间 6:00-22:00      提现完成后一个工作日后到结算卡");
					}
					// Only the T0 minimum and maximum are read; both feed the confirm check and
					// the range label.
					if (mapdata.containsKey("minFeeAmtT0") && mapdata.get("minFeeAmtT0")!=null) {
						minFeeAmtd = mapdata.get("minFeeAmtT0").toString();
					}
					if (mapdata.containsKey("maxFeeAmtT0") && mapdata.get("maxFeeAmtT0")!=null) {
						maxFeeAmtd = mapdata.get("maxFeeAmtT0").toString();
					}
					String themoney = et_inputmoney.getText().toString().trim();
					if (themoney.equals("")) {
						themoney = "0";
					}

					// Recomputes the preview with float arithmetic for any amount already typed;
					// example "100" minus "2" gives "98.0".
					String withdraw_money = (Float.parseFloat(themoney) - Float
							.parseFloat(feestr)) + "";
					tv_fee1.setText(themoney + "元");
					tv_fee2.setText(feestr + "元");
					tv_fee3.setText(withdraw_money + "元");
					tv_amount_range.setText("单笔提现金额( " + minFeeAmtd + " - "
							+ maxFeeAmtd + " )元");

					transAmt = withdraw_money;
					

				} 

			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(WithDrawActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(this, PreferencesUtils.TOKEN));

	}
	
	
	private void operateDialogNew(final Activity context) {
		// Dims the activity window to half opacity while the popup is open; the dismiss listener
		// restores it.
		backgroundAlpha(0.5f);
		PwdPanView pwdPan = new PwdPanView();
		pwdPan.setPanListener(this);
		View pwdView = pwdPan.getView(this);
		ImageButton leftButton = (ImageButton) pwdView.findViewById(R.id.leftButton);
		TextView tv_wjmm = (TextView) pwdView.findViewById(R.id.tv_wjmm);

		popupWindowPwd = new PopupWindow(pwdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowPwd.setFocusable(true);
		// A background drawable lets the focusable popup close on outside touch and back press,
		// which also triggers the dismiss listener.
		popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPwd.setOnDismissListener(new poponDismissListener());
		popupWindowPwd.setAnimationStyle(R.style.animation);
		popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowPwd.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindowPwd.dismiss();
			}
		});

		// Opens the password-change screen without closing the popup.
		tv_wjmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(WithDrawActivity.this,ModifyPayPwdStep1Activity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Sets the whole window's alpha, in the range 0.0 to 1.0; 1f restores full opacity.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	/**
	 * Attached to every password popup so any dismissal path resets the window alpha.
	 */
	public class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
	@Override
	public void getNumber(String number) {
		try {
			sendWithDrawRequest(number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
