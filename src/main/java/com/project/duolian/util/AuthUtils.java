/*
 * Static helpers that build modal prompts on an Activity and send the user on from them. Each
 * dialog method creates a Dialog in the flashbuyDialog style and inflates one of a few shared
 * layouts. It then fills the title, message and buttons, wires click listeners, and calls
 * setContentView before show. The positive button usually dismisses the prompt and starts another
 * activity, while the negative one usually only dismisses it. inputPwdDialog, backgroundAlpha and
 * poponDismissListener work as a set: the window is dimmed when the popup appears and restored
 * when it closes. The ShowPrompting overloads all lead into ShowPromptingDailog, whose SP_type
 * decides whether confirming also logs the user out.
 */
package com.project.duolian.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.home.card.AddPayPwdActivity;
import com.project.duolian.activity.home.card.CardListActivity;
import com.project.duolian.activity.home.up.MakeMoneyActivity;
import com.project.duolian.activity.home.web.XYKtActivity;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.activity.selfcenter.business.AddBusinessInfoActivity;
import com.project.duolian.activity.selfcenter.next.AssistantActivity;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;
import com.project.duolian.activity.selfcenter.smrz.SmrzActivity;
import com.project.duolian.activity.sk.td.ZtcOponActivity;
import com.project.duolian.activity.sk.yl.AddCvvActivity;

import org.json.JSONException;

/**
 * Holds no fields, so no state survives between calls and each call builds fresh views; every
 * method is static and must run on the UI thread because it creates views and shows windows.
 */
public class AuthUtils {
	

	/**
	 * 弹出未绑卡对话框对话框
	 *
	 * @param context
	 */
	public static void showBindcardDialog(final Activity context) {
		// setCancelable is not turned off, so besides the two buttons, back or an outside tap also
		// closes this prompt.
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.bindcardno_dialog, null);
		// The same bindcardno_dialog layout serves the card, merchant, camera, real-name, report,
		// pay-password and phone prompts; only the title, button labels and listeners differ
		// between them.
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

		txt_title.setText("您未绑卡");

		Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
		bt_bind.setText("现在绑定");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismissing before startActivity means no dialog is left on top when the user
				// returns to this activity.
				dialogs.dismiss();
				Intent intent = new Intent(context, CardListActivity.class);
				context.startActivity(intent);
			}
		});

		Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("稍后绑定");
		bt_nobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});

		dialogs.setContentView(view);
		dialogs.show();
	}
	
	/**
	 * 弹出完善商户信息对话框
	 *
	 * @param context
	 */
	public static void showMerTypeDialog(final Activity context) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.bindcardno_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

		txt_title.setText("完善商户信息");

		Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
		bt_bind.setText("确定");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
				// ZtcOponActivity is opened with type "1" here and with type "0" from
				// showZTCDialog; that extra is the only difference between the two launches.
				Intent intent = new Intent(context, ZtcOponActivity.class);
				intent.putExtra("type", "1");
				context.startActivity(intent);
			}
		});

		Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("稍后");
		bt_nobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});

		dialogs.setContentView(view);
		dialogs.show();
	}

	/**
	 * 弹出未使用摄像头权限
	 *
	 * @param context
	 */
	public static void showCameraDialog(final Activity context) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.bindcardno_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

		txt_title.setText("未开启摄像头权限");

		Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
		bt_bind.setText("现在开启");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
				// Opens the general system settings screen, not this app's own permission page, so
				// the user must find the camera permission from there.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				context.startActivity(intent);
			}
		});

		Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("取消");
		bt_nobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});

		dialogs.setContentView(view);
		dialogs.show();
	}
	
	
	/**
	 *  商户信息
	 * @param context 上下文
	 * @param title 标题
	 * @param but_1 按钮1
	 * @param content 提示内容
	 */
	public static void showMerTypeDialog(final Activity context, String title,String but_1,String content){
		 final Dialog dialog = new Dialog(context,R.style.flashbuyDialog);
		 LayoutInflater inflater = context.getLayoutInflater();
		 View view = inflater.inflate(R.layout.bindcardno_dialog,null);
		 TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
		 TextView txt_content = (TextView)view.findViewById(R.id.txt_content);
		 // content doubles as a switch: the literal "1" hides the body line and any other string
		 // is shown as the body, so "1" gives a title-only dialog. content must not be null, since
		 // equals is called on it.
		 if(content.equals("1")){
			 txt_content.setVisibility(View.GONE);
		 }else{
			 txt_content.setVisibility(View.VISIBLE);
			 txt_content.setText(content);
		 }
			
		 txt_title.setText(title);
		 
		 Button bt_bind = (Button)view.findViewById(R.id.bt_bind);
		 bt_bind.setText(but_1);
		 bt_bind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Unlike the one-argument overload, which opens ZtcOponActivity, this one sends
				// the user to AddBusinessInfoActivity and takes its title, button text and body
				// from the caller.
				Intent intent = new Intent(context,AddBusinessInfoActivity.class);
				context.startActivity(intent);
			}
		});
		 
		 Button bt_nobind = (Button)view.findViewById(R.id.bt_nobind);
		 bt_nobind.setText("稍后开通");
		 bt_nobind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		 dialog.setContentView(view);
		 dialog.show();
	}
	

	/**
	 *  未实名认证的对话框
	 */
	public static void showAuthDialog(final Activity context){
		
		 final Dialog dialog = new Dialog(context,R.style.flashbuyDialog);
		 LayoutInflater inflater = context.getLayoutInflater();
		 View view = inflater.inflate(R.layout.bindcardno_dialog,null);
		 TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
		txt_title.setText("您未实名认证");
		 Button bt_bind = (Button)view.findViewById(R.id.bt_bind);
		 bt_bind.setText("现在认证");
		 bt_bind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				 Intent intent = new Intent(context, SmrzActivity.class);
				context.startActivity(intent);
			}
		});
		 
		 Button bt_nobind = (Button)view.findViewById(R.id.bt_nobind);
		 bt_nobind.setText("稍后认证");
		 bt_nobind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		 dialog.setContentView(view);
		 dialog.show();
	}
	
	/**
	 * 未进行子商户报备
	 * @param context
	 */
	public static  void showZTCDialog (final Activity context){
			
			 final Dialog dialog = new Dialog(context,R.style.flashbuyDialog);
			 LayoutInflater inflater = context.getLayoutInflater();
			 View view = inflater.inflate(R.layout.bindcardno_dialog,null);
			 TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
			txt_title.setText("您未进行子商户报备");
			 Button bt_bind = (Button)view.findViewById(R.id.bt_bind);
			 bt_bind.setText("现在报备");
			 bt_bind.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(context, ZtcOponActivity.class);
					// type "0" marks this launch as the report path, as opposed to the "1" sent by
					// the merchant-info prompt.
					intent.putExtra("type", "0");
					context.startActivity(intent); 
				}
			});
			 
			 Button bt_nobind = (Button)view.findViewById(R.id.bt_nobind);
			 bt_nobind.setText("稍后报备");
			 bt_nobind.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			 dialog.setContentView(view);
			 dialog.show();
		}
	
	/**
	 * 未设置支付密码
	 * @param context
	 */
	public static void showPayPwdDialog(final Activity context){
		
		 final Dialog dialog = new Dialog(context,R.style.flashbuyDialog);
		 LayoutInflater inflater = context.getLayoutInflater();
		 View view = inflater.inflate(R.layout.bindcardno_dialog,null);
		 TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
		txt_title.setText("您未设置支付密码");
		 Button bt_bind = (Button)view.findViewById(R.id.bt_bind);
		 bt_bind.setText("现在设置");
		 bt_bind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				 Intent intent = new Intent(context, AddPayPwdActivity.class);
				context.startActivity(intent);
			}
		});
		 
		 Button bt_nobind = (Button)view.findViewById(R.id.bt_nobind);
		 bt_nobind.setText("稍后设置");
		 bt_nobind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		 dialog.setContentView(view);
		 dialog.show();
	}
	
	/**
	 * 打电话或者复制
	 * @param context
	 * @param phone
	 */
	public static  void showPoneDialog (final Activity context,final String phone){
		
		 final Dialog dialog = new Dialog(context,R.style.flashbuyDialog);
		 LayoutInflater inflater = context.getLayoutInflater();
		 View view = inflater.inflate(R.layout.bindcardno_dialog,null);
		 TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
		txt_title.setText("请选择操作类型");
		 Button bt_bind = (Button)view.findViewById(R.id.bt_bind);
		 bt_bind.setText("拨打");
		 bt_bind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			     // Dialing passes two checks: the number must pass Utils.isMobileNO, then the
			     // call-phone permission check must succeed. Each failure shows its own toast, and
			     // the dialog is already gone in every case.
			     if (Utils.isMobileNO(phone)) {
			    	
			            Log.i("", "要拨打的电话是: " + phone);
			            if (Utils.Permission_CALL_PHONE(context)) {
			            	Intent intent = new Intent();
		            	    // ACTION_CALL places the call at once without showing the dialer,
		            	    // which is why the permission check above has to pass first.
		            	    intent.setAction("android.intent.action.CALL");
		            	    intent.setData(Uri.parse("tel:" + phone));
		            	    context.startActivity(intent);
	            	   }else {
							Utils.showToast(context, "请开启电话权限");
						}
			        } else {
			        	Utils.showToast(context, "手机号不正确");
			        }
			}		 
		});
		 
		 Button bt_nobind = (Button)view.findViewById(R.id.bt_nobind);
		 bt_nobind.setText("复制");
		 bt_nobind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The negative button is put to another use here: besides closing, it copies the
				// number through Utils.setCopy_Text.
				Utils.setCopy_Text(context, phone, 1);
			}
		});
		 dialog.setContentView(view);
		 dialog.show();
	}
	
	/**
	 * 公告
	 * @param context
	 * @param messages
	 */
	public static void showDialogNotice(final Activity context,  String messages) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		// Non-cancelable, so back presses and outside taps are ignored and the OK button is the
		// only control that closes it. This ensures the preference write below runs whenever the
		// notice is closed by the user.
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_02, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView title = (TextView) view.findViewById(R.id.title);

		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		// custom_dailog_02 has two buttons; hiding determine leaves a single OK button, whose
		// label is set on cancel.
		determine.setVisibility(View.GONE);
		message.setText(messages);
		
		cancel.setText("确定");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
				// Writes "1" under PreferencesUtils.CONTENTFLG each time the notice is
				// acknowledged; the three-argument overload writes the same key and value, so both
				// notices share that stored value.
				PreferencesUtils.putString(context, PreferencesUtils.CONTENTFLG, "1");
			}
		});
	
		title.setText("公告");

		dialogs.setContentView(view);
		dialogs.show();

	}

	/**
	 * 提前升级
	 *
	 * @param context
	 * @param messages
	 */

	public static void showDialogUp(final Activity context, String messages) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_01, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		View view1v = view.findViewById(R.id.view1v);
		TextView title = (TextView) view.findViewById(R.id.title);

		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		determine.setText("现在升级");

		message.setText(messages);
		// Only this prompt recolours the message with themeback and tints the view1v divider; the
		// other custom_dailog_01 prompts leave both as laid out.
		message.setTextColor(context.getResources().getColor(
				R.color.themeback));
		view1v.setBackgroundColor(Color.parseColor("#f77d74"));

		cancel.setText("稍后");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Here the activity is started before the dialog is dismissed, the reverse of the
				// bindcardno prompts, but both orders end with the dialog closed.
				context.startActivity(new Intent(context,
						MakeMoneyActivity.class));
				dialogs.dismiss();
			}
		});
		title.setText("提示");

		dialogs.setContentView(view);
		dialogs.show();

	}

	/**
	 * 前往助手页面
	 *
	 * @param context
	 * @param messages
	 */
	public static void showDialogLookUp(final Activity context, String messages) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		// Like every custom_dailog_01 prompt here except the settlement-card notice, it is
		// non-cancelable, so one of the two buttons must be pressed.
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_01, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		determine.setText("前往");
		message.setText(messages);
		cancel.setText("稍后");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});

		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,AssistantActivity.class);
				context.startActivity(intent);
				dialogs.dismiss();
			}
		});
		title.setText("提示");
		
		dialogs.setContentView(view);
		dialogs.show();

	
	}

	
	/**
	 * 贷款授权
	 *
	 */
	public static void showDialogLoan(final Activity context, String messages) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_01, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		determine.setText("允许");
		message.setText(messages);
		cancel.setText("不允许");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Refusing closes the host activity itself: finish is called first, then the
				// dialog is dismissed so its window does not outlive the finishing activity.
				context.finish();
				dialogs.dismiss();
			}
		});

		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				// A JSONException from SetLoanType is only printed; dismiss sits after the try
				// block, so the dialog closes on both the success and failure paths.
				try {
					XYKtActivity.SetLoanType(context);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogs.dismiss();
			}
		});
		title.setText("安全提示");
		
		dialogs.setContentView(view);
		dialogs.show();

	
	}
	
	/**
	 * 联系客服
	 *
	 * @param context
	 * @param messages
	 */
	public static void showDialogSuggest(final Activity context, String messages) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_01, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		determine.setText("联系客服");
		message.setText(messages);
		cancel.setText("稍后");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});

		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,CustomerActivity.class);
				context.startActivity(intent);
				dialogs.dismiss();
			}
		});
		title.setText("提示");
		
		dialogs.setContentView(view);
		dialogs.show();

	
	}
	
	/**
	 * 公告
	 *
	 * @param context
	 * @param messages
	 */
	public static void showDialogNotice(final Activity context, String titles, String messages) {
		// Behaves like the two-argument showDialogNotice, including the CONTENTFLG write, but uses
		// custom_dailog_01 and a caller-supplied title instead of the fixed one.
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_01, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		determine.setVisibility(View.GONE);
		message.setText(messages);
		cancel.setText("确定");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
				PreferencesUtils.putString(context, PreferencesUtils.CONTENTFLG, "1");
			}
		});

		title.setText(titles);
		dialogs.setContentView(view);
		dialogs.show();
	}
	
	/**
     * 提示补全缺失卡的信息
     */
	public static void showDialogCVV(final Activity context,final String cardId, final String mcardNo) {
		// The layout's message view is left untouched; the whole question is carried by the title.
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_02, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button determine = (Button) view.findViewById(R.id.determine);
		title.setText("是否现在补全缺失卡的信息");
		
		determine.setText("是");
		cancel.setText("否");

		determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
				Intent mIntent = new Intent(context, AddCvvActivity.class);
				// cardId and mcardNo are passed on unchanged as extras under those same key names;
				// a null argument simply becomes a null extra.
				mIntent.putExtra("cardId", cardId);
				mIntent.putExtra("mcardNo", mcardNo);
				context.startActivity(mIntent);
		 }
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});
		
		dialogs.setContentView(view);
		dialogs.show();
	}
	
	/**
	 * 结算卡不可删除提示
	 *
	 * @param context
	 */

	public static void showSettlementCardUndeletableDialog(final Activity context) {
		// Unlike the other custom_dailog_01 prompts, setCancelable(false) is not called, so back
		// or an outside tap also closes this notice.
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dailog_01, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("系统通知");
		message.setText("结算卡不可删除");
		message.setGravity(Gravity.CENTER_HORIZONTAL);

		Button determine = (Button) view.findViewById(R.id.determine);
		determine.setText("确定");
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		// Hiding cancel leaves OK as the single visible button.
		cancel.setVisibility(View.GONE);
		cancel.setText("取消");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
			}
		});

		dialogs.setContentView(view);
		dialogs.show();
	}
	
	/**
	 *  认证失败提示
	 */
	public static void showAuthFailStep1Dialog(final Activity context,String content){
		 final Dialog dialog = new Dialog(context,R.style.flashbuyDialog);
		 LayoutInflater inflater = context.getLayoutInflater();
		 View view = inflater.inflate(R.layout.authfailstep1_dialog,null);
		 LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		  LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) lLayout_bg.getLayoutParams();
		 // Width is set to 14/16 of the screen width, multiplying before dividing to keep integer
		 // precision: a 1080 px screen gives 1080*14 = 15120, then 15120/16 = 945 px. The cast
		 // requires lLayout_bg to sit inside a LinearLayout in authfailstep1_dialog, since its
		 // layout params take the parent's type.
		 llp.width=Utils.getScreenWidth(context)*14/16;
		 lLayout_bg.setLayoutParams(llp);
		 TextView txt_content = (TextView)view.findViewById(R.id.txt_content);
		 txt_content.setText(content);
		 
		 Button bt_rebind = (Button)view.findViewById(R.id.bt_rebind);
		 bt_rebind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The rebind button is the only control wired here; after dismissing, it calls
				// BaseApplication's exitSmrz.
				BaseApplication.getInstance().exitSmrz();
			}
		});
		
		 dialog.setContentView(view);
		 dialog.show();
	}
	
	
	/**
	 * 创建支付密码弹窗
	 *
	 * @param contentView
	 */
	public static PopupWindow inputPwdDialog(Activity context, View contentView) {
		// The caller supplies contentView and gets back the shown popup so it can close it later.
		// Full width, wrap-content height and BOTTOM gravity place the popup along the bottom
		// edge.
		@SuppressWarnings("deprecation")
		PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// 使其聚集
		popupWindow.setFocusable(true);

		// A non-null background is set so the focusable popup can be closed by outside touches and
		// back presses on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置监听
		popupWindow.setOnDismissListener(new poponDismissListener(context));
	
		popupWindow.setAnimationStyle(R.style.animation);
		// Dims the whole activity window to 0.5; the poponDismissListener set above restores 1.0
		// when the popup closes, and without it the activity would stay dimmed.
		backgroundAlpha(context, 0.5f);
		popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Changes the alpha of the Activity's entire window, not of a single view. The attributes must
	 * be read, edited and passed back through setAttributes, because the window only applies the
	 * change when its params are set again.
	 */
	public static void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	// popupwindow菜单 监听
	public static class poponDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Kept so onDismiss can reach the same window that inputPwdDialog dimmed.
		 */
		Activity activity;

		public poponDismissListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			backgroundAlpha(activity, 1f);
		}
	}
	
	
	public static void ShowPrompting(Activity mActivity,  String title, String message, String determine, String cancel, final int type,
			SharedPreferences mSp) {
		// Passes SP_type 1, so confirming a type 0 prompt runs the full logout path and writes to
		// the given mSp.
		ShowPromptingDailog(mActivity, title, message, determine, cancel, type, mSp, 1);
	}
	
	
	public static void ShowPrompting(Activity mActivity,  String title, String message, String determine, String cancel, final int type) {
		// Passes SP_type 0, so the preferences object built here is never read or written by the
		// dialog, and confirming a type 0 prompt only closes it.
		ShowPromptingDailog(mActivity, title, message, determine, cancel, type, mActivity.getSharedPreferences("", Context.MODE_PRIVATE), 0);
	}
	
	
	/**
	 * Title, message and both button labels are taken from the arguments as given;
	 * custom_dailog_new is used only by this method.
	 */
	public static void ShowPromptingDailog(final Activity mActivity,  String title, String message, String determine, String cancel, final int type,
			final SharedPreferences mSp, final int SP_type ) {
		final Dialog dialogs = new Dialog(mActivity, R.style.flashbuyDialog);
		// Non-cancelable: back presses and outside taps are ignored, so only the two buttons below
		// can close it.
		dialogs.setCancelable(false);
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.custom_dailog_new, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.mLin_dailog_L);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.mLin_dailog_R);
		Button mText_dailog_determine = (Button) view.findViewById(R.id.mText_dailog_determine);
		Button mText_dailog_cancel = (Button) view.findViewById(R.id.mText_dailog_cancel);
		TextView mText_dailog_title = (TextView) view.findViewById(R.id.mText_dailog_title);
		TextView mText_dailog_message = (TextView) view.findViewById(R.id.mText_dailog_message);
 
		mText_dailog_title.setText(title);
		mText_dailog_message.setText(message);
		mText_dailog_determine.setText(determine);
		mText_dailog_cancel.setText(cancel);
		
		
		mText_dailog_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only type 0 has a confirm action: it closes the dialog and, when SP_type is 1,
				// logs out. For other types the button does nothing and the dialog stays open.
				switch (type) {
				case 0:
					dialogs.dismiss();
					if (SP_type == 1){
					// Logout runs in this order: exitAll, then all PreferencesUtils data is
					// cleared, then loginPwd is blanked and login is set false in mSp, each with
					// its own synchronous commit. LoginActivity is started before this activity
					// finishes so the user lands on it.
					BaseApplication.getInstance().exitAll();
					PreferencesUtils.clear(mActivity);
					mSp.edit().putString("loginPwd", "").commit();
					mSp.edit().putBoolean("login", false).commit();
					mActivity.startActivity(new Intent(mActivity,com.project.duolian.activity.login.LoginActivity.class));
					mActivity.finish();
				}
					break;
				default:
					break;
				}
			} 
		});
		mText_dailog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel follows the same rule as confirm, closing the dialog only for type 0, and
				// it never triggers logout.
				switch (type) {
				case 0:
					dialogs.dismiss();
					break;

				default:
					break;
				}
			}
		});
		
		dialogs.setContentView(view);
		dialogs.show();
	}

	
}
