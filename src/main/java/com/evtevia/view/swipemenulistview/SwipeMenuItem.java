/*
 * Stores one menu item's look. SwipeMenuListView's Row reads the package-private fields directly
 * when it builds the row's TextViews, so setters must run before the menu is built.
 */
package com.evtevia.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项。
 */
public class SwipeMenuItem {
    private final Context mContext;
    String title;
    /**
     * Text size in sp.
     */
    int titleSize = 16;
    int titleColor = Color.WHITE;
    Drawable background;
    /**
     * Width in pixels, 0 by default. If every item keeps 0, the menu width is 0 and the row cannot
     * be swiped.
     */
    int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        // Resolves the drawable at once through the context given at construction.
        this.background = mContext.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
