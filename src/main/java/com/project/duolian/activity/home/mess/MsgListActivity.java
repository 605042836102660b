/*
 * Lists the merchant's messages in a pull-to-refresh list with two tabs, sending the tab's type
 * code and a page number to the message query endpoint. Pulling down or switching tab goes through
 * onRefresh, which resets page to 1 and replaces both list and adapter. Reaching the end goes
 * through onLoadMore, which advances page and appends to the same list. Both request paths end in
 * onLoad, which stops whichever spinner is running. Tapping a row hands its title, content and
 * creation time to MsgContentActivity.
 */
package com.project.duolian.activity.home.mess;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.pulltoRefresh.XListView.IXListViewListener;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.adapter.MsgListAdapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements IXListViewListener {

	private XListView listview;
	private MsgListAdapter adapter;
	private ImageButton leftButton;
	private TextView tv_title1;
	private TextView tv_title2;
	private LinearLayout linebs;
	/**
	 * Tab code sent as msgType and passed to each new adapter; the first tab's handler sets "N",
	 * the second "A".
	 */
	private String type = "N";
	/**
	 * Page index starting at 1, sent as pageNum; onRefresh resets it, onLoadMore increments it,
	 * and a failed next-page load steps it back.
	 */
	private int page = 1;
	/**
	 * One map per message, taken from the response's "ordersInfo" list; reassigned on each
	 * successful first-page load.
	 */
	private List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();

	@Override
	public void initLayout() {
		setContentView(R.layout.messages_list);
	}

	@Override
	public void initView() {
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		linebs = (LinearLayout) findViewById(R.id.linebs);
		// listview is assigned inside initListView, so it must run before the adapter is attached.
		initListView();
		adapter = new MsgListAdapter(this, listmap, type);
		listview.setAdapter(adapter);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code subtracts 1 from position, treating the list as having one row ahead of
				// the first message, so a tap at position 1 reads listmap index 0. The "" + prefix
				// turns each value into a string, and a missing value becomes the text "null".
				Intent intent = new Intent(MsgListActivity.this,
						MsgContentActivity.class);
				intent.putExtra("title", "" + listmap.get(position - 1).get("title"));
				intent.putExtra("content", "" + listmap.get(position - 1).get("content"));
				intent.putExtra("date", "" + listmap.get(position - 1).get("createDateTime"));
				startActivity(intent);
			}
		});
		// Loads page 1 of the default tab once the views and listeners are in place.
		onRefresh();
		tv_title1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Switching tab changes the type, swaps the tab strip background and both text
				// colours, then reloads from page 1.
				type = "N";
				linebs.setBackgroundResource(R.drawable.tabs1);
				tv_title1
						.setTextColor(getResources().getColor(R.color.white));
				tv_title2
						.setTextColor(getResources().getColor(R.color.themeText));
				onRefresh();
			}
		});
		tv_title2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "A";
				linebs.setBackgroundResource(R.drawable.tabs2);
				tv_title1
						.setTextColor(getResources().getColor(R.color.themeText));
				tv_title2
						.setTextColor(getResources().getColor(R.color.white));
				onRefresh();
			}
		});
	}

	public void sendMsgListRequest() throws JSONException {
		// First-page load for the current tab; the result replaces listmap instead of merging, so
		// rows from the other tab or an earlier refresh disappear.
		progressDialog.show();
		String url = UrlConstants.queryInfoList();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("msgType", type);
		localAjaxParams.put("pageNum", page);
		// pageSize goes as the string "10", while pageNum goes as a number.
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				// onLoad runs before the response is checked, so the refresh header stops even
				// when respCode is not "000".
				onLoad();
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					// A new adapter is built over the new list, and that list is the one later
					// next-page loads append to.
					listmap = (List<Map<String, Object>>) mapdata
							.get("ordersInfo");
					adapter = new MsgListAdapter(MsgListActivity.this,
							listmap, type);
					listview.setAdapter(adapter);
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				onLoad();
				showToast(MsgListActivity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}

	/**
	 * Next-page load. It appends to listmap and notifies the adapter, both set in initView and
	 * replaced by each successful first-page load.
	 */
	public void sendMsgListRequestMore() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.queryInfoList();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("msgType", type);
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
								.get("ordersInfo");
						for (int i = 0; i < mapdatas.size(); i++) {
							listmap.add(mapdatas.get(i));
						}
						adapter.notifyDataSetChanged();
						onLoad();
						// An empty page still counts as loaded: page stays advanced and only a
						// toast is shown.
						if(mapdatas.size()==0){
							showToast(MsgListActivity.this, "暂无数据");
						}
					} else {
						// A respCode other than "000" undoes the increment from onLoadMore, so the
						// next scroll asks for the same page again; for example page 2 becomes 3
						// for the request and returns to 2.
						page--;
						onLoad();
					}
				} else {
					// A missing respCode is rolled back the same way.
					page--;
					onLoad();
				}

			}

			@Override
			public void onErrorResponse() {
				// Network or request failures also step page back before the spinner stops.
				page--;
				onLoad();
				progressDialog.dismiss();
				showToast(MsgListActivity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}

	@Override
	public void onRefresh() {
		page = 1;
		try {
			sendMsgListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request is built, because sendMsgListRequestMore reads the
		// field straight into pageNum.
		page++;
		try {
			sendMsgListRequestMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.list_msg);
		// Pull-down, load-more and automatic load at the end are all enabled, with this activity
		// receiving both callbacks.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setRefreshTime(getTime());
	}

	private String getTime() {
		// Month-day hour:minute in the China locale, shown as the last refresh time.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	private void onLoad() {
		// Stops both the refresh and the load-more indicator, since the callers do not track which
		// one started the request.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(getTime());
	}

}
