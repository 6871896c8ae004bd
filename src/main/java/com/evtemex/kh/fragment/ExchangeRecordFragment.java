/*
 * Shows the customer's exchange records in a pull-to-refresh list, one page per queryMyExchange
 * request. The paging state it uses (pageNum, the first-page check, the end flag) is inherited
 * from BaseFragmentWithGsonHandler. Each request passes the inherited gsonResponseHander;
 * parseResponse turns the body into an ExchangeRecordBean with Gson, and onSuccess fills the
 * adapter and sets the pull and end state.
 */
package com.evtemex.kh.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.ExchangeRecordBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.wight.xlist.XListView;

@SuppressLint("NewApi")
public class ExchangeRecordFragment extends BaseFragmentWithGsonHandler<ExchangeRecordBean> {
    private XListView xListView;
    /**
     * Each row shows the item name, exchange state, quantity and required beans on two lines, and
     * the application date.
     */
    private CommonAdapter<ExchangeRecordBean.DataEntity> adapter;

    @Override
    protected int setContentView() {
        return R.layout.integral_recode_list;
    }

    @Override
    public void init() {
        super.init();
        // The first request is made from init, after the superclass's init has run.
        getHttpList();
    }

    @Override
    protected void bindView(View v) {
        setLazy(false);
        xListView = (XListView) v.findViewById(R.id.xListView);
    }

    @Override
    protected void setListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to the first page and clears the end flag before it
                // requests.
                setFristPage();
                setEND(false);
                getHttpList();
            }

            @Override
            public void onLoadMore() {
                // A request is made only when nextPage() returns true.
                if (nextPage()) {
                    getHttpList();
                }
            }
        });
    }

    private void getHttpList() {
        RequstClient.queryMyExchange(AppContext.companyId, AppContext.CUSTOMER_MANAGE_ID, pageNum, gsonResponseHander);
    }

    @Override
    public ExchangeRecordBean parseResponse(String data) {
        return mGson.fromJson(data, ExchangeRecordBean.class);
    }

    @Override
    public void onSuccess(String response, ExchangeRecordBean rs) {
        // The adapter is built from the first response's data; later responses clear it on the
        // first page and append otherwise.
        if (adapter == null) {
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);
            adapter = new CommonAdapter<ExchangeRecordBean.DataEntity>(mContext, rs.data, R.layout.layout_item_exchangerecord) {
                @Override
                public void convert(ViewHolder helper, ExchangeRecordBean.DataEntity item) {
                    helper.setText(R.id.recode_name, item.INVENTORY_NAME);
                    helper.setText(R.id.recode_state, item.IS_EXCHANGE);
                    helper.setText(R.id.recode_cost, "兑换数量  " + item.EXCHANGE_PRODUCT_NUM + "\n所需银豆  " + item.REQUIRED_BEAN);
                    helper.setText(R.id.recode_time, "申请日期  " + item.CREATE_DATE);
                }
            };
            xListView.setAdapter(adapter);
        } else {
            if (isFristPage()) {
                adapter.clear();
            }
            adapter.addDatas(rs.data);
        }
        // A first-page response turns both pulls on again; the hasNextPage check below may switch
        // loading off in the same call.
        if (isFristPage()) {
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);
        }
        // hasNextPage 0 turns pull-to-load off and sets the end flag, which stays set until a
        // refresh clears it.
        if (rs.hasNextPage == 0) {
            xListView.setPullLoadEnable(false);
            setEND(true);
        }
        xListView.finishRefresh();
        xListView.stopLoadMore();
    }


}
