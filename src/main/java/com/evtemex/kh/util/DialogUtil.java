/*
 * Builds and shows a titled alert with confirm and cancel buttons. Each button dismisses the
 * dialog and then calls the single listener, so the listener must not be null.
 */
package com.evtemex.kh.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 确定 / 取消 回调
	 */
	public interface IOnDialogOnClickListener {
		void onConfirm();

		void onCancle();
	}

	/**
	 * 显示确定/取消对话框
	 */
	public static void showChooseDialog(Context context, String message, final IOnDialogOnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing first means the dialog closes even if the callback throws.
						dialog.dismiss();
						listener.onConfirm();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onCancle();
					}
				})
				.show();
	}
}
