/*
 * Constants for the app-update check: a complete request address with its query parameters built
 * in, independent of URLs.SERVER_URL, and the key names under which the version code, version
 * name, download address and update text are read.
 */
package com.evtemex.kh.update;

public class Constants {

    // 更新版本要用到的一些信息
    protected static final String APP_UPDATE_SERVER_URL = "http://192.168.3.38/ny/checkAppVersion.action"+
            "?userId=1&userType=1&token=234234-234234-2342-23432";

    public static final String APK_VERSION_CODE = "ID"; //apk版本号
    public static final String APK_VERSION_NAME = "VERSION";
    public static final String APK_DOWNLOAD_URL = "ANDROID_URL";   //apk的下载地址
    public static final String APK_UPDATE_CONTENT = "DESCRIPTION";//更新内容
}
