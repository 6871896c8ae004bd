package com.evtemex.kh.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.BannerItem;
import com.evtemex.kh.util.ImageDataLoader;
import com.evtemex.kh.util.ImageManager;

import java.util.List;

/**
 * 首页轮播图的页面，点击图片按其 ACTION 跳转。
 */
public class BannerAdapter extends PagerAdapter {
    private Activity context;
    private List<BannerItem.BannerBean> list;

    public BannerAdapter(Activity context, List<BannerItem.BannerBean> list) {
        this.context = context;
        this.list = list;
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
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerItem.BannerBean bean = list.get(position);
        View view = View.inflate(context, R.layout.image_items, null);
        ImageView banner_iv = (ImageView) view.findViewById(R.id.banner_iv);
        ImageManager.Load(bean.PICTURE_URL, banner_iv);
        banner_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDataLoader.gotoWitchOne(context, bean);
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
