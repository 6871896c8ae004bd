/*
 * Shows the current distributor's account balance and a paged list of entries for a chosen month,
 * fetched from the server. onCreate finds the views, then initData sets the month label to the
 * current year and month, attaches the adapter and requests page 1. The date picker, the
 * previous-month button, pull-to-refresh and load-more each change year, month or pageNum and call
 * loaddata again. Each response either replaces or extends the adapter's rows, switches load-more
 * on or off, and redraws the balance header through UpdateUI.
 */
package com.evtemex.kh.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.adapter.MyAccountBalanceAdapter;
import com.evtemex.kh.bean.CurrentAccountBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class MyAccountActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView username, account, text_date, text_tips;
	private XListView xListView;
	private MyAccountBalanceAdapter accountBalanceAdapter;
	/**
	 * Selected period; the month label is rebuilt from these two, and the label's text is what the
	 * request sends.
	 */
	private int year, month;
	private LinearLayout ll_beforedate, ll_nextdate;
	private ArrayList<String> data = new ArrayList<String>();
	private CurrentAccountBean bean;
	/**
	 * Page to request; set to 1 for every refresh and raised by one per load-more.
	 */
	private int pageNum = 1;
	/**
	 * Load kinds passed through loaddata into the response handler: a refresh clears the adapter
	 * first, while a load-more appends and lowers pageNum again on failure.
	 */
	private int IS_REFRESH = 0x10;
	private int IS_LOADMORE = 0x20;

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
		xListView.setPullLoadEnable(true);// 可加载
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		text_date = (TextView) findViewById(R.id.text_date);
		username = (TextView) findViewById(R.id.username);
		account = (TextView) findViewById(R.id.accont);
		ll_beforedate = (LinearLayout) findViewById(R.id.ll_berfore);
		ll_nextdate = (LinearLayout) findViewById(R.id.next_date);
		text_tips = (TextView) findViewById(R.id.text_tips);

	}

	@Override
	protected void initData() {
		super.initData();
		year = DateUtil.getYear();
		month = DateUtil.getMonth();
		String dateStr = DateUtil.formatDateStr(year, month);
		text_date.setText(dateStr);
		Log.d("zd", "DISTRIBUTOR_NAME == " + AppContext.DISTRIBUTOR_NAME);
		username.setText(AppContext.DISTRIBUTOR_NAME);
		// The adapter is created only once, so a repeated initData keeps the same instance bound
		// to the list.
		if (accountBalanceAdapter == null) {
			accountBalanceAdapter = new MyAccountBalanceAdapter(mContext);
			xListView.setAdapter(accountBalanceAdapter);
		}
		/* 一启动加载数据 */
		loaddata(IS_REFRESH);
	}

	@Override
	protected void setListener() {
		super.setListener();
		text_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2093"));// 使用效率统计
				DatePikerDialog datePiker = new DatePikerDialog(MyAccountActivity.this, year, month, 0, new DatePikerDialog.DatecCallBack() {

					@Override
					public void call(int new_year, int new_month, int new_day) {
						// The label is updated before loaddata because the request reads the month
						// from text_date, not from year and month.
						year = new_year;
						month = new_month;
						text_date.setText(DateUtil.formatDateStr(year, month));
						pageNum = 1;
						loaddata(IS_REFRESH);
					}
				}, false);
				datePiker.setWidthAndHeight(getWindowManager());
				datePiker.show();
			}
		});
		ll_beforedate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Date date = DateUtil.getLastMothDate();
				// Date counts years from 1900 and months from 0, so these offsets give the full
				// year and a month counted from 1.
				year = date.getYear() + 1900;
				month = date.getMonth() + 1;
				text_date.setText(DateUtil.formatDateStr(year, month));
				pageNum = 1;
				loaddata(IS_REFRESH);
			}
		});

	}

	private void loaddata(final int type) {
		CustomResponseHandler responseHandler = new CustomResponseHandler(
				MyAccountActivity.this, true) {
			@Override
			public void onFailure(String str) {
				super.onFailure(str);
				loadFailed(type);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// The bean is kept in a field because UpdateUI reads its balance after this
				// handler fills the list.
				bean = CurrentAccountBean.ParseJson(responseString);
				if (bean != null) {
					if (type == IS_REFRESH) {
						accountBalanceAdapter.clear();
					}
					accountBalanceAdapter.add(bean.dataList.data);
					// A hasNextPage of 0 marks the last page, so pull-to-load is switched off;
					// a list with more pages switches it on again.
					if (bean.dataList.hasNextPage == 0) {
						xListView.setPullLoadEnable(false);
					} else {
						xListView.setPullLoadEnable(true);
					}
					// After a load-more, the list scrolls to the first new row: with 20 rows shown
					// and 10 received, the adapter holds 30 and the selection becomes 30 - 10 =
					// 20.
					if (IS_LOADMORE == type) {
						xListView.setSelection(accountBalanceAdapter.datas
								.size()
								- bean.dataList.data.size());
					}
					UpdateUI();
					xListView.finishRefresh();
				} else {
					loadFailed(type);
				}
			}
		};

		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("distributorId", AppContext.SERVICE_STATION_ID);
		// The server filters by the label text, so the label must stay in the format
		// DateUtil.formatDateStr produces.
		params.put("createDate2", text_date.getText().toString());
		params.put("currentPage", pageNum);
		RequstClient.AppCustomerCurrentAcc(params, responseHandler);
	}

	/** A failed load stops the indicator; a failed load-more asks for the same page next time. */
	private void loadFailed(int type) {
		if (type == IS_LOADMORE) {
			pageNum--;
		}
		xListView.finishRefresh();
	}

	protected void UpdateUI() {
		// A balance containing a minus sign gets the first caption in red; any other value gets
		// the second caption in green. Double.valueOf throws on text that is not a number.
		if (bean.balance.contains("-")) {
			text_tips.setText("预收款(元)");
			account.setText(MathUtil.priceWithDivider(Double.valueOf(bean.balance)));
			account.setTextColor(getResources().getColor(R.color.red));
		} else {
			text_tips.setText("欠款(元)");
			account.setText(MathUtil.priceWithDivider(Double.valueOf(bean.balance)));
			account.setTextColor(getResources().getColor(R.color.green));
		}
	}
	@Override
	public void onRefresh() {
		pageNum = 1;
		loaddata(IS_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so loaddata sends the next page; loadFailed lowers it again if
		// that page fails.
		pageNum++;
		loaddata(IS_LOADMORE);
	}
}
