/*
 * Shows a rate-tier page of four full-width images sized by setP. Which image mImage_gsjs_2 shows,
 * and what a tap on it does, depend on the tier in the user-info reply, which is requested on
 * every resume. A successful reply caches only merType, then picks that image and secondImageMode.
 * A tap on mImage_gsjs_2 then either passes the portal address to Utils.setCopy_Text or opens
 * BuyAgentActivity with amount "980". The other images open ScheduleActivity or call startQQ, and
 * the right button opens Flb_fx_Activity.
 */
package com.project.duolian.activity.home.up;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeMoneyActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton leftButton;//回退
	private TextView tv_title;//标题栏
	private TextView rightButton;

	private ImageView mImage_gsjs_0;
	private ImageView mImage_gsjs_1;
	private ImageView mImage_gsjs_2;
	private ImageView mImage_gsjs_3;

	/**
	 * 0 sends taps on mImage_gsjs_2 to the cached-tier purchase check and 1 sends them to
	 * Utils.setCopy_Text. It starts at 0, so taps before the first successful reply take the
	 * purchase path.
	 */
	private int secondImageMode = 0;

	@Override
	public void initLayout(){
		setContentView(R.layout.activity_makemoney);
	}

	@Override
	public void initView(){
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		rightButton = (TextView) findViewById(R.id.rightButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mImage_gsjs_0=(ImageView) findViewById(R.id.mImage_gsjs_0);
		mImage_gsjs_1=(ImageView) findViewById(R.id.mImage_gsjs_1);
		mImage_gsjs_2=(ImageView) findViewById(R.id.mImage_gsjs_2);
		mImage_gsjs_3=(ImageView) findViewById(R.id.mImage_gsjs_3);

		leftButton.setOnClickListener(this);
		mImage_gsjs_0.setOnClickListener(this);
		mImage_gsjs_2.setOnClickListener(this);
		mImage_gsjs_3.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		tv_title.setText("费率级别");
		mImage_gsjs_0.setImageBitmap(readBitMap(R.mipmap.img_updete_0));
		// The top image is a thin band: on a 1080-wide screen, 1080*15/75 = 216.
		setP(mImage_gsjs_0,15,75);
		mImage_gsjs_1.setImageBitmap(readBitMap(R.mipmap.img_updete_1));
		setP(mImage_gsjs_1,55,75);
		mImage_gsjs_3.setImageBitmap(readBitMap(R.mipmap.img_updete_4));
		setP(mImage_gsjs_3,50,75);
	}

	public void setP(View view,int height,int width){
		//按屏幕宽度设置宽，并按比例计算高
		LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams)view.getLayoutParams();
		llp.width= Utils.getScreenWidth(getActivity());
		if(width-Utils.getScreenWidth(getActivity())>0){
			llp.height=width/Utils.getScreenWidth(getActivity())*height;
		}else {
			llp.height=Utils.getScreenWidth(getActivity())*height/width;
		}
		view.setLayoutParams(llp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on each resume, so the tier and mImage_gsjs_2 refresh after returning from
			// another screen.
			sendUserInfoRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){

		case R.id.leftButton:
			finish();
			break;
			case R.id.rightButton:
				startActivity(new Intent(getActivity(),Flb_fx_Activity.class));
				break;

				case R.id.mImage_gsjs_2:
					if(secondImageMode==1){
						Utils.setCopy_Text(getActivity(),"http://agent-portal.example:8082/portal/admin/agent",0);
					}else{
						String type = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERTYPE).trim();
						if(!type.equals("")){
							int types = Integer.valueOf(type);
							// The same three tiers as in FlbActivity may buy, but the amount
							// passed here is "980" rather than "666".
							if(types==24||types==23||types==21){
								Intent intent = new Intent(getActivity(),BuyAgentActivity.class);
								intent.putExtra("type",type);
								intent.putExtra("money","980");
								startActivity(intent);
							}else{
								Utils.showToast(getActivity(),"您的等级高于或等于当前级别，无需购买!");
							}
						}else{
							Utils.showToast(getActivity(),"未获取到数据，请退出后重试!");
						}
					}

					break;
			case R.id.mImage_gsjs_3:
				// The fixed number is handed to startQQ, which checks that the package is
				// installed before it launches anything.
				startQQ("100000001");
				break;
				case R.id.mImage_gsjs_0:
					startActivity(new Intent(getActivity(),ScheduleActivity.class));
					break;
		}
	}

	public void sendUserInfoRequest() throws JSONException{
		progressDialog.show();
		String url = UrlConstants.getUserInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result){
				Map<String, Object> mapdata = parseJsonMap(result);
				// Any respCode other than "000" leaves the cached tier, secondImageMode and the second image
				// unchanged, and only closes the dialog.
				if(mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")){
					//商户等级
					if(mapdata.containsKey("merType")) {
						if(mapdata.get("merType")!=null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
					}
					// A null merType is read as "0", which takes the else branch below; the cache
					// keeps its previous tier because the write above was skipped.
					String type = mapdata.get("merType") != null ? mapdata.get("merType").toString() : "0";
					int types = Integer.valueOf(type);
					// Tiers 24 and 23 get the purchase image and secondImageMode 0. All other tiers, and a
					// missing one (read as 0), get the alternative image and secondImageMode 1.
					if(types==24||types==23){
						mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.img_updete_22_2));
						secondImageMode = 0;
						// On a 1080-wide screen this gives 1080*56/75 = 806, against 1080*43/75 =
						// 619 for the alternative image.
						setP(mImage_gsjs_2,56,75);
					}else{
						mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.img_updete_22));
						secondImageMode = 1;
						setP(mImage_gsjs_2,43,75);
					}
					progressDialog.dismiss();
				}
				// This runs for every reply, so a failing respCode still closes the dialog.
				progressDialog.dismiss();
			}
			@Override
			public void onErrorResponse(){
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url,localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));}

	/**
	 * Decodes the raw resource as RGB_565, two bytes per pixel with no alpha, and without density
	 * scaling; setP then fits the view to the screen width.
	 */
	public Bitmap readBitMap(int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getActivity().getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (Exception e) {
		}
		return bitmap;
	}
	/**
	 * Launches a view intent whose URI carries the given number, but only if checkApkExist finds
	 * the package. Without that check, startActivity would throw ActivityNotFoundException when no
	 * app handles the scheme; instead a short toast is shown.
	 */
	private void startQQ(String mQqNum) {
		boolean availble = checkApkExist(MakeMoneyActivity.this, "com.tencent.mobileqq");
		if(availble){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+ mQqNum +"&version=1")));
		}else{
			Toast.makeText(MakeMoneyActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * A null or empty name returns false without querying. Otherwise getApplicationInfo throws
	 * NameNotFoundException for an unknown package, and GET_UNINSTALLED_PACKAGES also counts apps
	 * that were removed but kept their data.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;

		}

	}


}
