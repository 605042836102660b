package com.project.duolian.activity.share;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广二维码: the promotion link stored by ShareActivity (prefs "code"/"url"), fetched when not
 * stored yet, shown as a QR code.
 */
public class ShareTgActivity2 extends BaseActivity {
	private ImageView iv_tg_qrcode;
	private int QR_WIDTH = 400, QR_HEIGHT = 400;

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
		String url = getSharedPreferences("code", MODE_PRIVATE).getString("url", "");
		if (url.equals("")) {
			try {
				sendAgentRequest();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			iv_tg_qrcode.setImageBitmap(createQRImage(url));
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
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")
						&& mapdata.get("tgCodeNo") != null) {
					String tgUrl = mapdata.get("tgCodeNo").toString();
					SharedPreferences sp = getSharedPreferences("code", MODE_PRIVATE);
					sp.edit().putString("url", tgUrl).commit();
					iv_tg_qrcode.setImageBitmap(createQRImage(tgUrl));
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	public Bitmap createQRImage(String url) {
		Bitmap bitmap = null;
		try {
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix martix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					pixels[y * QR_WIDTH + x] = martix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
