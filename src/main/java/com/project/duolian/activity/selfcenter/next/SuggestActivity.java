/*
 * Feedback screen. Blank input is rejected with a toast. The trimmed text is then checked against
 * a keyword list: a match shows a dialog through AuthUtils.showDialogSuggest and sends nothing.
 * Otherwise sendFeedbackRequest posts the text with the stored merchant id and token. The progress
 * dialog is shown before the request and dismissed in both callbacks, and the screen finishes only
 * on respCode "000".
 */
package com.project.duolian.activity.selfcenter.next;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {

	private TextView tv_title;
	private Button bt_feed_next;
	private ImageButton leftButton;

	private EditText et_feedback;

	// 反馈内容含有这些关键词时，改为提示联系客服
	private List<String> mStringList =new ArrayList<String>();

	@Override
	public void initLayout() {
		setContentView(R.layout.suggest);

	}

	@Override
	public void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_feed_next = (Button) findViewById(R.id.bt_feed_next);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("反馈与建议");

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		// String.contains is case-sensitive, so both upper- and lower-case forms of the settlement
		// codes are listed. Entries are appended on each initView run.
		mStringList.add("到账");
		mStringList.add("刷卡");
		mStringList.add("提现");
		mStringList.add("子商户报备");
		mStringList.add("绑卡");
		mStringList.add("用不了");
		mStringList.add("分润");
		mStringList.add("支付宝花呗");
		mStringList.add("T1");
		mStringList.add("D0");
		mStringList.add("T+1");
		mStringList.add("D+0");
		mStringList.add("t1");
		mStringList.add("d0");
		mStringList.add("t+1");
		mStringList.add("d+0");

		bt_feed_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!et_feedback.getText().toString().trim().equals("")) {
					   String content = et_feedback.getText().toString().trim();
					// Substring match, where the first hit wins. For example, "提现失败" contains
					// "提现", so the dialog appears and return skips the request.
					for (int i=0;i<mStringList.size();i++){
						if (content.contains(mStringList.get(i))) {
							AuthUtils.showDialogSuggest(getActivity(),"小主，您的问题小阿宝我暂时回答不了。您可以在我的-我的推荐人联系上级。" +
									"或者点击此处联系官方客服。");
							return;
						}
					}

					try {
						// Reached only with non-blank text that matches none of the keywords.
						sendFeedbackRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					showToast(SuggestActivity.this,"请输入反馈内容");
				}
			}
		});

	}

	public void sendFeedbackRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getFeedBack();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this,
				PreferencesUtils.MERID));
		// The untrimmed text is posted, although the checks above used the trimmed copy.
		localAjaxParams.put("msgCon", et_feedback.getText().toString());
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Log.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A missing respCode and any code other than "000" give the same failure toast.
				// Only "000" finishes the screen.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						showToast(SuggestActivity.this,"恭喜你反馈成功");
						finish();
					} else {
						showToast(SuggestActivity.this,"反馈失败");
					}
				} else {
					showToast(SuggestActivity.this,"反馈失败");
				}
			}

			@Override
			public void onErrorResponse() {
				// Dismissed on network failure too, so the dialog never outlives the request.
				progressDialog.dismiss();
				showToast(SuggestActivity.this,getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(SuggestActivity.this,PreferencesUtils.TOKEN));

	}
}
