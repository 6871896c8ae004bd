/*
 * Shows a paged, pull-to-refresh list of return orders requested with auditorStatus "1", through
 * NotConfirmReceiptAdapter in mode 1. onRefresh resets currentPage to 1 and onLoadMore increments
 * it; loaddata then sends that page. A refresh clears the adapter before adding results, while a
 * load-more appends. The question callback opens QuestionActivity for the tapped row; the delete
 * callback does nothing.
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
import com.evtemex.kh.adapter.NotConfirmReceiptAdapter;
import com.evtemex.kh.bean.OrderBackBean;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class AlreadyConfirmReceiptFragment extends Fragment implements
        XListView.IXListViewListener {

    private View rootView;
    private XListView xListView;
    private NotConfirmReceiptAdapter mAdapter;
    /**
     * Flags that tell loaddata's handler whether to clear the adapter before adding; they are only
     * compared for equality.
     */
    private int IS_REFRESH = 0x10;
    private int IS_LOADMORE = 0x20;
    /** 当前页 */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_createbilloflading,
                null);
        initViews();
        initData();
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
            mAdapter = new NotConfirmReceiptAdapter(getActivity(), 1);
            xListView.setAdapter(mAdapter);
        }
        mAdapter.setCallBackListener(new NotConfirmReceiptAdapter.CallBack() {
            @Override
            public void QustionCallBack(OrderBackBean.OrderBackItem bean) {
                // Passes type "4", ARG4 "5", the row's id as ARG5 and its return number as ARG1.
                getActivity().startActivity(new Intent(getActivity(), QuestionActivity.class)
                    .putExtra("type", "4").putExtra("ARG4", "5").putExtra("ARG5", bean.id).putExtra("ARG1", bean.returnNumber));
            }

            @Override
            public void DelCallBack(OrderBackBean.OrderBackItem bean) {

            }

        });
        // The first load is a refresh of page 1, because currentPage starts at 1.
        loaddata(IS_REFRESH);
    }

    private void loaddata(final int type) {

        CustomResponseHandler handler = new CustomResponseHandler(getActivity(), true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                OrderBackBean orderBean = OrderBackBean.ParsingJson(responseBody);
                // If parsing gives null, the list stays as it was and the indicators stop.
                if (orderBean != null) {
                    // Only a refresh clears the rows, so a load-more adds the new page after the
                    // existing ones.
                    if (type == IS_REFRESH) {
                        mAdapter.clear();
                    }
                    mAdapter.add(orderBean.data);
                    // Pull-up is off while the server reports no next page, and on again once a
                    // reload (onRefresh) reports one.
                    if (orderBean.hasNextPage == 0)
                        xListView.setPullLoadEnable(false);
                    else
                        xListView.setPullLoadEnable(true);
                    xListView.finishRefresh();
                    xListView.stopLoadMore();
                } else {
                    xListView.finishRefresh();
                }
            }

            @Override
            public void onFailure(String str) {
                super.onFailure(str);
                xListView.finishRefresh();
            }
        };
        RequestParams params = new RequestParams();
        params.put("companyId", AppContext.companyId);
        params.put("distributorId",  AppContext.SERVICE_STATION_ID);
        params.put("customerId",    AppContext.CUSTOMER_MANAGE_ID);
        // Sent as held; after two load-mores from a fresh list, this is 3.
        params.put("currentPage", currentPage);
        // Limits the list to returns with auditor status "1".
        params.put("auditorStatus","1");
        RequstClient.AppGetReturnList(params, handler);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so the refresh, which clears the adapter, starts the list over.
        currentPage = 1;
        loaddata(IS_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Incremented before loading, so the request asks for the next page; for example, 1
        // becomes 2.
        currentPage++;
        loaddata(IS_LOADMORE);
    }
}
