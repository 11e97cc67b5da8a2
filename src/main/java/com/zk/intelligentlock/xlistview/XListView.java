/*
 * Two flags hold the pull state: mPullRefreshing and mPullLoading block a second refresh or load
 * until the caller ends it with stopRefresh or stopLoadMore. onTouchEvent turns downward drags at
 * the top into header height, and on release either starts a refresh or collapses the header.
 * Load-more starts from a footer tap or when scrolling stops with the footer row in view, and only
 * while setPullLoadEnableEnd has enabled it.
 */
package com.zk.intelligentlock.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. It adds one header row (the refresh header, so
 * item positions start at 1) and one footer row (load more: tapped, or reached by scrolling).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Pull threshold and height of the open header while refreshing: 60 dp, such as 120 px at
     * density 2.
     */
    private int mRefreshHeight;
    private boolean mPullRefreshing;
    /**
     * -1 means no touch is being tracked; every action other than DOWN and MOVE resets it.
     */
    private float mLastY = -1;

    private TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        int padding = dp(10);
        mRefreshHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(GONE);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        // a list row of height 0 is measured as wrap_content: the header sits in a wrapping row instead
        LinearLayout header = new LinearLayout(context);
        // This height is the pull distance: getHeaderHeight and setHeaderHeight read and write it,
        // and the cast in setHeaderHeight relies on these being LinearLayout params; it starts at
        // 0, collapsed.
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 is 15 + 0.5, cast to 15.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Shows (true) or hides (false) the load-more row.
     */
    public void setPullLoadEnableEnd(boolean enable) {
        mEnablePullLoad = enable;
        // Also drops any load in progress and restores the footer text, so it can end a load in
        // place of stopLoadMore.
        mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // While a load runs, further taps and scroll stops do nothing until stopLoadMore or
        // setPullLoadEnableEnd clears the flag.
        if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
            mPullLoading = true;
            mFooterView.setText("正在加载...");
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The first visible row must be the header; an open header follows the finger both
                // ways, while a closed one opens only on a downward move, so upward drags then
                // scroll the list normally.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 下拉: the header grows by half the finger's move
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / 2));
                    // At density 2 the threshold is 120 px, so a 250 px drag from closed gives 125
                    // px and switches to the release hint.
                    mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    // Returning true consumes the move so the list does not scroll under the
                    // growing header.
                    return true;
                }
                break;
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // Past the threshold the header is held open at mRefreshHeight until
                    // stopRefresh; otherwise, or with no listener, it collapses.
                    if (getHeaderHeight() > mRefreshHeight && mListViewListener != null) {
                        mPullRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        mHeaderHint.setText("正在刷新...");
                        mListViewListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部自动加载 (only a list longer than the screen can be scrolled to its end)
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer rows, so the last visible position equals
            // getCount() - 1 only when the footer row is on screen.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Each onRefresh is to be ended with stopRefresh, and each onLoadMore with stopLoadMore or
     * setPullLoadEnableEnd, or the flag blocks later ones.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
