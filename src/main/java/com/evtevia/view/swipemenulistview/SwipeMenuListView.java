/*
 * Swipes a row left to reveal a menu. setAdapter wraps the adapter in MenuAdapter, which places
 * each row view inside a Row. A Row is a horizontal layout whose content fills the width and whose
 * menu sits past the right edge; scrolling it by up to menuWidth reveals the menu.
 * onInterceptTouchEvent records the down point and the touched Row, and closes any open row.
 * onTouchEvent turns a horizontal drag into scrolling and snaps the row open or shut on release.
 * mOpenRow tracks the one open row, and both MenuAdapter and the menu clicks clear it.
 */
package com.evtevia.view.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 左滑某一行露出由SwipeMenuCreator构建的菜单；未滑动的点击仍交给OnItemClickListener。
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * mStartScrollX is the row's scroll at touch-down, so dragging an open row continues from its
     * open position. mTouchPosition is the adapter position under the finger.
     */
    private int mStartScrollX, mTouchPosition;
    private Row mTouchRow, mOpenRow;
    /**
     * mSwiping runs from the first move past the slop until release. mSwallow marks a gesture
     * whose down only closed an open row, and every later event of that gesture is consumed.
     */
    private boolean mSwiping, mSwallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        // A drag counts as a swipe only on a Row with a menu, once it moves more than the slop
        // sideways and less than the slop vertically from the down point. With a slop of 16, dx 20
        // and dy 5 qualifies, but dx 20 and dy 18 does not.
        return mTouchRow != null && mTouchRow.menuWidth > 0
                && Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mSwallow = false;
                // An empty spot gives an invalid position, and a header or footer gives a child
                // that is not a Row. Either way mTouchRow becomes null, so no swipe can start.
                mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
                View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
                mTouchRow = child instanceof Row ? (Row) child : null;
                // The open row closes when the down lands on another row or on its visible
                // content, which is left of the revealed menu. Width 1080 and scroll 300 put the
                // menu at x 780 or more, so a down at 500 closes the row while a down at 900 lets
                // the menu item receive the tap.
                if (mOpenRow != null && (mOpenRow != mTouchRow
                        || mDownX < mOpenRow.getWidth() - mOpenRow.getScrollX())) {
                    mOpenRow.smoothTo(0);
                    mOpenRow = null;
                    mSwallow = true;
                    // Intercepting here, together with mSwallow, keeps the closing tap from also
                    // clicking a row.
                    return true;
                }
                mStartScrollX = mTouchRow != null ? mTouchRow.getScrollX() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(ev)) {
                    // Taking over the stream here stops clickable children inside the row from
                    // handling a horizontal drag.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwallow) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // On the first swipe move, ancestors are stopped from intercepting. A copy of
                    // the event turned into CANCEL is sent to ListView's own handling, which ends
                    // its press and click for this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                }
                if (mSwiping) {
                    // Dragging left raises the scroll: from a start of 0, a finger moving from x
                    // 500 to 380 gives 120. The result is clamped between 0 and menuWidth, so with
                    // a 300 px menu a 400 px drag stops at 300.
                    int x = mStartScrollX - (int) (ev.getX() - mDownX);
                    mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.menuWidth)), 0);
                    // Returning early keeps the list from scrolling vertically during the swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row snaps open past half the menu: with menuWidth 300, a scroll of 151
                    // opens it and 150 closes it.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth / 2;
                    mTouchRow.smoothTo(open ? mTouchRow.menuWidth : 0);
                    mOpenRow = open ? mTouchRow : null;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 一行：左边是适配器给的内容，右边（屏幕外）是菜单。 */
    private class Row extends LinearLayout {
        final SwipeMenu menu;
        int menuWidth;
        /**
         * Rewritten by MenuAdapter on every bind, so a menu click reports the position the row
         * currently shows.
         */
        int position;
        View content;

        Row(SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            LinearLayout menuView = new LinearLayout(getContext());
            // Each item becomes a centred TextView of the item's width. menuWidth is the sum, so
            // widths 150 and 200 give 350.
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.title);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                tv.setTextColor(item.titleColor);
                tv.setBackgroundDrawable(item.background);
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, Row.this.menu, index);
                        }
                        // A menu click always closes the row after reporting it.
                        smoothTo(0);
                        mOpenRow = null;
                    }
                });
                menuView.addView(tv, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            // The wrapped adapter returned the same view it was given, so the remove and re-add
            // are skipped.
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            // Inserted at index 0 so the content stays left of the menu. The width is forced to
            // fill the row, and the content's own height is kept when it has layout params.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            content = view;
        }

        void smoothTo(int x) {
            // Animates the scrollX property over 200 ms.
            ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
        }
    }

    /** 把适配器的每一行包进Row。 */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            // A reused Row keeps the menu built for it when it was created. The creator runs only
            // for new rows, never when a row is recycled.
            if (convertView instanceof Row) {
                row = (Row) convertView;
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new Row(menu);
            }
            // row.content is passed as convertView so the wrapped adapter can recycle its own view
            // inside the Row.
            row.setContent(mAdapter.getView(position, row.content, parent));
            row.position = position;
            // A recycled row may still be scrolled open for its previous position. It is closed at
            // once and dropped as mOpenRow so a new item never shows up already open.
            if (row.getScrollX() != 0) {
                row.scrollTo(0, 0);
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the wrapped adapter so its data-change notifications reach the
            // list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
