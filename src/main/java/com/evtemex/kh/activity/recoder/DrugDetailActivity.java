/*
 * Shows one medication expense record of a breeding batch, read-only. findData takes the record id
 * and type from the intent, hides the selection row and sends the detail query. onSuccess then
 * fills a batch header (start time, type, remaining count with unit) and the medication name,
 * quantity with unit, cost and expenditure date.
 */
package com.evtemex.kh.activity.recoder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.DrugDetailBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

public class DrugDetailActivity extends BaseActivityWithGsonHandler<DrugDetailBean> {

    private TextView breeddetaildrugnum, breeddetaildrugname, breeddetaildrugcost, recodeincometime;
    private Button recoder_submit;
    private TextView breed_detail_date, breed_detail_type, breed_detail_num;
    private LinearLayout breed_detail_select;

    /**
     * Intent extra keys for the record id and type; a missing extra yields 0.
     */
    public static final String ARG_ID = "arg_id";
    public static final String ARG_TYPE = "arg_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_drug_detail;
    }

    @Override
    public void findView() {
        breed_detail_date = (TextView) findViewById(R.id.breed_detail_date);
        breed_detail_type = (TextView) findViewById(R.id.breed_detail_type);
        breed_detail_num = (TextView) findViewById(R.id.breed_detail_num);
        breed_detail_select = (LinearLayout) findViewById(R.id.breed_detail_select);
        breeddetaildrugcost = (TextView) findViewById(R.id.breed_detail_drug_cost);
        breeddetaildrugnum = (TextView) findViewById(R.id.breed_detail_drug_num);
        breeddetaildrugname = (TextView) findViewById(R.id.breed_detail_drug_name);
        recodeincometime = (TextView) findViewById(R.id.recode_income_time);
        recoder_submit = (Button) findViewById(R.id.recoder_submit);

    }

    @Override
    public void findData() {
        super.findData();
        int id = getIntent().getIntExtra(ARG_ID, 0);
        int type = getIntent().getIntExtra(ARG_TYPE, 0);

        // The selection row is hidden because this screen only displays an existing record.
        breed_detail_select.setVisibility(View.GONE);
        // The type from the intent is passed to the query unchanged.
        RequstClient.breedBatchAccountDetailQuery(id, type, gsonResponseHander);
    }

    @Override
    public DrugDetailBean parseResponse(String responseStr) {
        return mGson.fromJson(responseStr, DrugDetailBean.class);
    }

    @Override
    public void onSuccess(String content, DrugDetailBean value) {
        breed_detail_date.setText("养殖时间：" + value.data.BREED_START_TIME);
        breed_detail_type.setText("养殖种类：" + value.data.BREED_TYPE_NAME);
        // The remaining count and its unit text are joined with no separator; BREED_UNIT is turned
        // into a string before unitText converts it.
        breed_detail_num.setText("养殖数量：" + value.data.REMAIN_NUM + StringUtils.unitText((value.data.BREED_UNIT + "")));

        // The expenditure time is placed into the expend_date string resource through
        // String.format.
        recodeincometime.setText(String.format(getResources().getString(R.string.expend_date), value.data.EXPENDITURE_TIME));

        breeddetaildrugname.setText(value.data.MEDICATION_NAME + "");
        // Quantity and unit are joined directly, for example 3 and a unit text gives "3" followed
        // by that unit.
        breeddetaildrugnum.setText((value.data.MEDICATION_NUM + "") + value.data.MEDICATION_UNIT);
        // The cost is shown rounded to two decimals by keep2decimal.
        breeddetaildrugcost.setText(MathUtil.keep2decimal(value.data.MEDICATION_AMOUNT));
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
        return "用药明细";
    }


}
