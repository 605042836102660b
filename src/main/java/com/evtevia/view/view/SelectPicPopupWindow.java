/*
 * Subclass that changes only button text, after the parent constructor has built the content view,
 * so clicks still reach the listener passed in as the parent wires it.
 */
package com.evtevia.view.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.project.duolian.R;

/**
 * 底部弹出框
 * 拍照 / 从相册选择 / 取消: the popup of SelectlxPopupWindow with its first two buttons labelled for pictures.
 */
public class SelectPicPopupWindow extends SelectlxPopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnclick) {
        // super must run first because it supplies the content view these lookups search.
        super(context, itemsOnclick);
        ((Button) getContentView().findViewById(R.id.item_popupwindows_camera)).setText("拍照");
        ((Button) getContentView().findViewById(R.id.item_popupwindows_Photo)).setText("从相册中选择");
    }
}
