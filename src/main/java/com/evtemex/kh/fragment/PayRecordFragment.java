/*
 * Shows a paged list of payment records with the account balance above it, and opens the balance
 * screen when that balance header is tapped. Every load goes through loaddata with a mode flag. A
 * refresh (first display, pull-to-refresh or a "refreshRecordMoney" event) sets pageNum to 1 and
 * replaces the adapter's rows. A load-more first increments pageNum and then appends the new rows.
 * pageNum is shared state, and a failed load-more steps it back so the same page is asked for
 * again. The fragment registers with EventBus when its view is made and unregisters in onDestroy.
 */
package com.evtemex.kh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.pay.MyAccountBalanceActivity;
import com.evtemex.kh.adapter.PayRecordAdapter;
import com.evtemex.kh.bean.PayRecordbean;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 支付记录的浮层
 * 
 * @ClassName PayRecordFragment.java
 *
 */
@SuppressLint("NewApi")
public class PayRecordFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Tapping this header opens the balance screen; balance_account shows the yuE value of each
	 * successful response.
	 */
	private RelativeLayout amount_root;
	private TextView balance_account;
	private XListView xListView;
	private PayRecordAdapter recordAdapter;
	private View rootView;
	
	/**
	 * Page number sent with each request: set to 1 by every refresh, incremented by onLoadMore and
	 * decremented again when that load fails.
	 */
	private int pageNum = 1;
	/**
	 * Mode flags for loaddata; they are only compared with each other, so any two distinct values
	 * work.
	 */
	private int IS_REFRESH = 0x10;
	private int IS_LOADMORE = 0x20;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_payrecord, null);
		
		// initViews must come first, because initData and setListener both use the views it looks
		// up.
		initViews();
		initData();
		setListener();
		// A view made again (e.g. from the back stack) keeps the registration of the first one.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this for every posted String. Only "refreshRecordMoney" reloads, as a refresh
	 * from page 1.
	 */
	public void onEvent(String message) {
		if ("refreshRecordMoney".equals(message)) {
			pageNum = 1;
			loaddata(IS_REFRESH);
		}
	}

	private void initViews() {
		xListView = (XListView) rootView.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
		amount_root = (RelativeLayout) rootView.findViewById(R.id.amount_root);
		balance_account = (TextView) rootView.findViewById(R.id.balance_account);
	}

	private void initData() {
		if (recordAdapter == null) {
			recordAdapter = new PayRecordAdapter(getActivity());
		}
		// A view made again gets a new list: it shows the kept adapter from page 1.
		xListView.setAdapter(recordAdapter);
		pageNum = 1;
		loaddata(IS_REFRESH);
	}

	private void setListener() {

		amount_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到余额账户界面
				IntentUtil.startActivity(getActivity(), MyAccountBalanceActivity.class);
			}
		});
	}

	private void loaddata(final int type) {

		// The handler captures type, so a late response still knows whether it answers a refresh
		// or a load-more.
		CustomResponseHandler handler = new CustomResponseHandler(getActivity(), true) {

			@Override
			public void onFailure(String str) {
				super.onFailure(str);
				loadFailed(type);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				// A null parse result takes the same path as a network failure, through
				// loadFailed.
				PayRecordbean payRecordbean = PayRecordbean.ParseJson(content);
				// 判断数据是否为空
				if (payRecordbean != null) {
					if (type == IS_REFRESH) {
						// Only a refresh drops the old rows; a load-more keeps them and appends.
						recordAdapter.clear();
					}
					recordAdapter.add(payRecordbean.data);
					
					// 是否还有下一页记录
					if(payRecordbean.hasNextPage == 0){
						// Switched off on the last page, and on again when a reload has more pages.
						xListView.setPullLoadEnable(false);
					}else{
						xListView.setPullLoadEnable(true);
					}
					// 分页加载，保证数据的连续性
					if(IS_LOADMORE == type){
						// Keeps the list at the first new row: with 30 rows held after 10 arrive,
						// selection goes to index 30 - 10 = 20.
						xListView.setSelection(recordAdapter.datas.size() - payRecordbean.data.size());
					}
					balance_account.setText(MathUtil.priceWithDivider(Double.valueOf(payRecordbean.yuE)));

					xListView.finishRefresh();
				} else {
					loadFailed(type);
				}
			}
		};

		// The customer is identified by three AppContext ids; the current pageNum picks the page.
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("manageFileId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("basicFileId", AppContext.INFO_ID);
		params.put("pageNum", pageNum);

		RequstClient.customerPayOrder(params, handler);
	}

	/** 加载失败：收起刷新，加载更多退回原页码 */
	private void loadFailed(int type) {
		// Only a load-more moved pageNum forward, so only a load-more steps it back; a refresh
		// stays on page 1.
		if (type == IS_LOADMORE) {
			pageNum--;
		}
		xListView.finishRefresh();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		loaddata(IS_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that loaddata sends the next page; loadFailed undoes
		// this if the load fails.
		pageNum++;
		loaddata(IS_LOADMORE);
	}

}
