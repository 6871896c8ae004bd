/*
 * Shows breeding batches on two swipeable tabs, titled from titles, with a tab indicator bound to
 * the pager. Each page is a BreedBatchFragment built from its tab index as a string. findView
 * looks up the pager and indicator, and onCreate attaches the adapter and indicator after the
 * superclass setup has run.
 */
package com.evtemex.kh.activity.recoder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.fragment.BreedBatchFragment;
import com.evtemex.kh.wight.indicator.TabPageIndicator;

public class BreedBatchActivity extends BaseActivityWithAsync {

	private ViewPager recoderviewpager;
	private TabPageIndicator indicator;
	/**
	 * Tab order matters: index 0 becomes fragment argument "0" and index 1 becomes "1".
	 */
	private String[] titles = new String[] {"养殖未结束", "养殖已结束" };
	@Override
	protected int getContentViewID() {
		return R.layout.activity_recoder_acticity;
	}
	

	@Override
	public void findView() {
		recoderviewpager = (ViewPager) findViewById(R.id.recoder_viewpager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	@Override
	public void findData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoderviewpager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		indicator.setViewPager(recoderviewpager);
	}
	

	@Override
	public void findListener() {

	}

	@Override
	public String getThisTitle() {

		return "养殖批次列表";
	}

	
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Gets a new fragment for each position, passing the index as text so the fragment can
			// tell the two tabs apart.
			return BreedBatchFragment.newInstance(i + "");
		}


		@Override
		public int getCount() {
			// The page count follows titles, so adding a title adds a tab.
			return titles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and rebuild every page whenever the adapter is
			// notified of a change.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}


	}



}
