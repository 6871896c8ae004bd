/*
 * Hosts the record-keeping screens as five swipeable tabs: a ViewPager fed by the inner
 * PagerAdapter, with a TabPageIndicator that shows the titles array as tab labels. Each page
 * fragment is created on demand and logs a usage event when it is created. A header text action
 * opens BreedBatchActivity, and changePosition lets callers switch tabs.
 */
package com.evtemex.kh.activity.recoder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.fragment.AllProfitFragment;
import com.evtemex.kh.fragment.BatchProfitFragment;
import com.evtemex.kh.fragment.RecodeCostFragment;
import com.evtemex.kh.fragment.RecodeIncomeFragment;
import com.evtemex.kh.fragment.RecoderFragment;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.wight.indicator.TabPageIndicator;

public class RecoderActicity extends BaseActivityWithAsync {
    /**
     * Tab labels, in the same order as the cases in getItem. The array's length also sets the page
     * count.
     */
    private String[] titles = new String[]{"养殖批次录入", "记录支出", "记录收入", "批次利润", "累计利润"};
    private ViewPager recoderviewpager;
    private TabPageIndicator indicator;
    private TextView right_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager and indicator fields are only assigned in findView, so these lines need
        // findView to have run before them.
        recoderviewpager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(recoderviewpager);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_recoder_acticity;
    }

    @Override
    public void findView() {
        recoderviewpager = (ViewPager) findViewById(R.id.recoder_viewpager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        right_text = (TextView) findViewById(R.id.right_text);
    }

    @Override
    public void findData() {
        right_text.setText("编辑批次");
    }

    @Override
    public void findListener() {
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(RecoderActicity.this, BreedBatchActivity.class);
            }
        });
    }

    @Override
    public String getThisTitle() {
        return "养殖随手记";
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for pages that leave the retained range. It
     * calls getItem again when such a page returns, so a fresh fragment is created each time.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            switch (i) {
                case 0:
                    // The usage event is recorded in getItem, so it fires on each fragment
                    // creation, not on each tab view. Cases 0 to 4 use keys key2049 to key2053 in
                    // order.
                    CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2049"));
                    fragment = RecoderFragment.newInstance();
                    break;
                case 1:
                    CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2050"));
                    fragment = RecodeCostFragment.newInstance();
                    break;
                case 2:
                    CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2051"));
                    fragment = RecodeIncomeFragment.newInstance();
                    break;
                case 3:
                    CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2052"));
                    fragment = BatchProfitFragment.newInstance();
                    break;
                case 4:
                    CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2053"));
                    fragment = AllProfitFragment.newInstance();
                    break;
                default:
                    // Falls back to the first page for any index beyond 4.
                    fragment = RecoderFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so a notifyDataSetChanged call makes the
            // pager rebuild all fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The index follows the titles order; for example, 3 selects the fourth tab,
     * BatchProfitFragment.
     */
    public void changePosition(int position) {
        recoderviewpager.setCurrentItem(position);
    }
}
