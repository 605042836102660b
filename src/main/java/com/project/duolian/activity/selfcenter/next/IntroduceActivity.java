/*
 * Displays the service agreement text. initView starts a background thread that loads the text
 * with UtilsText.getIntroduce, passes it through setUtf, and sends it as message 0 to the handler.
 * The handler then sets the text on tv_msgcontent on the thread that created it.
 */
package com.project.duolian.activity.selfcenter.next;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.util.UtilsText;

import java.io.UnsupportedEncodingException;

/**
 * 服务协议
 */
public class IntroduceActivity extends BaseActivity {

	private TextView tv_title;
	private ImageButton leftButton;
	TextView tv_msgcontent;

	@Override
	public void initLayout() {
		setContentView(R.layout.msg_content);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msgcontent = (TextView) findViewById(R.id.tv_msgcontent);
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		tv_title.setText("服务协议");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// 在子线程中读取协议文本，再交给主线程显示
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Loaded off the UI thread. The view is updated only in handleMessage.
				String str = UtilsText.getIntroduce(getActivity());
				Message msg = new Message();
				msg.what = 0;
				msg.obj =setUtf(str);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity. Any
	 * message other than what 0 is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 0:
					tv_msgcontent.setText((String) msg.obj);
					break;
			}
		}
	};

	public String setUtf(String str) {
		String strUTF8 = "";
		try {
			// Encodes with the platform default charset and decodes as UTF-8. If the charset is
			// unsupported, the empty string is returned. A null str throws here.
			strUTF8 = new String(str.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strUTF8;
	}
}
