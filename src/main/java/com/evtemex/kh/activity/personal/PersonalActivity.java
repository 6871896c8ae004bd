/*
 * Shows the personal-center menu using the activity_personal_notlogin layout. Each tappable row or
 * title button opens one screen through IntentUtil: settings, login, the message list or the about
 * page. The back button leaves.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.login.LoginActivity;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.LogUtil;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout layout_login,layout_myinfo,layout_about;
	private TextView textView_weidu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_notlogin);
		initViews();
		setListener();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initTopView();
		textView_center.setText("个人中心");
		layout_login = (RelativeLayout) findViewById(R.id.layout_login);
		layout_myinfo = (RelativeLayout) findViewById(R.id.layout_myinfo);
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		textView_weidu = (TextView) findViewById(R.id.textView_weidu);
		// The right title icon is made visible because onClick opens SettingActivity from it.
		imageViewRight.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);
		layout_login.setOnClickListener(this);
		layout_myinfo.setOnClickListener(this);
		layout_about.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				back();
				break;
			case R.id.imageView_right:
				IntentUtil.startActivity(PersonalActivity.this, SettingActivity.class);
				break;
			case R.id.layout_login:
				IntentUtil.startActivity(PersonalActivity.this, LoginActivity.class);
				break;
			case R.id.layout_myinfo:
				// InformationActivity hides its own edit toggle when AppContext.isLogin is false.
				IntentUtil.startActivity(PersonalActivity.this, InformationActivity.class);
				break;
			case R.id.layout_about:
				// No ARG_TYPE is given here. When the intent lacks it, AboutusActivity falls back
				// to 0, the group page.
				IntentUtil.startActivity(PersonalActivity.this, AboutusActivity.class);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only logs the close; nothing beyond the base class is released here.
		LogUtil.i("PersonalActivity", "PersonalActivity关闭");
	}
	
}
