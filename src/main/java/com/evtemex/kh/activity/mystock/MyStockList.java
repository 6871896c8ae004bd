/*
 * Lists the user's stocked products for a month, one page at a time. getHttpList sends the month
 * string and the inherited pageNum. onSuccess creates the adapter on the first reply, and after
 * that either clears it (first page) or appends to it. A pull refresh, a new month from the date
 * picker, or a "submit_count_ok" MyEvent each reset to the first page and clear the end flag
 * before fetching again. Tapping a row opens MyStockDetail with that row's product id, and the
 * "盘点" text opens StockCountActivity.
 */
package com.evtemex.kh.activity.mystock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.MyEvent;
import com.evtemex.kh.bean.MyStockBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.wight.xlist.XListView;

/**
 * 我的库存列表
 * 
 */
public class MyStockList extends BaseActivityWithGsonHandler<MyStockBean> {

	private XListView stocklist;
	private CommonAdapter<MyStockBean.PageEntity.DataEntity> mAdapter;
	private MyStockBean bean;
	private TextView right_text;// 盘点
	private RelativeLayout quary_date;
	private TextView text_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which must already have filled right_text through findView.
		right_text.setText("盘点");
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_my_stock_list;
	}

	@Override
	public void findView() {
		right_text = (TextView) findViewById(R.id.right_text); // 盘点
		stocklist = (XListView) findViewById(R.id.stock_list); // 库存列表

		quary_date = (RelativeLayout) findViewById(R.id.quary_date);
		text_date = (TextView) findViewById(R.id.text_date);
	}

	@Override
	public void findData() {
		super.findData();
		getHttpList();
		// The month is not zero-padded, so month 3 shows as "-3".
		text_date.setText(year + "-" + month);
	}

	private void getHttpList() {
		// pageNum belongs to the base class and moves through setFristPage and nextPage; the month
		// string comes from the current year and month fields.
		RequstClient.findRepositoryProductById(AppContext.INFO_ID,DateUtil.formatDateStr(year,month), pageNum, gsonResponseHander);
	}

	@Override
	public MyStockBean parseResponse(String result) {
		return mGson.fromJson(result, MyStockBean.class);
	}

	@Override
	public void onSuccess(String content, MyStockBean bean) {
		this.bean = bean;
		// A reply without page or data only logs. The adapter and the pull states stay unchanged.
		if (bean.page != null && bean.page.data != null) {

			// The first reply with data creates the adapter on its own list. Every later reply
			// reuses that adapter.
			if (mAdapter == null) {
				stocklist.setPullLoadEnable(true);
				stocklist.setPullRefreshEnable(true);
				mAdapter = new CommonAdapter<MyStockBean.PageEntity.DataEntity>(mContext,bean.page.data, R.layout.my_stock_item) {

					@Override
					public void convert(ViewHolder helper,MyStockBean.PageEntity.DataEntity item) {
						helper.setText(R.id.stock_name,item.INVENTORY_NAME);
						helper.setText(R.id.stock_spec, "规格："+item.SPECIFICATIONS);
						helper.setText(R.id.stock_num, "库存："+item.WEIGHT+"吨 ("+item.STOCK+"包)");
						helper.setImageByUrl(R.id.stock_image, item.PRODUCT_URL);
					}
				};
				stocklist.setAdapter(mAdapter);
			} else {
				// A first-page reply from a refresh, a date change or a submit event replaces the
				// rows, and other pages append. For example, 10 rows plus a load-more page of 10
				// makes 20, and a refresh then clears back to the 10 rows of page 1.
				if (isFristPage()) {
					mAdapter.clear();
				}
				mAdapter.addDatas(bean.page.data);
			}
			// Turns load-more back on after a previous last page may have turned it off.
			if (isFristPage()) {
				stocklist.setPullLoadEnable(true);
				stocklist.setPullRefreshEnable(true);
			}
			// hasNextPage 0 marks the last page: load-more is disabled and the end flag is set.
			if (bean.page.hasNextPage == 0) {
				stocklist.setPullLoadEnable(false);
				setEND(true);
			}
			stocklist.finishRefresh();
			stocklist.stopLoadMore();
		}else{
			LogUtil.dTrace("我的库存为空");
		}
	}

	@Override
	public void findListener() {

		stocklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2090"));
				Intent intent = new Intent(mContext, MyStockDetail.class);
				// The click position runs one ahead of the adapter's rows, so position 1 maps to
				// item 0.
				intent.putExtra(MyStockDetail.PRODUCT_ID, mAdapter.getItem(position-1).PRODUCT_ID);
				startActivity(intent);
			}
		});

		stocklist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The page and the end flag are reset before the fetch, so the reply is treated as
				// a first page and clears the old rows.
				setFristPage();
				setEND(false);
				getHttpList();
			}

			@Override
			public void onLoadMore() {
				// A request goes out only when nextPage() returns true.
				if (nextPage()) {
					getHttpList();
				}
			}
		});

		right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2088"));
				IntentUtil.startActivity(MyStockList.this,
						StockCountActivity.class);
			}
		});
		
		quary_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2089"));
				DatePikerDialog datePiker = new DatePikerDialog(mContext,year,month,day,new DatePikerDialog.DatecCallBack() {
					
					@Override
					public void call(int select_year, int select_month, int select_day) {
						// The picked date replaces the inherited fields. The list then reloads
						// from the first page, so rows from the old month are cleared when the
						// reply arrives.
						year=select_year;
						month=select_month;
						day=select_day;
						text_date.setText(year+"-"+month);
						setFristPage();
						setEND(false);
						getHttpList();
					}
				}, true);
				datePiker.setWidthAndHeight(getWindowManager());
				datePiker.show();
			}
		});
	}

	@Override
	public String getThisTitle() {
		return "我的库存";
	}

	/**
	 * Only a non-null event of type "submit_count_ok" triggers a reload from the first page; other
	 * types are ignored.
	 */
	public void onEvent(MyEvent event) {
		if (event != null && "submit_count_ok".equals(event.type)) {
			setFristPage();
			setEND(false);
			getHttpList();
		}
	}
}
