/*
 * Adds a pull-down header as row 0 and a "load more" footer as the last row around the wrapped
 * list. A downward drag at the top grows the header's container height. A release past
 * mHeaderHeight sets mRefreshing and calls onRefresh. The header then stays open at mHeaderHeight
 * until the caller calls stopRefresh. Loading more starts from a footer click or, with auto-load
 * on, from the scroll coming to rest on the last row. It calls onLoadMore and expects stopLoadMore
 * afterwards. mRefreshing and mLoading keep a load from starting during a refresh.
 */
package com.evtevia.view.pulltoRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.project.duolian.R;

/**
 * 下拉刷新、上拉加载的ListView：第0行是下拉头，最后一行是“查看更多”脚。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Damps the drag: a finger movement of 90 px grows the header by 90 / 1.8 = 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private View mHeaderContainer, mHeaderProgress, mFooterContent, mFooterProgress;
    private TextView mHeaderHint, mHeaderTime, mFooterHint;
    private int mHeaderHeight;
    /**
     * -1 means there is no previous Y. onTouchEvent seeds it from whatever event comes first, for
     * example a MOVE when the DOWN never reached this view.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true, mEnablePullLoad = true, mEnableAutoLoad;
    private boolean mRefreshing, mLoading;
    private IXListViewListener mListener;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progress);
        // The height the header must exceed for a release to refresh, and also the height it holds
        // while refreshing.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // The header and footer are added as non-selectable rows. This is why the footer counts in
        // getCount() for auto-load.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progress);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Registered through super so this class receives scroll-state changes. A later outside
        // call to setOnScrollListener replaces it, which stops auto-load.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Only the footer content is hidden. The footer row itself stays in the list.
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
    }

    public void stopRefresh() {
        // Does nothing when no refresh is running. The flag is cleared before resetHeaderHeight so
        // the header animates down to 0 rather than to mHeaderHeight.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(INVISIBLE);
            mHeaderHint.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(GONE);
        mFooterHint.setText("查看更多");
    }

    private void startLoadMore() {
        // Rejects the call while disabled, while a load is already running, or during a refresh,
        // so each onLoadMore needs a stopLoadMore before the next one.
        if (!mEnablePullLoad || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped at 0, so an upward drag can close the header but never give it a negative
        // height.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) (getVisibleHeight() + delta));
        if (!mRefreshing) {
            // While refreshing, the hint keeps its "refreshing" text instead of following the
            // height.
            mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list at row 0 so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // During a refresh a header already at or below the threshold is left as it is: at 40 px
        // of 60 it stays at 40. Otherwise the header animates for 300 ms to mHeaderHeight while
        // refreshing, or to 0.
        if (mRefreshing && height <= mHeaderHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(height, mRefreshing ? mHeaderHeight : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header tracks the finger only at the top of the list, and only if it is
                // already open (so pushing up shrinks it) or the finger moves down.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // mRefreshing is set before resetHeaderHeight so the animation stops at
                    // mHeaderHeight and the progress stays visible.
                    if (mEnablePullRefresh && !mRefreshing && getVisibleHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        mHeaderProgress.setVisibility(VISIBLE);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // Events always go on to ListView as well, so normal scrolling keeps working alongside the
        // header drag.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
