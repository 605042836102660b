/*
 * A merchant sign-up screen that gathers a shop name, a province/city/area address picked from
 * bottom wheel popups, and up to six photos, then submits them to the server. Tapping a photo slot
 * records the slot in flag, shows a sample image, and launches the camera. onActivityResult
 * resolves the file path, saves a compressed copy and uploads it; the server's file name is then
 * stored in the strpath field chosen by flag. The address lists are parsed from an assets JSON on
 * worker threads and handed back to the main thread through handler messages 0, 1 and 2. Submit
 * checks every field and posts the stored file names as JSON.
 */
package com.project.duolian.activity.selfcenter.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.WheelView;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.http.MultipartRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessInfoActivity extends BaseActivity{


	private ImageButton leftButton;
	private TextView tv_title, tv_selecps, tv_seleccs,tv_selectarea;
	private Button bt_submit;
	private Dialog dialog;
	private ImageView img_sl_sfzz, img_sl_sfzf, img_sl_zz, img_sl_dn, img_sl_md, img_sl_sc;
    /**
     * Last wheel selection reported by onSelected; the confirm handler resets both fields to 0 and
     * "" after each use.
     */
    private int selectedPosition = 0;
    private String selectedItem = "";
    private PopupWindow popupWindow;
	private EditText et_dpname,et_address;
	private View parent;
    private String picPath = null;
	private String savedPicPath = "";
	private String str_picname = "";
	/**
	 * Photo slot 1 to 6 that the pending capture fills; it is set on tap and read only when the
	 * upload response arrives.
	 */
	private int flag = 0;
	/**
	 * Server file names per slot, matching the submit keys: 1 front ID, 2 back ID, 3 licence, 4
	 * interior, 5 shop front, 6 hand-held; "" means not yet uploaded.
	 */
	private String strpath1 = "" ;
	private String strpath2 = "" ;
	private String strpath3 = "" ;
	private String strpath4 = "" ;
	private String strpath5 = "" ;
	private String strpath6 = "" ;
	private ImageView iv_has, iv_no;
	/**
	 * 1 means the shop has a licence (slot 3 shown and sent); 0 means it has none, so slot 6 is
	 * shown and sent instead.
	 */
	private int licenseChoice = 1 ;
	/**
	 * Full address built on submit from the three picked parts plus the typed street.
	 */
	private String dizhi = "";
	private RelativeLayout rel_province, rel_city, rel_area;
	private List<String> listprovince;
	private List<String> listcity;
	private List<String> listarea;
	/**
	 * Parsed province.json, replaced on each province tap; city and area lookups search it by
	 * name, so a province must be picked first.
	 */
	private List<Map<String, Object>> listmap;

    @Override
	public void initLayout() {
		setContentView(R.layout.add_businessinfo);
		// mSingleQueue is static: built the first time this screen lays out, then shared.
		if (mSingleQueue == null)
			mSingleQueue = Volley.newRequestQueue(getApplicationContext());
		// Hands this screen to the application through addSmrzActivity; the matching exitSmrz()
		// call runs after a successful submit.
		BaseApplication.getInstance().addSmrzActivity(getActivity());
	}

	@Override
	public void initView() {
		img_sl_sfzz = (ImageView) findViewById(R.id.img_sl_sfzz);
		img_sl_sfzf = (ImageView) findViewById(R.id.img_sl_sfzf);
		img_sl_zz = (ImageView) findViewById(R.id.img_sl_zz);
		img_sl_dn = (ImageView) findViewById(R.id.img_sl_dn);
		img_sl_md = (ImageView) findViewById(R.id.img_sl_md);
		img_sl_sc = (ImageView) findViewById(R.id.img_sl_sc);

		// All six slot listeners follow one pattern: set flag to the slot number first, then open
		// the sample dialog whose image id also sets the dialog's size.
		img_sl_sfzz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 1 ;
				operateDialog(getActivity() ,R.mipmap.img_sl_sfzz);
			}
		});
		img_sl_sfzf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 2 ;
				operateDialog(getActivity(),R.mipmap.img_sl_sfzf);
			}
		});
		img_sl_zz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 3 ;
				operateDialog(getActivity(),R.mipmap.img_sl_zz);
			}
		});
		img_sl_dn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 4 ;
				operateDialog(getActivity(),R.mipmap.img_sl_dn);
			}
		});
		img_sl_md.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 5 ;
				operateDialog(getActivity(),R.mipmap.img_sl_md);
			}
		});
		img_sl_sc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 6 ;
				operateDialog(getActivity(),R.mipmap.img_sl_sc);
			}
		});

		rel_province = (RelativeLayout) findViewById(R.id.rel_province);
		rel_city = (RelativeLayout) findViewById(R.id.rel_city);
		rel_area = (RelativeLayout) findViewById(R.id.rel_area);
		parent = findViewById(R.id.main);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_dpname = (EditText) findViewById(R.id.et_dpname);
		et_address = (EditText) findViewById(R.id.et_address);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_selecps = (TextView) findViewById(R.id.tv_selecps);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		tv_seleccs = (TextView) findViewById(R.id.tv_seleccs);
		tv_selectarea = (TextView) findViewById(R.id.tv_selectarea);
		iv_has = (ImageView) findViewById(R.id.iv_has);
		iv_no = (ImageView) findViewById(R.id.iv_no);

		// Switching the licence choice only swaps which slot is visible; an already uploaded
		// strpath3 or strpath6 is kept, but submit sends only the one matching licenseChoice.
		iv_has.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				licenseChoice = 1 ;
				iv_has.setImageResource(R.drawable.pointin);
				iv_no.setImageResource(R.drawable.pointoff);
				img_sl_zz.setVisibility(View.VISIBLE);
				img_sl_sc.setVisibility(View.GONE);
			}
		});
		iv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				licenseChoice = 0 ;
				iv_has.setImageResource(R.drawable.pointoff);
				iv_no.setImageResource(R.drawable.pointin);
				img_sl_zz.setVisibility(View.GONE);
				img_sl_sc.setVisibility(View.VISIBLE);
			}
		});


		tv_title.setText("开通商户");
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		rel_province.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Province parsing runs off the main thread; the popup is opened later on the main
				// thread by handler message 0.
				new Thread(new Runnable() {
					@Override
					public void run() {
						initProvinceDatas();
					}
				}).start();
				Utils.GoneRuan(getActivity());
			}
		});
		rel_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// With no province chosen the lookup is skipped and no message is sent, so
						// no city popup appears.
						if (!tv_selecps.getText().toString().trim().equals("")){
							initCityDatas(tv_selecps.getText().toString());
						}
					}
				}).start();
				Utils.GoneRuan(getActivity());
			}
		});
		rel_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!tv_selecps.getText().toString().trim().equals("") && !tv_seleccs.getText().toString().trim().equals("")){
							initAreaDatas(tv_selecps.getText().toString(), tv_seleccs.getText().toString() );
						}
					}
				}).start();
				Utils.GoneRuan(getActivity());
			}
		});

		bt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in a fixed order and stop at the first missing item. The order is
				// shop name, the four address parts, front ID, back ID, then the licence or
				// hand-held photo depending on licenseChoice, then interior and shop front.
				if(et_dpname.getText().toString().equals("")){
					Toast.makeText(AddBusinessInfoActivity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show();	
				}else{
					if(et_address.getText().toString().equals("") || tv_selecps.getText().toString().equals("")
							|| tv_seleccs.getText().toString().equals("") || tv_selectarea.getText().toString().equals("")){
						Toast.makeText(AddBusinessInfoActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();	
					}else{
						if(strpath1.equals("")){
							Toast.makeText(AddBusinessInfoActivity.this, "请传法人身份证正面照", Toast.LENGTH_SHORT).show();
						}else{
							if(strpath2.equals("")){
								Toast.makeText(AddBusinessInfoActivity.this, "请传法人身份证反面照", Toast.LENGTH_SHORT).show();
							}else{
								// Unlike the surrounding else chain, the licence branch exits with
								// return, so interior and shop-front checks run only once this
								// photo is present.
								if(licenseChoice == 1){
									if(strpath3.equals("")){
										Toast.makeText(AddBusinessInfoActivity.this, "请传营业执照", Toast.LENGTH_SHORT).show();
										return;
									}
								}else if(licenseChoice == 0){
									if(strpath6.equals("")){
										Toast.makeText(AddBusinessInfoActivity.this, "请传手持身份证", Toast.LENGTH_SHORT).show();
										return;
									}
								}

								if(strpath4.equals("")){
									Toast.makeText(AddBusinessInfoActivity.this, "请传店铺内景照", Toast.LENGTH_SHORT).show();
								}else {
									if(strpath5.equals("")){
										Toast.makeText(AddBusinessInfoActivity.this, "请传店铺门头照", Toast.LENGTH_SHORT).show();
									}else{


										// Parts are joined with no separator, e.g. province, city,
										// area and street "12 Road" become one string.
										dizhi = tv_selecps.getText().toString()  + tv_seleccs.getText().toString()  + tv_selectarea.getText().toString()  + et_address.getText().toString();

										try {
											// A JSONException while building the body is only
											// printed, and no request or toast follows.
											sendAddMerchantRequest();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}
    /**
     * Created with the activity on the main thread, so worker threads post here to touch views.
     * Picking a province clears city and area, and picking a city clears area, because the lower
     * levels depend on the higher ones. Each message passes the matching level 1 to 3 to the
     * popup.
     */
    Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_seleccs.setText("");
				tv_selectarea.setText("");
				initBottomPopwindow(listprovince, 1);
				break;
			case 1:
				tv_selectarea.setText("");
				initBottomPopwindow(listcity, 2);
				break;
			case 2:
				initBottomPopwindow(listarea, 3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each call replaces the dialog field, and the click listener dismisses whichever dialog is
	 * current. Tapping the sample starts the camera, then closes the dialog.
	 */
	private void operateDialog(Activity context, int id) {
		dialog = new Dialog(context, R.style.flashbuyDialog);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.photo_dialog_sl, null);
		ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
		iv_idcard.setImageResource(id);
		setViewhw(iv_idcard, id);
		
		iv_idcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePhoto();
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}


	public void setViewhw(ImageView view, int id) {
		// Width is the screen width less 40dp, and the height keeps each sample's aspect ratio. If
		// the screen is 1080px and 40dp gives 120px, cwidth is 960 and a licence height is
		// 960*960/614 = 1500 after integer division. The cast needs the image's parent in
		// photo_dialog_sl to be a LinearLayout.
		int cwidth = Utils.getScreenWidth(this) - Utils.dp2px(this, 40);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
		llp.width = cwidth;
		if (id == R.mipmap.img_sl_zz){
			llp.height = cwidth * 960 / 614;
		}else if (id == R.mipmap.img_sl_sfzz){
			llp.height = cwidth * 787 / 620;
		}else if (id == R.mipmap.img_sl_sc){
			llp.height = cwidth * 1000 / 620;
		}else {
			llp.height = cwidth * 585 / 620;
		}
		view.setLayoutParams(llp);
	}

	public void takePhoto() {
		// Without camera permission only a toast is shown and no activity is started.
		if (Utils.Permission_CAMERA(getActivity())) {
			String sdCardState = Environment.getExternalStorageState();
			if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// An empty MediaStore row supplies a content Uri for the camera to write into. The
				// Uri is kept in photoUri because request code 0 returns no data Uri.
				photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
			}
		}else {
			showToast(getActivity(),"请开启相机权限");
		}
	}



	public void initBottomPopwindow(final List<String> liststr, final int level) {
		View contentView = getLayoutInflater().inflate(R.layout.wheelcontent, null);
		// The items include the two blank entries that the init methods append to each list.
		String[] items = new String[liststr.size()];
		for (int i = 0; i < liststr.size(); i++) {
			items[i] = liststr.get(i);
		}

		WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
		TextView tv_msgdate = (TextView) contentView.findViewById(R.id.tv_msgdate);
		wv.setOffset(1);
		wv.setItems(Arrays.asList(items));
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectedPosition = selectedIndex;
				selectedItem = item;

			}
		});
		tv_msgdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				// If no onSelected arrived since the last confirm, selectedPosition is still 0 and
				// the first entry is used.
				if (selectedPosition == 0) {
					selectedPosition = 1;
					selectedItem = liststr.get(0);
				}
				if (level == 1) {
					tv_selecps.setText(selectedItem);
				} else if (level == 2) {
					tv_seleccs.setText(selectedItem);
				}else if (level == 3) {
					tv_selectarea.setText(selectedItem);
				}
				// Reset so the next popup, whatever its level, does not inherit this selection.
				selectedPosition = 0;
				selectedItem = "";

			}
		});
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The dimming applied below is undone by poponDismissListener however the popup closes.
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setAnimationStyle(R.style.animation);
		// 设置背景透明度
		backgroundAlpha(0.5f);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在 popupWindow中显示的位置
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window: 0.5 while a popup is shown and 1 to
		// restore it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * popupwindow消失监听
	 *
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}


	/**
	 * Set by takePhoto for camera results (request code 0) or replaced from the result data for
	 * request code 1. It is read for the path lookup.
	 */
	private Uri photoUri;

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through to super with no toast.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (data == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// Asks the media provider for the DATA column, i.e. the file path behind the Uri.
			String[] projection = { MediaStore.Images.Media.DATA };
			try {
				Cursor cursor = managedQuery(photoUri, projection, null, null, null);

				if (cursor != null) {

					int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);

					cursor.moveToFirst();

					picPath = cursor.getString(columnIndex);

					// managedQuery cursors are managed by the activity, so this one is closed by
					// hand only below Android 4.0.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						cursor.close();
					}
				}

				// Takes the last path segment as the name, e.g. "/storage/DCIM/IMG_1.jpg" gives
				// "IMG_1.jpg".
				str_picname = picPath.split("/")[picPath.split("/").length - 1];
				Log.e("imagePath是多少……", "imagePath = " + picPath);
				Log.e("str_picname是多少……", "str_picname = " + str_picname);

				// A compressed copy is saved under that name, and the upload reads this copy
				// rather than the original file.
				Utils.SaveBitmap(Utils.getimage(picPath), str_picname);
				savedPicPath = "mnt/sdcard/picture/" + str_picname;
				uploadPicture(savedPicPath);

			} catch (NullPointerException e) {

				showToast(this,"图片上传失败");

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    private static RequestQueue mSingleQueue;
    /**
     * Sends the file as multipart part "jarFile" with merId and appType fields and the stored
     * token. If the file is missing, only a toast is shown and no request is made.
     */
    private void uploadPicture(String path) {
		String url = UrlConstants.uploadHeadImage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", PreferencesUtils.getString(AddBusinessInfoActivity.this, PreferencesUtils.MERID));
		params.put("appType", "android");
		File file= new File(path);
		if (!file.exists()) {
			Toast.makeText(getApplicationContext(), "图片不存在，测试无效", Toast.LENGTH_SHORT).show();
		}
		else{
			progressDialog.show();
			String token = PreferencesUtils.getString(AddBusinessInfoActivity.this, PreferencesUtils.TOKEN);
			MultipartRequest request = new MultipartRequest(token, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response%%%%%", response);
					progressDialog.dismiss();
					// 去掉转义字符及首尾引号
					if (response.contains("\\")) {
						// E.g. a body "{\"respCode\":\"000\"}" wrapped in quotes becomes
						// "{"respCode":"000"}" once backslashes are removed, and the substring
						// then drops the outer quotes.
						String s = response.replace("\\", "");
						Log.i(TAG, "onResponse: s=" + s);
						response = s.substring(1, s.length() - 1);
						Log.i(TAG, "onResponse: response=" + response);
					}

					// fileName is stored only when respCode is "000". The stored name, not the
					// local path, is what sendAddMerchantRequest submits.
					Map<String, Object> mapdata = parseJsonMap(response);
					if(mapdata.get("respCode") != null){
						if (mapdata.get("respCode").toString().equals("000")) {
							Toast.makeText(getApplicationContext(), "上传成功 ", Toast.LENGTH_SHORT).show();
							// flag and picPath are read when the response arrives, not when the
							// upload started, so they pick the slot and the preview image.
							if(flag == 1){
								img_sl_sfzz.setImageBitmap(Utils.getimage(picPath));
								strpath1 = mapdata.get("fileName").toString();
							}else if(flag == 2){
								img_sl_sfzf.setImageBitmap(Utils.getimage(picPath));
								strpath2 = mapdata.get("fileName").toString();
							}else if(flag == 3){
								img_sl_zz.setImageBitmap(Utils.getimage(picPath));
								strpath3 = mapdata.get("fileName").toString();
							}else if(flag == 4){
								img_sl_dn.setImageBitmap(Utils.getimage(picPath));
								strpath4 = mapdata.get("fileName").toString();
							}else if(flag == 5){
								img_sl_md.setImageBitmap(Utils.getimage(picPath));
								strpath5 = mapdata.get("fileName").toString();
							}else if(flag == 6){
								img_sl_sc.setImageBitmap(Utils.getimage(picPath));
								strpath6 = mapdata.get("fileName").toString();
							}
						} else {
							Toast.makeText(getApplicationContext(), "上传失败 ", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(getApplicationContext(), "上传失败 ", Toast.LENGTH_SHORT).show();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "上传失败 ", Toast.LENGTH_SHORT).show();
					Log.i("YanZi", "error,response = " + error.getMessage());
				}
			}, "jarFile", file, params);
			mSingleQueue.add(request);
		}
	}


	/**
	 * Runs on a worker thread. The list holds each province "name" plus two blank entries, and
	 * message 0 then shows it.
	 */
	public void initProvinceDatas() {
		listprovince = new ArrayList<>();
		String jsonStr = Utils.getJsonFromAssets(this, "province.json" );
		listmap = parseJsonList(jsonStr);
		for (int i = 0; i < listmap.size(); i++) {
			Log.e("省***", listmap.get(i).get("name").toString());
			listprovince.add(listmap.get(i).get("name").toString());
		}
		listprovince.add("");
		listprovince.add("");
		handler.sendEmptyMessage(0);
	}

	/**
	 * Finds the province by exact name and parses its "sub" string into city maps. With no match
	 * the list stays empty, but message 1 is still sent.
	 */
	public void initCityDatas(String str){
		listcity = new ArrayList<>();
		for (int i = 0; i < listmap.size(); i++) {
			if (listmap.get(i).get("name").toString().equals(str)){
				List<Map<String, Object>> listcitys = parseJsonList(listmap.get(i).get("sub").toString());
				for (int j = 0; j < listcitys.size(); j++) {
					listcity.add(listcitys.get(j).get("name").toString());
				}
				listcity.add("");
				listcity.add("");
			}
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * Areas under the matched city are plain strings, unlike provinces and cities, which are
	 * objects with a "name". On a JSONException the entries added so far are kept, and message 2
	 * is always sent.
	 */
	public void initAreaDatas(String province, String city){
		listarea = new ArrayList<>();
		for (int i = 0; i < listmap.size(); i++){
			if (listmap.get(i).get("name").toString().equals(province)){
				List<Map<String, Object>> listcitys = parseJsonList(listmap.get(i).get("sub").toString());
				for (int j = 0; j < listcitys.size(); j++){
					if (listcitys.get(j).get("name").toString().equals(city)){
						try {
							JSONArray areas = new JSONArray(listcitys.get(j).get("sub").toString());
							for (int k = 0; k < areas.length();k++){
								listarea.add(areas.get(k).toString());
							}
							listarea.add("");
							listarea.add("");
						} catch (JSONException e) {
						}
					}
				}
			}
		}
		handler.sendEmptyMessage(2);
	}

	/**
	 * Only one of licensePath or handInCashierDeskPath is included, chosen by licenseChoice. The
	 * body is posted with the stored token.
	 */
	public void sendAddMerchantRequest() throws JSONException {
		 progressDialog.show();
		String url = UrlConstants.AddMerAu();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this,PreferencesUtils.MERID));
		localAjaxParams.put("merchantName", et_dpname.getText().toString());
		localAjaxParams.put("address", dizhi);
		localAjaxParams.put("frontIDPath", strpath1);
		localAjaxParams.put("backIDPath", strpath2);
		if(licenseChoice == 1){
			localAjaxParams.put("licensePath", strpath3);
		}else if(licenseChoice == 0){
			localAjaxParams.put("handInCashierDeskPath", strpath6);
		}
		localAjaxParams.put("interiorView1Path", strpath4);
		localAjaxParams.put("shopPath", strpath5);
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				
				if (mapdata.get("respCode") != null) {
					
					// Only respCode "000" counts as success; it calls exitSmrz and closes this
					// screen, and any other or missing code leaves it open.
					if (mapdata.get("respCode").toString().equals("000")) {
						AddBusinessInfoActivity.this.showToast(AddBusinessInfoActivity.this, "提交成功");
						BaseApplication.getInstance().exitSmrz();
						AddBusinessInfoActivity.this.finish();
					} else {
						AddBusinessInfoActivity.this.showToast(AddBusinessInfoActivity.this, "提交失败");
					}

				} else {
					AddBusinessInfoActivity.this.showToast(AddBusinessInfoActivity.this, "提交失败");
				}
			}

			@Override
			public void onErrorResponse() {
				// Network or server errors show the generic error_prompt string.
				progressDialog.dismiss();
				AddBusinessInfoActivity.this.showToast(AddBusinessInfoActivity.this, AddBusinessInfoActivity.this.getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(AddBusinessInfoActivity.this, PreferencesUtils.TOKEN));
	}


}
