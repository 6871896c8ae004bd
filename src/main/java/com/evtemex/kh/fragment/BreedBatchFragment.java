/*
 * Lists breeding batches for the current distributor page by page, filtered by the string given to
 * newInstance, and opens BreedDetailActivity for a tapped batch. Page state (pageNum and the
 * first-page and end flags) comes from the base class. Refresh and an "end_breed_patch" event
 * reset to the first page before requesting, and load-more requests only when nextPage() returns
 * true. onSuccess builds the adapter once, then clears it on the first page and appends on later
 * pages.
 */
package com.evtemex.kh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.recoder.BreedDetailActivity;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.bean.MyEvent;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.xlist.XListView;

import java.util.List;

/**
 * 养殖页面
 *
 */
public class BreedBatchFragment extends BaseFragmentWithGsonHandler<BreedBatchBean> implements
        AdapterView.OnItemClickListener {

    private XListView mListView;
    private MyAdapter mAdapter;
    /**
     * Argument key. The value travels in the fragment arguments, so Android hands it back when it
     * recreates the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    public static BreedBatchFragment newInstance(String param1) {
        BreedBatchFragment fragment = new BreedBatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public BreedBatchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.breed_batch_fragment;
    }

    @Override
    protected void bindView(View view) {
        mListView = (XListView) view.findViewById(R.id.breed_batch_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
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

    private void getHttpList() {
        // mParam1 is sent as the filter, along with a fixed 0 and the current page number as a
        // string.
        RequstClient.breedBatchListQuery(AppContext.distributorManageId, mParam1, 0, pageNum + "", gsonResponseHander);
    }

    @Override
    public void init() {
        super.init();
        getHttpList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, BreedDetailActivity.class);
        // The click position is shifted down by one before the adapter is indexed, so position 1
        // is the first batch.
        intent.putExtra(BreedDetailActivity.ENDID, mAdapter.getItem(position - 1).ID);
        startActivity(intent);
    }


    private BreedBatchBean bean;

    @Override
    public BreedBatchBean parseResponse(String response) {
        return mGson.fromJson(response, BreedBatchBean.class);
    }

    @Override
    public void onSuccess(String content, BreedBatchBean breedBatchBean) {
        bean = breedBatchBean;
        if (mAdapter == null) {
            // Rows use the platform's one-line layout, so convert writes into android.R.id.text1.
            mAdapter = new MyAdapter(getActivity(), breedBatchBean.data, android.R.layout.simple_list_item_1);
            mListView.setAdapter(mAdapter);
        } else {
            if (isFristPage()) {
                mAdapter.clear();
            }
            mAdapter.addDatas(breedBatchBean.data);
        }
        // A first-page response turns both gestures back on. This undoes an earlier end of list
        // after a refresh.
        if (isFristPage()) {
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(true);
        }
        // No further page turns load-more off and marks the end. Refresh and the event clear the
        // mark again with setEND(false).
        if(breedBatchBean.hasNextPage == 0) {
            mListView.setPullLoadEnable(false);
            setEND(true);
        }
        mListView.finishRefresh();
        mListView.stopLoadMore();
    }

    protected class MyAdapter extends CommonAdapter<BreedBatchBean.DataEntity> {

        public MyAdapter(Context context, List<BreedBatchBean.DataEntity> mDatas,
                         int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, BreedBatchBean.DataEntity item) {
            TextView textView = helper.getView(android.R.id.text1);
            // The row text joins start time, breed type and original count with its unit, and a
            // right-hand arrow drawable is added.
            String value = item.BREED_START_TIME+"   "+item.BREED_TYPE_NAME + "  " + item.BREED_ORIGINAL_NUM + StringUtils.unitText(item.BREED_UNIT + "");
            textView.setText(value);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gengduo, 0);
        }
    }

    public void onEvent(MyEvent event) {
        if (event == null)
            return;
        // Only this event type reloads the list from the first page. Other event types are
        // ignored.
        if(event.type.equals("end_breed_patch")) {
            setFristPage();
            setEND(false);
            getHttpList();
        }
    }

}
