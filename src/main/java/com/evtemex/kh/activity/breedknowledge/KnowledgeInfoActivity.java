/*
 * Knowledge list screen with two tabs, breeding management and disease control, each backed by a
 * fragment in content_frame. Fragments are looked up by tag after a recreation and otherwise
 * created on first selection. setTabSelection hides both, clears the tab styling, then shows or
 * adds only the chosen one. The question button opens QuestionActivity with the current tab and
 * the "type2" extra this screen received.
 */
package com.evtemex.kh.activity.breedknowledge;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.fragment.BreedManageFragment;
import com.evtemex.kh.fragment.DiseaseControlFragment;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;

/**
 * 常识列表
 *
 **/
@SuppressLint("NewApi")
public class KnowledgeInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tab_breed,tab_diseasecontrol;
	private View tag_breed_bottom,tag_diseasecontrol_bottom;
	private FragmentManager fragmentManager;
	private BreedManageFragment breedManageFragment; //养殖管理
	private DiseaseControlFragment diseaseControlFragment; //疾病防控
	private View layout_question;
	/**
	 * 0 for breeding management and 1 for disease control; the question button uses it to pick the
	 * ARG6 value.
	 */
	private int currentIndex = 0;//当前选中tab
	private String type,type2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledgeinfo);
		// Extras are read before initViews so type2 is ready for the question button.
		getIntentData();
		initViews();
		setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTopViewMessage();
		textView_center.setText("知识列表");
		tab_breed = (TextView)findViewById(R.id.tab_breed);
		tab_diseasecontrol = (TextView)findViewById(R.id.tab_diseasecontrol);
		tag_breed_bottom = findViewById(R.id.tag_breed_bottom);
		tag_diseasecontrol_bottom = findViewById(R.id.tag_diseasecontrol_bottom);
		layout_question = (LinearLayout)findViewById(R.id.layout_question);
		fragmentManager = getFragmentManager();
		// 重建时取回系统恢复的 Fragment，不再叠加新的
		breedManageFragment = (BreedManageFragment) fragmentManager.findFragmentByTag("breed");
		diseaseControlFragment = (DiseaseControlFragment) fragmentManager.findFragmentByTag("disease");
		setTabSelection(0);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);
		layout_question.setOnClickListener(this);
		tab_breed.setOnClickListener(this);
		tab_diseasecontrol.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		type2 = intent.getStringExtra("type2");
	}
	
	/**
	 * Any index other than 0 or 1 leaves both fragments hidden and no tab marked.
	 */
	public void setTabSelection(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		showNormal();
		currentIndex = i;
		switch (i) {
			case 0: {
				tab_breed.setSelected(true);
				tag_breed_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
				// The first selection adds the fragment with its tag; later selections only show
				// the existing instance, which keeps its state.
				if (breedManageFragment == null) {
					breedManageFragment = new BreedManageFragment();
					transaction.add(R.id.content_frame, breedManageFragment, "breed");
				} else {
					transaction.show(breedManageFragment);
				}
				break;
				}
			case 1: {
				tab_diseasecontrol.setSelected(true);
				tag_diseasecontrol_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
				if (diseaseControlFragment == null) {
					diseaseControlFragment = new DiseaseControlFragment();
					transaction.add(R.id.content_frame, diseaseControlFragment, "disease");
				} else {
					transaction.show(diseaseControlFragment);
				}
				break;
				}
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved, at
		// the cost of losing that change if the activity is then restored.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Fragments not yet created are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		   if (breedManageFragment != null) {
			   transaction.hide(breedManageFragment);
			}
			if (diseaseControlFragment != null) {
				transaction.hide(diseaseControlFragment);
			}
	}
	
	private void showNormal() {
		tab_breed.setSelected(false);
		tab_diseasecontrol.setSelected(false);
		tag_breed_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
		tag_diseasecontrol_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_back:
				back();
				break;
			case R.id.imageView_right:
				IntentUtil.startActivity(this, InformationActivity.class);
				break;
			case R.id.tab_breed:
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
						EventIDConstants.USE_RATE_CLIENT
								.get("key2083"));// 使用效率统计
				setTabSelection(0);
				break;
			case R.id.tab_diseasecontrol:
				setTabSelection(1);
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
						EventIDConstants.USE_RATE_CLIENT
								.get("key2084"));// 使用效率统计
				break;
			case R.id.layout_question:
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
						EventIDConstants.USE_RATE_CLIENT
								.get("key2085"));// 使用效率统计
				Intent intent = new Intent(this,QuestionActivity.class);
				intent.putExtra("type", "2");
				// ARG6 is "1" on the breeding tab and "2" on the disease tab; type is always "2",
				// and ARG2 carries the type2 extra, which may be null.
				if (currentIndex==0) {
					intent.putExtra("ARG6", "1");
				}else {
					intent.putExtra("ARG6", "2");
				}
				intent.putExtra("ARG2", type2);
				startActivity(intent);
				break;
			default:
				break;
			}
	}
	
}
