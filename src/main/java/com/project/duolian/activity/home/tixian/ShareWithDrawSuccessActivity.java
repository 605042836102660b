/*
 * Confirmation screen shown after a commission withdrawal; it keeps no state, and the back button
 * and the finish button share one listener that only closes the screen.
 */
package com.project.duolian.activity.home.tixian;

import android.view.View;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;

/** Shown after a commission withdrawal was accepted. */
public class ShareWithDrawSuccessActivity extends BaseActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_share_withdraw_success);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("佣金提现");
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.leftButton).setOnClickListener(close);
		findViewById(R.id.bt_finish).setOnClickListener(close);
	}
}
