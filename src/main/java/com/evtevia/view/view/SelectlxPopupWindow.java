/*
 * A full-screen bottom popup offers two choices, "代理商" and "其他", plus a cancel button over a
 * dimmed backdrop. All three buttons share the single click listener from the caller, which tells
 * them apart by view id. A touch released above the ll_popup panel closes the popup.
 */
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

import com.evtevia.R;

/**
 * 底部弹出框
 * 类型选择
 */
public class SelectlxPopupWindow extends PopupWindow {
    private Button item_popupwindows_camera, item_popupwindows_Photo, item_popupwindows_cancel;
    private View menuview;
    public SelectlxPopupWindow(Activity context, View.OnClickListener itemsOnclick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params, so the size comes from
        // setWidth and setHeight below.
        menuview = inflater.inflate(R.layout.item_popupwindows, null);

        item_popupwindows_camera = (Button) menuview.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setText("代理商");
        item_popupwindows_Photo = (Button) menuview.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setText("其他");
        item_popupwindows_cancel = (Button) menuview.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_camera.setOnClickListener(itemsOnclick);
        item_popupwindows_Photo.setOnClickListener(itemsOnclick);
        item_popupwindows_cancel.setOnClickListener(itemsOnclick);
        this.setContentView(menuview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // An ARGB black with alpha 0xb0, about 69% opaque, dims the screen behind the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // 点击弹出内容上方的区域时关闭
        menuview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured from ll_popup's parent, so comparing it with y in menuview
                // coordinates holds only while ll_popup sits directly inside menuview.
                int height = menuview.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, so it does not reach views
                // beneath the popup.
                return true;
            }
        });

    }
}
