/*
 * Shows the distributor's account statement for one month as a paged, pull-to-refresh list, with
 * the balance shown as arrears in red. Each request is built from the date label's text, the ids
 * in AppContext and pageNum. Refresh, picking a date and the previous-month button all reset to
 * page 1 and replace the list. Load-more requests the next page, appends it and scrolls to its
 * first row. A response that fails or does not parse goes to loadFailed, which stops the
 * indicator.
 */
package com.evtemex.kh.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.adapter.MyAccountBalanceAdapter;
import com.evtemex.kh.bean.CurrentAccountBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/** 
 * 说明:  我的账户余额
 */
public class MyAccountBalanceActivity extends BaseActivity implements XListView.IXListViewListener {
	private LinearLayout ll_beforedate,ll_nextdate;
	private TextView text_date;//选择时间
	private TextView text_tips,username,account;//logo的展示文本
	
	private int year;
	private int month;
	/**
	 * Pages start at 1. A refresh or a newly picked date resets it to 1, and load-more adds one
	 * before requesting (and takes it back if the request fails).
	 */
	private int pageNum=1;//翻页标示
	/**
	 * Request type flags passed to loaddata; they are only compared with each other, so their
	 * values matter only in being different.
	 */
	private int IS_REFRESH=0X10;
	private int IS_LOADMORE=0X20;
	
	private ArrayList<String> data=new ArrayList<>();//记录列表
	private XListView xListView;
	private MyAccountBalanceAdapter accountBalanceAdapter;
	/**
	 * Last parsed response; UpdateUI reads its balance, so it must be set before UpdateUI runs.
	 */
	private CurrentAccountBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccountbalance);
		initViews();
		initData();
		setListener();
	}
	@Override
	protected void initViews() {
		super.initViews();
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
    	text_date=(TextView) findViewById(R.id.text_date);
    	username=(TextView) findViewById(R.id.username);
    	account=(TextView) findViewById(R.id.accont);
    	ll_beforedate=(LinearLayout) findViewById(R.id.ll_berfore);
    	ll_nextdate=(LinearLayout) findViewById(R.id.next_date);
    	text_tips=(TextView) findViewById(R.id.text_tips);
	}
	
	@Override
	protected void initData() {
		super.initData();
		year=DateUtil.getYear();
		month=DateUtil.getMonth();
		String date=DateUtil.formatDateStr(year, month);
		text_date.setText(date);
		username.setText(AppContext.DISTRIBUTOR_NAME);;
	
		// Created once, before the first request, because onSuccess adds rows to this adapter.
		if(accountBalanceAdapter==null){
			accountBalanceAdapter=new MyAccountBalanceAdapter(mContext);
			xListView.setAdapter(accountBalanceAdapter);
		}
		loaddata(IS_REFRESH);
	}

	@Override
	protected void setListener() {
		super.setListener();
		//选择日期
		text_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens at the current year and month with day 0; the picked day is
				// ignored and only year and month feed the label.
				DatePikerDialog datePiker=new DatePikerDialog(MyAccountBalanceActivity.this, year, month, 0, new DatePikerDialog.DatecCallBack() {
					@Override
					public void call(int select_year, int select_month, int select_day) {
						year=select_year;
						month=select_month;
						text_date.setText(DateUtil.formatDateStr(year, month));
						pageNum=1;
						loaddata(IS_REFRESH);
					}
				}, false);
				datePiker.setWidthAndHeight(getWindowManager());
				datePiker.show();
			}
		});
		//上一月日期
				ll_beforedate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Date.getYear counts from 1900 and getMonth from 0, so a date in March
						// 2024 gives 124 and 2, stored here as 2024 and 3. The date comes from
						// DateUtil without the current selection being passed in.
						Date date=DateUtil.getLastMothDate();
						year = date.getYear() + 1900;
						month = date.getMonth() + 1;
						text_date.setText(DateUtil.formatDateStr(year, month));
						pageNum=1;
						loaddata(IS_REFRESH);

					}

				});
			
	}

	/**
	 * 加载数据
	 */
	private void loaddata(final int type) {
		CustomResponseHandler handler=new CustomResponseHandler(this,true) {
			@Override
			public void onFailure(String str) {
				super.onFailure(str);
				loadFailed(type);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {//成功
				super.onSuccess(statusCode, headers, content);
				bean = CurrentAccountBean.ParseJson(content);
				if(bean!=null){
					if(type==IS_REFRESH){
						// A refresh clears the old rows so page 1 replaces the list; load-more
						// skips this and appends.
						accountBalanceAdapter.clear();
					}
					accountBalanceAdapter.add(bean.dataList.data);
					//判断是否有下一页  0：没有  1有
					if(bean.dataList.hasNextPage==0){
						xListView.setPullLoadEnable(false);
					}else{
						xListView.setPullLoadEnable(true);
					}
					if(IS_LOADMORE==type){
					    // Scrolls to the first row of the new page: with 20 rows held and 10
					    // arriving, the total is 30 and the selection is 30 - 10 = 20.
					    xListView.setSelection(accountBalanceAdapter.datas.size()-bean.dataList.data.size());
					}
					UpdateUI();
					// Runs only when the response parses. If bean is null, the list is left
					// unchanged and loadFailed stops the indicator.
					xListView.finishRefresh();
					
				}else{
					loadFailed(type);
				}
			}
		};
		RequestParams params=new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("distributorId", AppContext.SERVICE_STATION_ID);
		//当前账户日期
		params.put("createDate2", text_date.getText().toString());
		params.put("currentPage", pageNum);
		RequstClient.AppCustomerCurrentAcc(params,handler);
	}
	//加载失败：收起刷新，加载更多退回原页码，下次重新请求这一页
	private void loadFailed(int type) {
		if(type==IS_LOADMORE){
			pageNum--;
		}
		xListView.finishRefresh();
	}
   //更新ui
	protected void UpdateUI() {
			text_tips.setText("欠款(元)");
			// balance must be a numeric string, since Double.valueOf throws on null or non-numeric
			// text.
			account.setText(MathUtil.priceWithDivider(Double.valueOf(bean.balance)));
			account.setTextColor((getResources().getColor(R.color.red)));
	}

	@Override
	public void onRefresh() {
		pageNum=1;
		loaddata(IS_REFRESH);
	}

	@Override
	public void onLoadMore() {
		pageNum++;
        loaddata(IS_LOADMORE);
	}




}
