/*
 * Draws a list of Bar objects as a vertical bar chart and reports taps by bar index. The width
 * between the paddings is split into one equal slot per bar. Each bar is half a slot wide and
 * centered in its slot. Its height is its value divided by the largest value, times the space left
 * between the two text rows. animateToGoalValues runs one ValueAnimator that moves every bar
 * toward its goal and redraws on each frame; setBars cancels that run first.
 */
package com.evtemex.kh.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * 竖向柱状图：柱高按最大值等比例绘制，柱下是名称，柱上是数值。点击柱子回调它的序号。
 */
public class BarGraph extends View {

    public interface OnBarClickedListener {
        void onClick(int index);
    }

    /**
     * Held, not copied: getBars returns this same list, so callers edit bars in place and then
     * call invalidate or animateToGoalValues.
     */
    private ArrayList<Bar> mBars = new ArrayList<Bar>();
    private OnBarClickedListener mListener;
    private int mDuration = 300;
    private Interpolator mInterpolator;
    private ValueAnimator mAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mSpace;

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ArrayList<Bar> getBars() {
        return mBars;
    }

    public void setBars(ArrayList<Bar> bars) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mBars = bars;
        invalidate();
    }

    public void setOnBarClickedListener(OnBarClickedListener listener) {
        mListener = listener;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * 各柱子从当前值动画变到 goalValue，数值文字跟着变
     */
    public void animateToGoalValues() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Start values are captured once, so every frame interpolates from the same starting
        // point, not from what the last frame wrote.
        final float[] from = new float[mBars.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = mBars.get(i).getValue();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < from.length && i < mBars.size(); i++) {
                    Bar bar = mBars.get(i);
                    // Linear mix by the animated fraction: from 20 toward goal 80 at f 0.5 gives
                    // 50. The interpolator shapes f, not this formula.
                    bar.setValue(from[i] + (bar.getGoalValue() - from[i]) * f);
                    bar.setValueString(Math.round(bar.getValue()) + "");
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mBars.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // 底部留给名称，顶部留给数值
        float baseLine = bottom - mTextSize - mSpace * 2;
        // Each text row takes one text height plus two spaces. At 3x density, 12sp text is 36px
        // and 4dp is 12px, so 60px are reserved.
        float chartTop = top + mTextSize + mSpace * 2;
        float slot = (right - left) / count;
        // 300px of content width and 3 bars give 100px slots and 50px bars, centered at 50, 150
        // and 250 past the left padding.
        float barWidth = slot / 2;

        // Starting at 0 keeps negative values out of the scale; if no value is above 0, every bar
        // gets height 0.
        float max = 0;
        for (Bar bar : mBars) {
            max = Math.max(max, bar.getValue());
        }

        for (int i = 0; i < count; i++) {
            Bar bar = mBars.get(i);
            float centerX = left + slot * i + slot / 2;
            // Negative values clamp to 0. With max 80 and 200px between chartTop and baseLine, a
            // value of 20 is drawn 50px tall.
            float height = max > 0 ? Math.max(0, bar.getValue()) / max * (baseLine - chartTop) : 0;
            mPaint.setColor(bar.getColor());
            canvas.drawRect(centerX - barWidth / 2, baseLine - height, centerX + barWidth / 2, baseLine, mPaint);

            mPaint.setColor(bar.getLabelColor());
            canvas.drawText(bar.getValuePrefix() + bar.getValueString(), centerX, baseLine - height - mSpace, mPaint);
            canvas.drawText(bar.getName(), centerX, bottom - mSpace, mPaint);
        }
        // 横轴
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, baseLine, right, baseLine, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || mBars.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Uses the same slot width as onDraw, so a tap maps to the bar drawn under it. With
            // 100px slots and no padding, x 230 gives index 2.
            float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / mBars.size();
            int index = (int) ((event.getX() - getPaddingLeft()) / slot);
            // Casting to int truncates toward zero, so taps left of the padding would land on bar
            // 0, and taps in the right padding give an index past the end. Both cases are dropped
            // here.
            if (event.getX() >= getPaddingLeft() && index < mBars.size()) {
                mListener.onClick(index);
            }
        }
        // Returning true from ACTION_DOWN onward is what makes the later ACTION_UP arrive here.
        return true;
    }
}
