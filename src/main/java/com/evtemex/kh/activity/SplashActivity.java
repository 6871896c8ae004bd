/*
 * Routes app start-up. When the first-launch flag is set and the stored version code equals the
 * installed one, it shows the splash layout and opens the main screen after one second. Otherwise
 * it records the flag and the current version and opens the welcome guide at once. In both paths
 * the splash activity finishes itself, so back does not return to it.
 */
package com.evtemex.kh.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtemex.kh.R;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.VersionUtil;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";
	private static final int SPALASHFINISH = 1;
	private static final long SPLASH_DELAY_MILLIS = 1000;
	private String key = "isFirst";
	private String versionCode = "versionCode";
	/*
	 * 主线程延时一秒
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IntentUtil.startActivity(SplashActivity.this, MainActivity.class);
			AppManager.getAppManager().finishActivity(SplashActivity.this);

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A different installed version code fails this check, so the guide is shown again once
		// after each version change.
		if (SharedPreUtils.getSharedBoolean(this, key)
				&& SharedPreUtils.getSharedInt(this, versionCode) == VersionUtil
						.getVersionCode(this)) {
			setContentView(R.layout.activity_splash);
			handler.sendEmptyMessageDelayed(SPALASHFINISH, SPLASH_DELAY_MILLIS);
		} else {
			LogUtil.i(TAG, "第一次启动应用程序，进入引导页！  ");
			SharedPreUtils.saveShared(this, key, true);
			SharedPreUtils.saveShared(this, versionCode,
					VersionUtil.getVersionCode(this));
			IntentUtil.startActivity(this, WelcomeActivity.class);
			AppManager.getAppManager().finishActivity(this);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
