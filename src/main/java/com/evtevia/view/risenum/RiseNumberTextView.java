/*
 * Animates the text from 0 up to the number set by withNumber over one second, formatting every
 * frame with two decimals. Call withNumber before start. start cancels a running count first, so
 * only one animator writes the text at a time.
 */
package com.evtevia.view.risenum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动增长到目标值的TextView，保留两位小数。
 */
public class RiseNumberTextView extends TextView {
    /**
     * Always shows two decimals: 5 shows as "5.00", and 3.14159 as "3.14".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.00");
    private float mNumber;
    private ValueAnimator mAnimator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(float number) {
        mNumber = number;
        return this;
    }

    public void start() {
        if (mAnimator != null) {
            // Cancelling the old animator keeps two counts from overwriting each other's text
            // frame by frame.
            mAnimator.cancel();
        }
        // The count always starts at 0. A negative target counts downward, for example 0 to
        // -12.50.
        mAnimator = ValueAnimator.ofFloat(0, mNumber);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(FORMAT.format(animation.getAnimatedValue()));
            }
        });
        mAnimator.start();
    }

    /** Stops a count-up still running, so that a text set afterwards stays. */
    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
