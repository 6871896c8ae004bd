/*
 * Shows one income record of a breeding batch. findData reads the record id and type from the
 * intent, hides the batch picker and asks the server for the detail. onSuccess then writes the
 * batch summary and the sale figures into the text views found in findView. Animal sales and
 * product sales are shown side by side, each as quantity with unit, total amount and average unit
 * price.
 */
package com.evtemex.kh.activity.recoder;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.IncomeDetailBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

public class IncomeDetailActivity extends BaseActivityWithGsonHandler<IncomeDetailBean> {
    /**
     * Intent keys read in findData. An absent extra yields 0, which is still sent in the request.
     */
    public static final String ARG_TYPE = "arg_type";
    public static final String ARG_ID = "arg_id";

    private Button recodersubmit;
    private TextView recodeincomeproductpricetip;
    private TextView recodeincomeproductprice;
    private TextView recodeincomeproductmoney;
    private TextView recodeincomeproductnum;
    private TextView recodeincomepricetip;
    private TextView recodeincomeprice;
    private TextView recodeincomemoney;
    private TextView recodeincomesalenum;
    private TextView recodeincometime;
    private TextView breed_detail_date;
    private TextView breed_detail_type;
    private TextView breed_detail_num;
    /**
     * Batch picker row. This screen only displays a known record, so findData hides it.
     */
    private View breed_detail_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_income_detail;
    }

    @Override
    public void findView() {
        recodersubmit = (Button) findViewById(R.id.recoder_submit);
        recodeincomeproductpricetip = (TextView) findViewById(R.id.recode_income_product_price_tip);
        recodeincomeproductprice = (TextView) findViewById(R.id.recode_income_product_price);
        recodeincomeproductmoney = (TextView) findViewById(R.id.recode_income_product_money);
        recodeincomeproductnum = (TextView) findViewById(R.id.recode_income_product_num);
        recodeincomepricetip = (TextView) findViewById(R.id.recode_income_price_tip);
        recodeincomeprice = (TextView) findViewById(R.id.recode_income_price);
        recodeincomemoney = (TextView) findViewById(R.id.recode_income_money);
        recodeincomesalenum = (TextView) findViewById(R.id.recode_income_sale_num);
        recodeincometime = (TextView) findViewById(R.id.recode_income_time);
        breed_detail_select = findViewById(R.id.breed_detail_select);
        breed_detail_date = (TextView) findViewById(R.id.breed_detail_date);
        breed_detail_type = (TextView) findViewById(R.id.breed_detail_type);
        breed_detail_num = (TextView) findViewById(R.id.breed_detail_num);
    }

    @Override
    public void findData() {
        super.findData();
        // id and type are passed unchanged to breedBatchAccountDetailQuery. The reply comes back
        // through gsonResponseHander into parseResponse and onSuccess.
        int id = getIntent().getIntExtra(ARG_ID, 0);
        int type = getIntent().getIntExtra(ARG_TYPE, 0);
        breed_detail_select.setVisibility(View.GONE);
        RequstClient.breedBatchAccountDetailQuery(id, type, gsonResponseHander);
    }

    @Override
    public IncomeDetailBean parseResponse(String response) {
        return mGson.fromJson(response, IncomeDetailBean.class);
    }

    @Override
    public void onSuccess(String content, IncomeDetailBean response) {
        breed_detail_date.setText("养殖时间："+response.data.BREED_START_TIME);
        breed_detail_type.setText("养殖种类："+response.data.BREED_TYPE_NAME);
        // The unit code is turned into a String with + "" before it goes to StringUtils.unitText.
        // Its result is appended directly after the remaining count with no space, unlike the sale
        // quantities below.
        breed_detail_num.setText("养殖数量："+ response.data.REMAIN_NUM + StringUtils.unitText(response.data.BREED_UNIT + ""));
        // The sale date is inserted into the sale_date string resource through String.format, so
        // that resource holds the placeholder.
        recodeincometime.setText(String.format(getResources().getString(R.string.sale_date), response.data.INCOME_TIME));
        recodeincomesalenum.setText(response.data.SALES_BREED_NUM + " " + StringUtils.unitText(response.data.BREED_UNIT + ""));
        recodeincomemoney.setText(MathUtil.keep2decimal(response.data.SALES_BREED_AMOUNT));
        // Averages are formatted by MathUtil.keep2decimal, placed into a format resource and
        // passed through Html.fromHtml. Markup in the sale_breed_average and sale_product_average
        // strings is therefore rendered rather than shown as text.
        recodeincomeprice.setText(Html.fromHtml(String.format(getResources().getString(R.string.sale_breed_average), MathUtil.keep2decimal(response.data.SALES_BREED_UNIT_PRICE))));
        // Product sales use their own unit field, SALES_PRODUCT_UNIT, rather than the batch's
        // BREED_UNIT.
        recodeincomeproductnum.setText(response.data.SALES_PRODUCT_NUM + " " + StringUtils.unitText(response.data.SALES_PRODUCT_UNIT + ""));
        recodeincomeproductmoney.setText(MathUtil.keep2decimal(response.data.SALES_PRODUCT_AMOUNT));
        recodeincomeproductprice.setText(Html.fromHtml(String.format(getResources().getString(R.string.sale_product_average), MathUtil.keep2decimal(response.data.SALES_PRODUCT_UNIT_PRICE))));
    }

    @Override
    public void findListener() {
        recodersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public String getThisTitle() {
        return "收入明细";
    }
}
