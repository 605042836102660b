/*
 * Lists the commission withdrawal records in a pull-to-refresh list backed by recordList. initView
 * builds the adapter and asks for page 1. onRefresh resets page to 1 and onLoadMore raises it, and
 * both then call the same request method. The reply handler replaces the rows for page 1 and
 * appends them for later pages, and it lowers page again when a later page fails, so the next
 * load-more asks for that page once more.
 */
package com.project.duolian.activity.home.tixian;

import android.view.View;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.adapter.MapListAdapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佣金提现记录, paged with pull-to-refresh: page 1 replaces the rows, later pages append.
 */
public class ShareWithDrawListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView lv_rebateout;
	/**
	 * Next page to request, starting at 1; it is raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int page = 1;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference throughout.
	 */
	private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_share_withdraw_list);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("提现记录");
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_rebateout = (XListView) findViewById(R.id.lv_rebateout);
		lv_rebateout.setPullRefreshEnable(true);
		lv_rebateout.setPullLoadEnable(true);
		lv_rebateout.setXListViewListener(this);
		lv_rebateout.setRefreshTime(getTime());
		adapter = new MapListAdapter(this, recordList, R.layout.item_share_withdraw_list) {
			@Override
			protected void bind(View row, Map<String, Object> item) {
				setText(row, R.id.tv_rebate_amt, item.get("amt") + "元");
				setText(row, R.id.tv_rebate_time, Utils.getDateString(String.valueOf(item.get("createDateTime"))));
				String status = String.valueOf(item.get("status"));
				// "S" shows success and "F" failure; any other value, including a missing one that
				// String.valueOf turns into "null", shows processing.
				setText(row, R.id.tv_rebate_status, status.equals("S") ? "成功" : status.equals("F") ? "失败" : "处理中");
			}
		};
		lv_rebateout.setAdapter(adapter);
		try {
			sendRebateOutListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendRebateOutListRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.queryRebateOutList();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("pageNum", page);
		// Each request asks for a fixed page size of 10 rows.
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				// onLoad runs for every outcome, so the header and footer spinners always stop and
				// the refresh time is updated.
				onLoad();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("rebateOutList");
					if (page == 1) {
						recordList.clear();
					} else if (mapdatas.size() == 0) {
						showToast(ShareWithDrawListActivity.this, "暂无数据");
					}
					recordList.addAll(mapdatas);
					adapter.notifyDataSetChanged();
				} else if (page > 1) {
					// Example: a load-more from page 2 to 3 gets a non-000 code, page drops back
					// to 2, and the next pull asks for 3 again; page 1 is never lowered.
					page--;
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				onLoad();
				if (page > 1) {
					page--;
				}
				showToast(ShareWithDrawListActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}

	private String getTime() {
		// Produces a label such as "06-15 14:30" for the list header's last-refresh time.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private void onLoad() {
		lv_rebateout.stopRefresh();
		lv_rebateout.stopLoadMore();
		lv_rebateout.setRefreshTime(getTime());
	}

	@Override
	public void onRefresh() {
		page = 1;
		try {
			sendRebateOutListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		try {
			sendRebateOutListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
