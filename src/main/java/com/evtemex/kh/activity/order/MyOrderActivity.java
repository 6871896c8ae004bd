/*
 * Two-tab screen for customer orders that switches between a not-sent list and an already-sent
 * list shown in content_frame. setTabSelection resets both tab headers, hides whichever fragments
 * exist, then highlights the chosen tab and either adds its fragment on first selection or shows
 * the one already created. Fragments are created lazily and kept in fields, so switching tabs
 * hides them rather than rebuilding them. initViews opens tab 0, and clicks on the two headers
 * call setTabSelection with 0 or 1.
 */
package com.evtemex.kh.activity.order;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.fragment.CustomerAlreadySendFragment;
import com.evtemex.kh.fragment.CustomerNotSendFragment;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;

/**
 * 
 * @dw 我的订单(客户待发送、已发送)
 * 
 */
@SuppressLint("NewApi")
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView tab_text, tab_text1;
	private View tag_bottom, tag_bottom1;
	private FragmentManager fragmentManager;
	private CustomerNotSendFragment notSendFragment;
	private CustomerAlreadySendFragment alreadySendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initViews();
		setListener();
	}

	@Override
	public void initViews() {
		tab_text = (TextView) findViewById(R.id.tab_text);
		tab_text1 = (TextView) findViewById(R.id.tab_text1);
		tag_bottom = findViewById(R.id.tag_bottom);
		tag_bottom1 = findViewById(R.id.tag_bottom1);
		// The manager has to be set before setTabSelection runs on the next line.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}

	@Override
	public void setListener() {
		tab_text.setOnClickListener(this);
		tab_text1.setOnClickListener(this);
	}

	public void setTabSelection(int index) {
		// Hiding, adding and showing all happen in one transaction, so after the commit only the
		// chosen fragment is visible.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		showNormal();
		switch (index) {
		case 0:
			tab_text.setSelected(true);
			tag_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
			if (notSendFragment == null) {
				notSendFragment = new CustomerNotSendFragment();
				// Added only once; later selections reach the else branch and show the kept
				// instance.
				transaction.add(R.id.content_frame, notSendFragment);
			} else {
				transaction.show(notSendFragment);
			}
			break;
		case 1:
			tab_text1.setSelected(true);
			tag_bottom1.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
			if (alreadySendFragment == null) {
				alreadySendFragment = new CustomerAlreadySendFragment();
				transaction.add(R.id.content_frame, alreadySendFragment);
			} else {
				transaction.show(alreadySendFragment);
			}
			break;
		// Any other index leaves both fragments hidden and no tab highlighted.
		default:
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, at the cost of that change being lost if the state is restored.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (notSendFragment != null) {
			transaction.hide(notSendFragment);
		}
		if (alreadySendFragment != null) {
			transaction.hide(alreadySendFragment);
		}
	}

	/**
	 * Clears selection and underline colour on both tabs, so the switch can highlight exactly one.
	 */
	private void showNormal() {
		tab_text.setSelected(false);
		tab_text1.setSelected(false);
		tag_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
		tag_bottom1.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_text:
			setTabSelection(0);
			// The usage count is recorded after switching, with key2016 for the first tab and
			// key2017 for the second.
			CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
					EventIDConstants.USE_RATE_CLIENT.get("key2016"));
			break;
		case R.id.tab_text1:
			setTabSelection(1);
			CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
					EventIDConstants.USE_RATE_CLIENT.get("key2017"));
			break;
		default:
			break;

		}

	}

}
