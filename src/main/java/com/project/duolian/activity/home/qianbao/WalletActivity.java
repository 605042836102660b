/*
 * Shows the merchant's wallet: balance, this month's incoming and outgoing amounts and the bound
 * bank card, all read from values cached in PreferencesUtils. initView fills the screen from that
 * cache and wires the buttons. onResume runs sendUserInfoRequest on every resume to fetch user
 * info, write the returned fields back into the cache and redraw the balance, bank icon and card
 * block. The withdraw and transfer buttons read the cached status flags at click time, so values
 * written by the latest refresh decide which dialog or screen opens.
 */
package com.project.duolian.activity.home.qianbao;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.risenum.RiseNumberTextView;
import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.card.CardListActivity;
import com.project.duolian.activity.home.tixian.MessageListOldActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.ImageLoadOptions;
import com.project.duolian.util.ImportUtil;
import com.project.duolian.util.UrlConstants;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity {
	private ImageButton leftButton;
	private RelativeLayout layout_card;
	/**
	 * Balance view that can animate a count up to a number; it falls back to plain text when the
	 * cached amount does not parse.
	 */
	private RiseNumberTextView tv_wallet_mymoney;
	private TextView tv_changecard, tv_wallet_bankname,
			tv_wallet_bankno, tv_inmoney, tv_outmoney, tv_zhangdan;
	private ImageView leftimgs;
	private Button bt_withdraw, bt_zhuanzhang;

	@Override
	public void initLayout() {
		setContentView(R.layout.wallet);
	}

	@Override
	public void initView() {
		layout_card = (RelativeLayout) findViewById(R.id.layout_card);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftimgs = (ImageView) findViewById(R.id.leftimgs);
		tv_wallet_bankname = (TextView) findViewById(R.id.tv_wallet_bankname);
		tv_wallet_bankno = (TextView) findViewById(R.id.tv_wallet_bankno);
		tv_zhangdan = (TextView) findViewById(R.id.tv_zhangdan);
		String str_bankname = PreferencesUtils.getString(this,
				PreferencesUtils.BANKNAME);
		String str_cardno = PreferencesUtils.getString(this,
				PreferencesUtils.CARDNO);
		// The card row is hidden only when both bank name and card number are blank; either one
		// alone keeps it visible.
		if (str_bankname.trim().equals("") && str_cardno.trim().equals("")) {
			layout_card.setVisibility(View.GONE);
		} else {
			layout_card.setVisibility(View.VISIBLE);
		}
		tv_wallet_bankname.setText(str_bankname + " | 储蓄卡");
		if (!str_cardno.equals("")) {
			// The stored card number passes through ImportUtil.getDecCardNo, and only its last
			// four characters are kept: a 16-character result shows characters 13 to 16, while a
			// result of four or fewer is shown whole.
			String sno = ImportUtil.getDecCardNo(str_cardno);
			if (sno.length() > 4) {
				sno = sno.substring(sno.length() - 4, sno.length());
			}
			tv_wallet_bankno.setText("尾号 " + sno);
		}
		tv_changecard = (TextView) findViewById(R.id.tv_changecard);
		tv_inmoney = (TextView) findViewById(R.id.tv_inmoney);
		tv_outmoney = (TextView) findViewById(R.id.tv_outmoney);
		bt_zhuanzhang = (Button) findViewById(R.id.bt_zhuanzhang);
		tv_wallet_mymoney = (RiseNumberTextView) findViewById(R.id.tv_wallet_mymoney);
		final String wamoney = PreferencesUtils.getString(this,
				PreferencesUtils.AVLAMT);
		try {

			// BigDecimal parses the cached string before it is turned into a float for the
			// animation; a blank or non-numeric amount throws and is caught below, which shows the
			// raw string instead.
			tv_wallet_mymoney.withNumber(new BigDecimal(wamoney).floatValue())
					.start();
		} catch (Exception e) {

			tv_wallet_mymoney.setText(wamoney);
		}

		// The month totals are shown exactly as cached, with no parsing or formatting.
		tv_inmoney.setText(PreferencesUtils.getString(this,
				PreferencesUtils.PERMONTHINAMT));
		tv_outmoney.setText(PreferencesUtils.getString(this,
				PreferencesUtils.PERMONTHOUTAMT));
		bt_withdraw = (Button) findViewById(R.id.bt_withdraw);
		leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The card row and the change-card link open the same card list screen.
		layout_card.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WalletActivity.this,
						CardListActivity.class);
				startActivity(intent);
			}
		});
		// The bill link reuses MessageListOldActivity and passes the screen title in the "title"
		// extra.
		tv_zhangdan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WalletActivity.this,
						MessageListOldActivity.class);
				intent.putExtra("title", "账单");
				startActivity(intent);
			}
		});
		tv_changecard.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WalletActivity.this,
						CardListActivity.class);
				startActivity(intent);
			}
		});
		bt_withdraw.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in a fixed order and the first match wins: authentication status "-1"
				// opens the auth dialog, "2" shows a toast, settlement status "0" opens the
				// bind-card dialog, and transaction password flag "0" opens the pay-password
				// dialog. WithDrawActivity opens only when none of these match.
				String authState = PreferencesUtils.getString(
						WalletActivity.this,
						PreferencesUtils.AUTHENTICATIONSTATUS);
				if (authState.equals("-1")) {
					AuthUtils.showAuthDialog(getActivity());
				} else if (authState.equals("2")) {
					showToast(getActivity(), "认证中");
				} else if (PreferencesUtils.getString(WalletActivity.this,
						PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
					AuthUtils.showBindcardDialog(WalletActivity.this);
				} else if (PreferencesUtils.getString(WalletActivity.this,
						PreferencesUtils.ISSETTRANSPWD).equals("0")) {
					AuthUtils.showPayPwdDialog(WalletActivity.this);
				} else {
					Intent intent = new Intent(WalletActivity.this,
							WithDrawActivity.class);
					startActivity(intent);
				}
			}
		});
		bt_zhuanzhang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same gate as withdraw but without the settlement-status check, so the transfer
				// screen opens whatever that status is.
				String authState = PreferencesUtils.getString(
						WalletActivity.this,
						PreferencesUtils.AUTHENTICATIONSTATUS);
				if (authState.equals("-1")) {
					AuthUtils.showAuthDialog(getActivity());
				} else if (authState.equals("2")) {
					showToast(getActivity(), "认证中");
				} else if (PreferencesUtils.getString(WalletActivity.this,
						PreferencesUtils.ISSETTRANSPWD).equals("0")) {
					AuthUtils.showPayPwdDialog(WalletActivity.this);
				} else {
					Intent intent = new Intent(WalletActivity.this,
							ZhuanhangActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every return to this screen, such as after the card list, so the cached card
			// and balance data are fetched again.
			sendUserInfoRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the merchant id with the saved token; on respCode "000" it copies the returned fields
	 * into preferences and redraws from the cache. No progress dialog is shown here.
	 */
	public void sendUserInfoRequest() throws JSONException {
		String url = UrlConstants.getUserInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					// Each field is written only when its key is present with a non-null value, so
					// an omitted field keeps its earlier cached value, which the redraw below then
					// reuses.
					if (mapdata.containsKey("phone")
							&& mapdata.get("phone") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.PHONE, mapdata.get("phone")
										.toString());
					}
					if (mapdata.containsKey("merchantPerfectingType")
							&& mapdata.get("merchantPerfectingType") != null) {
						PreferencesUtils.putString(
								getActivity(),
								PreferencesUtils.MERCHANTPERFECTINGTYPE,
								mapdata.get("merchantPerfectingType")
										.toString());
					}
					if (mapdata.containsKey("bankName")
							&& mapdata.get("bankName") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.BANKNAME, mapdata
										.get("bankName").toString());
					}
					if (mapdata.containsKey("isChnl")
							&& mapdata.get("isChnl") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.ISCHNL, mapdata.get("isChnl")
										.toString());
					}
					if (mapdata.containsKey("cardNo")
							&& mapdata.get("cardNo") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.CARDNO, mapdata.get("cardNo")
										.toString());
					}
					if (mapdata.containsKey("creditType")
							&& mapdata.get("creditType") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.CREDITTYPE, mapdata
										.get("creditType").toString());
					}
					// The authentication, settlement and password flags written here are the ones
					// the withdraw and transfer buttons read, so a refreshed value takes effect on
					// the next click.
					if (mapdata.containsKey("authenticationStatus")
							&& mapdata.get("authenticationStatus") != null) {
						PreferencesUtils
								.putString(WalletActivity.this,
										PreferencesUtils.AUTHENTICATIONSTATUS,
										mapdata.get("authenticationStatus")
												.toString());
					}
					if (mapdata.containsKey("settlementStatus")
							&& mapdata.get("settlementStatus") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.SETTLEMENTSTATUS, mapdata
										.get("settlementStatus").toString());
					}
					if (mapdata.containsKey("perMonthOutAmt")
							&& mapdata.get("perMonthOutAmt") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.PERMONTHOUTAMT,
								mapdata.get("perMonthOutAmt").toString());
					}
					if (mapdata.containsKey("merType")
							&& mapdata.get("merType") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.MERTYPE, mapdata
										.get("merType").toString());
					}
					if (mapdata.containsKey("perMonthInAmt")
							&& mapdata.get("perMonthInAmt") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.PERMONTHINAMT,
								mapdata.get("perMonthInAmt").toString());
					}
					// The cached balance is overwritten before the redraw below reads it back.
					if (mapdata.containsKey("avlAmt")
							&& mapdata.get("avlAmt") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.AVLAMT, mapdata
										.get("avlAmt").toString());
					}
					if (mapdata.containsKey("openDate")
							&& mapdata.get("openDate") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.OPENDATE, mapdata
										.get("openDate").toString());
					}
					if (mapdata.containsKey("isSetTransPwd")
							&& mapdata.get("isSetTransPwd") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.ISSETTRANSPWD,
								mapdata.get("isSetTransPwd").toString());
					}
					if (mapdata.containsKey("bankIco")
							&& mapdata.get("bankIco") != null) {
						PreferencesUtils.putString(WalletActivity.this,
								PreferencesUtils.BANKICO, mapdata
										.get("bankIco").toString());
					}
					// The icon URL is the server base, then "/getImage/", then the cached icon
					// value; it runs after the bankIco write so a newly returned icon is used, and
					// leftimgs is loaded only on a successful response.
					ImageLoader.getInstance().displayImage(
							UrlConstants.SERVER_IP
									+ "/getImage/"
									+ PreferencesUtils.getString(
											WalletActivity.this,
											PreferencesUtils.BANKICO), leftimgs,
							ImageLoadOptions.getOptions());
					// Set as plain text here, so the refreshed balance does not replay the
					// count-up animation from initView; one still running is stopped first.
					tv_wallet_mymoney.cancel();
					tv_wallet_mymoney.setText(PreferencesUtils.getString(
							WalletActivity.this, PreferencesUtils.AVLAMT));
					// Repeats initView's card block against the freshly written cache; the two
					// copies must stay in step when the display rule changes.
					String str_bankname = PreferencesUtils.getString(
							WalletActivity.this, PreferencesUtils.BANKNAME);
					String str_cardno = PreferencesUtils.getString(
							WalletActivity.this, PreferencesUtils.CARDNO);
					if (str_bankname.trim().equals("")
							&& str_cardno.trim().equals("")) {
						layout_card.setVisibility(View.GONE);
					} else {
						layout_card.setVisibility(View.VISIBLE);
					}
					tv_wallet_bankname.setText(str_bankname + " | 储蓄卡");
					if (!str_cardno.equals("")) {
						String sno = ImportUtil.getDecCardNo(str_cardno);
						if (sno.length() > 4) {
							sno = sno.substring(sno.length() - 4, sno.length());
						}
						tv_wallet_bankno.setText("尾号 " + sno);
					}

				}

			}

			@Override
			public void onErrorResponse() {
				// On failure the cache and the screen keep what initView or the last successful
				// refresh drew.
				showToast(WalletActivity.this,
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
}
