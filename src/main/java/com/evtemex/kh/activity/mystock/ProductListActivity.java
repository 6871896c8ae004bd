/*
 * A paged product picker. getHttpList requests the company's products with the company, manager
 * and info ids and pageNum. onSuccess follows the same create, clear-or-append and last-page logic
 * as the stock list. Tapping a row posts the chosen DataEntity on the default EventBus and closes
 * the screen; this is the type StockAddActivity.onEvent accepts.
 */
package com.evtemex.kh.activity.mystock;

import android.view.View;
import android.widget.AdapterView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.ProductListBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.wight.xlist.XListView;

import de.greenrobot.event.EventBus;

/**
 * 我的库存--产品列表
 * 
 */
public class ProductListActivity extends
		BaseActivityWithGsonHandler<ProductListBean> {

	private XListView product_list;
	private CommonAdapter<ProductListBean.PageEntity.DataEntity> mAdapter;
	private ProductListBean bean;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_product_list;
	}

	@Override
	public void findView() {
		product_list = (XListView) findViewById(R.id.product_list);
	}

	@Override
	public void findListener() {
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row object itself is posted, found at position - 1 because click positions
				// run one ahead of the adapter rows.
				EventBus.getDefault().post(
						mAdapter.getItem(position - 1));
				// The screen closes right after the post, so the picker returns to the screen that
				// opened it.
				back();
			}
		});
		product_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				setFristPage();
				setEND(false);
				getHttpList();
			}

			@Override
			public void onLoadMore() {
				if (nextPage()) {
					getHttpList();
				}
			}
		});
	}

	@Override
	public void findData() {
		super.findData();
		getHttpList();
	}

	@Override
	public String getThisTitle() {
		return "产品列表";
	}

	@Override
	public ProductListBean parseResponse(String result) {
		return mGson.fromJson(result, ProductListBean.class);
	}

	@Override
	public void onSuccess(String content, ProductListBean bean) {
		this.bean = bean;
		// A reply without page or data (no product to list) leaves the list as it is.
		if (bean.page == null || bean.page.data == null) {
			// Only the refresh indicator is finished on this path.
			product_list.finishRefresh();
			return;
		}
		// The first reply with data creates the adapter; after that, first-page replies clear it
		// and every reply appends to it.
		if (mAdapter == null) {
			mAdapter = new CommonAdapter<ProductListBean.PageEntity.DataEntity>(mContext,
					bean.page.data, R.layout.my_stock_list_item) {

				@Override
				public void convert(ViewHolder helper,
						com.evtemex.kh.bean.ProductListBean.PageEntity.DataEntity item) {
					helper.setText(R.id.my_stock_item_name, "名称："
							+ item.INVENTORY_NAME);
					// The spec value is shown with "kg" appended.
					helper.setText(R.id.my_stock_item_spec, "规格："
							+ item.SPECIFICATIONS + "kg");
				}
			};
			product_list.setAdapter(mAdapter);
		} else {
			if (isFristPage()) {
				mAdapter.clear();
			}
			mAdapter.addDatas(bean.page.data);
		}
		if (isFristPage()) {
			product_list.setPullLoadEnable(true);
			product_list.setPullRefreshEnable(true);
		}
		// hasNextPage 0 turns off load-more and sets the end flag.
		if (bean.page.hasNextPage == 0) {
			product_list.setPullLoadEnable(false);
			setEND(true);
		}
		product_list.finishRefresh();
		product_list.stopLoadMore();
	}

	private void getHttpList() {
		RequstClient.findProductByCompanyId(AppContext.companyId,
				AppContext.CUSTOMER_MANAGE_ID, AppContext.INFO_ID, pageNum,
				gsonResponseHander);
	}
}
