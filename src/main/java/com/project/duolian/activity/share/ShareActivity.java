/*
 * Shows the sharing menu with rows for a QR promotion screen, a document screen and sharing a web
 * link, each gated on the stored authentication status. Tapping the web-link row fetches the
 * referral link, saves it to preferences, renders it as a QR bitmap with createQRImage and hands
 * both to UmengShareUtils. That instance is kept in a field so onActivityResult can forward
 * results to it. A "name" extra switches the screen to a mode with a back button and the mLin_wak
 * row hidden.
 */
package com.project.duolian.activity.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UmengShareUtils;
import com.project.duolian.util.UrlConstants;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 我的二维码
public class ShareActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mLin_fxewm, mLin_wak ,mLin_fxweb,mLin_fxmp4,mLin_mssm;
	private ImageButton leftButton;

	private UmengShareUtils umengShareUtils;

	/**
	 * Both the requested QR matrix size and the bitmap size in pixels; the pixel buffer holds
	 * QR_WIDTH times QR_HEIGHT ints, 40,000 at 200 by 200.
	 */
	private int QR_WIDTH = 200, QR_HEIGHT = 200;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_share);
	}

	@Override
	public void initView() {
		mLin_fxewm = (LinearLayout) findViewById(R.id.mLin_fxewm);
		mLin_wak = (LinearLayout) findViewById(R.id.mLin_wak);
		mLin_fxweb= (LinearLayout) findViewById(R.id.mLin_fxweb);
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		// Only whether the extra exists matters; its value is never used.
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			mLin_wak.setVisibility(View.GONE);
			// activity_share has no mLin_fxmp4 or mLin_mssm row, so both stay null here.
			if (mLin_fxmp4 != null) {
				mLin_fxmp4.setVisibility(View.GONE);
			}
			if (mLin_mssm != null) {
				mLin_mssm.setVisibility(View.GONE);
			}
			leftButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLin_fxewm.setOnClickListener(this);
		// The mLin_wak listener is set even when the row is hidden in the "name" mode.
		mLin_wak.setOnClickListener(this);
		mLin_fxweb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.mLin_fxewm:
				if (!blockedByAuth()) {
					startActivity(new Intent(getActivity(),ShareTgActivity2.class));
				}
				break;
			case R.id.mLin_fxweb:
				if (!blockedByAuth()) {
					try {
						sendAgentRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.mLin_wak:
				if (!blockedByAuth()) {
					Intent i_fxsm = new Intent(getActivity(), DocumentActivity.class);
					startActivity(i_fxsm);
				}
				break;

		}
	}

	// Returns true when the user is not yet authenticated and the action must be blocked
	private boolean blockedByAuth() {
		// Status "-1" opens the verification dialog and "2" shows the in-progress toast; every
		// other stored value lets the action go ahead.
		String authState = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.AUTHENTICATIONSTATUS);
		if (authState.equals("-1")) {
			AuthUtils.showAuthDialog(getActivity());
			return true;
		} else if (authState.equals("2")) {
			showToast(getActivity(), "认证中");
			return true;
		} else {
			return false;
		}

	}

	// Forwards the result to the share SDK's SSO handling
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		umengShareUtils.authSSO(requestCode, resultCode, data);
	}

	// Fetches the referral link and shares it together with its QR code
	public void sendAgentRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.searchRebateMerInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {

				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);

				// Sharing only happens for respCode "000" with a non-null tgCodeNo; every other
				// response just dismisses the dialog with no message.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						if (mapdata.containsKey("tgCodeNo")) {
							if (mapdata.get("tgCodeNo") != null) {
								SharedPreferences sp = getSharedPreferences("code", MODE_PRIVATE);
								// Saved under key "url" in the private "code" preferences file;
								// commit writes synchronously before the bitmap is built.
								sp.edit().putString("url",""+ mapdata.get("tgCodeNo").toString()).commit();

								Bitmap bitmaps = createQRImage(
										mapdata.get("tgCodeNo").toString());
								// The app name is passed twice around the link; the final argument
								// 1 is forwarded unchanged to UmengShareUtils.
								umengShareUtils = new UmengShareUtils(
										getActivity(),
										getActivity().getString(R.string.app_name),
										mapdata.get("tgCodeNo").toString(),
										getActivity().getString(R.string.app_name),
										bitmaps,1);
								umengShareUtils.share();
							}
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(
				getActivity(), PreferencesUtils.TOKEN));
	}

	// Renders the given text as a black-and-white QR code bitmap
	public Bitmap createQRImage(String url) {
		Bitmap bitmap=null;
		try {
			// A null or empty text returns a null bitmap without encoding; a WriterException also
			// leaves the result null.
			if (url == null || "".equals(url) || url.length() < 1) {
				bitmap = null;
			}else{
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				QRCodeWriter writer = new QRCodeWriter();
				BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,QR_WIDTH, QR_HEIGHT,hints);

				// Pixels are laid out row by row, so module (x, y) lands at index y * QR_WIDTH +
				// x; for example x = 5, y = 2 gives index 405.
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (matrix.get(x, y)) {
							// Set modules become opaque black and unset ones opaque white, with
							// full alpha so the image has no transparent areas.
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff; // -1
						}
					}
				}
				bitmap=Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
				// The stride of QR_WIDTH matches the row-by-row layout filled above; a different
				// stride would shift each row.
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

}
