/*
 * Shows a paged list of breed batches for the distributor in AppContext and returns the one
 * tapped. findData reads the end flag and loads page 1. Pull-to-refresh resets pageNum to 1 and
 * load-more advances it; both reissue the same request, and onSuccess either replaces or appends
 * rows. The tapped batch is posted on the default EventBus before the screen closes.
 */
package com.evtemex.kh.activity.recoder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.xlist.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SelectBatchActivity extends BaseActivityWithGsonHandler<BreedBatchBean> {
    /**
     * Intent key for the end flag. When it is absent, end defaults to 2 and is sent as a string.
     */
    public static final String ARG_END = "is_end";
    private XListView breedbatchlist;
    private int end;
    private BatchAdapter mAdapter ;

    /**
     * Page to request next. The list listener changes it, and onSuccess reads it to choose between
     * replacing and appending rows.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses breedbatchlist, which is assigned in findView, so findView must have run before
        // this point.
        breedbatchlist.setPullRefreshEnable(true);
        breedbatchlist.setPullLoadEnable(true);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_select_batch;
    }

    @Override
    public void findView() {
        breedbatchlist = (XListView) findViewById(R.id.breed_batch_list);
    }

    @Override
    public void findData() {
        super.findData();
        end = getIntent().getIntExtra(ARG_END, 2);
        getHttpList();
    }

    private void getHttpList() {
        // The first request goes out with pageNum 1. A refresh sets it to 1 and each load-more
        // adds 1.
        RequstClient.breedBatchListQuery(AppContext.distributorManageId, end+"", 1, pageNum+"", gsonResponseHander);
    }

    @Override
    public BreedBatchBean parseResponse(String response) {
        return mGson.fromJson(response, BreedBatchBean.class);
    }

    @Override
    public void onSuccess(String content, BreedBatchBean response) {
        // The first reply creates the adapter whatever the page. After that, page 1 means a
        // refresh, so old rows are cleared before new ones are added, while higher pages append.
        // For example, after two load-mores pageNum is 3 and the reply adds to the rows already
        // shown.
        if (mAdapter == null) {
            mAdapter=new BatchAdapter(mContext,response.data,R.layout.select_batch_item);
            breedbatchlist.setAdapter(mAdapter);
        } else {
            if (pageNum == 1) {
                mAdapter.clear();
            }
            mAdapter.addDatas(response.data);
        }
        // Load-more is switched off once the server reports no next page, and on again while
        // there is one, so a refresh brings it back.
        if (response.hasNextPage == 0) {
            breedbatchlist.setPullLoadEnable(false);
        } else {
            breedbatchlist.setPullLoadEnable(true);
        }
        // Both loading indicators are stopped on every reply, since the handler does not track
        // which gesture started the request.
        breedbatchlist.finishRefresh();
        breedbatchlist.stopLoadMore();
    }

    @Override
    public void findListener() {
        breedbatchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes, so tapping position 1 posts
                // item 0.
                EventBus.getDefault().post(mAdapter.getItem(position-1));
                back();
            }
        });
        breedbatchlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getHttpList();
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getHttpList();
            }
        });
    }

    @Override
    public String getThisTitle() {
        return "选择已有批次";
    }

    private class BatchAdapter extends CommonAdapter<BreedBatchBean.DataEntity> {
        public BatchAdapter(Context context, List<BreedBatchBean.DataEntity> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, BreedBatchBean.DataEntity item) {
            helper.setText(R.id.select_batch_date, item.BREED_START_TIME);
            helper.setText(R.id.select_batch_name, item.BREED_TYPE_NAME);
            // The remaining count is followed directly by the unit text from StringUtils.unitText.
            helper.setText(R.id.select_batch_number, item.REMAIN_NUM + StringUtils.unitText(item.BREED_UNIT+""));
        }
    }

}
