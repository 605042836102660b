/*
 * Shows the commission withdrawal screen. Each time the screen resumes it loads the fee, limit and
 * payout-speed settings from the server. As the user types an amount it previews the fee and the
 * amount that arrives, and on submit it validates the amount and collects a six-digit payment
 * password in a dialog. Finishing the password posts the withdrawal. The fee response writes
 * feestr, minFeeAmt, maxFeeAmt and dexchangeType plus the stored ISSETTRANSPWD flag, and both the
 * preview and the submit checks read those fields, so until the first response arrives they use
 * their "0" defaults.
 */
package com.project.duolian.activity.home.tixian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.card.AddPayPwdActivity;
import com.project.duolian.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWithDrawActivity extends BaseActivity
{

	private TextView tv_title;
	private ImageButton leftButton;
	private Button bt_sharewithdraw;
	
	private TextView tv_fee1;
	private TextView tv_fee2;
	private TextView tv_fee3;
	private TextView mText_share_content;
	private TextView tv_withdraw_record; //提现记录
	
	/**
	 * Balance from the "money" extra; it is shown as the total, copied into the input by the
	 * withdraw-all link, and used as the upper bound on submit.
	 */
	private String str_holemoney="";
	private EditText et_inputmoney; //输入金额
	private TextView tv_holemoney; //全部金额
	private TextView tv_hwithdraw; //全部提现
	
    private EditText passwEditText;
	/**
	 * Current password text, copied from the dialog field after every change so setKey can draw
	 * one star per character.
	 */
	private String key = "";
	private TextView pwdCell1;
    private TextView pwdCell2;
    private TextView pwdCell3;
    private TextView pwdCell4;
    private TextView pwdCell5;
    private TextView pwdCell6;
	/**
	 * Password dialog from the latest operateDialog call; every submit that passes validation
	 * builds a new one.
	 */
	private Dialog dialog;
	
	/**
	 * Holds the parsed fee response; the withdrawal response is parsed into a separate local map
	 * instead.
	 */
	private Map<String, Object> mapdata = new HashMap<String, Object>();
	/**
	 * Fee, limits and payout type are kept as strings from the fee response, and each keeps its
	 * previous value when the response lacks the key. The limits are parsed with BigDecimal, so
	 * they must stay numeric.
	 */
	private String feestr = "0";
	private String minFeeAmt ="0";
	private String maxFeeAmt ="0";
	private String dexchangeType ="";
	
	@Override
	public void initLayout()
	{
		setContentView(R.layout.share_withdraw);
	}
	
	@Override
	public void initView()
	{
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_fee1 = (TextView) findViewById(R.id.tv_fee1);
		tv_fee2 = (TextView) findViewById(R.id.tv_fee2);
		tv_fee3 = (TextView) findViewById(R.id.tv_fee3);
		mText_share_content = (TextView) findViewById(R.id.mText_share_content);
		tv_withdraw_record = (TextView) findViewById(R.id.tv_withdraw_record);
		et_inputmoney = (EditText) findViewById(R.id.et_inputmoney);
		tv_holemoney = (TextView) findViewById(R.id.tv_holemoney);
		tv_hwithdraw = (TextView) findViewById(R.id.tv_hwithdraw);
		
		bt_sharewithdraw = (Button) findViewById(R.id.bt_sharewithdraw);
		// The launching intent must carry extras; the "money" string is kept as is and parsed only
		// when the user submits.
		str_holemoney = getIntent().getExtras().getString("money");
		tv_holemoney.setText(str_holemoney);
		Log.e("全部金额是多少***", str_holemoney+"");
		
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		
		tv_title.setText("佣金提现");
		
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
				
			}
		});
		
		//点击全部提现
		tv_hwithdraw.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Fills the input with the full balance; the text watcher then recomputes the fee
				// preview for it.
				et_inputmoney.setText(str_holemoney);
				
			}
		});
		
		
		bt_sharewithdraw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
				//提现要判断金额
				if(et_inputmoney.getText().toString().trim().equals(""))
				{
					showToast(ShareWithDrawActivity.this, "请输入提现金额");

				}else {
					
					// A balance that does not parse stays 0, so any positive amount that passes
					// the minimum check is then rejected as above the balance.
					float holemoneys = 0.0f;
					 try {
						 holemoneys  = Float.parseFloat(str_holemoney);
					 } catch (Exception e) {
					 }
					 

					
					// Input that does not parse also stays 0 and so gets the zero-amount message
					// below.
					float inputmoney = 0.0f;
					try {
						inputmoney = Float.parseFloat(et_inputmoney.getText().toString().trim());
					 } catch (Exception e) {
					 }

				
					//如果等于0的情况
					if(inputmoney==0)
					{
						showToast(ShareWithDrawActivity.this, "提现金额不能为0");

					}else {

						// Checks run in a fixed order: minimum limit, then balance, then maximum
						// limit. An amount above both the balance and the maximum therefore
						// reports the balance. Example: min 10, max 5000, balance 300 and input
						// 400 give "最多可提现300.0元".
						BigDecimal bigmin = new BigDecimal(minFeeAmt);//最小额度
						BigDecimal bigmax = new BigDecimal(maxFeeAmt);//最大额度

						
						// The float is converted exactly, so a typed 0.1 becomes the BigDecimal of
						// the nearest float; the comparisons below go through doubleValue.
						BigDecimal biginput = new BigDecimal(inputmoney);//当前输入的额度
						
						
						//如果比最低提现金额为轻
						if(biginput.doubleValue()<bigmin.doubleValue())
						{
							showToast(ShareWithDrawActivity.this, "不能低于最低限额"+bigmin.doubleValue()+"元");

						}else {
							
							if(inputmoney>holemoneys)
							{
								
								showToast(ShareWithDrawActivity.this, "最多可提现"+holemoneys+"元");

							}else{
								if(biginput.doubleValue()>bigmax.doubleValue())
								{
									
									showToast(ShareWithDrawActivity.this, "不能高于最高限额"+bigmax.doubleValue()+"元");

								}else {
									

									//如果没有设置支付密码
									if(PreferencesUtils.getString(ShareWithDrawActivity.this,PreferencesUtils.ISSETTRANSPWD).equals("0"))
				                    {
				            			// The stored flag is refreshed by every fee response. "0"
				            			// sends the user to set a password first, and any other
				            			// value opens the password dialog.
				            			showNoPayPwdDialog(ShareWithDrawActivity.this);

				                    }else {
				                    	
				                    	operateDialog(ShareWithDrawActivity.this);
				            			
				                    }
									

									
								}
								
							}
							
						}
						
					}
					
					
					
				}
				
				    
				
			}
		});
		
		
		tv_withdraw_record.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
			
				Intent intent = new Intent(ShareWithDrawActivity.this, ShareWithDrawListActivity.class);
				startActivity(intent);
				
			}
			
		});
		
		
		//输入金额变化后计算剩余
		et_inputmoney.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			// Runs on every edit, including those made by setText from the withdraw-all link and
			// from the lone-dot case below.
			String themoney = et_inputmoney.getText().toString().trim();
				

			//如果是空值，就为0
			if(themoney.equals(""))
			{
				themoney="0";
			}
			
			//如果是小数点
			if(themoney.equals("."))
			{
				// Replacing "." with "0" re-enters this watcher with "0" before the current pass
				// finishes; both passes show the same result.
				et_inputmoney.setText("0");
				themoney="0";
			}
			
		
			
			// The preview compares the amount with minFeeAmt only. An amount below it shows just
			// the minimum message and clears the fee and arrival lines.
			BigDecimal inputAmt = new BigDecimal(themoney);
			BigDecimal bigmin = new BigDecimal(minFeeAmt);
			
			//如果比最低提现金额为轻
			if(inputAmt.doubleValue()<bigmin.doubleValue())
			{
				tv_fee1.setText("单笔最低提现金额为:"+bigmin.doubleValue()+"元");

				tv_fee2.setText("");
				tv_fee3.setText("");
				
				
			}else {

				// The arrival amount is the input minus one fee. Example: fee "2" and input "100"
				// show "100元", fee "2元" and arrival "98.0元".
				BigDecimal fee = new BigDecimal(feestr);
				BigDecimal arrivalAmt = inputAmt.subtract(fee);//输入金额减去手续费
				String withdraw_money = "" + arrivalAmt.doubleValue();
			

		            tv_fee1.setText(themoney+"元");		
		            tv_fee3.setText(withdraw_money+"元");
			
			// From an arrival of 30000 the fee line shows twice the fee, cut to an int. Example:
			// fee "2.75" doubles to 5.5 and shows "5元".
			if(arrivalAmt.doubleValue()<30000)//低于30000元，只收取手续费
			{
				tv_fee2.setText(feestr+"元");	

			}else {
				
				if(arrivalAmt.doubleValue()>=30000)//30000元及以上，收取两倍手续费
				{
				
					int doubleFee = (int) (Float.valueOf(feestr)*2);
					tv_fee2.setText(doubleFee+"元");	

				}else {
					
			      int tripleFee = (int) (Float.valueOf(feestr)*3);
					tv_fee2.setText(tripleFee+"元");	

			
				}
				
			}
			
				
			}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
	}
	
	
	/**
	 * Builds the payment-password dialog: the six text cells show stars while set_trade_passw_edit
	 * takes the digits. Typing the sixth character sends the withdrawal for the amount still in
	 * et_inputmoney.
	 */
	private void operateDialog(Activity context)
	{
		dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.input_paypwd, null);
	    LinearLayout line_inputpaypwd = (LinearLayout) view.findViewById(R.id.line_inputpaypwd);

		passwEditText = (EditText) view.findViewById(R.id.set_trade_passw_edit);
		
		TextView title_tips = (TextView) view.findViewById(R.id.title_tips);
		
		
		TextView tv_tixianmoney = (TextView) view.findViewById(R.id.tv_tixianmoney);
		//提现金额
		tv_tixianmoney.setText("提现"+et_inputmoney.getText().toString()+"元");

         // title_tips opens the password-change flow without closing this dialog.
         title_tips.setOnClickListener(new View.OnClickListener()
         {
			
			@Override
			public void onClick(View arg0)
			{

				Intent intent = new Intent(ShareWithDrawActivity.this, ModifyPayPwdStep1Activity.class);
				startActivity(intent);

				
			}
		});		
		
		 
			Timer timer = new Timer(); 
			passwEditText.setFocusable(true);
			passwEditText.setFocusableInTouchMode(true);
			passwEditText.requestFocus();
			
			// The keyboard request is delayed 50 ms on the Timer thread, so it runs after
			// dialog.show() at the end of this method has put the focused field on screen.
			timer.schedule(new TimerTask() { 
				@Override 
				public void run() { 
				  InputMethodManager inputManager = (InputMethodManager) passwEditText.getContext().getSystemService(INPUT_METHOD_SERVICE); 
				  inputManager.showSoftInput(passwEditText, 0); 
				} 
			},50);
		 

		// Stretches the dialog content to the full screen width.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) line_inputpaypwd.getLayoutParams();
		llp.width = Utils.getScreenWidth(this);
		line_inputpaypwd.setLayoutParams(llp);
		
		pwdCell1 = (TextView) view.findViewById(R.id.set_trade_passw_1);
		pwdCell2 = (TextView) view.findViewById(R.id.set_trade_passw_2);
		pwdCell3 = (TextView) view.findViewById(R.id.set_trade_passw_3);
		pwdCell4 = (TextView) view.findViewById(R.id.set_trade_passw_4);
		pwdCell5 = (TextView) view.findViewById(R.id.set_trade_passw_5);
		pwdCell6 = (TextView) view.findViewById(R.id.set_trade_passw_6);
		
		passwEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Exactly six characters triggers the request. Each later edit that lands back on
				// six sends again, and shorter text sends nothing.
				if(s.length()==6) {
					try
					{
						sendWithDrawRequest();
					} catch (JSONException e1)
					{
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs after onTextChanged, so the stars update after the request
				// has been started.
				key=s.toString();
				setKey();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Clears all six cells, then stars the first key.length() of them; characters past the sixth
	 * get no cell. Example: three typed digits star cells 1 to 3 and leave 4 to 6 blank.
	 */
	void setKey(){
		char[] arr = key.toCharArray();
		pwdCell1.setText("");
		pwdCell2.setText("");
		pwdCell3.setText("");
		pwdCell4.setText("");
		pwdCell5.setText("");
		pwdCell6.setText("");
		for(int i=0;i<arr.length;i++){
			if(i==0){
				pwdCell1.setText("*");
			} else if(i==1)
				pwdCell2.setText("*");
			  else if(i==2)
				  pwdCell3.setText("*");
			  else if(i==3)
				  pwdCell4.setText("*");
			  else if(i==4)
				  pwdCell5.setText("*");
			  else if(i==5)
				  pwdCell6.setText("*");
	
	      }
	}
	
	/**
	 * Offers to open AddPayPwdActivity. On return, onResume refetches the fee info, which
	 * refreshes the stored password flag used on the next submit.
	 */
	private void showNoPayPwdDialog(Activity context)
	{
		// A local dialog, separate from the password-dialog field, so these buttons dismiss only
		// this one.
		final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.bindcardno_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("您未设置支付密码");

		Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
		bt_bind.setText("就去设置");
		bt_bind.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();

				Intent intent = new Intent(ShareWithDrawActivity.this, AddPayPwdActivity.class);
				startActivity(intent);
     
				
			}
		});
		
		Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("暂不设置");

		bt_nobind.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				
				
			}
		});
		
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	
	
	/**
	 * 发送提现请求
	 * @throws JSONException
	 */
	public void sendWithDrawRequest() throws JSONException
	{
		// Posts merId, the raw amount text, the MD5 of the password text and appType with the
		// stored token. progressDialog stays up until either callback dismisses it.
		progressDialog.show();
		String url = UrlConstants.doRebateOut();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("amt", et_inputmoney.getText().toString());
		localAjaxParams.put("transPwd", MD5Util.md5(passwEditText.getText().toString()));
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext())
		{
			@Override
			public void onResponse(String result)
			{
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only respCode "000" leads to the success screen and finishes this activity. Any
				// other code only hides the progress indicator and leaves the password dialog as
				// it was.
				if( mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000"))
				{
					showToast(ShareWithDrawActivity.this, "提现申请提交成功");

					Intent intent = new Intent(ShareWithDrawActivity.this, ShareWithDrawSuccessActivity.class);
					startActivity(intent);
					 finish();

				}
			}
			
			@Override
			public void onErrorResponse()
			{
				progressDialog.dismiss();

				showToast(ShareWithDrawActivity.this, getResources().getString(R.string.error_prompt));

			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
		
	
	/**
     * 请求接口获取提现手续费信息
     * */
    public void sendMerFeeRequest() throws JSONException
    {
    	// Called from onResume, so returning from any screen opened here reloads the fee settings.
    	progressDialog.show();
        String url = UrlConstants.getMerFeeInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext())
        {
            @Override
            public void onResponse(String result)
            {
            	progressDialog.dismiss();

                mapdata = parseJsonMap(result);
                if( mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000"))
                {
                	//是否设置支付密码
                	if(mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd")!=null)
                	{
            		
                	PreferencesUtils.putString(ShareWithDrawActivity.this, PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString()); 

                	}
                	
                	//提现手续费
                	if(mapdata.containsKey("rebateFee") && mapdata.get("rebateFee")!=null)
                	{

                		feestr = mapdata.get("rebateFee").toString();

                	}
                	
                	//提现类型
                	if(mapdata.containsKey("dexchangeType") && mapdata.get("dexchangeType")!=null)
                	{

                		dexchangeType = mapdata.get("dexchangeType").toString();

                	}
                	
                	//最小金额
                	if(mapdata.containsKey("minRebateFee") && mapdata.get("minRebateFee")!=null)
                	{

                		minFeeAmt = mapdata.get("minRebateFee").toString();

                	}
                	
                	//最大金额
                	if(mapdata.containsKey("maxRebateFee") && mapdata.get("maxRebateFee")!=null)
                	{

                		maxFeeAmt = mapdata.get("maxRebateFee").toString();

                	}
	
                	
                	// Recomputes the preview for whatever amount is already typed, now with the
                	// fresh fee.
                	String themoney = et_inputmoney.getText().toString().trim();
    				
                	//如果是空值，就为0
                	if(themoney.equals(""))
                	{
                		themoney="0";
                	}
                	
        			// After loading, an input under 2 shows zero on all three lines; otherwise the
        			// arrival is the amount minus the fee as floats. Example: input "50" and fee
        			// "2" give "48.0元".
        			if(Float.parseFloat(themoney)<2)
            		{
                		tv_fee1.setText("0元");	
                		tv_fee2.setText("0元");	
                		tv_fee3.setText("0元");	

            			
            		}else {
            			
            			String withdraw_money = (Float.parseFloat(themoney)-Float.parseFloat(feestr))+"";
            			
            		
                		tv_fee1.setText(themoney+"元");		
                		tv_fee2.setText(feestr+"元");	
                		tv_fee3.setText(withdraw_money+"元");	
            			
            		}
            
        			// dexchangeType "1" selects the one-working-day notice; any other value,
        			// including the empty default, selects the ten-minute notice.
        			if(dexchangeType.equals("1"))
        			{
        				mText_share_content.setText("提现完成后一个工作日后到结算卡");
        				
        			}else {

        				mText_share_content.setText("提现完成后10分钟内到结算卡");
        				
        			}
                	
                }
                
            }
            
            @Override
            public void onErrorResponse()
            {
            	progressDialog.dismiss();

            	showToast(ShareWithDrawActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    	
    }

	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A JSONException from building the request is only printed; the screen keeps the earlier
		// or default fee values.
		try
		{
			sendMerFeeRequest();

		} catch (JSONException e)
		{
			e.printStackTrace();
		}		
	}
	
	
	
}
