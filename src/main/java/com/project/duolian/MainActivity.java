/*
 * Runs the app's main screen as four tabs, each showing its own activity, with four bottom bars
 * that switch tabs and keep exactly one bar selected; the chosen index is kept in the static
 * currintIndex. Creating the screen registers push tags built from the stored merchant id, using
 * mHandler and two callbacks that retry after a timeout. It also sends a version check, which may
 * show an upgrade dialog that either downloads and installs an APK on a background thread or opens
 * the link in a browser. Pressing back twice within 1500 ms, or cancelling a forced upgrade,
 * clears stored preferences and ends the process. When the window first gains focus, the notices
 * passed in the launching intent are shown.
 */
package com.project.duolian;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtevia.view.util.DownLoadManager;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.activity.home.FuzhuActivity_tow;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.activity.share.ShareActivity;
import com.project.duolian.activity.sk.New_Soukuan_Activity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.ExampleUtil;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
	private LinearLayout line_bottom1, line_bottom2, line_bottom3, line_bottom4;
	private TabHost mTabHost;
	private long firstTime;
	private Intent skIntent;
	private Intent syIntent;
	private Intent fxIntent;
	private Intent grIntent;
	private int noticesShown=0;
	
	
	

	@SuppressWarnings("rawtypes")
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs_activity);
		// An empty merchant id makes setTag show a toast and return, so no tags are registered for
		// this launch.
		String merId = PreferencesUtils.getString(this,PreferencesUtils.MERID);
		setTag(merId);
		
		
		String packageName = getPackageName();
		Log.e("MainActivity", "这是包名: "+packageName);

		// initView must run first because initData uses mTabHost and the bottom-bar fields that
		// initView assigns.
		initView();
		initData();
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		manager.getMemoryClass();
		
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mTabHost = getTabHost();
		// These four intents become the content of the four tabs in initData, in the same order as
		// the bottom bars.
		skIntent = new Intent(this, New_Soukuan_Activity.class);
		syIntent = new Intent(this, FuzhuActivity_tow.class);
		fxIntent = new Intent(this, ShareActivity.class);
		grIntent = new Intent(this, SelfCenterActivity.class);

		line_bottom1 = (LinearLayout) findViewById(R.id.line_bottom1);
		line_bottom2 = (LinearLayout) findViewById(R.id.line_bottom2);
		line_bottom3 = (LinearLayout) findViewById(R.id.line_bottom3);
		line_bottom4 = (LinearLayout) findViewById(R.id.line_bottom4);
		
		// A JSONException while building the request is only printed, so view setup still
		// completes.
		try {
			sendAppVersionRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// The four date-range preference values are reset to empty strings every time this
		// activity is created.
		PreferencesUtils.putString(MainActivity.this,
				PreferencesUtils.STARTDATA, "");
		PreferencesUtils
				.putString(MainActivity.this, PreferencesUtils.ENDDATA, "");
		PreferencesUtils.putString(MainActivity.this,
				PreferencesUtils.STARTDATA1, "");
		PreferencesUtils.putString(MainActivity.this,
				PreferencesUtils.ENDDATA1, "");
		// 设置选项卡默认打开时显示样式
		mTabHost.addTab(buildTabSpec(skHome, skIntent));
		mTabHost.addTab(buildTabSpec(syHome, syIntent));
		mTabHost.addTab(buildTabSpec(fxHome, fxIntent));
		mTabHost.addTab(buildTabSpec(grHome, grIntent));
		// The first tab opens by default, and bar 1 is marked selected to match it; the other bars
		// start unselected.
		mTabHost.setCurrentTabByTag(skHome);
		line_bottom1.setSelected(true);
		line_bottom1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the other three bars, this one does not set PAUSE when tapped.
				currintIndex = 0;
				mTabHost.setCurrentTabByTag(skHome);
				line_bottom1.setSelected(true);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(false);
				line_bottom4.setSelected(false);
			}
		});
		line_bottom2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			

				// Tapping any of bars 2 to 4 stores PAUSE as true before switching tabs.
				PreferencesUtils.putBoolean(MainActivity.this, PreferencesUtils.PAUSE, true);
				currintIndex = 1;
				mTabHost.setCurrentTabByTag(syHome);
				line_bottom1.setSelected(false);
				line_bottom2.setSelected(true);
				line_bottom3.setSelected(false);
				line_bottom4.setSelected(false);
			}
		});
		line_bottom3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(MainActivity.this, PreferencesUtils.PAUSE, true);
				currintIndex = 2;
				mTabHost.setCurrentTabByTag(fxHome);
				line_bottom1.setSelected(false);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(true);
				line_bottom4.setSelected(false);

			}
		});
		line_bottom4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(MainActivity.this, PreferencesUtils.PAUSE, true);
				currintIndex = 3;
				mTabHost.setCurrentTabByTag(grHome);
				line_bottom1.setSelected(false);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(false);
				line_bottom4.setSelected(true);

			}
		});

	}

	/**
	 * The click listeners and buildTabSpec both look tabs up by these tag strings, so each value
	 * must be unique.
	 */
	private static final String skHome = "skbHome";
	private static final String syHome = "syHome";
	private static final String fxHome = "fxHome";
	private static final String grHome = "grHome";

	@SuppressWarnings("deprecation")
	private TabSpec buildTabSpec(String tag, Intent content) {
		// The indicator is an empty label, so the visible tab bar is made up of the bottom
		// LinearLayouts and their listeners.
		TabSpec ts = mTabHost.newTabSpec(tag);
		ts.setContent(content).setIndicator("");

		return ts;
	}

	/* 监听返回键 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events pass straight to super; only a key-down of back is handled. For example,
		// with firstTime 0, a press at 10000 ms is more than 1500 ms later, so a toast shows,
		// firstTime becomes 10000 and the event is consumed. A second press at 11000 ms is 1000 ms
		// later, so the app exits, while a press at 12000 ms would show the toast again.
		if (event.getAction() == KeyEvent.ACTION_UP) {

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1500) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				firstTime = secondTime;
				return true;
			} else {
				try {
					
					// Any failure while clearing the "spdata" file and the PreferencesUtils values
					// is ignored, so finish and System.exit always run.
					SharedPreferences shares = getApplicationContext().getSharedPreferences("spdata", Context.MODE_PRIVATE);
					shares.edit().clear().commit();
					
					PreferencesUtils.clear(this);//清除首选项
				} catch (Exception e) {
				}
				finish();
				System.exit(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
//	JPush
	public static boolean isForeground = false;
	
	@Override
	protected void onResume() {
		// isForeground is static, so other code can read whether this screen is between onResume
		// and onPause.
		isForeground = true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 注销
	}
	

///	极光推送

	
	private static final String TAG = "MainActivity";

	/**
	 * This is the only broadcast action that MessageReceiver's filter accepts.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static and updated by the bottom-bar listeners; 0 to 3 matches the tab order added in
	 * initData.
	 */
	public static int currintIndex=0;
	

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	

	/**
	 * The receiver is registered on this activity with the system-high priority filter, for
	 * MESSAGE_RECEIVED_ACTION only.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	// JPush
	public class MessageReceiver extends BroadcastReceiver {

		public MessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Combines the message and extras into one text; extras are appended only when
			// ExampleUtil reports them non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}

			}
		}
	}

	// -----------------极光设置tag------------------
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Code 0 logs success. Code 6002 (timeout) re-posts MSG_SET_ALIAS with the same alias after
	 * 60000 ms when a network is connected, and the handler then calls the push library again with
	 * this callback, so retries repeat for as long as 6002 comes back. Any other code is only
	 * logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置标记和别名成功";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "由于超时未能设置别名和标记。60秒后再试一次。";
				 Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}else{
					 Log.i(TAG, "无网络");
				}
				break;
			default:
				logs = "失败,错误代码 = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	/**
	 * Works like mAliasCallback, but re-posts MSG_SET_TAGS with the returned tag set, so tag
	 * retries loop through mHandler the same way.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置标记和别名成功";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "由于超时未能设置别名和标记。60秒后再试一次。";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}else{
					 Log.i(TAG, "无网络");
				}
				break;

			default:
				logs = "失败,错误代码 = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	/**
	 * msg.obj must be a String for MSG_SET_ALIAS and a Set<String> for MSG_SET_TAGS, because each
	 * case casts it; the senders in this class always pair them that way.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "在处理程序中设置ALIAS。");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "在处理程序中设置TAGS。");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "未处理  - " + msg.what);
			}
		}

	};

	
	/**
	 * The input is split on commas into a LinkedHashSet, which keeps order and drops duplicates:
	 * "a,b,a" becomes {a, b}. A single item rejected by isValidTagAndAlias aborts the whole call
	 * with a toast, so no tags are sent.
	 */
	private void setTag(String strtag) {

		if (TextUtils.isEmpty(strtag)) {
			Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
			return;
		}

		String[] sArray = strtag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				Toast.makeText(this, "为空", Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

	}

	/**
	 * Same checks as setTag, but for a single alias string; a valid value is posted as
	 * MSG_SET_ALIAS.
	 */
	private void setAlias(String stralias) {
		if (TextUtils.isEmpty(stralias)) {
			Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
			;
			return;
		}

		if (!ExampleUtil.isValidTagAndAlias(stralias)) {
			Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, stralias));
	}
	
	

///	版本号检测升级
	public void sendAppVersionRequest() throws JSONException {
		// The request carries the stored agent id, the platform name and the installed version
		// name, and is posted with the saved token.
		String url = UrlConstants.appVersion();
		JSONObject localAjaxParams = new JSONObject();
		String agentId = PreferencesUtils.getString(this, PreferencesUtils.AGENTID);
		localAjaxParams.put("agentId", agentId);
		localAjaxParams.put("appType", "android");
		localAjaxParams.put("versionId", Utils.getVersionName(this));

		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				// The dialog appears only when respCode is "000", isUpdate is present and equal to
				// "Y". Once isUpdate exists, updateContent and appUrl are read without null
				// checks. isForce is joined to "", so a missing value becomes the string "null",
				// which counts as a forced update in showDialogVersion.
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {

						if (mapdata.get("isUpdate") != null) {
							String strupdate = mapdata.get("isUpdate")
									.toString();

							String strcontent = mapdata.get("updateContent")
									.toString();
							
							String appUrl = mapdata.get("appUrl").toString();
							
							String type = "" + mapdata.get("isForce");
							
							if (strupdate.equals("Y")) {
								showDialogVersion(appUrl, strcontent,type);
							}

						}
					}
				}

			}

			@Override
			public void onErrorResponse() {

			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must press one of its buttons. Cancel just
	 * closes it when type is "0"; any other type clears preferences and ends the process. An empty
	 * message is replaced by a default text.
	 */
	public void showDialogVersion(final String url, String messages ,final String type) {
		final Dialog dialogs = new Dialog(this, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		
		View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dailog_02, null);

		Button determine = (Button) dialogView.findViewById(R.id.determine);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText("升级提示");
		determine.setText("升级");
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				// 立即更新
					
				if (isApkHost(url)) {
					downLoadApk(url);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}

			}
		});

		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				if (!type.equals("0")) {
					PreferencesUtils.clear(MainActivity.this);// 清除首选项
					finish();
					System.exit(0);
				}
			}
		});

		TextView message = (TextView) dialogView.findViewById(R.id.message);
		if (messages.equals("")) {
			message.setText("版本更新");
		} else {
			message.setText(messages);
		}
		dialogs.setContentView(dialogView);
		dialogs.show();

	}
		
	/**
	 * The host is compared in lower case and must equal the domain or end with a dot plus the
	 * domain. For example, "dl.apk.host.example" passes, but "xapk.host.example" fails because the
	 * leading dot is required. A URL with no host returns false.
	 */
	private static boolean isApkHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("apk.host.example") || host.endsWith(".apk.host.example");
	}

	ProgressDialog pro;
	private void downLoadApk(final String url) {
		// The dialog is created and shown on the main thread before the worker starts, and is
		// passed to DownLoadManager along with the URL.
		pro = new ProgressDialog(this);
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro.setMessage("正在下载");
		pro.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

		pro.show();

		// Download, dismiss, a one-second pause, then install, all in this order on the worker
		// thread. A failure is only printed, so nothing is installed. The finally block always
		// dismisses the dialog and clears pro.
		new Thread() {
			public void run() {
				File file;
				try {
					
					file = DownLoadManager.getFileFromServer(url, pro);
					pro.dismiss();
					sleep(1000);
					installApk(file);
					
					
				} catch (Exception e) {
					
					e.printStackTrace();
				} finally {

					if (pro != null) {
						pro.dismiss();
						pro = null;
					}

				}
			}

		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		// NEW_TASK plus a file URI with the package-archive MIME type sends the downloaded file to
		// whatever activity handles APK installs.
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	// 显示登录时传入的通知
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
			
			// noticesShown makes the notices appear only on the first focus gain of this instance.
			// The "news" and "title" extras are lists separated by "@" and paired by index; title
			// uses limit -1 to keep empty entries. For example, news "A@@B" with title "t1@@t2"
			// skips the blank middle entry and shows two dialogs. Afterwards, CONTENTFLG is stored
			// as "1".
			if(hasFocus && noticesShown==0){
				if(null != this.getIntent().getExtras()){
					Log.d(TAG,"主界面收到登陆时传过来的content 值 ： "+this.getIntent().getExtras().getString("news"));
					Log.d(TAG,"主界面收到登陆时传过来的title 值 ： "+this.getIntent().getExtras().getString("title"));
					String newstr = this.getIntent().getExtras().getString("news");
					String title = this.getIntent().getExtras().getString("title");
					
					String[] newsItems = newstr.split("@");
					String [] titleItems = title.split("@", -1);
					
					for (int i = 0; i < newsItems.length; i++) {
						Log.d("newsItems[i]是多少***", newsItems[i]);
						Log.d("titleItems[i]是多少***", titleItems[i]);


						if(!newsItems[i].trim().equals("")){
					// The &ldquo; and &rdquo; entities are turned into curly quotes before
					// display.
					String news = newsItems[i].replace("&ldquo;", "“").replace("&rdquo;", "”");
							String newsTitle = titleItems[i].replace("&ldquo;", "“").replace("&rdquo;", "”");
							AuthUtils.showDialogNotice(this, newsTitle, news);
					}
					}
					
					noticesShown=1;
					PreferencesUtils.putString(MainActivity.this, PreferencesUtils.CONTENTFLG, "1");
					
				}

			}
	}	
}
