/*
 * Builds a full-screen popup from the item_popupwindows_login layout, wiring eight buttons to one
 * caller-supplied click listener. The popup is focusable over a translucent dark background. A
 * touch listener on the root view dismisses it when a finger lifts above the ll_popup container.
 * The constructor does all setup; showing the popup is left to the caller.
 */
package com.evtevia.view;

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

public class xzPopupWindow extends PopupWindow {
    private View menuview;
    private Button item_1;
    private Button item_2;
    private Button item_7;
    private Button item_8;
    private Button item_9;
    private Button item_10;
    private Button item_11;
    private Button item_12;


    public xzPopupWindow(Activity context, View.OnClickListener itemsOnclick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the root's own layout params are not applied; the size
        // is set explicitly below.
        menuview = inflater.inflate(R.layout.item_popupwindows_login, null); // 引入自定义窗口布局
        item_1 = (Button) menuview.findViewById(R.id.item_1);
        item_2 = (Button) menuview.findViewById(R.id.item_2);
        item_7 = (Button) menuview.findViewById(R.id.item_7);
        item_8 = (Button) menuview.findViewById(R.id.item_8);
        item_9 = (Button) menuview.findViewById(R.id.item_9);
        item_10 = (Button) menuview.findViewById(R.id.item_10);
        item_11 = (Button) menuview.findViewById(R.id.item_11);
        item_12 = (Button) menuview.findViewById(R.id.item_12);

        // setOnClickListener
        item_1.setOnClickListener(itemsOnclick);
        item_2.setOnClickListener(itemsOnclick);
        item_7.setOnClickListener(itemsOnclick);
        item_8.setOnClickListener(itemsOnclick);
        item_9.setOnClickListener(itemsOnclick);
        item_10.setOnClickListener(itemsOnclick);
        item_11.setOnClickListener(itemsOnclick);
        item_12.setOnClickListener(itemsOnclick);

        // 设置弹出窗体的View
        setContentView(menuview);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);


        // 点击弹出布局上方区域时关闭窗口
        menuview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop() is measured from ll_popup's parent while getY() is measured from
                // menuview, so the comparison holds only if ll_popup is a direct child of
                // menuview. For example, with a top of 600 px, lifting at y=400 dismisses and
                // lifting at y=700 does not.
                int height = menuview.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        xzPopupWindow.this.dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including ACTION_DOWN, so the
                // gesture keeps arriving here until ACTION_UP.
                return true;
            }
        });


    }


}
