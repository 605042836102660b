/*
 * Draws the current drawable as a circle by painting through a BitmapShader instead of letting
 * ImageView draw it. onDraw turns the drawable into a bitmap once per new drawable, scales that
 * bitmap to cover the padded area and centres it, then drawShape paints the shape. A subclass can
 * override drawShape to paint another shape with the same shader and matrix.
 */
package com.evtevia.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片裁成圆形显示的ImageView（居中裁剪）。
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * The drawable the shader was last built from; a different drawable makes onDraw rebuild the
     * bitmap and shader.
     */
    private Drawable mShaderDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Nothing is drawn without a drawable or when the padding leaves no room.
        if (drawable == null || mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        if (drawable != mShaderDrawable) {
            mShaderDrawable = drawable;
            mBitmap = toBitmap(drawable, (int) mRect.width(), (int) mRect.height());
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The larger ratio makes the image cover both sides and crops the other; e.g. a 200x100
        // bitmap in a 100x100 area gets scale max(0.5, 1) = 1 and is shifted by -50 in x to centre
        // it.
        float scale = Math.max(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mRect.centerX() - mBitmap.getWidth() * scale / 2,
                mRect.centerY() - mBitmap.getHeight() * scale / 2);
        mPaint.getShader().setLocalMatrix(mMatrix);
        drawShape(canvas, mRect, mPaint);
    }

    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        // Radius is half the shorter side, so a non-square view gets a circle touching its shorter
        // edges.
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, paint);
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        // A bitmap drawable is used as it is; any other drawable is rendered at its intrinsic
        // size, or at the view area's size when it reports none.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
