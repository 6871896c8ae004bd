/*
 * Shows the current stock of the repository identified by AppContext.INFO_ID as a list and submits
 * the counted quantities. findData sends the request through the inherited gsonResponseHander;
 * parseResponse turns the body into a StockCountBean, and onSuccess builds a fresh adapter from
 * its data. Products added on another screen arrive as a MyBusEvent of type "save_add_count" and
 * are appended to the current adapter, while a String event "000" reloads the list. Submitting
 * sends the adapter's JSON with a date built from year and month, and the screen goes back from
 * onFinish, not only after a "000" status.
 */
package com.evtemex.kh.activity.mystock;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.adapter.StockCountAdapter;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.MyBusEvent;
import com.evtemex.kh.bean.MyEvent;
import com.evtemex.kh.bean.StockCountBean;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class StockCountActivity extends BaseActivityWithGsonHandler<StockCountBean> {

    private ListView stockcountlist;
    private StockCountAdapter mAdapter;
    private Button stock_add,stock_ok;


    @Override
    public void before() {
        // Panning the window instead of resizing it keeps the focused input above the soft
        // keyboard without shrinking the list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_stock_count;
    }

    @Override
    public void findView() {
        stockcountlist = (ListView) findViewById(R.id.stock_count_list);
        stock_add = (Button) findViewById(R.id.stock_add);
        stock_ok = (Button) findViewById(R.id.stock_ok);
    }

    @Override
    public void findData() {
        super.findData();
        // The same request and handler are reused by onEvent(String) to reload; the reply flows
        // through parseResponse and then onSuccess.
        RequstClient.findNowRepositoryProductMsgById(AppContext.INFO_ID,gsonResponseHander);
    }

    @Override
    public StockCountBean parseResponse(String content) {
        return mGson.fromJson(content, StockCountBean.class);
    }

    @Override
    public void onSuccess(String content, StockCountBean bean) {
        // Each reply replaces the adapter outright, so rows appended through save_add_count before
        // a reload are lost with the old adapter.
        mAdapter = new StockCountAdapter(mContext, bean.data);
        stockcountlist.setAdapter(mAdapter);
    }

    @Override
    public void findListener() {
        stock_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IntentUtil.startActivity(StockCountActivity.this, StockAddActivity.class);
            }
        });

        stock_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });

    }

    @Override
    public String getThisTitle() {
        return "库存盘点";
    }

    /**
     * 提交盘点
     */
    private void submit() {
        // The usage count for key2092 is recorded before validation, so every tap counts even when
        // nothing is sent.
        CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
                EventIDConstants.USE_RATE_CLIENT.get("key2092"));
        // A null result sends no request and only prompts the user to enter counts; so does a
        // list that has not loaded.
        String result = mAdapter == null ? null : mAdapter.jsonList();
        if (result == null) {
            UIHelper.showToast(mContext, "请输入盘点数");
        }else {
            // year and month are not declared in this class and come from the base class; they
            // pick the counting period sent with the JSON.
            RequstClient.saveRepositoryProductStock(AppContext.INFO_ID, DateUtil.formatDateStr(year, month), result, new JsonObjectHandler(mContext, StockCountActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    UIHelper.showToast(StockCountActivity.this.mContext, response.optString("msg"));
                    // Only a "000" status posts submit_count_ok on the EventBus; the toast shows
                    // the server's msg for any reply.
                    if (response.optString("status").equals("000")) {
                        EventBus.getDefault().post(new MyEvent("submit_count_ok", ""));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Going back here rather than in onSuccess means the screen closes once the
                    // request ends, whatever status it returned.
                    back();
                }
            });
        }
    }

    @Override
    public void onEvent(String event) {
        // Only the "000" string triggers a reload, using the same request as findData; other
        // strings are ignored.
        if (event.equals("000")) {
            RequstClient.findNowRepositoryProductMsgById(AppContext.INFO_ID,gsonResponseHander);
        }
    }

    /**
     * The event's content array is read by position: 0 id, 1 name, 2 specification as an integer
     * string, 3 stock, 4 counted amount, 5 second specification, 6 price. For example
     * {"12","Rice","25","40","38.5","bag","3.2"} gives ID 12, SPECIFICATIONS 25, STOCK_NUM 40,
     * count_num 38.5 and price 3.2; a non-numeric entry at 0, 2, 3, 4 or 6 throws
     * NumberFormatException.
     */
    public void onEvent(MyBusEvent event) {
        if (event != null && event.type.equals("save_add_count")) {
            int id = Integer.valueOf(event.content[0].toString());
            String INVENTORY_NAME = event.content[1].toString();
            String SPECIFICATIONS = event.content[2].toString();
            int num = Integer.valueOf(event.content[3].toString());
            double count_num = Double.valueOf(event.content[4].toString());

            StockCountBean.DataEntity dataEntity = new StockCountBean.DataEntity();
            dataEntity.ID = id;
            dataEntity.INVENTORY_NAME = INVENTORY_NAME;
            dataEntity.SPECIFICATIONS = Integer.valueOf(SPECIFICATIONS);
            dataEntity.STOCK_NUM = num;
            dataEntity.SPECIFICATIONS_2 = event.content[5].toString();
            dataEntity.price = Double.valueOf(event.content[6].toString());
            // isAdd marks the row as one appended through this event rather than loaded from the
            // server.
            dataEntity.isAdd = true;
            dataEntity.count_num = count_num;
            // If the list has not loaded yet there is no adapter, and the new entry is dropped.
            if (mAdapter != null) {
                mAdapter.addEntity(dataEntity);
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
