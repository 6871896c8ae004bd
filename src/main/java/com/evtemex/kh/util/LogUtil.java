/*
 * Thin wrappers over android.util.Log. The Trace variants tag each message with the calling class
 * and line, and the Unable variants log nothing while TRACE is false.
 */
package com.evtemex.kh.util;

import android.util.Log;

public class LogUtil {

	/** 响应内容等长日志的开关 */
	private static final boolean TRACE = false;

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void dTrace(String msg) {
		Log.d(callerTag(), msg);
	}

	public static void iTraceShortIndexByClass(String tag, String msg) {
		Log.i(callerTag(), tag + msg);
	}

	public static void dTraceUnable(String tag, String msg) {
		if (TRACE) {
			Log.d(tag, msg);
		}
	}

	public static void eTraceUnable(String tag, String msg) {
		if (TRACE) {
			Log.e(tag, msg);
		}
	}

	/** 调用者的类名和行号 */
	private static String callerTag() {
		// Index 2 skips this method and the public wrapper, leaving the wrapper's caller; an extra
		// call layer in between would tag the wrong frame.
		StackTraceElement e = new Throwable().getStackTrace()[2];
		String cls = e.getClassName();
		return cls.substring(cls.lastIndexOf('.') + 1) + ":" + e.getLineNumber();
	}
}
