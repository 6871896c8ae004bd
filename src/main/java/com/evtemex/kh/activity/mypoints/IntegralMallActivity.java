/*
 * Shows a points store: a banner with the current balance in a list header, two tabs that each
 * load their own paged product list, and an exchange action on each product. findView puts the
 * header into the XListView. findData then loads the banner and balance and fetches the first page
 * for the current tab. The field type picks which endpoint getHttpList calls, and every list reply
 * arrives in onSuccess through the shared gsonResponseHander. Paging state (pageNum, first-page
 * and end flags) is inherited and is reset on each tab switch and pull-to-refresh. A successful
 * exchange posts an exchange_ok MyEvent with the new balance, which onEvent writes to the balance
 * label.
 */
package com.evtemex.kh.activity.mypoints;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.adapter.DailyNecessitiesAdapter;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.IntegralMallBean;
import com.evtemex.kh.bean.MyEvent;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.wight.xlist.XListView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 银豆商城
 */
public class IntegralMallActivity extends BaseActivityWithGsonHandler<IntegralMallBean> implements View.OnClickListener {
    /**
     * Banner image inside the list header, loaded from the PICTURE_URL field of the banner reply.
     */
    private ImageView image;
    private TextView tab_text;
    private TextView tab_text1;
    private View tag_bottom;
    private View tag_bottom1;
    /**
     * Balance label in the activity layout, written by the banner reply and by exchange_ok events.
     */
    private TextView right_text;
    private LinearLayout bottom_btn;
    private XListView list;
    private DailyNecessitiesAdapter adapter;
    /**
     * Selected tab: 0 fetches the daily list and 1 fetches the breed list. It starts at 0, so
     * setTabSelection(0) in findView sends no request and the first fetch comes from findData.
     */
    private int type;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_integralmall;
    }

    @Override
    public void findView() {
        // The header is inflated without a parent and added to the list before setAdapter is first
        // called, which older Android ListView versions require.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.integal_mail_list_head, null);
        image = (ImageView) headView.findViewById(R.id.image);
        tab_text = (TextView) headView.findViewById(R.id.tab_text);
        tab_text1 = (TextView) headView.findViewById(R.id.tab_text1);
        tag_bottom = headView.findViewById(R.id.tag_bottom);
        tag_bottom1 = headView.findViewById(R.id.tag_bottom1);
        // These three views come from the activity layout, not from the header.
        right_text = (TextView) findViewById(R.id.right_text);
        list = (XListView) findViewById(R.id.list);
        bottom_btn = (LinearLayout) findViewById(R.id.bottom_btn);
        list.addHeaderView(headView);
        setTabSelection(0);
    }

    @Override
    public void findData() {
        super.findData();
        // Only a status of "000" updates the banner and balance; any other reply leaves them
        // unchanged and shows nothing.
        RequstClient.scoreMarketBanner(AppContext.companyId, AppContext.distributorManageId, new JsonObjectHandler(mContext, this) {

            @Override
            public void onSuccess(JSONObject response) {
                if (response.optString("status").equals("000")) {
                    ImageManager.Load(response.optString("PICTURE_URL"), image);
                    right_text.setText("余额" + response.optString("currIntegral") + "银豆");
                }
            }
        });
        getHttpList();
    }

    /**
     * Both requests pass the same handler, so either tab's reply goes to parseResponse and
     * onSuccess. The page sent is the inherited pageNum.
     */
    private void getHttpList() {
        if (type == 0) {
            RequstClient.scoreMarketDaily(AppContext.companyId, pageNum, gsonResponseHander);
        } else {
            RequstClient.scoreMarketBreed(AppContext.companyId, pageNum, gsonResponseHander);
        }
    }

    @Override
    public IntegralMallBean parseResponse(String string) {
        return mGson.fromJson(string, IntegralMallBean.class);
    }

    @Override
    public void onSuccess(String content, IntegralMallBean data) {
        // The first reply creates the adapter and attaches it. Later first-page replies clear the
        // old rows before setItems receives the new page, so a refresh or tab switch drops the
        // other list's rows. Later pages skip the clear.
        if (adapter == null) {
            adapter = new DailyNecessitiesAdapter(mContext, data.data, new DailyNecessitiesAdapter.SubmitListener() {
                @Override
                public void submit(String id, int num) {
                    // Sends the product id and chosen quantity. The reply's msg is toasted
                    // whatever the status, and only status "000" posts the new balance.
                    RequstClient.exchangeProduct(AppContext.companyId, AppContext.distributorManageId, id, num, new JsonObjectHandler(mContext, IntegralMallActivity.this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response.optString("status").equals("000")) {
                                EventBus.getDefault().post(new MyEvent("exchange_ok", response.optString("currIntegral")));
                            }
                            UIHelper.showToast(mContext, response.optString("msg"));
                        }
                    });
                }
            });
            list.setAdapter(adapter);
        } else {
            if (isFristPage()) {
                adapter.getItems().clear();
            }
            adapter.setItems(data.data);
        }
        // A first page turns both pull actions back on. If hasNextPage is 0, load-more is then
        // switched off and the end flag set. For example, a one-page list ends this call with
        // refresh on and load-more off.
        if (isFristPage()) {
            list.setPullRefreshEnable(true);
            list.setPullLoadEnable(true);
        }
        if (data.hasNextPage == 0) {
            list.setPullLoadEnable(false);
            setEND(true);
        }
        // Both indicators are stopped whichever gesture started the request.
        list.finishRefresh();
        list.stopLoadMore();
    }

    @Override
    public void findListener() {
        tab_text.setOnClickListener(this);
        tab_text1.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to the first page before fetching makes onSuccess clear the old rows.
                // Clearing the end flag lets load-more work again.
                setFristPage();
                setEND(false);
                getHttpList();
            }

            @Override
            public void onLoadMore() {
                // When nextPage returns false, no request is sent and the footer is left as it is.
                if (nextPage()) {
                    getHttpList();
                }
            }
        });
    }

    @Override
    public String getThisTitle() {
        return "银豆商城";
    }

    /**
     * Both tabs are reset by showNormal, then the chosen one is highlighted. A refetch happens
     * only when the tab really changes, so tapping the current tab just repaints it. An index
     * other than 0 or 1 does nothing.
     */
    public void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        switch (index) {
            case 0:
                showNormal();
                tab_text.setSelected(true);
                tag_bottom.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
                if (type != 0) {
                    type = 0;
                    setEND(false);
                    setFristPage();
                    getHttpList();
                }
                break;
            case 1:
                showNormal();
                tab_text1.setSelected(true);
                tag_bottom1.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
                if (type != 1) {
                    type = 1;
                    setEND(false);
                    setFristPage();
                    getHttpList();
                }
                break;
        }
    }

    private void showNormal() {
        tab_text.setSelected(false);
        tab_text1.setSelected(false);
        tag_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
        tag_bottom1.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_text:
                setTabSelection(0);
                break;
            case R.id.tab_text1:
                setTabSelection(1);
                break;
            case R.id.bottom_btn:
                //用户使用效率
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2047"));
                // The bottom button records a usage click, then opens the lottery screen.
                IntentUtil.startActivity(this, LotteryActivity.class);
                break;
        }
    }

    /**
     * Copies the balance carried by an exchange_ok event into the label; other event types are
     * ignored.
     */
    public void onEvent(MyEvent event) {
        if ("exchange_ok".equals(event.type)) {
            right_text.setText("余额" + event.content + "银豆");
        }
    }
}
