/*
 * Horizontally scrolling row of text tabs held in one LinearLayout and built from a list of
 * titles. Clicking a tab first selects it through setCurrentTab, which marks only that tab
 * selected and centers it, and then notifies the listener.
 */
package com.evtemex.kh.wight.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;

import java.util.List;

/**
 * 一排可横向滚动的标签，每个标题一个，点中的标签选中并回调下标。
 * 标签的样式取主题的 vpiTabPageIndicatorStyle（如 StyledIndicators_red），主题没有时用 StyledIndicators。
 */
public class TabIndicator extends HorizontalScrollView {

    private final Context mTabContext;
    private final LinearLayout mTabLayout;
    private OnTabSelectedListener mListener;

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // TextView resolves its default style attribute against this context's theme; the fallback
        // wrapper layers StyledIndicators over the caller's theme.
        mTabContext = context.getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, value, true)
                ? context : new ContextThemeWrapper(context, R.style.StyledIndicators);
        setHorizontalScrollBarEnabled(false);
        // 标签放得下时撑满宽度
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /** 换上一组标题，选中第一个（不回调） */
    public void setTitles(List<? extends CharSequence> titles) {
        mTabLayout.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Final copy so each click listener keeps its own index.
            final int index = i;
            TextView tab = new TextView(mTabContext, null, R.attr.vpiTabPageIndicatorStyle);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                    if (mListener != null) {
                        mListener.onTabSelected(index);
                    }
                }
            });
            // Weight 1 with fill-viewport shares spare width equally when the tabs fit; when they
            // don't, tabs keep their content width and the row scrolls.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Selects tab 0 without calling the listener; with an empty list nothing is selected.
        setCurrentTab(0);
    }

    /** 选中第 index 个标签并把它滚到中间 */
    protected void setCurrentTab(int index) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == index);
        }
        if (index >= 0 && index < mTabLayout.getChildCount()) {
            View tab = mTabLayout.getChildAt(index);
            // Puts the tab's center at the view's center; e.g. width 400 and a 100-wide tab at
            // left 500 gives scrollTo 350. HorizontalScrollView clamps the target, and before the
            // first layout all positions are 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
