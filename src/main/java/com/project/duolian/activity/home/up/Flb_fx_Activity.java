/*
 * Shows the share-rules page: one image sized to the screen width by setP, and a text button that
 * opens BuyAgentActivity when the cached merType allows a purchase. No request is made here, so
 * the button relies on whatever tier an earlier screen cached.
 */
package com.project.duolian.activity.home.up;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.util.Utils;

public class Flb_fx_Activity extends BaseActivity implements View.OnClickListener{

	private ImageButton leftButton;//回退
	private TextView tv_title;//标题栏

	private ImageView mImage_gsjs;
	private TextView mText_gm;

	@Override
	public void initLayout(){
		setContentView(R.layout.activity_flb_fx);
	}

	@Override
	public void initView(){
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mText_gm = (TextView) findViewById(R.id.mText_gm);
		mImage_gsjs=(ImageView) findViewById(R.id.mImage_gsjs);
		leftButton.setOnClickListener(this);
		mText_gm.setOnClickListener(this);

		tv_title.setText("分享规则");
		// The view must sit in a RelativeLayout for the cast in setP. On a 1080-wide screen the
		// height comes to 1080*350/75 = 5040.
		setP(mImage_gsjs,350,75);
	}

	public void setP(View view, int height, int width){
		//按屏幕宽度设置宽，并按比例计算高
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)view.getLayoutParams();
		llp.width= Utils.getScreenWidth(getActivity());
		if(width-Utils.getScreenWidth(getActivity())>0){
			llp.height=width/Utils.getScreenWidth(getActivity())*height;
		}else {
			llp.height=Utils.getScreenWidth(getActivity())*height/width;
		}
		view.setLayoutParams(llp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.leftButton:
			finish();
			break;
			case R.id.mText_gm:
				String type = PreferencesUtils.getString(getActivity(),PreferencesUtils.MERTYPE).trim();
				if (!type.equals("")){
					int types = Integer.valueOf(type);
					// This is the reverse of FlbActivity's check: tiers 22, 5 and 4 are refused
					// and every other numeric tier, for example 23, buys at "666". An empty cache
					// shows the retry toast, and text that is not numeric throws
					// NumberFormatException.
					if (types!=22 && types!=5 && types!=4){
						Intent intent = new Intent(getActivity(),BuyAgentActivity.class);
						intent.putExtra("type",type);
						intent.putExtra("money","666");
						startActivity(intent);
					}else {
						Utils.showToast(getActivity(),"您的等级高于或等于当前级别，无需购买!");
					}
				}else{
					Utils.showToast(getActivity(),"未获取到数据，请退出后重试!");
				}
				break;
		}
	}

}
