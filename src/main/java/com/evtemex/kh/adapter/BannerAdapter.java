/*
 * Builds one banner page per item from image_items. Image loading and tap handling are left to the
 * listener given at construction, so the adapter itself handles no URLs or navigation. Each page
 * is added in instantiateItem and removed as the same view in destroyItem.
 */
package com.evtemex.kh.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.BannerItem;
import com.evtemex.kh.wight.ImageCycleView;

import java.util.List;

/**
 * 首页轮播图的页面：图片由 listener.displayImage 加载，点击图片回调 listener.onImageClick。
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * Held by reference, so the page count follows the caller's list.
     */
    private List<BannerItem.BannerBean> list;
    private ImageCycleView.ImageCycleViewListener listener;

    public BannerAdapter(List<BannerItem.BannerBean> list, ImageCycleView.ImageCycleViewListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final BannerItem.BannerBean bean = list.get(position);
        // Inflated with attachToRoot false and added below, so the view is attached once and
        // returned as the page key that isViewFromObject compares.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_items, container, false);
        final ImageView banner_iv = (ImageView) view.findViewById(R.id.banner_iv);
        listener.displayImage(bean.PICTURE_URL, banner_iv);
        banner_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(bean, position, banner_iv);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
