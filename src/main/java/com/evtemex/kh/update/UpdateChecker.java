/*
 * Shows a confirm dialog offering an app update. On confirm, it passes the APK URL to whichever
 * app handles ACTION_VIEW for it; cancel does nothing.
 */
package com.evtemex.kh.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evtemex.kh.util.DialogUtil;

/**
 * 版本更新提示
 */
public class UpdateChecker {

    /**
     * 询问是否更新，确定后用浏览器打开最新版本的下载地址
     */
    public static void showUpdateChooseDialog(final Context context, final String apkUrl) {
        DialogUtil.showChooseDialog(context, "下载最新版本APP，并更新", new DialogUtil.IOnDialogOnClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                context.startActivity(intent);
            }

            @Override
            public void onCancle() {

            }
        });
    }
}
