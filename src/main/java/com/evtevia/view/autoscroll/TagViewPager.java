/*
 * Turns a plain page count plus an OnGetView callback into pager pages, and draws a row of
 * indicator dots over the pages. init must run before any dots appear, because dispatchDraw skips
 * drawing while the focus drawable is null. Auto-advance works through one self-reposting
 * Runnable, mNext. setAutoNext, attaching to a window and lifting a finger all restart it through
 * restartAutoNext. A touch-down and detaching from the window remove it, so the timer never
 * advances pages while the user drags or the view is off screen.
 */
package com.evtevia.view.autoscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带底部圆点指示器、可自动翻页的ViewPager；页面由OnGetView提供。
 */
public class TagViewPager extends ViewPager {
    private Drawable mFocusDrawable, mNormalDrawable;
    private int mTagWidth, mTagHeight, mTagMargin, mTagBottom;
    private OnGetView mOnGetView;
    private int mCount;
    private boolean mAutoNext;
    private int mInterval;

    /**
     * Advances one page and wraps past the last one: with 3 pages, (2 + 1) % 3 = 0 goes back to
     * the first. It reposts itself every time, even with fewer than 2 pages, so the chain keeps
     * running until removeCallbacks stops it.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                setCurrentItem((getCurrentItem() + 1) % mCount, true);
            }
            postDelayed(this, mInterval);
        }
    };

    public TagViewPager(Context context) {
        super(context);
    }

    public TagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param focusedId 当前页圆点图
     * @param normalId  其它页圆点图
     * @param tagWidth  圆点宽(dp)
     * @param tagHeight 圆点高(dp)
     * @param tagMargin 圆点间距(dp)
     * @param tagBottom 圆点距底边(dp)
     */
    public void init(int focusedId, int normalId, int tagWidth, int tagHeight, int tagMargin, int tagBottom) {
        mFocusDrawable = getResources().getDrawable(focusedId);
        mNormalDrawable = getResources().getDrawable(normalId);
        float density = getResources().getDisplayMetrics().density;
        // Each dp size is multiplied by density and truncated: 5 dp at density 1.5 becomes 7 px,
        // not 8.
        mTagWidth = (int) (tagWidth * density);
        mTagHeight = (int) (tagHeight * density);
        mTagMargin = (int) (tagMargin * density);
        mTagBottom = (int) (tagBottom * density);
    }

    public void setOnGetView(OnGetView onGetView) {
        mOnGetView = onGetView;
    }

    /**
     * The count is stored in mCount, which the adapter's getCount and the dot row in dispatchDraw
     * both read. Call setOnGetView first, because instantiateItem calls the callback without a
     * null check.
     */
    public void setAdapter(int count) {
        mCount = count;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The callback must add the page view to container itself, because only
                // destroyItem touches the container. isViewFromObject matches pages by identity
                // with the returned view.
                return mOnGetView.getView(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * interval is in milliseconds, as postDelayed takes it. Restarting at once applies the new
     * interval or cancels the chain when autoNext is false.
     */
    public void setAutoNext(boolean autoNext, int interval) {
        mAutoNext = autoNext;
        mInterval = interval;
        restartAutoNext();
    }

    public int getPosition() {
        return getCurrentItem();
    }

    private void restartAutoNext() {
        // Removing first keeps a single chain. Two chains would each advance the pager once per
        // interval.
        removeCallbacks(mNext);
        if (mAutoNext) {
            postDelayed(mNext, mInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pausing on down and restarting on up or cancel makes the next auto-advance come a full
        // interval after the finger lifts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mNext);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            restartAutoNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Runnable from reposting itself while the view is detached.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dots are drawn after the pages so they sit on top. With one page or none there is
        // nothing to switch, so no dots are drawn.
        if (mFocusDrawable == null || mCount < 2) {
            return;
        }
        // Total row width: 3 dots of 10 px with 5 px gaps gives 3*10 + 2*5 = 40 px.
        int total = mCount * mTagWidth + (mCount - 1) * mTagMargin;
        // getScrollX is added because the canvas is offset by the pager's horizontal scroll. This
        // keeps the row centred on screen: on a 400 px wide view, left = scrollX + 180.
        int left = getScrollX() + (getWidth() - total) / 2;
        int top = getHeight() - mTagBottom - mTagHeight;
        for (int i = 0; i < mCount; i++) {
            Drawable d = i == getCurrentItem() ? mFocusDrawable : mNormalDrawable;
            d.setBounds(left, top, left + mTagWidth, top + mTagHeight);
            d.draw(canvas);
            left += mTagWidth + mTagMargin;
        }
    }

    public interface OnGetView {
        View getView(ViewGroup container, int position);
    }
}
