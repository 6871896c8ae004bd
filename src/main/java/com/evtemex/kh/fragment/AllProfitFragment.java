/*
 * Shows profit figures for breeding from a start date. On init, the code fetches the batch list
 * and takes the first batch's start time as the date, or keeps the current date if there are no
 * batches. It then requests total profit from that date. The response fills one tab per profitList
 * entry, a four-bar graph of bred, died, restocked and sold counts, the batch and total profit,
 * and a remaining-stock list. Choosing a tab animates the bars to that entry's counts. Picking a
 * date, or a new batch through onEvent, runs the query again.
 */
package com.evtemex.kh.fragment;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.AllProfitBean;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.graph.Bar;
import com.evtemex.kh.graph.BarGraph;
import com.evtemex.kh.http.GsonGenerator;
import com.evtemex.kh.http.GsonResponseHander;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.MyListView;
import com.evtemex.kh.wight.indicator.TabIndicator;

import java.util.ArrayList;

import org.apache.http.Header;

public class AllProfitFragment extends BaseFragmentWithGsonHandler<AllProfitBean> implements View.OnClickListener {

    private TextView profit_time, profit_account_tip, profit_account, batch_all_money, batch_all_remain;
    private BarGraph bargraph;
    private TabIndicator tabIndicator;
    private MyListView remain_list;

    private AllProfitBean allProfitBean;
    /**
     * The ID of the last batch whose start date was applied; onEvent skips a batch with the same
     * ID, including ID 0 before any batch is applied.
     */
    private int BATCH_ID;

    public AllProfitFragment() {
    }

    public static AllProfitFragment newInstance() {
        AllProfitFragment fragment = new AllProfitFragment();
        return fragment;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The cloned inflater resolves this layout's attributes against the StyledIndicators_red
        // theme.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators_red);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View rootView = localInflater.inflate(setContentView(), container, false);
        return rootView;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_all_profit;
    }

    @Override
    protected void bindView(View rootView) {
        setLazy(false);
        profit_time = (TextView) rootView.findViewById(R.id.profit_time);
        profit_account_tip = (TextView) rootView.findViewById(R.id.profit_account_tip);
        profit_account = (TextView) rootView.findViewById(R.id.profit_account);
        bargraph = (BarGraph) rootView.findViewById(R.id.bargraph);
        batch_all_money = (TextView) rootView.findViewById(R.id.batch_all_money);
        batch_all_remain = (TextView) rootView.findViewById(R.id.batch_all_remain);

        tabIndicator = (TabIndicator) rootView.findViewById(R.id.tabIndicator);
        remain_list = (MyListView) rootView.findViewById(R.id.remain_list);

    }

    @Override
    protected void setListener() {
        profit_time.setOnClickListener(this);
        tabIndicator.setOnTabSelectedListener(new TabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Tab index i matches profitList index i, because titleList() builds the titles
                // from that list in the same order.
                updateBarGraph(index);
            }
        });

        bargraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
            public void onClick(int index) {
                // Shows the tapped bar's value rounded to a whole number; 12.6 shows as "13".
                UIHelper.showToast(getActivity(), Math.round(bargraph.getBars().get(index).getValue()) + "");
            }
        });
    }

    @Override
    public void init() {
        super.init();
        // Starts the chain: the batch list first, then the profit query from its start date.
        quaryFirstBreedTime();
    }

    @Override
    public AllProfitBean parseResponse(String response) {
        return mGson.fromJson(response, AllProfitBean.class);
    }

    @Override
    public void onSuccess(String response, AllProfitBean obj) {
        allProfitBean = obj;
        // Each response rebuilds the tabs and the bars; the bars start from the first profitList
        // entry.
        tabIndicator.setTitles(titleList());
        bargraph.setBars(fristListBars());
        double batch_profit = 0;
        // A null or empty profitList shows a batch profit of 0.
        if (obj.profitList != null && obj.profitList.size() > 0)
            batch_profit = obj.profitList.get(0).BATCH_PROFIT;
        batch_all_money.setText(MathUtil.priceWithDivider(batch_profit));
        profit_account.setText(MathUtil.priceWithDivider(obj.TOTAL_PROFIT));
        remain_list.setAdapter(new CommonAdapter<AllProfitBean.RemainListEntity>(mContext
                , obj.remainList, R.layout.all_profit_remain_list_item) {

            @Override
            public void convert(ViewHolder helper, AllProfitBean.RemainListEntity item) {
                helper.setText(R.id.remain_type, item.BREED_TYPE_NAME);
                helper.setText(R.id.remain_num, item.REMAIN_NUM + "");
            }
        });
        profit_time.setFocusable(true);
        profit_time.setFocusableInTouchMode(true);
        profit_time.requestFocus();
    }

    /**
     * Returns one title per profitList entry in list order; a null list gives no titles.
     */
    private ArrayList<String> titleList() {
        ArrayList<String> list = new ArrayList<>();
        if (allProfitBean.profitList == null) {
            return list;
        }
        for (AllProfitBean.ProfitListEntity item :
                allProfitBean.profitList) {
            list.add(item.BREED_TYPE_NAME);
        }
        return list;
    }

    /**
     * Always returns four bars in the fixed order bred, died, restocked, sold, which
     * updateBarGraph addresses by positions 0 to 3. A null or empty profitList gives an all-zero
     * entry, so the graph still has four bars.
     */
    private ArrayList<Bar> fristListBars() {
        Resources resources = getResources();
        AllProfitBean.ProfitListEntity item;
        if (allProfitBean.profitList != null && allProfitBean.profitList.size() > 0) {
            item = allProfitBean.profitList.get(0);
        } else {
            item = new AllProfitBean.ProfitListEntity();
            item.BREED_ORIGINAL_NUM = 0;
            item.DIED_NUM = 0;
            item.BULAN_NUM = 0;
            item.SALES_NUM = 0;
            item.BATCH_PROFIT = 0;
        }
        ArrayList<Bar> bars = new ArrayList<Bar>();
        Bar bar = new Bar();
        bar.setColor(resources.getColor(R.color.graph1));
        bar.setLabelColor(resources.getColor(R.color.stock_item_spec_text));
        // The labels read breeding count, death count, restocking count and sales count.
        bar.setName("养殖数量");
        bar.setValue(item.BREED_ORIGINAL_NUM);
        bar.setValueString(item.BREED_ORIGINAL_NUM + "");

        bars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.graph2));
        bar.setLabelColor(resources.getColor(R.color.stock_item_spec_text));
        bar.setName("死亡数量");
        bar.setValue(item.DIED_NUM);
        bar.setValueString(item.DIED_NUM + "");
        bars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.graph3));
        bar.setLabelColor(resources.getColor(R.color.stock_item_spec_text));
        bar.setName("补栏数量");
        bar.setValue(item.BULAN_NUM);
        bar.setValueString(item.BULAN_NUM + "");
        bars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.graph4));
        bar.setLabelColor(resources.getColor(R.color.stock_item_spec_text));
        bar.setName("销售数量");
        bar.setValue(item.SALES_NUM);
        bar.setValueString(item.SALES_NUM + "");
        bars.add(bar);
        return bars;
    }

    /**
     * 修改bar网格
     *
     * @param index
     */
    private void updateBarGraph(int index) {
        // Bar position selects the field: 0 original count, 1 died, 2 restocked, 3 sold. Any bar
        // past position 3 is left unchanged. The index must be valid in profitList, which holds
        // because tabs are built from that list.
        for (int i = 0; i < bargraph.getBars().size(); i++) {
            if (i == 0) {
                bargraph.getBars().get(i).setGoalValue(allProfitBean.profitList.get(index).BREED_ORIGINAL_NUM);
                bargraph.getBars().get(i).setValuePrefix("");
            } else if (i == 1) {
                bargraph.getBars().get(i).setGoalValue(allProfitBean.profitList.get(index).DIED_NUM);
                bargraph.getBars().get(i).setValuePrefix("");
            } else if (i == 2) {
                bargraph.getBars().get(i).setGoalValue(allProfitBean.profitList.get(index).BULAN_NUM);
                bargraph.getBars().get(i).setValuePrefix("");
            } else if (i == 3) {
                bargraph.getBars().get(i).setGoalValue(allProfitBean.profitList.get(index).SALES_NUM);
                bargraph.getBars().get(i).setValuePrefix("");
            }
        }
        // Duration and interpolator are set before animateToGoalValues, so the move takes 500 ms
        // and eases in and out.
        bargraph.setDuration(500);
        bargraph.setInterpolator(new AccelerateDecelerateInterpolator());
        bargraph.animateToGoalValues();
        // The batch profit text changes at once and is not animated.
        batch_all_money.setText(MathUtil.priceWithDivider(allProfitBean.profitList.get(index).BATCH_PROFIT));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profit_time:
                // Records a usage event under key2082 before the picker opens.
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2082"));
                DatePikerDialog datePiker = new DatePikerDialog(getActivity(),
                        year, month, day, new DatePikerDialog.DatecCallBack() {
                    @Override
                    public void call(int select_year,
                                     int select_month, int select_day) {
                        year = select_year;
                        month = select_month;
                        day = select_day;
                        // The label uses the pattern year年month月day日, while the request uses
                        // DateUtil.formatDateStr.
                        profit_time.setText(year + "年" + month + "月" + day + "日");
                        // Each pick queries again, and the response replaces the tabs, bars and
                        // remaining list.
                        getHttpList();
                    }
                }, false);
                datePiker.setWidthAndHeight(getActivity().getWindowManager());
                datePiker.show();
                break;
        }
    }

    private void getHttpList() {
        RequstClient.breedBatchTotalProfitQuery(AppContext.distributorManageId, DateUtil.formatDateStr(year, month, day), gsonResponseHander);
    }

    /**
     * Applies a batch's start date only while the fragment is visible to the user and the batch
     * differs from the last one. Otherwise nothing happens, so a call from quaryFirstBreedTime
     * while hidden makes no profit query.
     */
    public void onEvent(BreedBatchBean.DataEntity dataEntity) {
        if (dataEntity != null && getUserVisibleHint()) {
            if (BATCH_ID != dataEntity.ID) {
                BATCH_ID = dataEntity.ID;
                year = DateUtil.getYearOfStr(dataEntity.BREED_START_TIME);
                month = DateUtil.getMonthOfStr(dataEntity.BREED_START_TIME);
                day = DateUtil.getDayOfStr(dataEntity.BREED_START_TIME);
                profit_time.setText(year + "年" + month + "月" + day + "日");
                getHttpList();
            }
        }
    }

    private void quaryFirstBreedTime() {
        // Only the first batch in the returned data is used.
        RequstClient.breedBatchListQuery(AppContext.distributorManageId
                , "1", 1, pageNum + ""
                , new GsonResponseHander<BreedBatchBean>(mContext, mListener) {
                    @Override
                    protected BreedBatchBean parseResponse(String response, boolean isJsonArray) throws Throwable {
                        return GsonGenerator.generator().fromJson(response, BreedBatchBean.class);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, BreedBatchBean obj) {
                        super.onSuccess(statusCode, headers, response, obj);
                        // A non-empty list goes through onEvent with its first batch. An empty
                        // list queries with the year, month and day already held.
                        if (obj.data != null && obj.data.size() > 0) {
                            onEvent(obj.data.get(0));
                        } else {
                            profit_time.setText(year + "年" + month + "月" + day + "日");
                            getHttpList();
                        }
                    }
                });
    }
}
