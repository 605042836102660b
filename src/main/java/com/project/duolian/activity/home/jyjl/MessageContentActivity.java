/*
 * Shows one transaction's details taken from the intent extras: the title and back button, an
 * amount label chosen by transaction type, then each extra in its own TextView. initView looks
 * views up by id, so it relies on initLayout having set the content view first.
 */
package com.project.duolian.activity.home.jyjl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.util.Utils;

/**
 * 交易详情: the order row the record lists pass in (str1 card no., str2 bank, str3 status label,
 * str4 type label, str5 amount, str6 fee, str7 time).
 */
public class MessageContentActivity extends BaseActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_message_content);
	}

	@Override
	public void initView() {
		// Extras are assumed present; each missing key falls back to an empty string.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_title)).setText("交易详情");
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String strtype = extras.getString("strtype", "");
		// strtype 700 or 710 gives the withdrawal label, 800 the transfer label, and any other
		// value the trade amount label.
		if (strtype.equals("700") || strtype.equals("710")) {
			setText(R.id.tv_content_amount_label, "提现金额");
		} else if (strtype.equals("800")) {
			setText(R.id.tv_content_amount_label, "转账金额");
		} else {
			setText(R.id.tv_content_amount_label, "交易金额");
		}
		// The 元 suffix is added even when the extra is missing, leaving just the unit.
		setText(R.id.tv_content_amount, extras.getString("str5", "") + "元");
		setText(R.id.tv_content_type, extras.getString("str4", ""));
		setText(R.id.tv_content_status, extras.getString("str3", ""));
		setText(R.id.tv_content_time, Utils.getDateString(extras.getString("str7", "")));
		setText(R.id.tv_content_fee, extras.getString("str6", "") + "元");
		setText(R.id.tv_content_bank, extras.getString("str2", ""));
		setText(R.id.tv_content_cardno, extras.getString("str1", ""));
		setText(R.id.tv_content_ordernum, extras.getString("ordernum", ""));

		// The settlement row is shown for known accType codes, except for upgrade payments
		// (transPayType "20").
		String accType = extras.getString("accType", "");
		String accLabel = "";
		// Codes not listed leave accLabel empty, so the row keeps its visibility from the layout.
		if (accType.equals("0") || accType.equals("10")) {
			accLabel = "实时入账";
		} else if (accType.equals("1") || accType.equals("11")) {
			accLabel = "T+1入账";
		} else if (accType.equals("5")) {
			accLabel = "T+5入账";
		} else if (accType.equals("8")) {
			accLabel = "T+8入账";
		} else if (accType.equals("100")) {
			accLabel = "T+10入账";
		} else if (accType.equals("101")) {
			accLabel = "D+1入账";
		}
		// getString without a default can return null, which the constant-first equals tolerates.
		if (!accLabel.equals("") && !"20".equals(extras.getString("transPayType"))) {
			setText(R.id.tv_content_acctype, accLabel);
			findViewById(R.id.lin_content_acctype).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the view up by id on every call.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
