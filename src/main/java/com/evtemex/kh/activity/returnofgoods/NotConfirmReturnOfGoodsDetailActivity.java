/*
 * Shows a return list that has not been confirmed yet and lets the user submit it. The list is
 * loaded from the "id" extra on creation and again on every pull-to-refresh. The header views and
 * adapter rows are filled from the parsed bean. The adapter receives a Handler, and a message with
 * what 0 makes the activity recompute the total amount from the adapter's rows. The confirm button
 * builds a JSON array of the rows and posts it together with the displayed total. The server's msg
 * is then shown as a toast and the tab activity is opened.
 */
package com.evtemex.kh.activity.returnofgoods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.adapter.NotConfirmReturnOfGoodsDetailAdapter;
import com.evtemex.kh.bean.OrderItemDetail;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotConfirmReturnOfGoodsDetailActivity extends BaseActivity implements XListView.IXListViewListener
{
	protected static final String TAG = "NotConfirmReturnOfGoodsDetailActivity";
	private TextView code,text_size,totalMoney,totalNumber,confirm;
	private XListView xListView;
	private String id;
	private NotConfirmReturnOfGoodsDetailAdapter returnOfGoodsDetailAdapter;
	private OrderItemDetail bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notconfirm_returnofgoodsdetail);
		initViews();
		initData();
		setListener();
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		code=(TextView) findViewById(R.id.code);
		text_size=(TextView) findViewById(R.id.text_size);
		xListView=(XListView) findViewById(R.id.xListView);
		totalMoney=(TextView) findViewById(R.id.total_money);
		totalNumber=(TextView) findViewById(R.id.totalNumber);
		confirm=(TextView) findViewById(R.id.confirm);
		// Load-more is off and pull-to-refresh is on. This activity is the listener, so onRefresh
		// reloads the same id.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}
	@Override
	protected void initData()
	{
		super.initData();
		id=this.getIntent().getStringExtra("id");
		if(returnOfGoodsDetailAdapter==null){
			// The handler field is set when the activity is constructed, before onCreate runs, so
			// the adapter receives a non-null Handler here.
			returnOfGoodsDetailAdapter=new NotConfirmReturnOfGoodsDetailAdapter(mContext,handler);
			xListView.setAdapter(returnOfGoodsDetailAdapter);
		}
		loadata(id);
	}
	/**
	 * The id parameter shadows the field. Both callers pass the field itself.
	 */
	private void loadata(String id)
	{
		 CustomResponseHandler mhandler = new CustomResponseHandler(this, true) {
			 
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				Log.d(TAG, content);
				bean=OrderItemDetail.ParsingJson(content);
				if(bean!=null){
					Log.d(TAG, "size : "+ bean.dataList.size());
					updateUI();
				}
			}
		};
		 RequestParams params = new RequestParams();
		 params.put("companyId", AppContext.companyId);
		 params.put("returnListId", id);
		 RequstClient.AppGetReturnListInfo(params, mhandler);
	}
	protected void updateUI() {
		code.setText(bean.data.returnNumber);
		text_size.setText(bean.dataList.size()+"");
		// The total first shows the server's formatted returnAmount. getTotalMoney later
		// overwrites it with the plain float text.
		totalMoney.setText(MathUtil.priceForAppWithOutSign(bean.data.returnAmount));
		// This view shows the number of rows, not the summed return quantities.
		totalNumber.setText(bean.dataList.size()+"");
		returnOfGoodsDetailAdapter.clear();
		returnOfGoodsDetailAdapter.add(bean.dataList);
		xListView.finishRefresh();
		xListView.stopRefresh();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				getTotalMoney();
				break;
			}
    	};
    };
    private float totalmoney=0;
	//获取总金额
	private void getTotalMoney() {
		// Reset before summing so that repeated messages do not add onto the previous total.
		totalmoney=0;
		Log.d("zd", "adpter size =  "+returnOfGoodsDetailAdapter.getDatas().size());
		for(OrderProduct temp : returnOfGoodsDetailAdapter.getDatas())
		{
			// Each row adds returnNum × unitPrice, e.g. "2" and "3.5" give 7.0, which is shown as
			// "7.0". A parse failure here throws out of handleMessage.
			totalmoney=totalmoney+Integer.valueOf(temp.returnNum)*Float.valueOf(temp.unitPrice);
		}
		totalMoney.setText(totalmoney+"");
	}
	@Override
	protected void setListener() {
		super.setListener();
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnUpdate();
			}
		});
	}
	@Override
	public void onRefresh() {
		loadata(id);
	}
	/**
	 * Left empty, since load-more was disabled in initViews.
	 */
	@Override
	public void onLoadMore() {
		
	}
	//提交退货申请
	private void returnUpdate()
	{
		// The result is null when any row's number fails to parse, and in that case a toast is
		// shown and nothing is sent.
		String products = getJsonParams();
		// 有产品的数字读不出时不提交
		if (products == null) {
			UIHelper.showToast(mContext, getString(R.string.jsonError));
			return;
		}
		CustomResponseHandler mhandler = new CustomResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				// The toast shows the server msg and always opens MyReturnOfGoodsActivity. The
				// refresh broadcast goes out only when isSuccessJSONResult is true.
				String msg=JsonParseUtils.getString(content, "msg");
				if (JsonParseUtils.isSuccessJSONResult(content)) {
					sendBroadcast(new Intent("com.eims.refresh.returnorder.action"));
				}
				UIHelper.showToast(mContext, msg);
				IntentUtil.startActivity(mContext, MyReturnOfGoodsActivity.class);
			}
		};
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("returnListId", id);
		// Sends whatever text the total view holds at that moment, either the server-formatted
		// amount or the recomputed float.
		params.put("returnAmount", totalMoney.getText().toString());
		params.put("returnProductsList", products);
		RequstClient.AppUpdateReturnListInfo(params, mhandler);
	}
	private String getJsonParams()
	{
		// Per row, returnWeight is returnNum × conversionNumber and returnAmount is returnNum ×
		// unitPrice, e.g. 4 × 0.5 gives 2.0. With no rows the result is "[]".
		JSONArray array=new JSONArray();
		try {
			for(OrderProduct temp : returnOfGoodsDetailAdapter.getDatas())
			{
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("id", temp.id);
				jsonObject.put("returnNum", temp.returnNum);
				jsonObject.put("returnWeight", Integer.valueOf(temp.returnNum)*Float.valueOf(temp.conversionNumber));
				jsonObject.put("returnAmount", Integer.valueOf(temp.returnNum)*Float.valueOf(temp.unitPrice));
				array.put(jsonObject);
			}
		} catch (Exception e) {
			// Any number-parsing failure drops the whole array: null, and returnUpdate then
			// submits nothing.
			e.printStackTrace();
			return null;
		}
		return array.toString();
	}
}
