/*
 * Shows the signed-in merchant's promotion QR code. initView wires the back button and then at
 * once posts the stored merchant id with the session token. The tgCodeNo from a 000 reply is
 * encoded as a QR bitmap and set on the image view. Nothing is cached, so the request runs again
 * every time the screen is created, and a failure only dismisses the dialog and shows the error
 * prompt.
 */
package com.project.duolian.activity.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广二维码: the signed-in merchant's promotion link, asked from /searchRebateMerInfo each time
 * the screen opens, shown as a QR code.
 */
public class ShareTgActivity2 extends BaseActivity {
	private ImageView iv_tg_qrcode;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_share_tg2);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("推广二维码");
		iv_tg_qrcode = (ImageView) findViewById(R.id.iv_tg_qrcode);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			sendAgentRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendAgentRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.searchRebateMerInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// The image is set only when respCode is 000 and tgCodeNo is present; in every
				// other case the ImageView keeps what the layout gave it.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")
						&& mapdata.get("tgCodeNo") != null) {
					String tgUrl = mapdata.get("tgCodeNo").toString();
					// The tgCodeNo text is encoded exactly as received, with 400 passed as the
					// size of the generated image.
					iv_tg_qrcode.setImageBitmap(Utils.createQRImage(tgUrl, 400));
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
