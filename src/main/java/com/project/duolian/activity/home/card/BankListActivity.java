/*
 * Loads the bank list for the stored merchant when the screen opens and lets the user pick one
 * bank to hand back to the screen that started it. initView calls sendBankListRequest once. Its
 * success callback builds the adapter and the click listener from the same list, and a click
 * returns the chosen bank's id and name as the activity result, then finishes.
 */
package com.project.duolian.activity.home.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.adapter.BankListAdapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankListActivity extends BaseActivity {
	private TextView tv_title;
	private ImageButton leftButton;
	private ListView listview_bank;

	@Override
	public void initLayout() {
		setContentView(R.layout.banklist);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		listview_bank = (ListView) findViewById(R.id.listview_bank);
		tv_title.setText("选择银行卡");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendBankListRequest();
	}

	public void sendBankListRequest() {
		progressDialog.show();
		String url = UrlConstants.getQueryBankList();
		try {
			String merId = PreferencesUtils.getString(BankListActivity.this,
					PreferencesUtils.MERID);
			JSONObject json = new JSONObject();
			json.put("merId", merId);
			// bankType and appType are fixed values; only merId changes, taken from the stored
			// preferences.
			json.put("bankType", "1");
			json.put("appType", "android");
			new HttpRequest(getApplicationContext()) {

				@Override
				public void onResponse(String result) {
					progressDialog.dismiss();
					Map<String, Object> mapdata = parseJsonMap(result);
					if (mapdata.get("respCode") != null) {
						// Only respCode "000" fills the list. Other codes, or a missing code, show
						// the query-failed toast and leave the list empty.
						if (mapdata.get("respCode").toString().equals("000")) {
							// listmap is final so the click listener can read it. It is the same
							// list the adapter shows, so a row position indexes the right bank.
							final List<Map<String, Object>> listmap = (List<Map<String, Object>>) mapdata
							.get("ordersInfo");
							BankListAdapter adapter = new BankListAdapter(BankListActivity.this, listmap);
							listview_bank.setAdapter(adapter);
							listview_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent();
									intent.putExtra("bankIds", listmap.get(position).get("bankId").toString());
									intent.putExtra("bankNames", listmap.get(position).get("bankName").toString());
									// The starting screen receives result code 23 with extras
									// bankIds and bankNames. Both values are read with toString,
									// so each row needs a non-null bankId and bankName.
									setResult(23, intent);
									finish();
								}
							});
						} else {
							showToast(BankListActivity.this, "查询失败");
						}
					} else {
						showToast(BankListActivity.this, "查询失败");
					}
				}

				@Override
				public void onErrorResponse() {
					progressDialog.dismiss();
					showToast(BankListActivity.this, getResources().getString(R.string.error_prompt));
				}
			}.postToken(url, json, PreferencesUtils.getString(BankListActivity.this, PreferencesUtils.TOKEN));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
