/*
 * Displays one screen-wide image chosen by the "name" argument that the pager screen passes in.
 * onCreate reads the name. onCreateView inflates the layout and calls initView, which decodes the
 * matching drawable through readBitMap and then sizes the view with setP. The fragment must be
 * created with arguments, since onCreate reads them without a null check.
 */
package com.project.duolian.activity.home.up;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.project.duolian.R;
import com.project.duolian.util.Utils;

import java.io.InputStream;

public class Schedule_Fragment extends Fragment {
    private static final String TAG = "Score_Fragment";
    private String name = "";
    private ImageView mImage_schedule_frag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // A missing "name" key leaves name null, and the switch in initView would then throw a
        // NullPointerException.
        name = getArguments().getString("name");
        Log.i(TAG, "name: " + name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_frag, null);
        initView(view);
        return view;
    }

    public void initView(View v) {
        mImage_schedule_frag = (ImageView) v.findViewById(R.id.mImage_schedule_frag);
        // A name matching no case leaves the image unset, but setP still resizes the view.
        switch (name) {
            case "普通":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_24));
                break;
            case "钻石":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_23));
                break;
            case "经理人":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_22));
                break;
            case "代理商":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_4));
                break;
        }
        setP(mImage_schedule_frag, 101, 75);


    }

    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, halving the bitmap's memory at the
        // cost of alpha and color depth.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = getActivity().getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // A failure to close the stream is swallowed; the bitmap is already decoded and is
        // returned either way.
        try {
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Stretches the view to screen width and scales its height by height/width. Example: height
     * 101, width 75, screen 1080 takes the else branch and gives 1080*101/75 = 109080/75 = 1454
     * after integer division.
     */
    public void setP(View view, int height, int width) {
        // The cast requires the view's parent to be a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        // 计算比例
        if (width - Utils.getScreenWidth(getActivity()) > 0) {
            llp.height = (width / Utils.getScreenWidth(getActivity())) * height;
        } else {
            // Multiplying before dividing keeps the integer result close to the true ratio.
            llp.height = Utils.getScreenWidth(getActivity()) * height / width;
        }
        view.setLayoutParams(llp);


    }
}
