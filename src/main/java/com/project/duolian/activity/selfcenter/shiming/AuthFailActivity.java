/*
 * Shows the outcome of a real-name verification for the stored merchant and lets the user start
 * verification again. initLayout sets the auth_fail layout, which initView needs before it can
 * bind views, mask the stored real name and load the avatar from the server. Each onResume calls
 * queryFailureReason, which posts the merchant id with the saved token. On a "000" response it
 * fills in the numbered failure reasons, a masked ID number and the status text. The resubmit
 * button opens SmrzActivity, and returning from it runs the query again.
 */
package com.project.duolian.activity.selfcenter.shiming;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.smrz.SmrzActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.ImageLoadOptions;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthFailActivity extends BaseActivity {

	private ImageButton leftButton;
	private TextView tv_title;
	private ImageView iv_head;
	private TextView tv_names;
	private TextView tv_dpmc;
	private TextView tv_l1;
	private TextView tv_l2;
	private TextView tvstatus0;
	private TextView tv_idno;
	private Button bt_loginout;
	private RelativeLayout rel_ktdp;
	private RelativeLayout rel_dpmc;
	private TextView tvfail;
	private LinearLayout line_authfail1;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.auth_fail);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_idno = (TextView) findViewById(R.id.tv_idno);
		tvstatus0 = (TextView) findViewById(R.id.tvstatus0);
		iv_head  = (ImageView) findViewById(R.id.iv_head);
		tv_names = (TextView) findViewById(R.id.tv_names);
		tv_dpmc = (TextView) findViewById(R.id.tv_dpmc);
		tv_l1 = (TextView) findViewById(R.id.tv_l1);
		tv_l2 = (TextView) findViewById(R.id.tv_l2);
		tvfail = (TextView) findViewById(R.id.tvfail);
		bt_loginout = (Button) findViewById(R.id.bt_loginout);
		line_authfail1 = (LinearLayout) findViewById(R.id.line_authfail1);
		rel_ktdp = (RelativeLayout) findViewById(R.id.rel_ktdp);
		rel_dpmc = (RelativeLayout) findViewById(R.id.rel_dpmc);
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		tv_title.setText("实名认证");

		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The unmasked name is shown first, so the empty string and the literal "null" skip
		// masking and stay exactly as read from preferences.
		String  name = PreferencesUtils.getString(AuthFailActivity.this, PreferencesUtils.REALNAME);
		tv_names.setText(name);
		if (!name.equals("") && !name.equals("null")) {
			// Masking keeps the first character, plus the last one for names of three or more
			// characters: "AB" becomes "A*", "ABC" becomes "A*C" and "ABCDE" becomes "A**E". A
			// one-character name is left unchanged.
			if (name.length()==2) {
				name = name.substring(0,1)+"*";
			}else if (name.length()==3) {
				name = name.substring(0,1)+"*"+name.substring(name.length()-1, name.length());
			}else if (name.length()>3) {
				name = name.substring(0,1)+"**"+name.substring(name.length()-1, name.length());
			}
			tv_names.setText(name);
		}else {
			tv_names.setText(name);
		}
		// The avatar URL is SERVER_IP followed by "/getImage/" and the stored icon path.
		ImageLoader.getInstance().displayImage(
				UrlConstants.SERVER_IP
				+ "/getImage/"
				+PreferencesUtils.getString(this, PreferencesUtils.ICONPATH)
				,iv_head, ImageLoadOptions.getOptions()); 
		
		bt_loginout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthFailActivity.this,SmrzActivity.class);
				startActivity(intent);		
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the status refreshes after the user comes
		// back from resubmitting. A JSONException can only come from building the request body,
		// and it is just printed.
		try {
			queryFailureReason();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void queryFailureReason() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.queryAuthFailureReason();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(AuthFailActivity.this, PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");

		HttpRequest hr = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A missing respCode produces no message; only the progress dialog is dismissed.
				// Any code other than "000" shows the failure toast.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						
						if (mapdata.get("errorContent") != null) {
							
							String failText = "";
							// errorContent is split on ";" and numbered from 1, one reason per
							// line, so "a;b" becomes "1、a\n2、b\n".
							String[] reasons = mapdata.get("errorContent").toString().split(";");
							for (int i = 0; i < reasons.length; i++) {
								failText = failText +   (i+1)+ "、"+reasons[i]+"\n";
							}
							tvfail.setText(failText);
						}
						if (mapdata.containsKey("idNo")&&mapdata.get("idNo")!=null) {
							
							String idNo = mapdata.get("idNo").toString();
							// IDs of six or more characters keep the first four and last four
							// characters with ten stars between them. An 18-character
							// "123456789012345678" becomes "1234**********5678". Shorter values
							// are shown unmasked.
							if (idNo.length()>=6) {
								idNo = idNo.substring(0,4)+"**********"+idNo.substring(idNo.length()-4,idNo.length());
							}
							  tv_idno.setText(idNo);
							
						} 
						if (mapdata.get("authenticationStatus") != null) {
							// Status "0" shows the failure panel and "1" hides it. Any other value
							// leaves the panel and text as they were, while a missing status shows
							// the failure toast.
							if (mapdata.get("authenticationStatus").toString().equals("0")) {
								line_authfail1.setVisibility(View.VISIBLE);
								tvstatus0.setText("实名认证审核失败");
							}else if (mapdata.get("authenticationStatus").toString().equals("1")) {
								line_authfail1.setVisibility(View.GONE);
								tvstatus0.setText("实名认证已通过审核");
							}
						} else {
							showToast(AuthFailActivity.this, "提交失败");
						}
						
						
					} else {
						showToast(AuthFailActivity.this, "提交失败");
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(AuthFailActivity.this, getResources().getString(R.string.error_prompt));
			}
		};
		hr.postToken(url, localAjaxParams, PreferencesUtils.getString(AuthFailActivity.this, PreferencesUtils.TOKEN));
	}
}
