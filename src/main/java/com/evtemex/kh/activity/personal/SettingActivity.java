/*
 * Shows the installed version name and asks the server for the latest build in findData. When the
 * returned build ID is above the installed versionCode, it marks an update as available and keeps
 * the download URL; the update button then opens UpdateChecker's dialog for that URL, or otherwise
 * toasts that the app is current. hasNew and updateUrl are the state shared between the async
 * response and the click handler, so a click before the response arrives behaves as if no update
 * exists.
 */
package com.evtemex.kh.activity.personal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.http.URLs;
import com.evtemex.kh.update.UpdateChecker;
import com.evtemex.kh.util.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivityWithAsync implements
		View.OnClickListener {

	private ImageView settinglogo;
	private TextView settingnew;
	private TextView settingversion;
	private Button settingupdate;
	/**
	 * Starts false and is only ever set to true, once a newer build is seen.
	 */
	private boolean hasNew = false;
	private String updateUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_setting;
	}

	@Override
	public void findView() {
		settingupdate = (Button) findViewById(R.id.setting_update);
		settingnew = (TextView) findViewById(R.id.setting_new);
		settingversion = (TextView) findViewById(R.id.setting_version);
		settinglogo = (ImageView) findViewById(R.id.setting_logo);
		settingversion.setText("当前版本号 v" + VersionUtil.getVersinName(mContext));
	}

	@Override
	public void findData() {
		RequstClient.checkAppVersion(new JsonObjectHandler(mContext, this) {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// getJSONObject and the getters below throw JSONException on a missing or
					// wrongly typed key; that is caught below and leaves hasNew false.
					JSONObject obj = response.getJSONObject("data");
					if (obj != null) {
						String versionName = obj.getString("VERSION");
						int apkCode = obj.getInt("ID");
						// Stored even when no newer build is found; onClick reads it only when
						// hasNew is true.
						updateUrl = obj.getString("ANDROID_URL");
						// 如果从服务器返回的版本大于当前版本，显示更新提示
						int versionCode = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0).versionCode;
						// Compares the numeric ID with the installed versionCode, not the version
						// name: ID 12 against versionCode 11 flags an update, while 11 against 11
						// does not.
						if (apkCode > versionCode) {
							hasNew = true;
							settingnew.setText("最新版本 v" + versionName);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void findListener() {
		settingupdate.setOnClickListener(this);
	}

	/**
	 * 拼接接口url
	 */
	private String getUpdateUrl() {
		return new StringBuilder(URLs.SERVER_URL).append(URLs.checkAppVersion)
				.append("?userId=").append(AppContext.userId)
				.append("&userType=").append(AppContext.userType)
				.append("&token=").append(AppContext.token).toString();
	}

	@Override
	public String getThisTitle() {
		return "设置";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_update:
			if (hasNew) { // 有新版本，提示更新
				// With hasNew true but an empty URL, the click shows neither the dialog nor the
				// toast.
				if (!TextUtils.isEmpty(updateUrl)) {
					UpdateChecker.showUpdateChooseDialog(mContext, updateUrl);
				}
			} else { // 没有最新版本，提示当前版本是最新的
				UIHelper.showToast(mContext, "当前已是最新版本");
			}
			break;

		default:
			break;
		}
	}

}
