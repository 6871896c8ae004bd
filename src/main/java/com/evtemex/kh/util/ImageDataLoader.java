/*
 * Loads the banner list for the current company as soon as it is constructed, filters it by login
 * state, and hands the result to a listener. The request is issued from the constructor, but the
 * listener is read only when the response arrives. setOnLoaderCompleteListener must therefore be
 * called before then; otherwise the filtered list is dropped. gotoWitchOne routes a tapped banner
 * by its ACTION value.
 */
package com.evtemex.kh.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.market.MarketClassificationActivity;
import com.evtemex.kh.activity.mypoints.IntegralMallActivity;
import com.evtemex.kh.bean.BannerItem;
import com.evtemex.kh.bean.BannerItem.BannerBean;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class ImageDataLoader {
	
	public static final String TO_MATKET = "TO_MARKET";
	public static final String TO_SCORE = "TO_SCORE";
	public static final String TO_NON = "TO_NON";
	private Context context;
	private OnLoaderCompleteListener listener;
	
	public ImageDataLoader(Context cx)
	{
		this.context = cx;
		loadBannerList();
	}
	
    public interface OnLoaderCompleteListener
    {
    	void onComplete(ArrayList<BannerBean> iamgePaths);
    }
	
	public void loadBannerList()
	{
		// The context is cast to Activity here, so it must be one.
		CustomResponseHandler response = new CustomResponseHandler((Activity)context, false)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content)
			{
				 super.onSuccess(statusCode, headers, content);
				 Log.d("zd", content);
				 // If parsing yields null, nothing reaches the listener.
				 BannerItem bannerItem = BannerItem.ParseJson(content);
				 if( bannerItem != null)
				 {
					 ArrayList<BannerBean> realimagePaths = new ArrayList<BannerBean>();
					 for(BannerBean temp : bannerItem.data)
					 {
						 Log.d("zd", "is Login= "+ AppContext.isLogin);
						 // 未登录时只展示行情轮播图
						 if(!AppContext.isLogin)
						 {
							 // Logged-out users see only market banners. For actions [TO_MARKET,
							 // TO_SCORE, TO_NON], only the first is kept; logged-in users get all
							 // three.
							 if(temp.ACTION.equals(TO_MATKET))
							 {
								 realimagePaths.add(temp);
							 }
						 }
						 else
						 {
							 realimagePaths.add(temp);
						 }
					 }
					
					 if(listener != null)
					 {
						 listener.onComplete(realimagePaths);
					 }
				 }
			}
		};
		RequestParams requestParams = new RequestParams();
		// companyId is read when the request is built, so the banners follow whichever company is
		// current at that moment.
		requestParams.put("companyId", AppContext.companyId);
		RequstClient.iQueryBannerList(requestParams, response);
	}
	
	/**
	 * Null data does nothing. TO_NON or any unrecognised action opens no screen but still applies
	 * the slide transition.
	 */
	public static void gotoWitchOne(Activity context, BannerBean data)
	{
		if(data != null)
		{
			if(TO_MATKET.equals(data.ACTION))
			{
				// Records a market-banner click under the id mapped from "key2001" before opening
				// the market screen.
				CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2001"));
				IntentUtil.startActivity(context, MarketClassificationActivity.class);
			}
			else if(TO_SCORE.equals(data.ACTION))
			{
				IntentUtil.startActivity(context, IntegralMallActivity.class);
			}
			else if(TO_NON.equals(data.ACTION))
			{
				
			}
			context.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		}
	
	}
	
	public void setOnLoaderCompleteListener(OnLoaderCompleteListener listener)
	{
	   this.listener = listener;	
	}
}
