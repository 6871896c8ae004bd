package com.evtemex.kh;

import android.app.Application;

import com.evtemex.kh.http.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the session of the logged-in customer, filled at login and cleared at logout.
 */
public class AppContext extends Application {

	/** 分页的第一页 */
	public static int FRISTPAGE = 1;

	public static boolean isLogin = false;
	public static String token = "";
	/** 1,2(终端): this app is the terminal customers' */
	public static String userType = "2";
	public static String userId = "";
	public static String company = "";
	public static String companyId = "";
	public static String PHONE = "";
	public static String SERVICE_STATION_ID = "";
	public static String CUSTOMER_MANAGE_ID = "";
	public static String distributorManageId = "";
	public static String INFO_ID = "";
	public static String TYPE = "";
	public static String DISTRIBUTOR_NAME = "";
	public static String REALNAME = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// 服务器地址可由系统属性 kh.server 指定
		String server = System.getProperty("kh.server");
		if (server != null && server.length() > 0) {
			URLs.SERVER_URL = server;
			URLs.IMAGE_URL = server + "upload/";
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
