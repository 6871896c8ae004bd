/*
 * Shows a two-tab payment screen: tab 0 holds the submit form and tab 1 the record list. Each tap
 * on a tab header rebuilds the tab state in one fragment transaction. It hides every fragment
 * already added, clears both headers' selection and orange underline, then marks the chosen header
 * and shows or adds its fragment. Each tap is also logged as a usage event. initViews must run
 * before setListener, since setTabSelection and the click handler need the views and the fragment
 * manager it fetches.
 */
package com.evtemex.kh.activity.pay;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.fragment.AddPayFragment;
import com.evtemex.kh.fragment.PayRecordFragment;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;

/**
 * 我要付款
 */
@SuppressLint("NewApi")
public class IwantToPayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Platform (android.app) fragment manager, fetched in initViews before the first
	 * setTabSelection call uses it.
	 */
	private FragmentManager fragmentManager;
	private TextView tab_text;
	private TextView tab_text1;
	private View tag_bottom;
	private View tag_bottom1;
	
	/**
	 * Tab 0's fragment is created on its first selection and afterwards only shown again; tab 1's
	 * field refers to whichever record fragment was added last.
	 */
	private AddPayFragment addPayFragment;
	private PayRecordFragment payRecordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwanttopay);
		initViews();
		setListener();
	}
	
	@Override
	public void initViews() {
		tab_text = (TextView) findViewById(R.id.tab_text);
		tab_text1 = (TextView) findViewById(R.id.tab_text1);
		tag_bottom = findViewById(R.id.tag_bottom);
		tag_bottom1 = findViewById(R.id.tag_bottom1);
		fragmentManager = getFragmentManager();
		// Opens on tab 0, so the submit form is visible from the start.
		setTabSelection(0);
	}
	
	@Override
	public void setListener() {
		tab_text.setOnClickListener(this);
		tab_text1.setOnClickListener(this);
	}
	
	/**
	 * @param index 
	 * 0: 提交申请
	 * 1：申请记录
	 */
	public void setTabSelection(int index){
		// Hiding and resetting run before the switch so that only the chosen tab ends up selected;
		// an index other than 0 or 1 leaves every fragment hidden and both headers plain.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		showNormal();
		switch (index) {
		case 0:
			tab_text.setSelected(true);
			tag_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
			if (addPayFragment == null) {
				addPayFragment = new AddPayFragment();
				transaction.add(R.id.content_frame, addPayFragment);
			}else{
				transaction.show(addPayFragment);
			}
			break;
		case 1:
			tab_text1.setSelected(true);
			tag_bottom1.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
			// Unlike tab 0, a new record fragment is added on every selection of tab 1, and the
			// field is pointed at it.
			payRecordFragment = new PayRecordFragment();
			transaction.add(R.id.content_frame, payRecordFragment);
			break;
		default:
			break;
		}
		 // Commits even if the activity state has already been saved, accepting that this change
		 // may be lost on restore.
		 transaction.commitAllowingStateLoss(); 
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (addPayFragment != null) {
			transaction.hide(addPayFragment);
		}
		if (payRecordFragment != null) {
			transaction.hide(payRecordFragment);
		}
	}
	
	private void showNormal(){
		tab_text.setSelected(false);
		tab_text1.setSelected(false);
		tag_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
		tag_bottom1.setBackgroundColor(getResources().getColor(R.color.transparent));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_text:
			// Switches the tab first, then records the click under the event id looked up for this
			// tab's key.
			setTabSelection(0);
        	CountUserClickAPI.getInstance(mContext)
        	.saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2034"));
			break;
		case R.id.tab_text1:
			setTabSelection(1);
        	CountUserClickAPI.getInstance(mContext)
        	.saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2035"));
			break;
			
		default:
			break;
		}
	}

	
}
