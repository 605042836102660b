/*
 * Vertical scroll wheel that shows 2*offset+1 rows, marks the middle one with two lines and snaps
 * to a row after scrolling stops. setItems pads the list with offset blank rows at each end and
 * measures one row height, which onMeasure, snapping, colouring and the drawn lines all rely on.
 * After a finger lifts, mScrollStopCheck polls every 50 ms until the scroll position holds still,
 * then aligns to the nearest row and reports it. setOffset has to come before setItems, since the
 * padding is built from the offset at that moment.
 */
package com.evtevia.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：停下时对齐到某一项并回调。上下各补offset个空项，
 * 所以回调的selectedIndex把补位算在内（第一项为offset）。
 */
public class WheelView extends ScrollView {
    private static final int COLOR_SELECTED = 0xff0288ce;
    private static final int COLOR_NORMAL = 0xffbbbbbb;

    private final LinearLayout mViews;
    private final List<String> mItems = new ArrayList<String>();
    /**
     * Blank rows added above and below the items, which is also how many rows show on each side of
     * the selected one.
     */
    private int mOffset = 1;
    /**
     * Height of one row in pixels; zero until setItems measures the first row.
     */
    private int mItemHeight;
    /**
     * Index into the padded mItems, so the first real item has index mOffset.
     */
    private int mSelectedIndex = 1;
    private int mLastScrollY;
    private OnWheelViewListener mListener;
    private final Paint mLinePaint = new Paint();

    private final Runnable mScrollStopCheck = new Runnable() {
        @Override
        public void run() {
            // While the position still changes between checks, as during a fling, it is recorded
            // and checked again 50 ms later.
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            if (mItemHeight == 0) {
                return;
            }
            // Scroll offset in whole rows; e.g. scrollY 130 with 48-pixel rows rounds 2.7 to 3,
            // snaps to 144 and selects padded index 3 + offset.
            int index = Math.round((float) getScrollY() / mItemHeight);
            smoothScrollTo(0, index * mItemHeight);
            mSelectedIndex = index + mOffset;
            if (mListener != null) {
                // The listener receives the padded index, not the one getSeletedIndex returns.
                mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
        mLinePaint.setColor(COLOR_SELECTED);
        mLinePaint.setStrokeWidth(2);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        mItems.clear();
        // mOffset is read here, so changing it afterwards does not re-pad items already set.
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mItems.addAll(items);
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mViews.removeAllViews();
        for (String item : mItems) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(18);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            tv.setPadding(padding, padding, padding, padding);
            mViews.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Only the first row is measured and its height reused for all rows, which share text
            // size, padding and single-line layout; later setItems calls keep that height.
            if (mItemHeight == 0) {
                tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                mItemHeight = tv.getMeasuredHeight();
            }
        }
        // Selection and scroll both go back to the first real item.
        mSelectedIndex = mOffset;
        scrollTo(0, 0);
        refreshColors();
        requestLayout();
    }

    public void setSeletion(int position) {
        mSelectedIndex = position + mOffset;
        // Scrolling is posted so it runs after layout, while the selection index changes at once;
        // no listener is called here.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, (mSelectedIndex - mOffset) * mItemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return mSelectedIndex - mOffset;
    }

    public String getSeletedItem() {
        return mItems.get(mSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void refreshColors() {
        // Before rows are measured the stored selection is highlighted; afterwards the row nearest
        // the scroll position is, so colours follow the wheel as it moves.
        int center = mItemHeight == 0 ? mSelectedIndex : Math.round((float) getScrollY() / mItemHeight) + mOffset;
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i == center ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemHeight > 0) {
            // Forces the height to exactly 2*offset+1 rows; e.g. offset 2 with 48-pixel rows gives
            // 240 pixels.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lines are drawn in content coordinates, so adding scrollY keeps them fixed on screen
        // around the middle row, from one sixth to five sixths of the width.
        int top = getScrollY() + mItemHeight * mOffset;
        int width = getWidth();
        canvas.drawLine(width / 6, top, width * 5 / 6, top, mLinePaint);
        canvas.drawLine(width / 6, top + mItemHeight, width * 5 / 6, top + mItemHeight, mLinePaint);
    }

    @Override
    public void fling(int velocityY) {
        // A fling travels a third of its normal distance.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a finger lifting starts the stop check; motion that continues after release is
            // caught by the polling.
            mLastScrollY = getScrollY();
            postDelayed(mScrollStopCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
