/*
 * Lists return orders requested through AppGetReturnList with auditorStatus "2", one page per
 * request, in a pull-to-refresh list. Pull to refresh, a successful deletion and a
 * "com.eims.refresh.returnorder.action" broadcast each reload page 1 and replace the adapter's
 * items; pull-to-load asks for the next page and appends. The adapter's row callbacks either open
 * QuestionActivity for an item or confirm a deletion, which then reloads the list. Every reload
 * path shares currentPage.
 */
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
import com.evtemex.kh.adapter.NotConfirmReceiptAdapter;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.bean.OrderBackBean;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class NotConfirmReceiptFragment extends Fragment implements XListView.IXListViewListener {

    private View rootView;
    private XListView xListView;
    /**
     * loaddata only compares the type against IS_REFRESH: that value clears the adapter before
     * adding, any other value appends.
     */
    private int IS_REFRESH = 0x0010;
    private int IS_LOADMORE = 0x0020;

    /**
     * Page sent with the next request. onRefresh and the reloads after a deletion or a broadcast
     * reset it to 1, and onLoadMore advances it before the request is made.
     */
    private int currentPage = 1;
    /**
     * Created once and kept in the field; its callback listener is set again on every initData
     * call.
     */
    private NotConfirmReceiptAdapter mAdapter;
    private TextDialog mDialog;
    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroy.
     */
    private ReturnOrderBroadReciver mBroadReciver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(),
                R.layout.fragment_createbilloflading, null);
        initViews();
        initData();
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
        if (mAdapter == null) {
            mAdapter = new NotConfirmReceiptAdapter(getActivity(), 0);
            xListView.setAdapter(mAdapter);
        }
        // The first load shows the loading indicator; pulls, deletions and broadcasts reload
        // without it.
        loaddata(IS_REFRESH, true);

        mAdapter.setCallBackListener(new NotConfirmReceiptAdapter.CallBack() {
            @Override
            public void QustionCallBack(OrderBackBean.OrderBackItem bean) {
                // Passes type "4", ARG4 "5", the item's id as ARG5 and its return number as ARG1;
                // CustomerNotSendFragment passes "4" as ARG4 for its orders.
                getActivity().startActivity(new Intent(getActivity(), QuestionActivity.class).putExtra("type", "4").putExtra("ARG4", "5").putExtra("ARG5", bean.id).putExtra("ARG1", bean.returnNumber));
            }

            @Override
            public void DelCallBack(final OrderBackBean.OrderBackItem bean) {
                // Deletion waits for the dialog's confirm callback; the reason string that
                // callback receives is not passed on.
                mDialog = new TextDialog(getActivity(), "是否删除", new BaseDialog.OkListener() {
                    @Override
                    public void comfir(String reasonStr) {
                        delorder(bean.id);
                    }
                });

                mDialog.setWidthAndHeight(getActivity().getWindowManager()).show();
            }
        });
    }

    private void loaddata(final int type, boolean isshowloading) {
        // The boolean goes to CustomResponseHandler together with the activity; initData passes
        // true and every other caller passes false.
        CustomResponseHandler handler = new CustomResponseHandler(getActivity(), isshowloading){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                OrderBackBean orderBean = OrderBackBean.ParsingJson(content);
                // Only a non-null parse result touches the adapter or the pull indicators.
                if(orderBean != null) {
                    if (type == IS_REFRESH) {
                        mAdapter.clear();
                    }
                    // Example: page 1 with three rows and then a load-more page with two leaves
                    // five rows; a refresh clears first and keeps only its own page.
                    mAdapter.add(orderBean.data);

                    // While hasNextPage is 0, pull-to-load is switched off, so onLoadMore no longer
                    // advances the page; a reload that reports a next page switches it on again.
                    if(orderBean.hasNextPage == 0) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                    xListView.finishRefresh();
                    xListView.stopLoadMore();
                }
            }
        };
        // The query carries the company, service station, customer, page number and auditor status
        // "2".
        RequestParams params = new RequestParams();
        params.put("companyId", AppContext.companyId);
        params.put("distributorId", AppContext.SERVICE_STATION_ID);
        params.put("customerId", AppContext.CUSTOMER_MANAGE_ID);
        params.put("currentPage", currentPage);
        params.put("auditorStatus", "2");
        RequstClient.AppGetReturnList(params, handler);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loaddata(IS_REFRESH, false);
    }

    @Override
    public void onLoadMore() {
        currentPage = currentPage + 1;
        // Example: after pages 1 and 2 have loaded, currentPage is 2 and this requests page 3.
        loaddata(IS_LOADMORE, false);
    }

    /**
     * Sends the return list id with the company id to AppRemoveReturnList and shows the loading
     * indicator while it waits.
     */
    private void delorder(String id) {
        CustomResponseHandler handler = new CustomResponseHandler(getActivity(), true){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                // When isSuccessJSONResult returns true, the list reloads from page 1 as a refresh
                // without the loading flag. Otherwise the server's "msg" is shown as a toast.
                if(JsonParseUtils.isSuccessJSONResult(content)) {
                    currentPage = 1;
                    loaddata(IS_REFRESH, false);
                }else {
                    UIHelper.showToast(getActivity(), JsonParseUtils.getString(content, "msg"));
                }
            }
        };

        RequestParams params = new RequestParams();
        params.put("companyId", AppContext.companyId);
        params.put("returnListId", id);
        RequstClient.AppRemoveReturnList(params, handler);
    }

    private void registerReciver() {
        mBroadReciver = new ReturnOrderBroadReciver();
        IntentFilter intFilter = new IntentFilter();
        // Other components ask for a reload by broadcasting this action, and
        // ReturnOrderBroadReciver checks the action again before it reloads.
        intFilter.addAction("com.eims.refresh.returnorder.action");
        getActivity().registerReceiver(mBroadReciver, intFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadReciver);
    }

    private class ReturnOrderBroadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Reloads from page 1 as a refresh when the return-order action is broadcast.
            if ("com.eims.refresh.returnorder.action".equals(intent.getAction())) {
                currentPage = 1;
                loaddata(IS_REFRESH, false);
            }
        }

    }
}
