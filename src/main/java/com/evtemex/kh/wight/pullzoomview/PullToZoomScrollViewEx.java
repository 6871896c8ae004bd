/*
 * Scroll view whose single child is a vertical LinearLayout: a FrameLayout header holding the zoom
 * view beneath the header view, followed by the content view. Pull-to-zoom only changes the header
 * container's layout height. Interception claims a downward drag at scroll position 0,
 * onTouchEvent grows mExtra by half of each move and applies mHeaderHeight plus mExtra, and
 * release animates mExtra back to 0. Zooming stays off until mHeaderHeight is known, from
 * setHeaderLayoutParams or from the first measure that gives the header view a height.
 */
package com.evtemex.kh.wight.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtemex.kh.R;

/**
 * 顶部可下拉放大的滚动视图。布局属性 zoomView、headerView、contentView 指定三个布局：
 * 放大图（zoomView）铺在头部（headerView）后面，内容（contentView）在头部下面。
 * 滚到顶部后继续下拉，头部变高、放大图跟着变大，松手后弹回原高度。
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    /** 头部原高度，第一次测量时取头部布局的高度 */
    private int mHeaderHeight;
    /** 下拉多出来的高度 */
    private float mExtra;
    /**
     * True from the first zooming move until release, or until the pull is pushed back to zero.
     */
    private boolean mZooming;
    /**
     * Down position, used to judge whether the drag has passed the touch slop.
     */
    private float mStartY;
    private float mLastY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        root.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
        int zoomId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
        int headerId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
        int contentId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
        a.recycle();
        if (zoomId != 0) {
            // The container is passed only for layout params; the explicit MATCH_PARENT params
            // make the zoom view fill the header, behind the header view added next.
            mZoomView = inflater.inflate(zoomId, mHeaderContainer, false);
            mHeaderContainer.addView(mZoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (headerId != 0) {
            mHeaderView = inflater.inflate(headerId, mHeaderContainer, false);
            mHeaderContainer.addView(mHeaderView);
        }
        if (contentId != 0) {
            root.addView(inflater.inflate(contentId, root, false));
        }
        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getZoomView() {
        return mZoomView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 设置头部的大小，它的高度就是头部原高度
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        // params.height becomes the original height; a negative value such as WRAP_CONTENT leaves
        // it for the next measure to take from the header view.
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only while no height is known; after that the stored height stays even if the
        // header view changes size.
        if (mHeaderHeight <= 0 && mHeaderView != null && mHeaderView.getMeasuredHeight() > 0) {
            // 固定头部高度，放大图才能铺满头部
            mHeaderHeight = mHeaderView.getMeasuredHeight();
            setHeaderHeight(mHeaderHeight);
            // Measures again because setHeaderHeight changed the container's params after the
            // first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mLastY = mStartY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 在顶部往下拉：由本控件接管，用来放大头部
                if (getScrollY() == 0 && mHeaderHeight > 0 && ev.getY() - mStartY > mTouchSlop) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the previous event, so each move adds only its own distance.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Once zooming, upward moves are handled here too, so the header shrinks before
                // the content starts scrolling.
                if (getScrollY() == 0 && mHeaderHeight > 0 && (mZooming || dy > 0)) {
                    if (mAnimator != null) {
                        // Stops a running spring-back so the finger continues from the current
                        // mExtra.
                        mAnimator.cancel();
                    }
                    mZooming = true;
                    // Half the finger distance: a 100 px pull makes the header 50 px taller. Never
                    // below 0, so pushing up past the start stops at the original height.
                    mExtra = Math.max(0, mExtra + dy / 2);
                    setHeaderHeight(mHeaderHeight + (int) mExtra);
                    if (mExtra == 0) {
                        // At zero, the next upward move falls through to normal scrolling.
                        mZooming = false;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 松手后头部弹回原高度
     */
    private void springBack() {
        // Animates from the current extra height to 0 over 200 ms, reapplying the header height on
        // each frame.
        mAnimator = ValueAnimator.ofFloat(mExtra, 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mExtra = (Float) animation.getAnimatedValue();
                setHeaderHeight(mHeaderHeight + (int) mExtra);
            }
        });
        mAnimator.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        // Setting the params again triggers a relayout with the new height.
        params.height = height;
        mHeaderContainer.setLayoutParams(params);
    }
}
