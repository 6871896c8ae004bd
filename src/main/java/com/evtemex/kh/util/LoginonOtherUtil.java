/*
 * Checks a server response for a "login_status" of "111" and, when it matches, shows a blocking
 * warning dialog. Pressing the dialog's button finishes the calling activity, opens the login
 * screen, wipes the session fields in AppContext and closes the dialog. The return value tells the
 * caller whether the response was handled this way.
 */
package com.evtemex.kh.util;

import android.app.Activity;
import android.view.View;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.activity.login.LoginActivity;
import com.evtemex.kh.wight.WarnDialog;

/**
 * 判断是否在异地登录
 */

public class LoginonOtherUtil {
    /**
     * Kept static so the anonymous click listener can reach the dialog it belongs to and dismiss
     * it.
     */
    private static WarnDialog warnDialog;
    public static boolean isLoginOnOther(final Activity mActivity, String response) {
        String REQUEST_LOGIN_STATUS = "login_status";
        String RETURN_LOGIN_ON_OTHER = "111";
        boolean isLoginOnOther=false;
        // A response that cannot be parsed gives a null status, which never equals "111", so the
        // method returns false.
        String status= JsonParseUtils.getString(response,REQUEST_LOGIN_STATUS);
        if(RETURN_LOGIN_ON_OTHER.equals(status)) {
            String msg = "";
            // With no token, a fixed message asking the user to log in again is shown; otherwise
            // the server's "msg" text is shown.
            if ("".equals(AppContext.token)) {
                msg = "请重新登录！";
            } else {

                msg = JsonParseUtils.getString(response, "msg");
            }
            warnDialog = new WarnDialog(mActivity, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(mActivity);
                    IntentUtil.startActivity(mActivity, LoginActivity.class);
                    // The session is cleared only after LoginActivity has been started, and it
                    // resets only the in-memory AppContext fields, not stored preferences.
                    clearUserInfo();
                    warnDialog.dismiss();

                }
            });
            warnDialog.setText(msg);
            warnDialog.show();
            isLoginOnOther=true;
        }
        return isLoginOnOther;
    }


    /**
     * 清除用户信息
     */
    private static void clearUserInfo() {
        // Resets each login-related AppContext field to false or the empty string, which the token
        // check above then reads as logged out.
        AppContext.isLogin = false;
        AppContext.token = "";
        AppContext.company = "";
        AppContext.companyId = "";
        AppContext.userId = "";
        AppContext.PHONE = "";
        AppContext.SERVICE_STATION_ID = "";
        AppContext.CUSTOMER_MANAGE_ID = "";
        AppContext.distributorManageId = "";
        AppContext.INFO_ID = "";
        AppContext.TYPE = "";
        AppContext.DISTRIBUTOR_NAME = "";
    }

}
