/*
 * Collects a business cooperation request: contact name, phone, company website, description and a
 * cooperation type. It posts these with the stored merchant id and token. The type starts as "1"
 * and is changed only by the popup opened from rel_ser, whose item listener also updates the
 * tv_khhs label to match. Submitting checks the four text fields in order and prompts for the
 * first blank one. sendBusinessRequest then shows the progress dialog. Both response callbacks
 * dismiss it, and the screen finishes only when respCode is "000".
 */
package com.project.duolian.activity.selfcenter.next;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.SelectlxPopupWindow;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessParActivity extends BaseActivity {

	private TextView tv_title,tv_khhs;
	private RelativeLayout rel_ser;
	private Button bt_modifu;
	private ImageButton leftButton;
	/**
	 * A new instance is created on every rel_ser tap, and itemsOnClick dismisses whichever
	 * instance was created last.
	 */
	private SelectlxPopupWindow menuWindow; // 合作类型选择弹出框
	private EditText et_name,et_phone,et_detail,et_net;

	//1 代理商 2 其他
	private String type="1";
	@Override
	public void initLayout() {
		// The view lookups in initView depend on this layout being set first.
		setContentView(R.layout.business_par);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rel_ser = (RelativeLayout) findViewById(R.id.rel_ser);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_net = (EditText) findViewById(R.id.et_net);
		et_detail = (EditText) findViewById(R.id.et_detail);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_khhs = (TextView) findViewById(R.id.tv_khhs);
		tv_title.setText("商务合作");

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_modifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks stop at the first blank field. If name and phone are both empty, only the
				// name prompt appears. Because of trim(), text made only of spaces counts as
				// blank.
				if (et_name.getText().toString().trim().equals("")) {
					showToast(BusinessParActivity.this,"请输入联系人");
				}else if (et_phone.getText().toString().trim().equals("")) {
					showToast(BusinessParActivity.this,"请输入联系电话");
				}else if (et_net.getText().toString().trim().equals("")) {
					showToast(BusinessParActivity.this,"请输入公司网址");
				}else if (et_detail.getText().toString().trim().equals("")) {
					showToast(BusinessParActivity.this,"请输入项目叙述");
				}else {
					try {
						// Reached only when all four fields contain non-whitespace text.
						sendBusinessRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// Each tap builds a popup wired to itemsOnClick and shows it at the bottom, horizontally
		// centred.
		rel_ser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 实例化SelectlxPopupWindow
				menuWindow = new SelectlxPopupWindow(BusinessParActivity.this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) BusinessParActivity.this.findViewById(R.id.rel_ser), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing before the switch closes the popup for any tapped item. Ids without a
			// case leave type and tv_khhs unchanged.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.item_popupwindows_camera://代理商
					// type is what is posted as busType, and tv_khhs shows the matching label so
					// the user sees which value will be sent.
					type="1";
					tv_khhs.setText("代理商");
					break;
				case R.id.item_popupwindows_Photo://其他
					type="2";
					tv_khhs.setText("其他");
					break;

			}
		}

	};

	/**
	 * The values are read without trim, unlike the validation, so surrounding spaces are posted as
	 * typed.
	 */
	public void sendBusinessRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.addBusiness();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this,
				PreferencesUtils.MERID));
		localAjaxParams.put("contactor", et_name.getText().toString());
		localAjaxParams.put("contactPhone", et_phone.getText().toString());
		localAjaxParams.put("busType", type);
		localAjaxParams.put("companyNet", et_net.getText().toString());
		localAjaxParams.put("busDesc", et_detail.getText().toString());
		localAjaxParams.put("appType", "android");

		// The anonymous HttpRequest subclass receives both outcomes, and postToken sends the JSON
		// body with the saved token.
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A missing respCode and any code other than "000" both produce the same failure
				// toast. Only "000" closes the screen.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {

						showToast(BusinessParActivity.this,"恭喜你提交成功");
						finish();
					} else {
						showToast(BusinessParActivity.this,"提交失败");
					}
				} else {
					showToast(BusinessParActivity.this,"提交失败");
				}
			}

			@Override
			public void onErrorResponse() {
				// The dialog is also dismissed on network failure, so it does not stay up after an
				// error.
				progressDialog.dismiss();
				showToast(BusinessParActivity.this,getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(this,
				PreferencesUtils.TOKEN));
	}
}
