/*
 * Shows one feed expense record of a breeding batch, read-only. findData stores the record id and
 * type from the intent, hides the selection row and sends the detail query. onSuccess fills a
 * batch header (start time, type, remaining count with unit) and the feed name, quantity, unit
 * price, total cost and expenditure date.
 */
package com.evtemex.kh.activity.recoder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.FeedDetailBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

public class FeedDetailActicity extends BaseActivityWithGsonHandler<FeedDetailBean> {

    private TextView breed_detail_food_num;
    private Button recoder_submit;
    private TextView breed_detail_date, breed_detail_type, breed_detail_num;
    /**
     * Record id and type read from the intent in findData and passed to the detail query.
     */
    private int ID, type;
    private LinearLayout breed_detail_select;
    private TextView breed_detail_food_type, breed_detail_food_price, breed_detail_food_cost;
    private TextView recode_income_time;

    /**
     * Same key strings as in DrugDetailActivity, so one intent layout can open either detail
     * screen.
     */
    public static final String ARG_ID = "arg_id";
    public static final String ARG_TYPE = "arg_type";
    @Override
    protected int getContentViewID() {
        return R.layout.activity_feed_detail_acticity;
    }

    @Override
    public void findView() {
        breed_detail_date = (TextView) findViewById(R.id.breed_detail_date);
        breed_detail_type = (TextView) findViewById(R.id.breed_detail_type);
        breed_detail_num = (TextView) findViewById(R.id.breed_detail_num);
        breed_detail_select = (LinearLayout) findViewById(R.id.breed_detail_select);
        recode_income_time = (TextView) findViewById(R.id.recode_income_time);
        breed_detail_food_type = (TextView) findViewById(R.id.breed_detail_food_type);
        breed_detail_food_num = (TextView) findViewById(R.id.breed_detail_food_num);
        breed_detail_food_price = (TextView) findViewById(R.id.breed_detail_food_price);
        breed_detail_food_cost = (TextView) findViewById(R.id.breed_detail_food_cost);
        recoder_submit = (Button) findViewById(R.id.recoder_submit);
    }

    @Override
    public void findData() {
        super.findData();
        ID = getIntent().getIntExtra(ARG_ID, 0);
        type = getIntent().getIntExtra(ARG_TYPE, 0);
        // The selection row is hidden because the record is only displayed, never chosen or edited
        // here.
        breed_detail_select.setVisibility(View.GONE);
        // The same account detail request as the medication screen, with the type passed through
        // unchanged.
        RequstClient.breedBatchAccountDetailQuery(ID, type, gsonResponseHander);
    }

    @Override
    public FeedDetailBean parseResponse(String responseStr) {
        return mGson.fromJson(responseStr, FeedDetailBean.class);
    }

    @Override
    public void onSuccess(String content, FeedDetailBean value) {
        breed_detail_date.setText("养殖时间：" + value.data.BREED_START_TIME);
        breed_detail_type.setText("养殖种类：" + value.data.BREED_TYPE_NAME);
        // The remaining count and its unit text are joined with no separator; BREED_UNIT is turned
        // into a string before unitText converts it.
        breed_detail_num.setText("养殖数量：" + value.data.REMAIN_NUM + StringUtils.unitText((value.data.BREED_UNIT + "")));
        // The expenditure time is placed into the expend_date string resource through
        // String.format.
        recode_income_time.setText(String.format(getResources().getString(R.string.expend_date), value.data.EXPENDITURE_TIME));
        breed_detail_food_type.setText("饲料品种：" + value.data.FEED_NAME);
        // Quantity is shown as the raw number with no unit attached, unlike the medication screen.
        breed_detail_food_num.setText(value.data.FEED_NUM + "");
        // Unit price and total cost are each rounded to two decimals by keep2decimal.
        breed_detail_food_price.setText(MathUtil.keep2decimal(value.data.FEED_UNIT_PRICE));
        breed_detail_food_cost.setText(MathUtil.keep2decimal(value.data.FEED_AMOUNT));
    }

    @Override
    public void findListener() {
        recoder_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
    }

    @Override
    public String getThisTitle() {
        return "饲料明细";
    }

}
