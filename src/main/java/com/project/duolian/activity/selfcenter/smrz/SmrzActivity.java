/*
 * Entry screen of real-name verification, offering two routes. initLayout registers the activity
 * through BaseApplication.addSmrzActivity before setting the smrz layout. initView then wires the
 * back button to finish, bt_zdsh to open SmrzStep1Activity and bt_rgsh to open
 * SmrzRgshStepActivity. Neither route passes extras, so each target starts from its own empty
 * input.
 */
package com.project.duolian.activity.selfcenter.smrz;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.smrz.auto.SmrzStep1Activity;
import com.project.duolian.activity.selfcenter.smrz.ren.SmrzRgshStepActivity;

public class SmrzActivity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private Button bt_zdsh;
	private Button bt_rgsh;

	@Override
	public void initLayout() {
		// Registration happens before setContentView, matching the same call made by the step
		// screens that follow in this flow.
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.smrz);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_zdsh = (Button) findViewById(R.id.bt_zdsh);
		bt_rgsh = (Button) findViewById(R.id.bt_rgsh);
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		tv_title.setText("实名认证");

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_zdsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmrzActivity.this,
						SmrzStep1Activity.class);
				startActivity(intent);		
			}
		});
		bt_rgsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmrzActivity.this,
						SmrzRgshStepActivity.class);
				startActivity(intent);		
			}
		});
	}

}
