/*
 * Shows banner items in a ViewPager from an inflated layout, with one dot per item whose image
 * marks the current page. setImageResources rebuilds the dots, installs a BannerAdapter and then
 * starts or stops automatic paging. Automatic paging is one delayed Runnable, posted by
 * scheduleCycle only while mCycling is set. Each run advances one page and reposts itself, and any
 * page selection, including a manual swipe, restarts the delay.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtemex.kh.R;
import com.evtemex.kh.adapter.BannerAdapter;
import com.evtemex.kh.bean.BannerItem;

import java.util.ArrayList;

/**
 * 首页轮播：一页一张图，底部圆点标出当前页，可自动翻页，点击图片回调 onImageClick。
 * 图片由 listener.displayImage 加载。
 */
public class ImageCycleView extends FrameLayout {

    /** 自动翻页的间隔 */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mPager;
    private LinearLayout mDots;
    /**
     * Gates scheduleCycle; while false, no new run is posted.
     */
    private boolean mCycling;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps from the last page to the first; e.g. with 4 items page 3 goes to 0. With
                // one item or no adapter it only reschedules. The page change also reaches
                // scheduleCycle through the listener, and its removeCallbacks keeps a single run
                // pending.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % adapter.getCount());
            }
            scheduleCycle();
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
        mPager = (ViewPager) findViewById(R.id.pager_banner);
        mDots = (LinearLayout) findViewById(R.id.viewGroup);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                // 手动翻页后重新计时
                scheduleCycle();
            }
        });
    }

    /**
     * 换上一组图片，从第一张开始。
     *
     * @param isCycle 是否自动轮播
     */
    public void setImageResources(ArrayList<BannerItem.BannerBean> infos,
                                  ImageCycleViewListener listener, boolean isCycle) {
        // 3 dp in pixels, e.g. 9 px at density 3, used as spacing on each side of a dot.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        mDots.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            // Dots are added without an image; selectDot assigns every one.
            mDots.addView(dot);
        }
        mPager.setAdapter(new BannerAdapter(infos, listener));
        // Marks the first dot to match the new adapter's first page.
        selectDot(0);
        if (isCycle) {
            startImageCycle();
        } else {
            pushImageCycle();
        }
    }

    /** 开始自动轮播 */
    public void startImageCycle() {
        mCycling = true;
        scheduleCycle();
    }

    /** 停止自动轮播 */
    public void pushImageCycle() {
        mCycling = false;
        removeCallbacks(mCycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending run so nothing is posted after the view leaves the window; mCycling
        // itself is left unchanged.
        removeCallbacks(mCycleTask);
    }

    private void scheduleCycle() {
        // Removing first leaves at most one pending run, whether the call came from a swipe, a run
        // or startImageCycle.
        removeCallbacks(mCycleTask);
        if (mCycling) {
            postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    private void selectDot(int position) {
        // Resets every dot, so only the one at position shows the selected image; an out-of-range
        // position leaves all unselected.
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.icon_point_pre : R.drawable.icon_point);
        }
    }

    /**
     * Supplied by the caller and passed to BannerAdapter along with the items.
     */
    public interface ImageCycleViewListener {
        /** 点击了第 position 张图 */
        void onImageClick(BannerItem.BannerBean info, int position, View imageView);

        /** 把 imageURL 的图片显示到 imageView */
        void displayImage(String imageURL, ImageView imageView);
    }
}
