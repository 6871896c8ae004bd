/*
 * Shows the accounts of one breeding batch: a header with its profit, income and expense, and a
 * paged list of account entries, each of which can open a detail screen. Choosing a batch arrives
 * through onEvent, which stores BATCH_ID, fills the batch text and requests page 1 with the profit
 * summary. Loading more asks for later pages without the summary. Responses are parsed into
 * BatchProfitItem and handled in onSuccess, which creates the adapter on the first data, then
 * clears it on page 1 and appends on later pages. pageNum, cntain_profit and profitItem link the
 * request side to the response side.
 */
package com.evtemex.kh.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.recoder.DrugDetailActivity;
import com.evtemex.kh.activity.recoder.FeedDetailActicity;
import com.evtemex.kh.activity.recoder.IncomeDetailActivity;
import com.evtemex.kh.activity.recoder.SelectBatchActivity;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.BatchProfitItem;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.xlist.XListView;

public class BatchProfitFragment extends BaseFragmentWithGsonHandler<BatchProfitItem> implements View.OnClickListener {
    /**
     * Selected batch id. It starts at 0 and onDestroy sets it to -1, so autoRefresh only requests
     * after onEvent has stored a positive id.
     */
    private int BATCH_ID;
    private TextView mBreed_detail_date;
    private TextView mBreed_detail_type;
    private TextView mBreed_detail_num;
    private LinearLayout mBreed_detail_select;
    private View breed_detail_date;

    private TextView batch_profit_money;
    private TextView batch_profit_income;
    private TextView batch_profit_cost;
    private XListView batch_profit_list;
    /**
     * Last response. onLoadMore reads its hasNextPage, so it holds a value only once the first
     * response has arrived.
     */
    private BatchProfitItem profitItem;
    private int pageNum = 1;
    /**
     * Records whether the latest request asked for the summary, so configProfit knows whether to
     * update the header.
     */
    private boolean cntain_profit = true;
    private CommonAdapter<BatchProfitItem.DataEntity> adapter;

    public static BatchProfitFragment newInstance() {
        BatchProfitFragment fragment = new BatchProfitFragment();
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_batch_profit;
    }

    @Override
    protected void bindView(View view) {
        setLazy(false);
        mBreed_detail_date = (TextView) view.findViewById(R.id.breed_detail_date);
        mBreed_detail_type = (TextView) view.findViewById(R.id.breed_detail_type);
        mBreed_detail_num = (TextView) view.findViewById(R.id.breed_detail_num);
        mBreed_detail_select = (LinearLayout) view.findViewById(R.id.breed_detail_select);
        batch_profit_money = (TextView) view.findViewById(R.id.batch_profit_money);
        batch_profit_income = (TextView) view.findViewById(R.id.batch_profit_income);
        batch_profit_cost = (TextView) view.findViewById(R.id.batch_profit_cost);
        batch_profit_list = (XListView) view.findViewById(R.id.batch_profit_list);
    }

    @Override
    protected void setListener() {
        //点击清单条目
        batch_profit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before the adapter is indexed, so
                // position 1 maps to the first entry.
                BatchProfitItem.DataEntity entity = adapter.getItem(position-1);
                // Only types 5, 2 and 3 open a screen, and each gets the entry ID as arg_id and
                // its type as arg_type. Any other type does nothing on click.
                switch (entity.ACCOUNT_TYPE){
                    case 5://收入
                        Intent incomeIntent = new Intent(mContext, IncomeDetailActivity.class);
                        incomeIntent.putExtra("arg_id",entity.ID);
                        incomeIntent.putExtra("arg_type",entity.ACCOUNT_TYPE);
                        startActivity(incomeIntent);
                        break;
                    case 2://饲料
                        Intent feedIntent = new Intent(mContext, FeedDetailActicity.class);
                        feedIntent.putExtra("arg_id",entity.ID);
                        feedIntent.putExtra("arg_type",entity.ACCOUNT_TYPE);
                        startActivity(feedIntent);
                        break;
                    case 3://药品
                        Intent drugIntent = new Intent(mContext, DrugDetailActivity.class);
                        drugIntent.putExtra("arg_id",entity.ID);
                        drugIntent.putExtra("arg_type",entity.ACCOUNT_TYPE);
                        startActivity(drugIntent);
                        break;
                }
            }
        });
        //下拉刷新上拉加载更多
        batch_profit_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 but requests without the summary, so the header keeps
                // its last values.
                pageNum = 1;
                getHttpList(false);
            }

            @Override
            public void onLoadMore() {
                // The page advances only when the last response said more pages exist. A
                // hasNextPage of 0 leaves pageNum unchanged.
                if(profitItem.hasNextPage != 0){
                    pageNum++;
                    getHttpList(true);
                }

            }
        });
        mBreed_detail_select.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // Both gestures start disabled. configProfit turns load-more on once a summary response
        // arrives.
        batch_profit_list.setPullRefreshEnable(false);
        batch_profit_list.setPullLoadEnable(false);
        autoRefresh();

    }

    private void getHttpList(boolean containProfit){
        // The flag is stored before the request is sent, so the response handler sees what this
        // request asked for.
        cntain_profit = containProfit;
        RequstClient.breedBatchAccountListQuery(BATCH_ID,containProfit,pageNum,gsonResponseHander);
    }


    @Override
    public BatchProfitItem parseResponse(String response) {
        return  mGson.fromJson(response,BatchProfitItem.class);
    }

    @Override
    public void onSuccess(String content, BatchProfitItem profitItem) {
       this.profitItem = profitItem;
        configProfit(profitItem);
        // For example, with pages 1 and 2 of batch A shown, picking batch B sets pageNum to 1, so
        // B's first page replaces A's rows instead of being appended to them.
        if(adapter == null){
            adapter =  new CommonAdapter<BatchProfitItem.DataEntity>(mContext,profitItem.data,R.layout.batch_profit_list_item) {
                @Override
                public void convert(ViewHolder helper, BatchProfitItem.DataEntity item) {
                    // A row shows the entry time, a type name, the amount formatted by type and a
                    // detail label, all chosen from ACCOUNT_TYPE.
                    helper.setText(R.id.stock_type,item.ACCOUNT_TIME);
                    helper.setText(R.id.stock_number, StringUtils.nameType(item.ACCOUNT_TYPE));
                    helper.setText(R.id.stock_count, StringUtils.moneyType(item.ACCOUNT_TYPE,item.AMOUNT));
                    helper.setText(R.id.stock_remaining,StringUtils.detailType(item.ACCOUNT_TYPE));
                }
            };
            batch_profit_list.setAdapter(adapter);
        }else {
            if(pageNum == 1){
                adapter.clear();
            }
            adapter.addDatas(profitItem.data);
        }

        // The last page turns load-more off. The next summary request turns it on again in
        // configProfit.
        if(profitItem.hasNextPage == 0){
            batch_profit_list.setPullLoadEnable(false);
        }
        // Both indicators are stopped whichever gesture started the request.
        batch_profit_list.finishRefresh();
        batch_profit_list.stopLoadMore();
    }

    //配置账目信息
    private void configProfit(BatchProfitItem item){
        // Only requests from onEvent and autoRefresh carry the summary. Pages from load-more leave
        // the header as it is.
        if(cntain_profit){
            batch_profit_list.setPullRefreshEnable(false);
            batch_profit_list.setPullLoadEnable(true);
            batch_profit_money.setText(MathUtil.keep2decimal(item.BATCH_PROFIT));

            String income = "收入金额(元)\n" +MathUtil.keep2decimal(item.BATCH_INCOME_AMOUNT);
            batch_profit_income.setText(income);

            String costs = "支出金额(元)\n"+ MathUtil.keep2decimal(item.BATCH_PAY_AMOUNT);
            batch_profit_cost.setText(costs);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.breed_detail_select:
                // A usage count is recorded before the batch picker opens.
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2078"));
                IntentUtil.startActivity(getActivity(), SelectBatchActivity.class);
                break;
        }
    }


    public void onEvent(BreedBatchBean.DataEntity event) {
        // Null events and events that arrive while the fragment is not visible to the user are
        // ignored. Re-picking the current batch is ignored too, so that batch is not reloaded.
        if (event == null || !getUserVisibleHint()||BATCH_ID ==event.ID) {
            return;
        }
        mBreed_detail_date.setText("养殖时间：" + event.BREED_START_TIME);
        mBreed_detail_type.setText("养殖种类：" + event.BREED_TYPE_NAME);
        mBreed_detail_num.setText("养殖数量：" + event.REMAIN_NUM + StringUtils.unitText(event.BREED_UNIT+""));
        // The id is stored before the request because getHttpList reads BATCH_ID.
        BATCH_ID = event.ID;
        pageNum = 1;
        getHttpList(true);
    }

    private void autoRefresh(){
        if(BATCH_ID>0){
            pageNum = 1;
            getHttpList(true);
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        BATCH_ID =-1;
    }


}
