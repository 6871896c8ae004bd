/*
 * Toast and event helpers. showParseError shows the jsonError string resource. notify posts a
 * string on EventBus's default bus to every subscriber registered for it.
 */
package com.evtemex.kh.util;

import android.content.Context;
import android.widget.Toast;

import com.evtemex.kh.R;

import de.greenrobot.event.EventBus;

public class Utils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showParseError(Context context) {
		showToast(context, context.getString(R.string.jsonError));
	}

	/** 发送事件字符串，见 Constant */
	public static void notify(String event) {
		EventBus.getDefault().post(event);
	}
}
