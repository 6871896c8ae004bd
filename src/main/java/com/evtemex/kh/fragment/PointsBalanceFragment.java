/*
 * Lists the ways points are earned, page by page, with the remaining score shown above the list.
 * Paging state (current page, first-page check, end flag) lives in the base class. init asks for a
 * page, pull-to-refresh resets to the first page and clears the end flag, and load-more asks only
 * when nextPage() allows. parseResponse reads the response text with Gson. onSuccess builds the
 * adapter on its first call, and after that it replaces or appends rows depending on whether the
 * page is the first.
 */
package com.evtemex.kh.fragment;

import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.PointsBalanceBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.wight.xlist.XListView;

public class PointsBalanceFragment extends
        BaseFragmentWithGsonHandler<PointsBalanceBean> {

    private XListView point_balance_list;
    private TextView point_balance_score;
    private CommonAdapter<PointsBalanceBean.DataEntity> adapter;

    @Override
    protected int setContentView() {

        return R.layout.fragment_pointsbalance;
    }

    @Override
    protected void bindView(View view) {

        setLazy(false);
        point_balance_score = (TextView) view
                .findViewById(R.id.point_balance_score);
        point_balance_list = (XListView) view
                .findViewById(R.id.point_balance_list);
    }

    @Override
    public void init() {

        super.init();
        // Sends the first request once the base class init has run.
        getHttpList();
    }

    @Override
    protected void setListener() {

        point_balance_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                // Back to the first page with the end flag cleared, so onSuccess replaces the rows
                // instead of appending to them.
                setFristPage();
                setEND(false);
                getHttpList();
            }

            @Override
            public void onLoadMore() {

                // nextPage() decides whether another request goes out; when it returns false, no
                // request is made.
                if (nextPage()) {
                    getHttpList();
                }
            }
        });
    }

    @Override
    public PointsBalanceBean parseResponse(String content) {

        return mGson.fromJson(content, PointsBalanceBean.class);
    }

    @Override
    public void onSuccess(String response, PointsBalanceBean object) {

        // The score is put into the point_balance_remain string resource as its format argument.
        point_balance_score.setText(String.format(getResources().getString(
                R.string.point_balance_remain), object.score));
        // The adapter is built from the first response's rows; later responses either replace them
        // (first page) or append to them.
        if (null == adapter) {
            adapter = new CommonAdapter<PointsBalanceBean.DataEntity>(
                    mContext, object.data, R.layout.point_balance_item) {

                @Override
                public void convert(ViewHolder helper,
                        PointsBalanceBean.DataEntity item) {

                    helper.setText(R.id.point_balance_way, item.RULE_NAME);
                    // Shows the text before the first '/' followed by 个/次, e.g. "5/10" becomes
                    // "5个/次"; with no '/', the whole string is used.
                    helper.setText(R.id.point_balance_num,
                            new StringBuilder().append(
                                    item.SILVER_BEAN.split("/")[0]).append("个/次")
                                    .toString());
                }

            };

            point_balance_list.setAdapter(adapter);

        } else {
            if (isFristPage()) {

                adapter.clear();
            }
            adapter.addDatas(object.data);
        }
        // After a first-page load, pull-to-refresh is switched off and load-more is switched on.
        if (isFristPage()) {
            point_balance_list.setPullRefreshEnable(false);
            point_balance_list.setPullLoadEnable(true);
        }
        // A hasNextPage of 0 ends paging: load-more is turned off and the end flag is set until a
        // refresh clears it.
        if (object.hasNextPage == 0) {
            // 没有数据了
            point_balance_list.setPullLoadEnable(false);
            setEND(true);
        }
        // Both indicators are stopped because the response may answer either a refresh or a
        // load-more.
        point_balance_list.finishRefresh();
        point_balance_list.stopLoadMore();

    }

    private void getHttpList() {

        // pageNum is the base class's current page; the shared gsonResponseHander receives the
        // result.
        RequstClient.queryScoreAndSetting(AppContext.companyId,
                AppContext.distributorManageId, pageNum, gsonResponseHander);
    }

}
