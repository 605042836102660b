/*
 * Collects a name, an ID number and photos of both sides of the ID card for manual review. Tapping
 * a photo sets flag to that side and starts the camera, which writes into a new MediaStore entry.
 * onActivityResult looks up the file path of that entry, saves a bitmap copy under
 * Utils.PICTURE_DIR and uploads it, and the fileName from a successful reply is stored for that
 * side. Submit checks the fields in order and posts the name, the processed ID number and both
 * file names with the token. photoUri, picPath and flag are shared by the camera launch, its
 * result and the upload reply, so only one photo can be in progress at a time.
 */
package com.project.duolian.activity.selfcenter.smrz.ren;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.http.MultipartRequest;
import com.project.duolian.util.ImportUtil;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人工审核: name, ID number and photos of both sides of the ID card, sent for manual review.
 */
public class SmrzRgshStepActivity extends BaseActivity {
	private EditText et_rgsh_name, et_rgsh_idno;
	private ImageView img_rgsh_sfzz, img_rgsh_sfzf;
	/**
	 * Static, so it is created once from the application context on the first initLayout and then
	 * shared by every later instance.
	 */
	private static RequestQueue mQueue;
	private Uri photoUri;
	/**
	 * Path of the most recent photo; the upload reply decodes it again to show the thumbnail.
	 */
	private String picPath;
	/** 1 = front side, 2 = back side: which photo the camera result fills. */
	private int flag = 0;
	/**
	 * Server file names from successful uploads; an empty value means that side is still missing,
	 * and submit refuses to send.
	 */
	private String strpath1 = "";
	private String strpath2 = "";

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.activity_smrz_rgsh_step);
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(getApplicationContext());
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("人工审核");
		et_rgsh_name = (EditText) findViewById(R.id.et_rgsh_name);
		et_rgsh_idno = (EditText) findViewById(R.id.et_rgsh_idno);
		img_rgsh_sfzz = (ImageView) findViewById(R.id.img_rgsh_sfzz);
		img_rgsh_sfzf = (ImageView) findViewById(R.id.img_rgsh_sfzf);

		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_rgsh_sfzz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag has to be set before the camera opens, because the result and the upload
				// reply learn which side it is only from this field.
				flag = 1;
				takePhoto();
			}
		});
		img_rgsh_sfzf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				takePhoto();
			}
		});
		findViewById(R.id.bt_rgsh_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idno = et_rgsh_idno.getText().toString().trim();
				IDCard idcard = new IDCard();
				// The checks run in order (name, ID present, ID valid, front photo, back photo),
				// and only the first one that fails shows its toast.
				if (et_rgsh_name.getText().toString().trim().equals("")) {
					showToast(SmrzRgshStepActivity.this, "请输入姓名");
				} else if (idno.equals("")) {
					showToast(SmrzRgshStepActivity.this, "请输入身份证号");
				} else if (!idcard.verify(idno)) {
					// IDCard.verify decides whether the number is valid, and getCodeError supplies
					// the message shown to the user.
					showToast(SmrzRgshStepActivity.this, idcard.getCodeError());
				} else if (strpath1.equals("")) {
					showToast(SmrzRgshStepActivity.this, "请传身份证正面照");
				} else if (strpath2.equals("")) {
					showToast(SmrzRgshStepActivity.this, "请传身份证反面照");
				} else {
					try {
						sendRgshRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void takePhoto() {
		if (!Utils.Permission_CAMERA(getActivity())) {
			showToast(getActivity(), "请开启相机权限");
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// An empty MediaStore image entry is created and passed as EXTRA_OUTPUT, so the camera
			// writes the full photo there; photoUri is kept so the result handler can find it.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// Request code 0 is the one that onActivityResult accepts.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or any other request code returns here, leaving both sides' photos
		// and file names untouched.
		if (requestCode != 0 || resultCode != Activity.RESULT_OK) {
			return;
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		// The DATA column of the entry gives the file path that the camera wrote.
		Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			showToast(this, "图片上传失败");
			return;
		}
		picPath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
		cursor.close();
		// Only the file name is kept: Utils.SaveBitmap writes the bitmap from Utils.getimage under
		// that name, and the upload then reads the copy from Utils.PICTURE_DIR.
		String picName = new File(picPath).getName();
		Utils.SaveBitmap(Utils.getimage(picPath), picName);
		doUpload(new File(Utils.PICTURE_DIR, picName));
	}

	private void doUpload(File file) {
		// If no copy was written, nothing is uploaded and the side stays empty.
		if (!file.exists()) {
			Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		params.put("appType", "android");
		String token = PreferencesUtils.getString(this, PreferencesUtils.TOKEN);
		// The file is sent as the part "jarFile", with merId and appType as form fields and the
		// token passed to MultipartRequest.
		MultipartRequest request = new MultipartRequest(token, UrlConstants.uploadHeadImage(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				// 去掉转义字符及首尾引号
				if (response.contains("\\")) {
					String s = response.replace("\\", "");
					response = s.substring(1, s.length() - 1);
				}
				Map<String, Object> mapdata = parseJsonMap(response);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					Toast.makeText(getApplicationContext(), "上传成功 ", Toast.LENGTH_SHORT).show();
					// flag still holds the side chosen before the camera opened, and the thumbnail
					// is decoded again from picPath.
					if (flag == 1) {
						img_rgsh_sfzz.setImageBitmap(Utils.getimage(picPath));
						strpath1 = mapdata.get("fileName").toString();
					} else if (flag == 2) {
						img_rgsh_sfzf.setImageBitmap(Utils.getimage(picPath));
						strpath2 = mapdata.get("fileName").toString();
					}
				} else {
					Toast.makeText(getApplicationContext(), "上传失败 ", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "上传失败 ", Toast.LENGTH_SHORT).show();
			}
		}, "jarFile", file, params);
		mQueue.add(request);
	}

	public void sendRgshRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.applyRgsh();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("realName", et_rgsh_name.getText().toString().trim());
		// The ID number goes through ImportUtil.getEncIdNo before it is sent; the name is sent as
		// typed.
		localAjaxParams.put("idNo", ImportUtil.getEncIdNo(et_rgsh_idno.getText().toString().trim()));
		localAjaxParams.put("frontIDPath", strpath1);
		localAjaxParams.put("backIDPath", strpath2);
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				// Other codes are already toasted with their respDesc by HttpRequest.
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					showToast(SmrzRgshStepActivity.this, "提交成功，请等待审核");
					// initLayout registered this screen with addSmrzActivity, and exitSmrz is
					// called on the same application object after a 000 reply.
					BaseApplication.getInstance().exitSmrz();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(SmrzRgshStepActivity.this, getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}
}
