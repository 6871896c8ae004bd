/*
 * Holds one blocking, non-cancelable progress dialog per helper and replaces any open one when a
 * new one is shown; also shows a short toast.
 */
package com.evtemex.kh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UIHelper {

	private ProgressDialog loadDialog;

	/** 显示加载对话框 */
	public void showLoadDialog(Activity activity, String msg) {
		cloesLoadDialog();
		loadDialog = new ProgressDialog(activity);
		loadDialog.setMessage(msg);
		loadDialog.setCancelable(false);
		loadDialog.show();
	}

	/** 关闭加载对话框，未显示时不做处理 */
	public void cloesLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// Set to null even when the dialog was not showing, so the next show always builds a fresh
		// dialog.
		loadDialog = null;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
