/*
 * Paged list of market reports for the category in the "ID" extra. getMarketList sends that
 * category with currentPage. Each successful page is added to list and currentPage moves forward.
 * Pull-to-refresh resets to page 0, and load-more asks for currentPage again. The reply paths pass
 * the list size to isShowFooterView and call finishRefresh.
 */
package com.evtemex.kh.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.adapter.MarketListAdapter;
import com.evtemex.kh.bean.MarketList;
import com.evtemex.kh.bean.MarketListDetail;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 市场行情列表
 */
public class MarketListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private Intent intent;
	private String type = "";
	private XListView xListView;
	/**
	 * Page count read from getTotalPageNum through MathUtil.stringToInt on each successful reply.
	 */
	private int totalPage;// 总页数
	/**
	 * Zero-based number of the next page to request. onRefresh resets it, and each page that loads
	 * advances it.
	 */
	private int currentPage = 0;
	private MarketListAdapter marketListAdapter;
	private List<MarketListDetail> list; // 市场行情列表详情集合
	private MarketList marketList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_marketlist);
		this.getIntentData();
		this.initViews();
		this.setListener();

	}

	@Override
	protected void initViews() {
		super.initViews();
		this.initTopViewMessage();
		textView_center.setText("市场行情列表");
		xListView = (XListView) findViewById(R.id.xListView);
		marketListAdapter = new MarketListAdapter(this);
		list = new ArrayList<MarketListDetail>();
		marketListAdapter.setList(list);
		xListView.setAdapter(marketListAdapter);
		// The first page is requested here, before the pull listeners below are attached.
		this.getMarketList();

		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

	}

	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			back();
			break;
		case R.id.imageView_right:// 右上角按钮
			IntentUtil.startActivity(this, InformationActivity.class);
			break;
		default:
			break;
		}

	}

	/***
	 * 按分类分页获取市场行情列表
	 */
	private void getMarketList() {
		RequstClient.getMarketList(type, currentPage + "",
				new CustomResponseHandler(this) {
					@Override
					public void onFailure(String errorMessage) {
						super.onFailure(errorMessage);
						xListView.isShowFooterView(list.size());
						xListView.finishRefresh();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							Gson gson = new Gson();
							if ("000".equals(obj
									.getString("status"))) {
								marketList = gson.fromJson(content,
										MarketList.class);
								totalPage = MathUtil
										.stringToInt(marketList.getData()
												.getTotalPageNum());
								// With totalPage 3, pages 0, 1 and 2 load and currentPage reaches
								// 3. The next load-more hits currentPage == totalPage, shows the
								// last-data toast and returns without changing the list. A total
								// of 0 shows the no-data toast and leaves the list as it was.
								if (totalPage > 0) {
									if (currentPage == totalPage) {
										Utils.showToast(
												MarketListActivity.this,
												getResources().getString(
														R.string.last_data));
										xListView
												.isShowFooterView(list.size());
										xListView.finishRefresh();
										return;
									}

									// Page 0 replaces the list, so a refresh drops earlier pages;
									// later pages are appended.
									if (currentPage == 0) {
										list.clear();
										list.addAll(marketList.getData()
												.getData());
										marketListAdapter.notifyDataSetChanged();
									} else {
										list.addAll(marketList.getData()
												.getData());
										marketListAdapter.notifyDataSetChanged();
									}
									currentPage = currentPage + 1;
								} else {
									Utils.showToast(
											MarketListActivity.this,
											getResources().getString(
													R.string.no_data));
								}
								xListView.isShowFooterView(list.size());
								xListView.finishRefresh();
							} else if ("999".equals(obj
									.getString("status"))) {
								Utils.showToast(MarketListActivity.this,
										obj.getString("msg"));
								xListView.isShowFooterView(list.size());
								xListView.finishRefresh();
							}
						} catch (Exception e) {
							// A parse error or missing key finishes the refresh without updating
							// the footer.
							e.printStackTrace();
							Utils.showParseError(MarketListActivity.this);
							xListView.finishRefresh();
						}

					}
				});

	}

	private String getIntentData() {
		intent = getIntent();
		type = intent.getStringExtra("ID");

		return type;

	}

	@Override
	public void onRefresh() {
		// Restarting at page 0 makes the next successful reply replace the list instead of
		// appending to it.
		currentPage = 0;
		getMarketList();
	}

	@Override
	public void onLoadMore() {
		// Sends currentPage, which already points one past the last page that loaded.
		getMarketList();
	}

}
