/*
 * Shows the amount to pay and lets the user pick one of their bound bank cards from a bottom popup
 * list, then forwards that card and the payment parameters to a card-selection screen. initLayout
 * reads the payment parameters from the launching intent, and initView builds the popup through
 * getView_popup. Each onResume fetches the card list from the server; the reply fills the adapter
 * and sizes the popup's list area. Tapping a card first checks its bank against unSupportCardName,
 * then startInt launches the next screen and closes this one. Swiping a card to delete it calls
 * deleteCard, which clears and re-fetches the list.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.swipemenulistview.SwipeMenu;
import com.evtevia.view.swipemenulistview.SwipeMenuCreator;
import com.evtevia.view.swipemenulistview.SwipeMenuItem;
import com.evtevia.view.swipemenulistview.SwipeMenuListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.adapter.ListCardAdapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlOnlineActivity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private TextView tv_showmoney;
	private PopupWindow popupWindow;
	private RelativeLayout line_xzcard;
	private View parent;
	private ImageView iv_deletes;
	private LinearLayout linelv;
	private TextView tv_msgdate;
	private SwipeMenuListView listview;
	ListCardAdapter adapter;
	/**
	 * Card records from the server, read by key (openBankName, cardId, cardNo, cardPhone,
	 * isSettlmentCard). List-view positions index straight into this list, because the adapter is
	 * built on this same reference.
	 */
	private List<Map<String, Object>> listmapcard = new ArrayList<Map<String, Object>>();
	
	private Button bt_ylnexts;

	private String themoney = "";
	private String type = "";
	private String acctype = "";
	private String Ztc = "";
	private String transType = "";
	private String PayType = "";
	private String name = "";
	private String channelCode="";
	/**
	 * The "22" default does not survive, because initLayout overwrites this field with the intent
	 * extra, which is null when the extra is absent.
	 */
	private String agentType="22";
	private String unSupportCardName = "";
	/**
	 * Stays "0" until a successful card-list reply sets it; a reply without the key resets it to
	 * "0".
	 */
	private String supportCardYB = "0";
	private String supportCardYL = "0";

	@Override
	public void initLayout() {
		Log.d(TAG,"YlOnlineActivity: ");
		PreferencesUtils.putString(this,PreferencesUtils.STOP,"1");
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yl_onlie);
		parent = findViewById(R.id.main);

		// The launching intent must carry extras. A missing key yields null, and only Ztc and
		// PayType get a fallback below.
		themoney = getIntent().getExtras().getString("money");
		type = getIntent().getExtras().getString("type");
		acctype = getIntent().getExtras().getString("acctype");
		Ztc = getIntent().getExtras().getString("Ztc");
		name = getIntent().getExtras().getString("name");
		transType = getIntent().getExtras().getString("transType");
		PayType = getIntent().getExtras().getString("PayType");
		agentType = getIntent().getExtras().getString("agentType");
		channelCode = getIntent().getExtras().getString("channelCode");
		unSupportCardName = getIntent().getExtras().getString("unSupportCardName");
		if (Ztc == null) {
			Ztc = "0";
		}
		if (PayType == null) {
			PayType = "500";
		}

		Log.e("输入金额***", "");
		Log.i(TAG, "initLayout: " + "   type:" + type + "   acctype:" + acctype + "   agentType:" +agentType+
				 "   Ztc:" + Ztc + "   transType:" + transType +"    name:" + name +  "   PayType:" + PayType +  "    channelCode:" + channelCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter shares this list, so clearing it blanks the popup until the reply arrives.
		// Re-fetching on every resume makes a card added in YlAddcardActivity appear on return.
		listmapcard.clear();
		try {
			sendCardListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initView() {
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_showmoney = (TextView) findViewById(R.id.tv_showmoney);
		tv_showmoney.setText(themoney + "元");
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_ylnexts = (Button) findViewById(R.id.bt_ylnexts);
		line_xzcard = (RelativeLayout) findViewById(R.id.line_xzcard);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(name);
		line_xzcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backgroundAlpha(0.5f);
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		});
		bt_ylnexts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Proceeding always requires a card chosen from the popup; this button only
				// reminds the user of that.
				Utils.showToast(getActivity(),"请选择付款卡");
			}
		});

		// Must run before the listeners below, because it assigns tv_msgdate, listview, iv_deletes
		// and linelv, which are otherwise null.
		View contentView = getView_popup();
		tv_msgdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the add-card screen with the same payment parameters, so a new card can be
				// bound and the payment continued.
				Intent intent = new Intent(YlOnlineActivity.this,
						YlAddcardActivity.class);
				intent.putExtra("money", themoney);
				intent.putExtra("type", type);
				intent.putExtra("acctype", acctype);
				intent.putExtra("money", themoney);
				intent.putExtra("Ztc",Ztc);
				intent.putExtra("name",name);
				intent.putExtra("PayType", PayType);
				intent.putExtra("agentType", agentType);
				intent.putExtra("channelCode", channelCode);
				intent.putExtra("unSupportCardName", unSupportCardName);
				intent.putExtra("add", "1");// 1:添加绑定银行卡
				startActivity(intent);

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				String bankName = "";
				// Left empty here; the three-argument startInt fills it from the card record when
				// the record has one.
				String cardId = "";
				if (listmapcard.get(position).containsKey("openBankName")
						&& listmapcard.get(position).get("openBankName") != null) {
					bankName = listmapcard.get(position).get("openBankName")
							.toString();
				}

				Log.i(TAG, "onItemClick: supportCardYB = " + supportCardYB);
				Log.i(TAG, "onItemClick: supportCardYL = " + supportCardYL);
				Log.i(TAG, "onItemClick: PayType = " + PayType);

				// Goes through the supported-bank check before any card data is read or a screen
				// is launched.
				startInt(cardId,bankName,position,1);
			}
		});

		// Full width, with height wrapping the inflated layout; linelv's height is set later from
		// the measured rows.
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new poponDismissListener());
		// 设置popupWindow的动画
		popupWindow.setAnimationStyle(R.style.animation);
		iv_deletes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Copies cardId, cardNo and cardPhone from the chosen record, with empty strings for absent or
	 * null keys, so the next screen always receives non-null values.
	 */
	private void startInt(String cardId, String bankName, int position) {
		Log.i(TAG, "startInt: 卡号支持，进行交易");
		if (listmapcard.get(position).containsKey("cardId")
				&& listmapcard.get(position).get("cardId") != null) {
			cardId = listmapcard.get(position).get("cardId").toString();
		}
		String cardNo = "";
		if (listmapcard.get(position).containsKey("cardNo")
				&& listmapcard.get(position).get("cardNo") != null) {
			cardNo = listmapcard.get(position).get("cardNo").toString();
		}

		String cardPhone = "";
		if (listmapcard.get(position).containsKey("cardPhone")
				&& listmapcard.get(position).get("cardPhone") != null) {
			cardPhone = listmapcard.get(position).get("cardPhone")
					.toString();
		}
		Intent intent;
		// PayType "520" or "550" routes to YlSelectCardActivity2, and any other value to
		// YlSelectCardActivity. For example, the default "500" set in initLayout takes the second
		// branch.
		if(PayType.equals("520")||PayType.equals("550")){
			intent = new Intent(YlOnlineActivity.this, YlSelectCardActivity2.class);
		}else{
			intent = new Intent(YlOnlineActivity.this, YlSelectCardActivity.class);
		}
		intent.putExtra("type", type);
		intent.putExtra("bankName", bankName);
		intent.putExtra("acctype", acctype);
		intent.putExtra("cardId", cardId);
		intent.putExtra("Ztc", Ztc);
		intent.putExtra("name", name);
		intent.putExtra("PayType", PayType);
		intent.putExtra("money", themoney);
		intent.putExtra("agentType", agentType);
		intent.putExtra("cardNo", cardNo);
		intent.putExtra("cardPhone", cardPhone);
		intent.putExtra("name", name);
		intent.putExtra("channelCode",channelCode);
		startActivity(intent);
		// Closes this screen, so backing out of the next one does not return here.
		finish();
	}

	private void startInt(String cardId, String bankName, int position,int ints) {

		// Only the first two characters of the bank name are matched against unSupportCardName; a
		// card without a bank name is never taken for an unsupported bank.
		String bankNames = bankName.substring(0, Math.min(2, bankName.length()));
		Log.i(TAG, "startInt: bankNames = " + bankNames);
		//判断是否为该银行
		Log.i(TAG, "startInt: 开始判断是否支持");
		// Example: unSupportCardName "AB。CD" and bank name "ABxyz" give prefix "AB", which is
		// contained, so a toast is shown instead of continuing. An empty unSupportCardName lets
		// every card through.
		if (!unSupportCardName.equals("") && !bankNames.equals("") && unSupportCardName.contains(bankNames)){
			Log.i(TAG, "startInt: 不支持，提示信息");
			// This rewrites the field itself. "AB。CD" becomes "AB银行、CD", and the toast then ends
			// with "CD银行". Later taps find no "。" left, but the bank prefixes still match.
			unSupportCardName = unSupportCardName.replace("。","银行、");
			Log.i(TAG, "startInt: unSupportCardName = " + unSupportCardName);
			showToast( getActivity(), "该通道暂不支持" + unSupportCardName +"银行，请选择其他银行进行交易，" + "或选择其他通道。");
		}else {
			startInt(cardId, bankName, position);
		}

	}
	@NonNull
	private View getView_popup() {
		View contentView = getLayoutInflater()
				.inflate(R.layout.card_list, null);

		iv_deletes = (ImageView) contentView.findViewById(R.id.iv_deletes);
		linelv = (LinearLayout) contentView.findViewById(R.id.linelv);
		tv_msgdate = (TextView) contentView.findViewById(R.id.tv_msgdate);
		listview = (SwipeMenuListView) contentView.findViewById(R.id.list_msg);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建“删除”item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));

				// The delete button is 90 dp wide, converted to pixels for the current screen
				// density by dp2px.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// 将“删除”item添加到菜单里
				menu.addMenuItem(deleteItem);
			}
		};

		listview.setMenuCreator(creator);

		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds exactly one menu item, so index 0 is the delete button.
				switch (index) {
				case 0:
					try {
						// 删除
						Log.e("position****", "" + position);
						// Expects every card record to carry isSettlmentCard and cardId. A
						// settlement card ("1") only shows a dialog and is never sent for
						// deletion.
						if (listmapcard.get(position)
								.get("isSettlmentCard").toString()
								.equals("1")) {
							AuthUtils
									.showSettlementCardUndeletableDialog(getActivity());
							return;
						} else {
							deleteCard(listmapcard.get(position)
									.get("cardId").toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				}
			}
		});
		listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		return contentView;
	}
	
	public void backgroundAlpha(float bgAlpha) {
		// Changing the window alpha dims the whole activity behind the popup. The popup's dismiss
		// listener restores it to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		// 在dismiss中恢复透明度
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	
	/**
	 * Posts merId from preferences, an empty cardType and appType "android" with the stored token.
	 * The progress dialog is closed on both the success and the error path.
	 */
	public void sendCardListRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getBindCardList();
		JSONObject localAjaxParams = new JSONObject();

		String merId = PreferencesUtils.getString(this, PreferencesUtils.MERID);
		String cardType = "";
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardType", cardType);
		localAjaxParams.put("appType", "android");
		HttpRequest getCardList = new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				Log.i(BaseActivity.TAG, "onResponse: " + mapdata.keySet());
				// A respCode other than "000" leaves the list, the adapter and the support flags
				// unchanged.
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {

					if (mapdata.containsKey("supportCardYB")){
						supportCardYB = mapdata.get("supportCardYB").toString();
					}else {
						supportCardYB = "0";
					}

					if (mapdata.containsKey("supportCardYL")){
						supportCardYL = mapdata.get("supportCardYL").toString();
					}else {
						supportCardYL = "0";
					}

					// This replaces the list reference with the server's list, or an empty one when
					// the reply has none. The adapter built next holds that same list, so a later
					// clear() empties what the adapter shows.
					listmapcard = mapdata.get("ordersInfo") != null ? (List<Map<String, Object>>) mapdata
							.get("ordersInfo") : new ArrayList<Map<String, Object>>();
					if (listmapcard != null) {
						adapter = new ListCardAdapter(YlOnlineActivity.this,
								listmapcard);
						listview.setAdapter(adapter);

						int totalheight = 0;
						int theheight = 0;
						// Each row is inflated and measured unconstrained just to read its natural
						// height, which sizes the list container.
						for (int i = 0; i < adapter.getCount(); i++) {
							View itemview = adapter
									.getView(i, null, listview);
							itemview.measure(0, 0);
							totalheight += itemview.getMeasuredHeight();
							// Overwritten on each pass, so the result is five times the last row's
							// height, whatever the number of cards. For example, rows of 120 px
							// give 600 px for 2 or 9 cards. With no cards the loop does not run
							// and the height stays 0.
							theheight = itemview.getMeasuredHeight() * 5;
						}
						Log.e("theheight****", theheight + "");
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linelv
								.getLayoutParams();

						params.height = theheight;
						// The width is forced to the full screen width, matching the popup's
						// MATCH_PARENT width.
						params.width = Utils.getScreenWidth(YlOnlineActivity.this);
						linelv.setLayoutParams(params);
					}

				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(YlOnlineActivity.this,
						getResources().getString(R.string.error_prompt));
			}
		};
		
		getCardList.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
	
	/**
	 * Posts merId, the card's id and appType "android". On respCode "000" it closes the popup and
	 * reloads the card list from the server.
	 */
	public void deleteCard(String id) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.deleteBankCard();
		JSONObject localAjaxParams = new JSONObject();

		String merId = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID);
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardId", id);
		localAjaxParams.put("appType", "android");

		HttpRequest deleteCard = new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					showToast(getActivity(), "刪除成功");
					// The popup is closed before the reload so the list is not seen emptying, and
					// the user reopens it to see the fresh list.
					if (popupWindow.isShowing()&&popupWindow!=null) {
						popupWindow.dismiss();
					}
					// Clears the shared list before re-fetching, just as onResume does, so no
					// deleted card stays selectable while the request runs.
					listmapcard.clear();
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
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));
			}
		};

		deleteCard.postToken(url, localAjaxParams,
				PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/**
	 * Converts dp to pixels using the display density, truncating any fraction. For example, 90 dp
	 * at density 2.0 gives 180, and 90 dp at 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
