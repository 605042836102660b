/*
 * Shows the become-a-manager page: a title, a right-hand button, a buy button and a picture
 * decoded in a low-memory format and stretched to the screen width. The buy button reads the
 * stored member type and forwards only types 24, 23 and 21 to BuyAgentActivity with a fixed
 * amount. Higher types and an empty stored value each get a toast instead.
 */
package com.project.duolian.activity.home.up;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.util.Utils;

import java.io.InputStream;

/*
* 成为经理人
* */

public class Cwhhr_Activity extends BaseActivity implements View.OnClickListener{
    private ImageButton leftButton;
    private TextView tv_title,rightButton;
    private TextView mText_gm;
    private ImageView mImage_gsjs;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_hhr);
    }

    @Override
    public void initView() {
        leftButton=(ImageButton) findViewById(R.id.leftButton);
        tv_title=(TextView) findViewById(R.id.tv_title);
        rightButton=(TextView) findViewById(R.id.rightButton);
        mText_gm=(TextView) findViewById(R.id.mText_gm);
        mImage_gsjs=(ImageView) findViewById(R.id.mImage_gsjs);

        leftButton.setOnClickListener(this);
        mText_gm.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tv_title.setText("成为经理人");
        mImage_gsjs.setImageBitmap(readBitMap(R.mipmap.updete3));
        // Passes the picture's 125:75 height-to-width ratio so it fills the width without
        // distortion.
        setP(mImage_gsjs,125,75);
    }


    /**
     * Sets the view to full screen width and scales its height by the ratio height/width. Example:
     * on a 1080 px screen with height=125 and width=75, the height is 1080*125/75 = 1800.
     */
    public void setP(View view, int height, int width){
        RelativeLayout.LayoutParams llp=(RelativeLayout.LayoutParams)view.getLayoutParams();
        //set size
        llp.width= Utils.getScreenWidth(getActivity());
        if(width-Utils.getScreenWidth(getActivity())>0) {
            llp.height = width / Utils.getScreenWidth(getActivity()) * height;
        }else {
            // Multiplying before dividing keeps the ratio in integer arithmetic.
            llp.height = Utils.getScreenWidth(getActivity()) * height / width;
        }
        view.setLayoutParams(llp);

    }


    //以最省内存的方式读取本地资源的图片
    public  Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = getActivity().getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            // The bitmap is already decoded, so a failure to close the stream is ignored and the
            // bitmap is still returned.
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                startActivity(new Intent(getActivity(),Flb_fx_Activity.class));
                break;
            case R.id.mText_gm:

                // The stored member type is trimmed before the check, so a value of only spaces
                // counts as missing and shows the retry toast.
                String type= PreferencesUtils.getString(getActivity(), PreferencesUtils.MERTYPE).trim();
                if(!type.equals("")){
                    int types=Integer.valueOf(type);
                    if(types==24||types==23||types==21) {
                        Intent intent=new Intent(getActivity(),BuyAgentActivity.class);
                        intent.putExtra("type",types+"");
                        // The amount is fixed at "666" and no agentType is sent, so
                        // BuyAgentActivity keeps its default manager tier "22".
                        intent.putExtra("money","666");
                        startActivity(intent);
                    }else {
                        // Types other than 24, 23 and 21 are treated as already at or above
                        // manager.
                        Utils.showToast(getActivity(),"您的等级高于或等于当前级别，无需购买!");
                    }
                }else {
                    Utils.showToast(getActivity(),"未获取到数据，请退出后重试!");
                }

                break;
        }
    }



}
