/*
 * Shows a points screen with three tabs, for balance, exchange records and winning records, each
 * backed by a fragment in content_frame. A tab click calls setTabSelection. In one transaction it
 * hides every fragment already held and clears all tab highlights, then adds or shows the chosen
 * fragment and marks its tab text and underline. Fragments are created lazily and tagged, and
 * findView fetches them back by tag, so the three fields match the fragment manager after
 * recreation. A bottom button opens IntegralMallActivity.
 */
package com.evtemex.kh.activity.mypoints;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.fragment.ExchangeRecordFragment;
import com.evtemex.kh.fragment.PointsBalanceFragment;
import com.evtemex.kh.fragment.WinningRecordFragment;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;

/**
 * 我的积分
 *
 */
public class MyPointsActivity extends BaseActivityWithAsync implements View.OnClickListener {


    private LinearLayout bottom_btn;//进入积分兑换商城
    private TextView tab_text, tab_text1, tab_text2;
    private View tag_bottom, tag_bottom1, tag_bottom2;
    private FragmentManager fragmentManager;
    private PointsBalanceFragment pointsBalanceFragment;//积分余额
    private ExchangeRecordFragment exchangeRecordFragment;//兑换记录
    private  WinningRecordFragment winningRecordFragment;//中奖记录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTabSelection reads fragmentManager and the tab views that findView assigns, so
        // findView must have run before this call. Selecting tab 0 here also means a recreated
        // activity opens on the balance tab even if another tab was showing.
        setTabSelection(0);
    }
    @Override
    protected int getContentViewID() {
        return R.layout.activity_mypoints;
    }

    @Override
    public void findView() {
        tab_text = (TextView) findViewById(R.id.tab_text);
        tab_text1 = (TextView) findViewById(R.id.tab_text1);
        tab_text2 = (TextView) findViewById(R.id.tab_text2);
        tag_bottom = findViewById(R.id.tag_bottom);
        tag_bottom1 = findViewById(R.id.tag_bottom1);
        tag_bottom2 = findViewById(R.id.tag_bottom2);
        bottom_btn = (LinearLayout)findViewById(R.id.bottom_btn);
        fragmentManager = getSupportFragmentManager();
        // 重建时取回系统恢复的 Fragment，不再叠加新的
        pointsBalanceFragment = (PointsBalanceFragment) fragmentManager.findFragmentByTag("balance");
        exchangeRecordFragment = (ExchangeRecordFragment) fragmentManager.findFragmentByTag("exchange");
        winningRecordFragment = (WinningRecordFragment) fragmentManager.findFragmentByTag("winning");
    }

    @Override
    public void findData() {
    }

    @Override
    public void findListener() {
        tab_text.setOnClickListener(this);
        tab_text1.setOnClickListener(this);
        tab_text2.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);

    }

    @Override
    public String getThisTitle() {
        return "我的银豆";
    }

    @SuppressWarnings("deprecation")
    // 设置对应显示内容
    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Hiding every held fragment and clearing every tab first leaves one tab highlighted and
        // one fragment visible; an index outside 0–2 leaves all of them hidden.
        showNormal();
        switch (index) {
            case 0:
                tab_text.setSelected(true);
                tag_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
                // Each fragment is created on first selection and added under the tag that
                // findView looks up, so after recreation the restored instance is shown instead of
                // a second copy being added.
                if (pointsBalanceFragment == null) {
                    pointsBalanceFragment = new PointsBalanceFragment();
                    transaction.add(R.id.content_frame, pointsBalanceFragment, "balance");
                } else {
                    transaction.show(pointsBalanceFragment);
                }
                break;
            case 1:
                tab_text1.setSelected(true);
                tag_bottom1.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
                if (exchangeRecordFragment == null) {
                    exchangeRecordFragment  = new ExchangeRecordFragment();
                    transaction.add(R.id.content_frame, exchangeRecordFragment, "exchange");
                } else {
                    transaction.show(exchangeRecordFragment);
                }
                break;
            case 2:
                tab_text2.setSelected(true);
                tag_bottom2.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
                if (winningRecordFragment  == null) {
                    winningRecordFragment  = new WinningRecordFragment();
                    transaction.add(R.id.content_frame, winningRecordFragment, "winning");
                } else {
                    transaction.show(winningRecordFragment);
                }
                break;
        }
        // Commits even after the activity state has been saved; such a change can be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null checks skip tabs that have never been opened, since those fragments were never
        // added.
        if (pointsBalanceFragment != null) {
            transaction.hide(pointsBalanceFragment);
        }
        if (exchangeRecordFragment != null) {
            transaction.hide(exchangeRecordFragment);
        }

        if (winningRecordFragment != null) {
            transaction.hide(winningRecordFragment);
        }
    }

    /**
     * Resets all three tabs to unselected with a transparent underline; setTabSelection then
     * highlights one.
     */
    private void showNormal() {
        tab_text.setSelected(false);
        tab_text1.setSelected(false);
        tab_text2.setSelected(false);
        tag_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
        tag_bottom1.setBackgroundColor(getResources().getColor(R.color.transparent));
        tag_bottom2.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        // Tab 0 switches without a usage count; tabs 1 and 2 and the bottom button each record a
        // usage event through CountUserClickAPI under their own key.
        switch (v.getId()) {
            case R.id.tab_text:
                setTabSelection(0);
                break;
            case R.id.tab_text1:
                setTabSelection(1);
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2043"));
                break;
            case R.id.bottom_btn:
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2045"));
                // The bottom button leaves this screen for the mall activity instead of switching
                // tabs.
                IntentUtil.startActivity(this,IntegralMallActivity.class);

                break;
            case R.id.tab_text2:
                setTabSelection(2);
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2044"));
                break;
            default:
                break;
        }
    }

}
