/*
 * Shows the current customer's orders with audit status "2" in a paged XListView through
 * CustomerNotSendAdapter. From each row the user can open a question screen or an evaluation
 * screen. loaddata takes a flag that decides whether a response replaces or extends the list.
 * Refresh and onResume reset to page 1 and clear the list on success, and load-more increments the
 * page and appends. Company, station and customer ids are read from AppContext for each request.
 */
package com.evtemex.kh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.breedknowledge.QuestionActivity;
import com.evtemex.kh.activity.order.EvaluationActivity;
import com.evtemex.kh.adapter.CustomerNotSendAdapter;
import com.evtemex.kh.bean.OrderBean;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class CustomerAlreadySendFragment extends Fragment implements
		XListView.IXListViewListener {
	private View rootView;
	private TextDialog mDialog;
	private XListView xListView;
	private CustomerNotSendAdapter mAdapter;
	/**
	 * These two flags only need to differ. The response handler compares against IS_REFRESH to
	 * decide whether to clear first.
	 */
	private int IS_REFRESH = 0X00000010;
	private int IS_LOADMORE = 0X00000020;
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View
				.inflate(getActivity(), R.layout.fragment_createbilloflading,
						null);
		initViews();
		initData();
		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		currentPage = 1;
		// Page 1 is reloaded on every resume, so the list updates on return from the question or
		// evaluation screen.
		loaddata(IS_REFRESH);
	}

	// 初始化ListView控件
	private void initViews() {
		xListView = (XListView) rootView.findViewById(R.id.page_list);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}

	// 初始化数据适配器
	private void initData() {
		// The adapter is created once per fragment instance.
		if (mAdapter == null) {
			mAdapter = new CustomerNotSendAdapter(getActivity(), 1);
		}
		// A recreated view gets the kept adapter too.
		xListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mAdapter.setCallBackListener(new CustomerNotSendAdapter.ItemCallBackInterface() {
			@Override
			public void Question(OrderBean.OrderItem orederItem) {
				// The question screen gets fixed "4" values for type and ARG4, plus the order id
				// and document number.
				getActivity().startActivity(
						new Intent(getActivity(), QuestionActivity.class)
								.putExtra("type", "4").putExtra("ARG4", "4")
								.putExtra("ARG5", orederItem.id)
								.putExtra("ARG1", orederItem.documentNumber));

			}

			@Override
			public void DeleteOrComment(OrderBean.OrderItem orederItem, int type) {
				// Only type 1 is handled: it records a usage count and opens the evaluation screen
				// for this order. Other types do nothing.
				if (type == 1) {
					//计数
					CountUserClickAPI.getInstance(getActivity()).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2019"));
					getActivity().startActivity(
							new Intent(getActivity(), EvaluationActivity.class)
									.putExtra("customerOrderId", orederItem.id));

				}
			}
		});
	}

	// 请求数据传入参数
	private void loaddata(final int type) {
		CustomResponseHandler handler = new CustomResponseHandler(
				getActivity(), true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				OrderBean mBean = OrderBean.ParsingJson(content);
				// If parsing returns null, the list is left untouched and the indicators stop.
				if (mBean != null) {
					if (type == IS_REFRESH) {
						mAdapter.clear();
					}
					mAdapter.add(mBean.data);
					// When no page follows, load-more is turned off; otherwise it is on again.
					if (mBean.hasNextPage == 0) {
						xListView.setPullLoadEnable(false);
					} else {
						xListView.setPullLoadEnable(true);
					}
					xListView.finishRefresh();
					xListView.stopLoadMore();
				} else {
					xListView.finishRefresh();
				}
			}
		};
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("distributorId", AppContext.SERVICE_STATION_ID);
		params.put("currentPage", currentPage);
		params.put("customerId", AppContext.CUSTOMER_MANAGE_ID);
		// The list is limited to orders whose auditorStatus is "2".
		params.put("auditorStatus", "2");
		RequstClient.AppGetCustomerOrderList(params, handler);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loaddata(IS_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and IS_LOADMORE makes the response append
		// instead of clearing.
		currentPage++;
		loaddata(IS_LOADMORE);
	}
}
