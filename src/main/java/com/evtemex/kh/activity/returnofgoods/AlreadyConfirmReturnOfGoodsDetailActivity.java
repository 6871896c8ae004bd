/*
 * Shows the details of a return list that has already been confirmed. onCreate calls initViews
 * before initData because initData attaches the adapter to the list view that initViews looks up.
 * initData reads the "id" extra and requests the return list info for the app's company id. The
 * success callback parses the reply into the bean field and hands it to updateUI, which fills the
 * header views and replaces the adapter rows.
 */
package com.evtemex.kh.activity.returnofgoods;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.adapter.AlreadyConfirmReturnOfGoodsDetailAdapter;
import com.evtemex.kh.bean.OrderItemDetail;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class AlreadyConfirmReturnOfGoodsDetailActivity extends BaseActivity
{
	private TextView codeNumber,text_size,totalNumber,totalMoney;
	private XListView xListView;
	private String id;
	private AlreadyConfirmReturnOfGoodsDetailAdapter alreadyConfirmReturnOfGoodsDetailAdapter;
	private ArrayList<String> data=new ArrayList<String>();
	private OrderItemDetail bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alreadyconfirm_returnofgoodsdetail);
		initViews();
		initData();
		
	}
	@Override
	protected void initViews()
	{
		super.initViews();
		codeNumber=(TextView) findViewById(R.id.return_number);
		text_size=(TextView) findViewById(R.id.text_size);
		totalNumber=(TextView) findViewById(R.id.totalnumber);
		totalMoney=(TextView) findViewById(R.id.totalmoney);
		xListView=(XListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
	}
	@Override
	protected void initData()
	{
		super.initData();
		id=this.getIntent().getStringExtra("id");
		// The adapter is created and attached only once, so a later call to initData reuses the
		// same adapter and list binding.
		if(alreadyConfirmReturnOfGoodsDetailAdapter==null){
			alreadyConfirmReturnOfGoodsDetailAdapter=new AlreadyConfirmReturnOfGoodsDetailAdapter(mContext);
			xListView.setAdapter(alreadyConfirmReturnOfGoodsDetailAdapter);
		}
		loadata();
	}
	private void loadata()
	{
		 // The bean field is assigned in this callback, once the response arrives. updateUI runs
		 // only when parsing yields a non-null bean, so a reply that cannot be parsed leaves the
		 // screen as it was.
		 CustomResponseHandler mhandler = new CustomResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				bean=OrderItemDetail.ParsingJson(content);
				if(bean!=null){
					Log.d("zd", "size : "+ bean.dataList.size());
					updateUI();
				}
			}
		};
		 RequestParams params = new RequestParams();
		 params.put("companyId", AppContext.companyId);
		 params.put("returnListId", id);
		 RequstClient.AppGetReturnListInfo(params, mhandler);
	}
	
	/**
	 * Needs a non-null bean whose data and dataList are filled, which is why it is called only
	 * from the success callback.
	 */
	protected void updateUI() {
		codeNumber.setText(bean.data.returnNumber);
		text_size.setText(bean.dataList.size()+"");
		totalMoney.setText(MathUtil.priceForAppWithOutSign(bean.data.returnAmount));
		// Adds up returnNum over every row, e.g. rows with "2" and "3" show 5. Integer.valueOf
		// throws NumberFormatException on non-numeric text, and nothing here catches it.
		int returnTotalNum=0;
		for (OrderProduct temp : bean.dataList) 
		{
			returnTotalNum=returnTotalNum+Integer.valueOf(temp.returnNum);
		}
		totalNumber.setText(returnTotalNum+"");
		// Clearing first makes a reload replace the rows instead of appending to them.
		alreadyConfirmReturnOfGoodsDetailAdapter.clear();
		alreadyConfirmReturnOfGoodsDetailAdapter.add(bean.dataList);
		// Ends the list's refresh state after each load.
		xListView.finishRefresh();
		xListView.stopRefresh();
	}
	
}
