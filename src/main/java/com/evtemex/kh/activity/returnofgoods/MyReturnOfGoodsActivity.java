/*
 * Hosts two tabs that share one content frame, one for not-yet-confirmed receipts and one for
 * confirmed receipts, each backed by its own fragment. setTabSelection does the switch in one
 * transaction. It hides any fragment that already exists, resets both labels and underlines, then
 * highlights the chosen tab and adds or shows its fragment. Each fragment is created on first
 * selection and kept in a field, so switching back keeps its state. Each tab click also records a
 * usage event.
 */
package com.evtemex.kh.activity.returnofgoods;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.fragment.AlreadyConfirmReceiptFragment;
import com.evtemex.kh.fragment.NotConfirmReceiptFragment;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;

/**
 * Turns off lint's API-level warnings for the framework FragmentManager and FragmentTransaction
 * used below.
 */
@SuppressLint("NewApi")
public class MyReturnOfGoodsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tab_text, tab_text1;
	private View tag_bottom, tag_bottom1;
	private FragmentManager fragmentManager;
	private NotConfirmReceiptFragment notConfirmReceiptFragment;
	private AlreadyConfirmReceiptFragment alreadyConfirmReceiptFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myreturnofgoods);
		initViews();
		setListener();
	}

	@Override
	public void initViews() {
		tab_text = (TextView) findViewById(R.id.tab_text);
		tab_text1 = (TextView) findViewById(R.id.tab_text1);
		tag_bottom = findViewById(R.id.tag_bottom);
		tag_bottom1 = findViewById(R.id.tag_bottom1);
		// fragmentManager must be assigned before setTabSelection(0), which opens the first tab
		// straight away.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}

	@Override
	public void setListener() {
		tab_text.setOnClickListener(this);
		tab_text1.setOnClickListener(this);
	}

	/**
	 * Index 0 selects the not-confirmed tab and 1 the confirmed tab. Any other value hides both
	 * fragments, resets both tabs and still commits, leaving the frame empty.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding both fragments first ensures only the chosen one is visible in the shared frame.
		hideFragments(transaction);
		showNormal();
		switch (index) {
		case 0:// 未确认收货
			tab_text.setSelected(true);
			tag_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
			if (notConfirmReceiptFragment == null) {
				notConfirmReceiptFragment = new NotConfirmReceiptFragment();
				// The first selection adds the fragment to the frame. Later selections only show
				// it again, so it is never added twice.
				transaction.add(R.id.content_frame, notConfirmReceiptFragment);
			} else {
				transaction.show(notConfirmReceiptFragment);
			}
			break;
		case 1:// 已确认收货
			tab_text1.setSelected(true);
			tag_bottom1.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
			if (alreadyConfirmReceiptFragment == null) {
				alreadyConfirmReceiptFragment = new AlreadyConfirmReceiptFragment();
				transaction.add(R.id.content_frame, alreadyConfirmReceiptFragment);
			} else {
				transaction.show(alreadyConfirmReceiptFragment);
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved. In that case the change can be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The null checks are needed because each fragment exists only after its tab has been selected
	 * once.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (notConfirmReceiptFragment != null) {
			transaction.hide(notConfirmReceiptFragment);
		}
		if (alreadyConfirmReceiptFragment != null) {
			transaction.hide(alreadyConfirmReceiptFragment);
		}
	}

	// 初始化为正常状态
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
			// Records the click in the usage counter under an event id looked up by key, after the
			// tab has switched.
			CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2039"));
			break;
		case R.id.tab_text1:
			setTabSelection(1);
			CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2040"));
			break;
		default:
			break;
		}
	}



}
