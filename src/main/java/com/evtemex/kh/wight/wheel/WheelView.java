/*
 * Draws a vertical picker of adapter texts in five rows, with the current item on a highlight in
 * the middle row. Its state is the current index plus a pixel offset. Dragging adds finger
 * movement to mOffset, and each time the offset passes half a row the index moves by one through
 * setCurrentItem, which notifies listeners. Release resets mOffset to 0, so the wheel snaps onto
 * the current item, and in cyclic mode indexes wrap modulo the item count both when set and when
 * drawn.
 */
package com.evtemex.kh.wight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evtemex.kh.R;
import com.evtemex.kh.wight.wheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择，当前项在中间一行。循环时最后一项之后接第一项。
 */
public class WheelView extends View {

    /** 可见行数（奇数，当前项居中） */
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int TEXT_COLOR_CURRENT = 0xFF333333;

    private final Paint mPaint;
    /**
     * 40 dp in pixels: row height for measuring, for drawing and for the half-row switching
     * threshold.
     */
    private final int mItemHeight;
    private final Drawable mCenterDrawable;

    private NumericWheelAdapter mAdapter;
    private boolean mCyclic;
    /**
     * Index shown in the middle row; changed only through setCurrentItem.
     */
    private int mCurrentItem;
    /**
     * Called synchronously in the order added, on every index change including those made while
     * dragging.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /** 拖动中的像素偏移，松手后归 0 */
    private int mOffset;
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
        setBackgroundResource(R.drawable.wheel_bg);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前项（下标从 0 开始）。循环时越界的下标绕回，不循环时越界忽略。有改变时通知监听。
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // Double modulo handles negatives: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Listeners fire only when the index actually changes.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(mAdapter.getItemText(i)));
        }
        // Widest text plus one row height of room; e.g. 60 px text with 120 px rows gives 180 px
        // before padding.
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        // Five rows, e.g. 600 px at 120 px per row, plus padding.
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top of the middle row, centered in the whole view regardless of padding.
        int centerTop = (getHeight() - mItemHeight) / 2;
        mCenterDrawable.setBounds(0, centerTop, getWidth(), centerTop + mItemHeight);
        mCenterDrawable.draw(canvas);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // 文字基线：行中间减去字体上下的一半
        float baseline = centerTop + mItemHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        // Three rows on each side, one more than the two visible, so a row sliding in during a
        // drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(i == 0 ? TEXT_COLOR_CURRENT : TEXT_COLOR);
            // mOffset shifts every row together with the finger.
            canvas.drawText(mAdapter.getItemText(index), getWidth() / 2f,
                    baseline + i * mItemHeight + mOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            // With no items, touches are not consumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += (int) (event.getY() - mLastY);
                mLastY = event.getY();
                // 偏移超过半行就换成相邻一项：往下拖出现上一项，往上拖出现下一项
                while (mOffset > mItemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
                    // Subtracting a row keeps the text where it is on screen while the index
                    // changes; e.g. with 120 px rows an offset of 70 becomes -50 and the previous
                    // item becomes current. At a non-cyclic end the offset keeps growing until
                    // release.
                    mOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mOffset < -mItemHeight / 2 && (mCyclic || mCurrentItem < getItemsCount() - 1)) {
                    mOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                break;
            default:
                // 松手后停在当前项
                mOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
