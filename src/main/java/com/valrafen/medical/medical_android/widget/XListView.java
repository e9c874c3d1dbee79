/*
 * A ListView that grows a text header when the user drags down at the top of the list and reports
 * a refresh on release, and shows a tappable footer that reports a load-more. Touch moves resize
 * the header by changing its TextView's layout height, and scroll-state changes trigger load-more
 * at the bottom. Both paths call the one IXListViewListener with the id it was registered with.
 * The mPullRefreshing and mPullLoading flags stay set until the owner calls stopRefresh or
 * stopLoadMore, and while set they block a second refresh or load-more.
 */
package com.valrafen.medical.medical_android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部固定在位置0（即使没有设置监听），底部在setPullLoadEnable(true)后显示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // 下拉距离与头部高度的比例
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Its layout height is the header's visible height; 0 hides it.
     */
    private TextView mHeaderText;
    private TextView mFooterText;
    private IXListViewListener mListViewListener;
    /**
     * Passed back unchanged in both callbacks, so one listener can serve several lists.
     */
    private int mListenerId;
    // 松手即刷新的头部高度
    private int mHeaderHeight;
    private float mLastY = -1;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    // 用户是否滑动过列表
    private boolean mUserScrolled = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Release height in pixels: 60dp, e.g. 60 px at density 1 or 120 px at density 2.
        mHeaderHeight = (int) (60 * density);

        // 头部
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setText("下拉刷新");
        // Starts at height 0, so the header takes no space until pulled.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable and before any adapter, so it stays at position 0 and counts in
        // getCount().
        addHeaderView(header, null, false);

        // 底部
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setText("加载更多");
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        addFooterView(footer, null, false);

        // The list listens to its own scroll state through the super call.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l, int id) {
        mListViewListener = l;
        mListenerId = id;
    }

    /**
     * 是否显示加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        // While false, startLoadMore does nothing for both footer taps and scrolling.
        mEnablePullLoad = enable;
        if (enable) {
            // Clears a load left in progress so the footer works again.
            mPullLoading = false;
            mFooterText.setText("加载更多");
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setVisibility(View.GONE);
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderText.setText("下拉刷新");
        // Collapses the header; a new drag can open it again once mPullRefreshing is cleared here.
        setHeaderHeight(0);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Only the flag and text change; the footer stays visible until setPullLoadEnable(false).
        mPullLoading = false;
        mFooterText.setText("加载更多");
    }

    private void startLoadMore() {
        // Blocks a second request while one runs, e.g. a footer tap during a scroll-triggered
        // load.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore(mListenerId);
        }
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Negative heights from upward drags clamp to 0.
        lp.height = height < 0 ? 0 : height;
        mHeaderText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN never reached this view, so the first MOVE gives
        // delta 0 instead of a jump from -1.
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
                // 列表在顶部时下拉，拉出头部
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The drag is damped by 1.8: a 400 px pull adds 222 px, past the 60 px release
                    // height at density 1. An upward drag shrinks an open header.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderText.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // Past the release height, the header snaps to exactly that height and stays
                    // open while refreshing; shorter pulls collapse to 0.
                    if (getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        setHeaderHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh(mListenerId);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still handles every event, so normal scrolling and item taps keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle after a user scroll, with the footer row on screen, starts load-more; getCount()
        // counts header and footer. A running refresh blocks it.
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        } else if (mUserScrolled && !mPullRefreshing && getLastVisiblePosition() >= getCount() - 1) {
            // 滑动到底部（不在下拉刷新中），加载更多
            mUserScrolled = false;
            // The flag was reset first, so the next load needs a new scroll.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新和加载更多的监听
     */
    public interface IXListViewListener {
        /**
         * id is the one given to setXListViewListener.
         */
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
