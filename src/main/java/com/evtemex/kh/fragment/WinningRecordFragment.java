/*
 * Shows a paged list of records (item name, exchange state, creation date): it requests a page on
 * init, on pull-to-refresh and on load-more, and each parsed response builds or updates the list
 * adapter and the XListView pull states. The paging state (pageNum, first-page and end flags)
 * comes from the base class and is shared by the listener callbacks and onSuccess, so the reset
 * calls must run before each request is sent.
 */
package com.evtemex.kh.fragment;

import android.view.View;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.WinRecoderBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.wight.xlist.XListView;

public class WinningRecordFragment extends BaseFragmentWithGsonHandler<WinRecoderBean> {
    private XListView xListView;
    private CommonAdapter<WinRecoderBean.DataEntity> adapter;

    @Override
    public void init() {
        super.init();
        getHttpList();
    }

    private void getHttpList() {
        RequstClient.myLuckRecord(AppContext.companyId,AppContext.distributorManageId, pageNum, gsonResponseHander);
    }

    @Override
    protected int setContentView() {
        return R.layout.integral_recode_list;
    }

    @Override
    protected void bindView(View view) {
        setLazy(false);
        xListView = (XListView) view.findViewById(R.id.xListView);
    }

    @Override
    protected void setListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the paging state and clears the end flag before requesting, so
                // the response is treated as a first page and clears the adapter.
                setFristPage();
                setEND(false);
                getHttpList();
            }

            @Override
            public void onLoadMore() {
                // No request is made when nextPage() returns false.
                if (nextPage()) {
                    getHttpList();
                }
            }
        });

    }

    @Override
    public WinRecoderBean parseResponse(String response) {
        return mGson.fromJson(response, WinRecoderBean.class);
    }

    @Override
    public void onSuccess(String response, WinRecoderBean bean) {

        // The first response, whatever its page, creates the adapter over bean.data; later
        // first-page responses clear it before appending, and other pages just append.
        if (adapter == null) {
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);
            adapter = new CommonAdapter<WinRecoderBean.DataEntity>(mContext, bean.data, R.layout.layout_item_exchangerecord) {
                @Override
                public void convert(ViewHolder helper, WinRecoderBean.DataEntity item) {
                    helper.setText(R.id.recode_name, item.INVENTORY_NAME);
                    helper.setText(R.id.recode_state, item.IS_EXCHANGE);
                    helper.setText(R.id.recode_time, item.CREATE_DATE);
                }
            };
            xListView.setAdapter(adapter);
        } else {
            if (isFristPage()) {
                adapter.clear();
            }
            adapter.addDatas(bean.data);
        }

        if (isFristPage()) {
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);
        }
        // A hasNextPage of 0 turns off load-more and sets the end flag; any other value leaves
        // load-more as it was.
        if (bean.hasNextPage == 0) {
            xListView.setPullLoadEnable(false);
            setEND(true);
        }
        // Both indicators are stopped on every response, since it may answer either a refresh or a
        // load-more.
        xListView.finishRefresh();
        xListView.stopLoadMore();
    }
}
