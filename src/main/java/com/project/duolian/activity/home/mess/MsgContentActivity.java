/*
 * Shows one message handed over by the list screen: initView reads the "title", "content" and
 * "date" string extras from the launching Intent. It formats the date through Utils.getDateString,
 * and the back button closes the screen.
 */
package com.project.duolian.activity.home.mess;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.util.Utils;

public class MsgContentActivity extends BaseActivity {
	private TextView tv_title;
	private ImageButton leftButton;
	private TextView tv_msgtitle, tv_msgcontent, tv_msgdate;

	@Override
	public void initLayout() {
		setContentView(R.layout.msg_content);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_msgtitle = (TextView) findViewById(R.id.tv_msgtitle);
		tv_msgcontent = (TextView) findViewById(R.id.tv_msgcontent);
		tv_msgdate = (TextView) findViewById(R.id.tv_msgdate);
		// All three extras are read without a check; MsgListActivity sets all three keys, turning
		// each value into a string first.
		tv_msgtitle.setText(getIntent().getExtras().getString("title"));
		tv_msgcontent.setText(getIntent().getExtras().getString("content"));
		tv_msgdate.setText(Utils.getDateString(getIntent().getExtras()
				.getString("date")));
		tv_title.setText("我的消息");
		leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

}
