/*
 * Binds the tabs to a ViewPager. Titles are copied from the adapter once, at bind time, so later
 * adapter changes do not update them. A tab click sets the pager's page, and a page selection
 * selects the matching tab.
 */
package com.evtemex.kh.wight.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * ViewPager 的标签：标题取自 PagerAdapter.getPageTitle，点标签翻到那一页，翻页时选中对应标签。
 */
public class TabPageIndicator extends TabIndicator {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** pager 要先设好 adapter */
    public void setViewPager(final ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        setTitles(titles);
        // Overrides the selection of tab 0 made by setTitles.
        setCurrentTab(pager.getCurrentItem());
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                pager.setCurrentItem(index);
            }
        });
        // setOnPageChangeListener keeps a single listener, so this replaces any set that way
        // earlier. A tab click selects its tab twice: once directly and again here.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
    }
}
