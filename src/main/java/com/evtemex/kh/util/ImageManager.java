/*
 * Displays or loads images through the shared universal-image-loader instance. Every Load and
 * LoadWithServer overload funnels into one displayImage call, passing null options or listener
 * when not given. LoadWithoutImageView fetches the bitmap without a view. All paths pass the URL
 * through wrapImagUrl first.
 */
package com.evtemex.kh.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.evtemex.kh.http.URLs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageManager {
	public static void Load(String imgurl, ImageView iv){

		LoadWithServer(imgurl, iv);
	}
	
	public static void Load(String imgurl, ImageView iv,  DisplayImageOptions options) {

		LoadWithServer(imgurl, iv, options);
	}

	
	public static void LoadWithServer(String imgurl, ImageView iv){
		LoadWithServer(imgurl, iv, null);
	}
	public static void LoadWithServer(String imgurl, ImageView iv,
			DisplayImageOptions options) {
		LoadWithServer(imgurl, iv, options, null);
	}

	public static void LoadWithServer(String imgurl, ImageView iv,
			DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {
		ImageLoader.getInstance().displayImage(wrapImagUrl(imgurl), iv,
				options, imageLoadingListener);
	}

	public static void LoadWithoutImageView(String imgurl,
			ImageLoadingListener loadingListener)
	{
		ImageLoader.getInstance().loadImage(wrapImagUrl(imgurl),
				loadingListener);
	}
	
	
	 /**
     * 给url添加服务器地址，已带协议前缀的不做处理
     */
    private static String wrapImagUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        // Any value starting with "http" (which already covers "https") or with one of the listed
        // local schemes is returned unchanged. A relative name such as "a/b.jpg" becomes
        // URLs.IMAGE_URL + "a/b.jpg". Null or empty input returns "".
        if (originUrl.startsWith("http") || originUrl.startsWith("https") || originUrl.startsWith("file://")
                || originUrl.startsWith("content://") || originUrl.startsWith("assets://")
                || originUrl.startsWith("drawable://")) {
            return originUrl;
        } else {
            return URLs.IMAGE_URL + originUrl;
        }
    }
}
