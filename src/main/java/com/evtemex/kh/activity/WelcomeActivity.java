/*
 * Shows the guide images in a pager, with one dot per image beneath it. initPoints builds the dots
 * before the adapter is set, and after that the page-change listener marks the dot for the current
 * page. Only the last page's image responds to a tap: it opens MainActivity and finishes this
 * screen through AppManager.
 */
package com.evtemex.kh.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtemex.kh.R;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.IntentUtil;

/**
 * 引导页：第一次启动或升级后显示四张引导图，底部圆点指示当前页。点击最后一页进入 MainActivity。
 */
public class WelcomeActivity extends BaseActivity {

	private ViewPager welcome_viewpager;
	private LinearLayout welcome_linearlayout; // 圆点
	/**
	 * The page count, the dot count and the last-page index all come from this array's length, so
	 * adding an image adds both a page and a dot.
	 */
	private int[] guideImageIds = new int[] { R.drawable.welcome_guide1,
			R.drawable.welcome_guide2, R.drawable.welcome_guide3,
			R.drawable.welcome_guide4 };
	private ImageView[] points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcome_viewpager = (ViewPager) findViewById(R.id.welcome_viewpager);
		welcome_linearlayout = (LinearLayout) findViewById(R.id.welcome_linearlayout);
		initPoints();
		welcome_viewpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return guideImageIds.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(guideImageIds[position]);
				// With the four images this is position 3.
				if (position == guideImageIds.length - 1) {
					// 最后一页：点击进入首页
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtil.startActivity(mContext, MainActivity.class);
							AppManager.getAppManager().finishActivity(WelcomeActivity.this);
						}
					});
				}
				// PagerAdapter expects the page to be added to the container here; destroyItem
				// removes the same view, which is also the key compared in isViewFromObject.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		welcome_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	/**
	 * 每页一个圆点，第一个选中
	 */
	private void initPoints() {
		int padding = getResources().getDimensionPixelSize(R.dimen.welcom_point_padding);
		points = new ImageView[guideImageIds.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = new ImageView(mContext);
			points[i].setImageResource(R.drawable.welcome_point_selector);
			points[i].setPadding(padding, padding, padding, padding);
			welcome_linearlayout.addView(points[i]);
		}
		// Page 0 is shown first, and onPageSelected is not fired for the initial page, so its dot
		// is selected here.
		selectPoint(0);
	}

	private void selectPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			// Selects exactly one dot: for example, position 2 selects the third dot and clears
			// the others, and the selector drawable shows that state.
			points[i].setSelected(i == position);
		}
	}
}
