/*
 * Shows the merchant's bound cards of cardType "J" in a swipeable list, where swiping a row offers
 * delete and tapping a row makes it the settlement card. onResume reloads the list every time the
 * screen becomes visible, which also refreshes it after returning from the add-card flow opened by
 * rel_addcard. The loaded rows are kept in listmapcard, and both the delete menu and the row click
 * index it by position. Delete and set-settlement requests reload the list on success, so
 * listmapcard and the adapter stay in step.
 */
package com.project.duolian.activity.home.card;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.swipemenulistview.SwipeMenu;
import com.evtevia.view.swipemenulistview.SwipeMenuCreator;
import com.evtevia.view.swipemenulistview.SwipeMenuItem;
import com.evtevia.view.swipemenulistview.SwipeMenuListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.adapter.ListCard2Adapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardListActivity extends BaseActivity {
	private TextView tv_title;
	private ImageButton leftButton;
	private SwipeMenuListView listview;
	private RelativeLayout rel_addcard;
	/**
	 * Rows from the last successful list load. It is replaced on every reload and indexed by list
	 * position from the swipe menu and row clicks. It stays null until the first load succeeds.
	 */
	private List<Map<String, Object>> listmapcard;

	@Override
	public void initLayout() {
		setContentView(R.layout.jsk_list);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		listview = (SwipeMenuListView) findViewById(R.id.list_msg);
		rel_addcard = (RelativeLayout) findViewById(R.id.rel_addcard);

		tv_title.setText("结算银行卡");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Opens the add-card flow. No result is awaited, because onResume reloads the list when
		// this screen comes back.
		rel_addcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CardListActivity.this,
						AddJskStep1Activity.class);
				startActivity(intent);
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					try {
						Log.e("position****", position + "");
						// the current settlement card cannot be deleted
						if (listmapcard.get(position).get("isSettlmentCard").toString().equals("1")) {
							AuthUtils.showSettlementCardUndeletableDialog(CardListActivity.this.getActivity());
						} else {
							// Any isSettlmentCard value other than "1" sends the delete request
							// with the row's cardId. The list then reloads in deleteCard's success
							// callback.
							deleteCard(listmapcard.get(position).get("cardId").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});

		// set SwipeListener
		listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	@Override
	protected void onResume() {
		// super.onResume must run first. The list request then follows on every resume, including
		// the first one after initView.
		super.onResume();
		try {
			sendCardListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	public void sendCardListRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getBindCardList();
		JSONObject localAjaxParams = new JSONObject();
		String merId = PreferencesUtils.getString(CardListActivity.this,
				PreferencesUtils.MERID);
		// cardType is always "J", so only cards of that type are requested.
		String cardType = "J";
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardType", cardType);
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// On a non-"000" or missing respCode the callback only dismisses the dialog, so
				// the previous list stays on screen unchanged.
				if ((mapdata.get("respCode") != null) && (mapdata.get("respCode").toString().equals("000"))) {
					// A missing ordersInfo becomes an empty list, so the adapter is still replaced
					// and any old rows disappear.
					listmapcard = mapdata.get("ordersInfo") != null ? (List<Map<String, Object>>) mapdata.get("ordersInfo") : new ArrayList<Map<String, Object>>();
					if(listmapcard!=null){
						ListCard2Adapter adapter = new ListCard2Adapter(CardListActivity.this, listmapcard);
						listview.setAdapter(adapter);
						// Tapping any row, including the current settlement card, sends the
						// set-settlement request for that row's cardId.
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								try {
									sendSetSettlementCardRequest(listmapcard.get(position).get("cardId").toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(CardListActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(CardListActivity.this, PreferencesUtils.TOKEN));
	}
	
	/**
	 * Posts the delete for one cardId. On "000" it shows a toast and reloads the list; on any
	 * other code it only dismisses the dialog, with no message.
	 */
	public void deleteCard(String id) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.deleteBankCard();
		JSONObject localAjaxParams = new JSONObject();
		String merId = PreferencesUtils.getString(CardListActivity.this,
				PreferencesUtils.MERID);
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardId", id);
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if ((mapdata.get("respCode") != null) && (mapdata.get("respCode").toString().equals("000"))) {
					showToast(CardListActivity.this, "刪除成功");
					try {
						// The reload shows its own progress dialog after this one was dismissed.
						// It also refreshes listmapcard so positions match the shortened list.
						sendCardListRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(CardListActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(CardListActivity.this, PreferencesUtils.TOKEN));
	}
	
	/**
	 * Makes the given card the settlement card. Success reloads the list, so the rows are read
	 * again with their new isSettlmentCard values, which decide which row the delete menu blocks.
	 */
	public void sendSetSettlementCardRequest(String id) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.updateSltBankCard();
		JSONObject localAjaxParams = new JSONObject();
		String merId = PreferencesUtils.getString(CardListActivity.this,
				PreferencesUtils.MERID);
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardId", id);
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if ((mapdata.get("respCode") != null) && (mapdata.get("respCode").toString().equals("000"))) {
					showToast(CardListActivity.this, "替换成功");
					try {
						sendCardListRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(CardListActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(CardListActivity.this, PreferencesUtils.TOKEN));
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		// applyDimension multiplies dp by the display density and the cast truncates. For 90 dp at
		// density 1.5 that gives 135 px; at density 2.75 it gives 247.5, truncated to 247.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	};

}
