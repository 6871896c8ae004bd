/*
 * Lays out every adapter item in one horizontal row and scrolls the row with the view's own
 * scrollX. onMeasure rebuilds all children from the adapter on each pass, reusing the previous
 * children as convert views, and sums their widths into mContentWidth. onLayout places them left
 * to right, then either brings a pending selection into view or re-clamps the scroll. Every touch
 * reaches the GestureDetector because interception always returns true. Drags scroll directly,
 * flings run a Scroller that computeScroll drains, and taps map the touch x to a child, with every
 * scroll position kept between 0 and maxScroll.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：适配器的每一项从左到右排开，可拖动、快滑，点击项回调 OnItemClickListener，
 * setSelection 把选中项滚到可见处。
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Used as a child index, which matches the adapter position because every item gets one child.
     */
    private int mSelectedPosition = INVALID_POSITION;
    /** 选中项改变后，在下次布局时滚到可见处 */
    private boolean mScrollToSelection;
    /** 所有项的总宽度 */
    private int mContentWidth;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Any data change forces a full remeasure, and the remeasure rebuilds the children.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the row stays under the finger.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops ancestors such as a vertical scroll view from taking the rest of the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive distance and increases scrollX.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because content scrolls opposite to the finger; the bounds
                // keep the fling within 0..maxScroll.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap into content coordinates, since children are laid out
                // unscrolled; e.g. a tap at x 30 with scrollX 200 hits the child spanning
                // 200..300.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Drops old children so the next measure pass does not hand views from the previous
        // adapter back as convert views.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Null for INVALID_POSITION or any position past the current children.
        return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
    }

    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        // Consumed by onLayout, which scrolls the selected child into view.
        mScrollToSelection = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按适配器重新生成所有项，原来的子控件作为 convertView 复用
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Children are collected before removal and handed back by index, so item i may reuse
        // whatever view sat at index i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        mContentWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without layout params default to content width and full height.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            // Only an exact width is imposed; MATCH_PARENT and WRAP_CONTENT both measure
            // unbounded, so items take their content width.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
            mContentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Asks for the full content width plus padding. Under an EXACTLY or AT_MOST spec the view
        // may end up narrower, and that gap is what scrolling covers.
        int width = resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All children share the top padding line; no vertical gravity is applied.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        View selected = getSelectedView();
        if (mScrollToSelection && selected != null) {
            mScrollToSelection = false;
            // Visible window expressed in content coordinates.
            int visibleLeft = getScrollX() + getPaddingLeft();
            int visibleRight = getScrollX() + getWidth() - getPaddingRight();
            if (selected.getLeft() < visibleLeft) {
                // Scrolls just enough: the child's left edge lands at the left padding.
                scrollTo(clamp(selected.getLeft() - getPaddingLeft()), 0);
            } else if (selected.getRight() > visibleRight) {
                // e.g. width 300, no padding, scrollX 0 and a selected child at 400..500 gives
                // scrollX 200, putting its right edge at the view's right edge.
                scrollTo(clamp(selected.getRight() - getWidth() + getPaddingRight()), 0);
            }
        } else {
            // Reached when no selection is pending, or when the selected child does not exist yet;
            // in that case the flag stays set for a later layout. The current scroll is re-clamped
            // because a data change may have shortened the content.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 触摸都由列表处理：拖动、快滑和点击项
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Called while drawing; posting another invalidate keeps frames coming until the fling
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    private int maxScroll() {
        // How far the content overflows the padded area; e.g. 1000 px of items in a 320 px view
        // with 10 px padding per side gives 700, and 0 when everything fits.
        return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, maxScroll()));
    }
}
