/*
 * Process-wide list of open activities, kept in a static stack behind a lazily created instance.
 * Activities are added as they register and removed as they go. AppExit pops and finishes each
 * one, then also finishes the given context if it is an activity, which covers an activity that
 * was never added.
 */
package com.evtemex.kh.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 退出应用程序 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
