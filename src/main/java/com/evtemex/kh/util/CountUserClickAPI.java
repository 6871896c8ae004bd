/*
 * Counts user clicks per event id in a local store and uploads them in one batch.
 * saveUseEfficiency increments an existing count or inserts a new one with count 1.
 * CommintUserCounts serializes every stored count through getJsonParms, posts the result, and
 * clears the local store only when the server reports success. All work goes through MyDaoHelper
 * with the context held by the singleton.
 */
package com.evtemex.kh.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtemex.kh.dao.LocalCount;
import com.evtemex.kh.dao.MyDaoHelper;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountUserClickAPI {

	public Context context;
    private static CountUserClickAPI mCountUserClickApi;
	
	public CountUserClickAPI(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The first context passed is kept for the life of the singleton, and contexts passed on later
	 * calls are ignored. CommintUserCounts casts that context to Activity, so the first caller
	 * must pass one.
	 */
	public static CountUserClickAPI getInstance(Context context)
	{
		if(mCountUserClickApi == null)
		{
			mCountUserClickApi =  new CountUserClickAPI(context);
		}
		return mCountUserClickApi;
	}
	
	
	/**
	 * Synchronized so that the read-then-update of one counter cannot interleave with another call
	 * on the same instance and lose a click.
	 */
	public synchronized void saveUseEfficiency(String key)
	{
		// The key must parse as a long, or Long.valueOf throws NumberFormatException. For an
		// insert, the same key is stored as the string event id.
		LocalCount m = MyDaoHelper.newInstance(context).getEventById(Long.valueOf(key));
		
		if(m!=null)
		{
			m.setClickNum( m.getClickNum()+1L);
			MyDaoHelper.newInstance(context).update(m);
		}
		else
		{
			LocalCount mm = new LocalCount();
			mm.setEventId(key);
			mm.setClickNum(1L);
			MyDaoHelper.newInstance(context).insert(mm);
		}
	}
	
	
	private void DeleteAllCount()
	{
		MyDaoHelper.newInstance(context).DeleteAllCount();
	}
	
	private List<LocalCount> getAllList()
	{
		return MyDaoHelper.newInstance(context).getLocalCountAll();
	}
	
	
	private String getJsonParms()
	{
		String result = null;
		List<LocalCount> alllist = getAllList();
		
		// Returns null when nothing has been stored. The null is then added to the request as is.
		if(alllist == null || alllist.size() ==0)
		{
			return result;
		}
		else
		{
			Log.d("zd", "alllist size = "+alllist.size());
		}
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray();
		
		    for(LocalCount temp : alllist)
			{
		        // Each stored record becomes one object. Two records give, for example,
		        // [{"eventId":"2001","clickNum":3},{"eventId":"2002","clickNum":1}].
		        jsonObject = new JSONObject();
			jsonObject.put("eventId", temp.getEventId());
			jsonObject.put("clickNum", temp.getClickNum());
			jsonArray.put(jsonObject);
			}
		    result = jsonArray.toString();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	
	public void CommintUserCounts()
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("useEfficiency",getJsonParms());
		
		RequstClient.saveUseEfficiency(requestParams, new CustomResponseHandler((Activity)context, false){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.d("zd", "conten : "+content);
				// On any non-success result, the counts stay stored and are sent again in full on
				// the next commit.
				if (JsonParseUtils.isSuccessJSONResult(content))
				{
					DeleteAllCount();
				}
			}
		});
	}	
}
