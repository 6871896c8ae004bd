package com.evtemex.kh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.breedknowledge.QuestionActivity;
import com.evtemex.kh.adapter.CustomerNotSendAdapter;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.bean.OrderBean;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 待发货
 *
 */
@SuppressLint("NewApi")
public class CustomerNotSendFragment extends Fragment implements XListView.IXListViewListener {

    private View rootView;
    private XListView xListView;
    /**
     * Only compared for equality in loaddata. IS_REFRESH empties the adapter before the page is
     * added, and IS_LOADMORE appends, so the two values just need to differ.
     */
    private int IS_REFRESH = 0x0010;
    private int IS_LOADMORE = 0x0020;

    /**
     * Page sent with the next request. It starts at 1, every reload as a refresh resets it to 1,
     * and onLoadMore advances it before the request is made.
     */
    private int currentPage = 1;
    private CustomerNotSendAdapter mAdapter;
    private TextDialog mDialog;
    private OrderBroadReciver mBroadReciver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(),
                R.layout.fragment_createbilloflading, null);
        // The order matters: initData creates the adapter, and setListener calls mAdapter without
        // a null check.
        initViews();
        initData();
        setListener();
        // The receiver is registered on the host activity here and unregistered in onDestroyView,
        // so the two calls must stay paired.
        registerReciver();
        return rootView;
    }

    private void initViews() {
        xListView = (XListView) rootView.findViewById(R.id.page_list);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);

    }

    private void initData() {
        if(mAdapter == null) {
            mAdapter = new CustomerNotSendAdapter(getActivity(), 0);
        }
        // A recreated view gets the kept adapter too, reloaded from the first page.
        xListView.setAdapter(mAdapter);
        currentPage = 1;
        loaddata(IS_REFRESH);
    }

    /**
     * Requests the page held in currentPage. A null parse result leaves the list as it was and
     * only stops the pull indicators.
     */
    private void loaddata(final int type) {
        CustomResponseHandler handler = new CustomResponseHandler(getActivity(), true){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                OrderBean orderBean = OrderBean.ParsingJson(content);
                if(orderBean != null) {
                    if(type == IS_REFRESH) {
                        mAdapter.clear();
                    }
                    mAdapter.add(orderBean.data);
                    // Once hasNextPage is 0, pull-to-load is switched off, so onLoadMore no longer
                    // advances the page; a later first page with a next page switches it on again.
                    if(orderBean.hasNextPage == 0) {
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
        params.put("auditorStatus", "1");

        RequstClient.AppGetCustomerOrderList(params, handler);
    }

    private void setListener() {
        mAdapter.setCallBackListener(new CustomerNotSendAdapter.ItemCallBackInterface() {
            @Override
            public void Question(OrderBean.OrderItem orederItem) {
                getActivity().startActivity(new Intent(getActivity(), QuestionActivity.class).putExtra("type", "4").putExtra("ARG4", "4").putExtra("ARG5", orederItem.id).putExtra("ARG1", orederItem.documentNumber));
            }

            @Override
            public void DeleteOrComment(final OrderBean.OrderItem orederItem, int type) {
                // Only type 0 opens the delete confirmation. Any other type does nothing here.
                if(type == 0) {
                    mDialog = new TextDialog(getActivity(), "是否删除?", new BaseDialog.OkListener() {
                        @Override
                        public void comfir(String reasonStr) {
                            // The order is removed only from the dialog's OK callback.
                            delOrder(orederItem.id);
                        }
                    });
                    mDialog.setWidthAndHeight(getActivity().getWindowManager()).show();
                }
            }
        });
    }

    private void delOrder(String id) {
        CustomResponseHandler handler = new CustomResponseHandler(getActivity(), true){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                // When isSuccessJSONResult returns false, the server's "msg" is shown as a toast.
                // When it returns true, the list is reloaded as a refresh from the first page.
                if(!JsonParseUtils.isSuccessJSONResult(content)) {
                    UIHelper.showToast(getActivity(), JsonParseUtils.getString(content, "msg"));
                }else {
                    currentPage = 1;
                    loaddata(IS_REFRESH);
                }
            }
        };

        RequestParams params = new RequestParams();
        params.put("companyId", AppContext.companyId);
        params.put("customerOrderId", id);
        RequstClient.AppRemoveCustomerOrder(params, handler);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loaddata(IS_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, and the response is appended rather than replacing the
        // list. For example, with page 1 showing, page 2 is added below it.
        currentPage = currentPage + 1;
        loaddata(IS_LOADMORE);
    }

    private void registerReciver() {
        mBroadReciver = new OrderBroadReciver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("com.eims.refresh.order.action");
        getActivity().registerReceiver(mBroadReciver, intFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadReciver);
    }

    private class OrderBroadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Reloads as a refresh from the first page whenever the order refresh action is
            // broadcast.
            if ("com.eims.refresh.order.action".equals(intent.getAction())) {
                currentPage = 1;
                loaddata(IS_REFRESH);
            }
        }

    }
}
