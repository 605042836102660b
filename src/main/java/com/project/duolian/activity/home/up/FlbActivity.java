/*
 * Shows a rate-tier page of three stacked images, each stretched to the screen width by setP with
 * its height kept in a fixed ratio. initView loads the first and third images. The second image is
 * only chosen when onResume has posted the user-info request and a reply with respCode "000" has
 * come back; that reply also caches the profile fields in PreferencesUtils and sets
 * secondImageMode. A tap on the second image reads that mode and the cached merType, then either
 * passes the portal address to Utils.setCopy_Text or opens BuyAgentActivity.
 */
package com.project.duolian.activity.home.up;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlbActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton leftButton;//回退
	private TextView tv_title;//标题栏
	private TextView rightButton;

	private ImageView mImage_gsjs_1;
	private ImageView mImage_gsjs_2;
	private ImageView mImage_gsjs_3;

	/**
	 * Decides what a tap on mImage_gsjs_2 does: 0 runs the cached-tier check that may open
	 * BuyAgentActivity, and 1 passes the portal address to Utils.setCopy_Text. It stays 0 until a
	 * successful user-info reply arrives, so taps before then always take the tier-check path.
	 */
	private int secondImageMode = 0;

	@Override
	public void initLayout(){
		setContentView(R.layout.activity_flb);
	}

	@Override
	public void initView(){
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rightButton = (TextView) findViewById(R.id.rightButton);
		mImage_gsjs_1=(ImageView) findViewById(R.id.mImage_gsjs_1);
		mImage_gsjs_2=(ImageView) findViewById(R.id.mImage_gsjs_2);
		mImage_gsjs_3=(ImageView) findViewById(R.id.mImage_gsjs_3);

		leftButton.setOnClickListener(this);
		mImage_gsjs_2.setOnClickListener(this);
		mImage_gsjs_3.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		tv_title.setText("费率级别");
		// mImage_gsjs_2 gets no bitmap here; sendUserInfoRequest picks its image from the tier
		// once the server replies.
		mImage_gsjs_1.setImageBitmap(readBitMap(R.mipmap.updete_1));
		setP(mImage_gsjs_1,108,75);

		mImage_gsjs_3.setImageBitmap(readBitMap(R.mipmap.updete_3));
		setP(mImage_gsjs_3,82,75);
	}

	/**
	 * Sets the view to the full screen width and scales its height by height/width, so the view
	 * must sit in a LinearLayout or the cast fails. With a screen width of 1080 and the first
	 * image's 108 by 75, the else branch gives 1080*108/75 = 1555, since integer division drops
	 * the .2.
	 */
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
		// This runs on every resume, not only the first, so coming back from BuyAgentActivity or
		// another screen fetches the tier again and picks the second image again. A JSONException
		// while building the body is only printed.
		super.onResume();
		try {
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
						// The tier comes from the cache, not from the latest reply. An empty
						// string means nothing is cached yet, and Integer.valueOf throws
						// NumberFormatException on text that is not numeric.
						String type = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERTYPE).trim();
						if(!type.equals("")){
							int types = Integer.valueOf(type);
							// Only tiers 24, 23 and 21 may buy; for example, tier 22 gets the
							// toast instead. The tier and the amount "666" go to BuyAgentActivity
							// as string extras.
							if(types==24||types==23||types==21){
								Intent intent = new Intent(getActivity(),BuyAgentActivity.class);
								intent.putExtra("type",type);
								intent.putExtra("money","666");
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
				startActivity(new Intent(getActivity(),CustomerActivity.class));
				break;
		}
	}

	/**
	 * Posts merId and appType "android" to the user-info URL with the cached token. The progress
	 * dialog shown here is closed in both the response callback and the error callback.
	 */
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
				// Only respCode "000" counts as success. Any other reply just closes the dialog
				// and leaves the cache, secondImageMode and the second image as they were.
				if(mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")){
					//电话
					if(mapdata.containsKey("phone")) {
						// Each field is written only when it is present and non-null. An absent or
						// null field therefore keeps its earlier cached value and is not cleared.
						if(mapdata.get("phone") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
					}
					//提现卡
					if(mapdata.containsKey("merchantPerfectingType")) {
						if(mapdata.get("merchantPerfectingType") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());
					}
					//银行名字
					if(mapdata.containsKey("bankName")) {
						if(mapdata.get("bankName") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
					}
					//分公司编码
					if(mapdata.containsKey("isChnl")) {
						if(mapdata.get("isChnl") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
					}
					//卡号
					if(mapdata.containsKey("cardNo")) {
						if(mapdata.get("cardNo") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
					}
					//认证状态
					if(mapdata.containsKey("authenticationStatus")) {
						if(mapdata.get("authenticationStatus") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
					}
					//商户号
					if(mapdata.containsKey("merCode")) {
						if(mapdata.get("merCode") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
					}
					//商户状态
					if(mapdata.containsKey("settlementStatus")) {
						if(mapdata.get("settlementStatus") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
					}
					//月出款份
					if(mapdata.containsKey("perMonthOutAmt")) {
						if(mapdata.get("perMonthOutAmt")!=null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
					}
					//商户等级
					if(mapdata.containsKey("merType")) {
						if(mapdata.get("merType")!=null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
					}
					//月交易份
					if(mapdata.containsKey("perMonthInAmt")) {
						if(mapdata.get("perMonthInAmt")!=null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
					}
					//可用余额
					if(mapdata.containsKey("avlAmt")) {
						if(mapdata.get("avlAmt")!=null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
					}
					//开户时间
					if(mapdata.containsKey("openDate")) {
						if(mapdata.get("openDate") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
					}
					//是否设置交易密码
					if(mapdata.containsKey("isSetTransPwd")) {
						if(mapdata.get("isSetTransPwd") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
					}
					//头像
					if(mapdata.containsKey("iconPath")) {
						if(mapdata.get("iconPath") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
					}
					//姓名
					if(mapdata.containsKey("realName")) {
						if(mapdata.get("realName") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
					}
					//商户名
					if(mapdata.containsKey("merchantName")) {
						if(mapdata.get("merchantName") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
					}
					//可用积分
					if(mapdata.containsKey("avlPoint")) {
						if(mapdata.get("avlPoint") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
					}
					//商户等级（编码类型）
					if(mapdata.containsKey("merchantType")) {
						if(mapdata.get("merchantType") != null)
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
					}

					// A null or absent merType is read as "0" so the parse below has a number. The
					// cache write above was skipped in that case, so the cache keeps the old tier
					// while the image choice treats the tier as 0.
					String type = mapdata.get("merType") != null ? mapdata.get("merType").toString() : "0";
					int types = Integer.valueOf(type);
					// Tiers 24 and 23 get the purchase image and secondImageMode 0. Every other tier, and a
					// missing one (read as 0), gets the alternative image, a shorter aspect ratio
					// and secondImageMode 1.
					if(types==24||types==23){
						mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.updete_2));
						secondImageMode = 0;
						// Purchase-image ratio: on a 1080-wide screen, 1080*82/75 = 1180.
						setP(mImage_gsjs_2,82,75);
					}else{
						mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.updete_2_1));
						secondImageMode = 1;
						// The alternative image is shorter: 1080*70/75 = 1008.
						setP(mImage_gsjs_2,70,75);
					}
					progressDialog.dismiss();
				}
				// This dismiss runs for every reply, so a failing respCode also closes the dialog;
				// after a successful reply it runs a second time.
				progressDialog.dismiss();
			}
			// A failed request only closes the dialog and shows the error prompt; the mode and
			// images stay as they were.
			@Override
			public void onErrorResponse(){
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url,localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));}

	/**
	 * Decodes a resource's raw bytes as RGB_565, which uses two bytes per pixel and no alpha, half
	 * of what ARGB_8888 needs. Reading through openRawResource applies no density scaling, so the
	 * bitmap keeps the file's pixel size and setP fits it to the screen. A failure to close the
	 * stream is ignored.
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

}
