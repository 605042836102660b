package com.evtevia.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.project.duolian.R;

/**
 * 底部弹出框
 * 拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {
    private Button item_popupwindows_camera, item_popupwindows_Photo, item_popupwindows_cancel;
    private View menuview;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnclick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.item_popupwindows, null);

        item_popupwindows_camera = (Button) menuview.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setText("拍照");
        item_popupwindows_Photo = (Button) menuview.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setText("从相册中选择");
        item_popupwindows_cancel = (Button) menuview.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_camera.setOnClickListener(itemsOnclick);
        item_popupwindows_Photo.setOnClickListener(itemsOnclick);
        item_popupwindows_cancel.setOnClickListener(itemsOnclick);
        this.setContentView(menuview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // 点击弹出内容上方的区域时关闭
        menuview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = menuview.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
