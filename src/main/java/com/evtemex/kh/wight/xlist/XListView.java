/*
 * Pull-to-refresh list. onTouchEvent follows vertical drags to resize a container inside the
 * header row, and on release it either starts a refresh, if the container is taller than the
 * header content, or collapses it. Scroll callbacks and footer taps both go to startLoadMore,
 * which runs only while loading is enabled, the footer is shown and no load is running. Each start
 * sets a busy flag and calls the listener once. The caller ends it with stopRefresh, stopLoadMore
 * or finishRefresh.
 */
package com.evtemex.kh.wight.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.R;

/**
 * 下拉刷新、加载更多的 ListView。
 * 头部是第 0 行（数据行的 position 要减 1），底部在最后一行。
 * 头部拉出超过自身高度后松手调用 onRefresh；滑到底部或点击底部调用 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 手指移动距离与头部拉出高度之比 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 一页的条数，不足一页时 isShowFooterView 隐藏底部 */
    private static final int PAGE_SIZE = 10;

    private IXListViewListener mListener;
    /**
     * -1 means no gesture is tracked; it is reset on release.
     */
    private float mLastY = -1;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private View mHeaderContainer;
    private TextView mHeaderHint;
    private View mHeaderProgress;
    private boolean mEnablePullRefresh = true;
    /**
     * Set by startRefresh until stopRefresh. While set, drags leave the header alone and
     * setHeaderHeight does not rewrite the hint.
     */
    private boolean mPullRefreshing;

    private View mFooterContent;
    private View mFooterHint;
    private View mFooterProgress;
    /**
     * False by default, so the footer content stays hidden until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mFooterShown = true;
    /**
     * Set by startLoadMore until stopLoadMore, so scrolls and footer taps cannot repeat
     * onLoadMore.
     */
    private boolean mPullLoading;
    // 上次滚动时底部是否在屏幕内，底部从看不见变为看得见时加载更多
    private boolean mFooterWasVisible = true;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        // 列表把高度为0的行当作不限高，所以改变的是行里包着内容的一层
        mHeaderContainer = (View) mHeaderContent.getParent();
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        addHeaderView(mHeaderView, null, false);

        View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer row always stays in the list; updateFooter only hides its content.
        addFooterView(footerView, null, false);
        updateFooter();

        // The list listens to its own scrolling; another scroll listener set later would replace
        // this one and end scroll-triggered loading.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /** 关闭时底部不显示，也不再加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        updateFooter();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            // Cleared before the collapse, so setHeaderHeight(0) resets the hint to the normal
            // text.
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setVisibility(View.VISIBLE);
        }
    }

    /** 请求结束：刷新和加载更多都停止 */
    public void finishRefresh() {
        stopRefresh();
        stopLoadMore();
    }

    /** 隐藏底部，隐藏期间不加载更多 */
    public void hideFooter() {
        mFooterShown = false;
        updateFooter();
    }

    public void showFooter() {
        mFooterShown = true;
        updateFooter();
    }

    /** 条数不足一页说明没有下一页，隐藏底部，否则显示 */
    public void isShowFooterView(int count) {
        // For example, 7 rows hide the footer; 10 or more show it.
        if (count < PAGE_SIZE) {
            hideFooter();
        } else {
            showFooter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a down still gets a baseline, so its first delta is 0.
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
                // 在顶部往下拉，或头部已拉出时，跟着手指改变头部高度
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Finger travel is divided by 1.8, so a 90 px drag down adds 50 px. Dragging
                    // up shrinks the header, clamped at 0.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    setSelection(0);
                }
                break;
            // Any action other than down or move, such as up or cancel, ends the gesture.
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // With content 60 px tall, releasing at 70 px refreshes, and releasing at 60
                    // px or less collapses. With refresh disabled, release always collapses.
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderContent.getHeight()) {
                        startRefresh();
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
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible position reaches the list's end, which is the footer row.
        boolean footerVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Loads only on the change from hidden to visible. The field starts true, so a footer
        // already visible at first layout does not load.
        if (footerVisible && !mFooterWasVisible) {
            startLoadMore();
        }
        mFooterWasVisible = footerVisible;
    }

    private void startRefresh() {
        // Set before resizing, so setHeaderHeight keeps the loading hint.
        mPullRefreshing = true;
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        mHeaderProgress.setVisibility(View.VISIBLE);
        // Holds the header open at the content's height while the refresh runs.
        setHeaderHeight(mHeaderContent.getHeight());
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || !mFooterShown || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from dragging up become 0; the hint below compares the unclamped value.
        mHeaderContainer.getLayoutParams().height = Math.max(height, 0);
        mHeaderContainer.requestLayout();
        if (!mPullRefreshing) {
            mHeaderHint.setText(height > mHeaderContent.getHeight()
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    private void updateFooter() {
        mFooterContent.setVisibility(mEnablePullLoad && mFooterShown ? View.VISIBLE : View.GONE);
    }

    /**
     * A second onRefresh or onLoadMore cannot fire until the matching stop clears its flag.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
