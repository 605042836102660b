/*
 * Shows a paged, pull-to-refresh list of account records fetched from the server, each row with a
 * masked real name, a registration time, a masked "name" value, an icon chosen by the record's
 * type and an optional hot badge. The launching Intent supplies userType, type and the title;
 * initView reads that title, so initLayout must run first. getQuerEearningsTwoList fetches page 1
 * and rebuilds the rows and adapter, while sendMyCommercialListMore appends later pages to the
 * same mList_admin and notifies the adapter. Both loaders share the page counter, the lazily
 * created progressDialog and onLoad, which ends the list's refresh or load-more state.
 */
package com.project.duolian.activity.home.shouyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CircleImageView;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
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

public class Earning_Content extends BaseActivity implements XListView.IXListViewListener {
	private static final String TAG = "Earning_Content";
	private LayoutInflater layoutInflater;
	/**
	 * Backing list for the adapter, shared by both loaders; cleared only when a first-page
	 * response has respCode "000", so a failed refresh keeps the rows already shown.
	 */
	private ArrayList<Map<String,Object>> mList_admin=new ArrayList<> ();
	private XListView homelistview;
	private AdminSelectAdapter adapter;
	/**
	 * Default only: initLayout overwrites it with the "type" extra, which is null if the Intent
	 * lacks it.
	 */
	private String type = "1";
	private String userType = "";
	private ImageButton leftButton;
	private TextView tv_title;
	private String name = "";

	/**===================加载框=======**/
	public Dialog progressDialog;

	@Override
	public void initLayout() {
		setContentView(R.layout.content_frag);
		// getStringExtra returns null for a missing extra; a null userType skips the derType
		// branch, and JSONObject.put with a null value leaves that key out of the request.
		userType = getIntent().getStringExtra("userType");
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		Log.i(TAG, "initLayout: name = " + name);
		Log.i(TAG, "initLayout: type = " + type + "   userType = " + userType);
		Log.i(TAG,"userType 1   直接    2 间接\n" +
				"type  1  已实名  2  未实名   3  经理人");
	}

	/**
	 * 1-based page number sent as pageNum: reset to 1 on initial load and refresh, raised by
	 * onLoadMore.
	 */
	private int  page=1;
	@Override
	public void initView() {
		homelistview= (XListView) findViewById(R.id.homelistview);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(name);
		homelistview.setPullRefreshEnable(true);
		homelistview.setPullLoadEnable(true);
		homelistview.setAutoLoadEnable(true);
		homelistview.setXListViewListener(this);
		homelistview.setRefreshTime(getTime());
		layoutInflater = LayoutInflater.from(getActivity());
		// The first load always asks for page 1 and builds the adapter when data arrives.
		try {
			page=1;
			getQuerEearningsTwoList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	// 结束刷新/加载并更新刷新时间
	private void onLoad() {
		// Called on every response path so the header and footer stop their progress state and the
		// refresh label shows the current time.
		homelistview.stopRefresh();
		homelistview.stopLoadMore();
		homelistview.setRefreshTime(getTime());
	}

	private String getTime() {
		// Month-day and 24-hour time, e.g. 5 March at 14:07 formats as "03-05 14:07".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	// 加载第一页列表
	public void getQuerEearningsTwoList() throws JSONException {
		// The loading dialog is built once and reused by both loaders.
		if (progressDialog == null) {
			progressDialog = Utils.createLoadingDialog2(getActivity());
		}
		progressDialog.show();
		Log.d(TAG, "getQuerEearningsTwoList: ");
		JSONObject localAjaxParams = new JSONObject();
		String merId = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID);
		// derType is only sent for indirect lists (userType "2"): a stored merchant type of 24, 23
		// or 21 sends "1", 22, 5 or 4 sends "2", any other type sends no derType.
		if (userType!=null && userType.equals("2")){
			// 拆分间接
			String type = PreferencesUtils.getString(this,
					PreferencesUtils.MERTYPE);
			if (type.equals("24")||type.equals("23")||type.equals("21")){
				localAjaxParams.put("derType", "1");
			}else if (type.equals("22")||type.equals("5")||type.equals("4")){
				localAjaxParams.put("derType", "2");
			}
		}

		localAjaxParams.put("userType", userType);
		final String url = UrlConstants.getQuerEearningsTwoList();
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("type", type);
		// pageNum is the current page; pageSize goes as the string "10", so each page holds up to
		// ten records.
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");

		new HttpRequest(getActivity()) {
			@Override
			public void onResponse(String result) {
				onLoad();
				Map<String, Object> mapdata = parseJsonMap(result);
				Log.d(TAG, "mapdata: " + mapdata.toString());
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						Log.i(TAG, "onResponse: " + mapdata.toString());
						// Clearing before adding makes a refresh replace rows rather than append;
						// a fresh adapter is then attached over the same list.
						mList_admin.clear();
						// Expects ordersInfo to be a list of maps, one per row; each map is read
						// by key in ShowText.
						List<Map<String, Object>> ordersInfo = (List<Map<String, Object>>) mapdata.get("ordersInfo");
						if (ordersInfo != null) {
							mList_admin.addAll(ordersInfo);
							Log.i(TAG, "mList_admin: " + mList_admin.toString());
							adapter = new AdminSelectAdapter();
							homelistview.setAdapter(adapter);
							progressDialog.dismiss();
							onLoad();
						} else {
							showToast(getActivity(), "未获取到数据！");
							progressDialog.dismiss();
							onLoad();
						}
					} else {
						onLoad();
						progressDialog.dismiss();
						Toast.makeText(getActivity(), "网络获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				onLoad();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	// 加载下一页并追加到列表
	public void sendMyCommercialListMore() throws JSONException {
		if (progressDialog == null) {
			progressDialog = Utils.createLoadingDialog2(getActivity());
		}
		progressDialog.show();
		Log.d(TAG, "getQuerEearningsTwoList: ");
		JSONObject localAjaxParams = new JSONObject();
		String merId = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID);

		if (userType!=null && userType.equals("2")){
			// 拆分间接
			String type = PreferencesUtils.getString(this,
					PreferencesUtils.MERTYPE);
			if (type.equals("24")||type.equals("23")||type.equals("21")){
				localAjaxParams.put("derType", "1");
			}else if (type.equals("22")||type.equals("5")||type.equals("4")){
				localAjaxParams.put("derType", "2");
			}
		}

		localAjaxParams.put("userType", userType);
		final String url = UrlConstants.getQuerEearningsTwoList();
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("type", type);
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		// Same parameters as the first-page request except appType, which this request leaves out.
		new HttpRequest(getActivity()) {
			@Override
			public void onResponse(String result) {
				onLoad();

				Map<String, Object> mapdata = parseJsonMap(result);
				Log.d(TAG, "mapdata: " + mapdata.toString());
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						Log.i(TAG, "onResponse: " + mapdata.toString());
						List<Map<String, Object>> ordersInfo = (List<Map<String, Object>>) mapdata.get("ordersInfo");
						if (ordersInfo != null) {
							// Later pages append to the list. Only the adapter created by an earlier
							// first-page response that carried ordersInfo can be notified.
							mList_admin.addAll(ordersInfo);
							Log.i(TAG, "onResponse: " + mList_admin.toString());
							if (adapter != null) adapter.notifyDataSetChanged();
							progressDialog.dismiss();
							onLoad();
						} else {

							// A successful reply with no ordersInfo adds no rows and keeps page
							// advanced, so the next load-more asks for the page after it.
							if (adapter != null) adapter.notifyDataSetChanged();
							onLoad();
							progressDialog.dismiss();
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
						}

					} else {
						// Undoes the increment from onLoadMore: if page 3 is refused, page returns
						// to 2 and the next load-more asks for 3 again.
						page--;
						onLoad();
						progressDialog.dismiss();
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				page--;
				onLoad();
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "onRefresh: 刷新");
		// Resetting to 1 makes the refresh go through the first-page loader, which replaces the
		// rows.
		page = 1;
		try {
			getQuerEearningsTwoList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		Log.i(TAG, "onLoadMore: 加载");
		// page is advanced before the request; a refused or failed request steps it back.
		page +=1; //新增列表项
		try {
			sendMyCommercialListMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 列表适配器
	private class AdminSelectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the shared list directly, so appended rows appear once notifyDataSetChanged
			// runs.
			return mList_admin.size();
		}
		@Override
		public Object getItem(int position) {
			return mList_admin.get(position) ;
		}
		@Override
		public long getItemId(int position) {
			// Row ids are positions; records carry no stable id here.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse the views cached in their tag; only new rows inflate admin_item2
			// and look up their child views.
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView =layoutInflater.inflate(R.layout.admin_item2,parent, false);
				viewHolder.mimage_admin_icon= (CircleImageView) convertView.findViewById(R.id.mimage_admin_icon);
				viewHolder.mImage_admin_hot= (ImageView) convertView.findViewById(R.id.mImage_admin_hot);
				viewHolder.mText_admin_name= (TextView) convertView.findViewById(R.id.mText_admin_name);
				viewHolder.mText_admin_time= (TextView) convertView.findViewById(R.id.mText_admin_time);
				viewHolder.mText_admin_phone= (TextView) convertView.findViewById(R.id.mText_admin_phone);
				viewHolder.mLinear_opone= (LinearLayout) convertView.findViewById(R.id.mLinear_opone);

				convertView.setTag(viewHolder);
			} else {
				viewHolder= (ViewHolder) convertView.getTag();
			}
			ShowText(position,viewHolder);
			return convertView;
		}



		private void ShowText(final int position,final ViewHolder mViewHolder) {
			//设置 姓名
			if (mList_admin.get(position).get("realName").toString().equals("")||mList_admin.get(position).get("realName").toString().equals("null")){
				mViewHolder.mText_admin_name.setText("未完善");
			}else {
				String name = mList_admin.get(position).get("realName").toString();
				if (name.length() == 2) {
					name = name.substring(0, 1) + "*";
				} else if (name.length() == 3) {
					name = name.substring(0, 1) + "*" + name.substring(name.length() - 1, name.length());
				} else if (name.length() > 3) {
					name = name.substring(0, 1) + "**" + name.substring(name.length() - 1, name.length());
				}
				mViewHolder.mText_admin_name.setText(name);
			}
			String time = mList_admin.get(position).get("createDate").toString();
			// Drops the last two characters of createDate, so a 21-character value shows as its
			// first 19.
			time = time.substring(0, time.length() - 2);
			mViewHolder.mText_admin_time.setText("注册时间：" + time);
			if (mList_admin.get(position).containsKey("nickname")) {
				mList_admin.get(position).get("nickname").toString();
			}
			// hotType stays "0" when the record lacks the key; only "1" shows the badge.
			String hotType = "0"; // 0 不是热门 1 是热门
			if (mList_admin.get(position).containsKey("hotType")) {
				hotType = mList_admin.get(position).get("hotType").toString();
			}

			//点击 拨打电话
			mViewHolder.mLinear_opone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog gets the full, unmasked "name" value, trimmed, not the masked
					// text shown in the row. A row without one shows no dialog.
					if (mList_admin.get(position).get("name") != null) {
						AuthUtils.showPoneDialog(Earning_Content.this.getActivity(),
								mList_admin.get(position).get("name").toString().trim());
					}
				}
			});

			// A "name" of six or more characters keeps its first and last three around five stars,
			// e.g. "abcdefgh" shows "abc*****fgh" and "abcdef" shows "abc*****def"; shorter values
			// are shown unchanged.
			if (mList_admin.get(position).containsKey("name") && mList_admin.get(position).get("name") != null) {
				String thename = mList_admin.get(position).get("name").toString();
				if (thename.length() >= 6) {
					thename = thename.substring(0, 3)
							+ "*****"
							+ thename.substring(thename.length() - 3, thename.length());
				}
				mViewHolder.mText_admin_phone.setText(thename);
			}
			// 按类型显示图标
			if (mList_admin.get(position) .get("type").toString().equals("24")) {
				mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_24);
			} else if (mList_admin.get(position) .get("type").toString().equals("23") || mList_admin.get(position).get("type").toString().equals("21")) {
				mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
			} else if (mList_admin.get(position).get("type").toString().equals("22")) {
				mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
			} else if (mList_admin.get(position).get("type").toString().equals("5")) {
				mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
			} else if (mList_admin.get(position).get("type").toString().equals("4")) {
				mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_4);
			}

			if (hotType.equals("1")) {
				mViewHolder.mImage_admin_hot.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift
				// between hot and other rows.
				mViewHolder.mImage_admin_hot.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			private CircleImageView mimage_admin_icon; //类型图标
			private ImageView mImage_admin_hot;//热门

			private TextView mText_admin_name;//名字
			private TextView mText_admin_time;//注册时间
			private LinearLayout mLinear_opone;
			private TextView mText_admin_phone; //号码
		}
	}
	private void operateDialog(String phone){
		Log.i(TAG, "要拨打的电话是: "+phone);
		// ACTION_CALL places the call straight away without the dialer's confirmation and needs
		// the CALL_PHONE permission, so the permission check comes first; without it only a toast
		// is shown.
		if (Utils.Permission_CALL_PHONE(getActivity())) {
			// 直接拨打电话
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+phone));
			startActivity(intent);
		} else {
			showToast(getActivity(),"请开启电话权限");
		}
	}
	@Override
	public void showToast (Activity activity, String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
