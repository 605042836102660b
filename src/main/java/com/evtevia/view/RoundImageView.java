/*
 * Supplies a rounded-rectangle outline with a fixed 10 dp corner radius by overriding drawShape,
 * the shape hook that CircleImageView declares, so the image is drawn with rounded corners.
 */
package com.evtevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.evtevia.view.view.CircleImageView;

/**
 * 圆角ImageView（圆角半径10dp，居中裁剪）。
 */
public class RoundImageView extends CircleImageView {
    /**
     * Converted from dp to pixels once per instance: at a density of 2.0 this is 20 px, used for
     * both corner axes.
     */
    private final float mRadius = 10 * getResources().getDisplayMetrics().density;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
    }
}
