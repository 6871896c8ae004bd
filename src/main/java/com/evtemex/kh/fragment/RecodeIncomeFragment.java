/*
 * Records sales income against an existing breeding batch. The user picks a batch through
 * SelectBatchActivity, and when onEvent is called with the chosen batch it fills the batch labels
 * and BATCH_ID. The user also sets a sale date, a livestock quantity and amount, and a product
 * quantity, amount and unit. Two text watchers recompute the average-price labels (amount divided
 * by quantity) after every edit. Submit runs check(), which needs a batch and at least one
 * complete quantity/amount pair, then sends every field to RequstClient.breedBatchIncomeSave. The
 * inherited year/month/day fields are shared by the date label, the date picker and the submitted
 * date.
 */
package com.evtemex.kh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.recoder.SelectBatchActivity;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.base.BaseFragmentWithAsync;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.dialog.UnitSelectDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

import org.json.JSONObject;

public class RecodeIncomeFragment extends BaseFragmentWithAsync implements View.OnClickListener {
    private LinearLayout mBreed_detail_select;
    private TextView mBreed_detail_date, mBreed_detail_type, mBreed_detail_num;
    private TextView recode_income_time;
    private EditText recode_income_sale_num;
    private EditText recode_income_money;
    private TextView recode_income_price;
    private TextView recode_income_price_tip;
    private EditText recode_income_product_num;
    private TextView recoder_unit;
    private EditText recode_income_product_money;
    private TextView recode_income_product_price;
    private TextView recode_income_product_price_tip;
    private Button recoder_submit;
    /**
     * Zero means no batch has been chosen, and check() refuses to submit until onEvent stores a
     * real ID here.
     */
    private int BATCH_ID;
    /**
     * Server-side unit code derived from the confirmed unit text; it stays null until the unit
     * dialog confirms once, and it is sent with every submit.
     */
    private String UNIT;
    /**
     * Display text of the last confirmed unit, handed back to UnitSelectDialog so the dialog opens
     * on the current choice.
     */
    private String select;

    public RecodeIncomeFragment() {
    }

    public static RecodeIncomeFragment newInstance() {
        RecodeIncomeFragment fragment = new RecodeIncomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recode_income, container, false);
        bindViews(view);
        setListener();
        init();
        return view;
    }

    @Override
    protected void init() {
        // Month and day are appended as plain ints, so they are not zero-padded; the date-picker
        // callback writes the same shape but with a literal prefix instead of this resource
        // template.
        recode_income_time.setText(String.format(getResources().getString(R.string.sale_date),
            year + "-" + month + "-" + day));
        // Running both computations before any input makes the price labels show their templates
        // with a blank value, not the raw layout text.
        computBreedAverage();
        computProductAverage();
    }

    @Override
    protected void setListener() {
        mBreed_detail_select.setOnClickListener(this);
        recoder_unit.setOnClickListener(this);
        recode_income_time.setOnClickListener(this);
        recoder_submit.setOnClickListener(this);
        // Both fields of a pair share one watcher, so editing either the quantity or the amount
        // recomputes that pair's average.
        recode_income_sale_num.addTextChangedListener(sale_breed);
        recode_income_money.addTextChangedListener(sale_breed);
        recode_income_product_num.addTextChangedListener(sale_product);
        recode_income_product_money.addTextChangedListener(sale_product);
    }

    private void bindViews(View root) {
        mBreed_detail_date = (TextView) root.findViewById(R.id.breed_detail_date);
        mBreed_detail_type = (TextView) root.findViewById(R.id.breed_detail_type);
        mBreed_detail_num = (TextView) root.findViewById(R.id.breed_detail_num);
        mBreed_detail_select = (LinearLayout) root.findViewById(R.id.breed_detail_select);
        recode_income_time = (TextView) root.findViewById(R.id.recode_income_time);
        recode_income_sale_num = (EditText) root.findViewById(R.id.recode_income_sale_num);
        recode_income_money = (EditText) root.findViewById(R.id.recode_income_money);
        recode_income_price = (TextView) root.findViewById(R.id.recode_income_price);
        recode_income_price_tip = (TextView) root.findViewById(R.id.recode_income_price_tip);
        recode_income_product_num = (EditText) root.findViewById(R.id.recode_income_product_num);
        recoder_unit = (TextView) root.findViewById(R.id.recoder_unit);
        recode_income_product_money = (EditText) root.findViewById(R.id.recode_income_product_money);
        recode_income_product_price = (TextView) root.findViewById(R.id.recode_income_product_price);
        recode_income_product_price_tip = (TextView) root.findViewById(R.id.recode_income_product_price_tip);
        recoder_submit = (Button) root.findViewById(R.id.recoder_submit);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recode_income_time:
            // 打开时间
            DatePikerDialog datePiker = new DatePikerDialog(getActivity(), year, month, day,
                new DatePikerDialog.DatecCallBack() {

                    @Override
                    public void call(int select_year, int select_month, int select_day) {
                        // Storing the picked values in the shared fields is what makes the next
                        // submit use this date, because the submit rebuilds the date string from
                        // them.
                        year = select_year;
                        month = select_month;
                        day = select_day;
                        recode_income_time.setText("销售日期：" + year + "-" + month + "-" + day);
                    }
                }, false);
            datePiker.setWidthAndHeight(getActivity().getWindowManager());
            datePiker.show();
            break;
        case R.id.recoder_submit:
            CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
                EventIDConstants.USE_RATE_CLIENT.get("key2073"));
            if (check()) {
                // The date is rebuilt at submit time as year-month-day with unpadded parts; for
                // example month 3 and day 5 give "...-3-5".
                String date = new StringBuilder().append(year).append("-").append(month).append("-")
                    .append(day).toString();
                // All four inputs are sent even when check() passed with only one pair filled, so
                // an unused pair goes out as whatever CheckUtil.text yields for an empty field.
                RequstClient.breedBatchIncomeSave(AppContext.companyId,
                    AppContext.distributorManageId, "", BATCH_ID + "", date,
                    CheckUtil.text(recode_income_sale_num),
                    CheckUtil.text(recode_income_money),
                    CheckUtil.text(recode_income_product_num),
                    CheckUtil.text(recode_income_product_money), UNIT, new JsonObjectHandler(
                        mContext, mListener) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Only status "000" clears the four inputs, while the server message
                            // is toasted in every case. The batch, date and unit stay set, so
                            // another income for the same batch can be entered at once.
                            if (response.optString("status").equals("000")) {
                                clear();
                            }

                            UIHelper.showToast(mContext, response.optString("msg"));
                        }
                    });
            }
            break;
        case R.id.recoder_unit:
            UnitSelectDialog unitSelectDialog = new UnitSelectDialog(getActivity(), select,
                new BaseDialog.OkListener() {

                    @Override
                    public void comfir(String inputed) {
                        // select keeps the human-readable text for the label and the next dialog,
                        // while UNIT holds the StringUtils.textUnit conversion that goes to the
                        // server.
                        select = inputed;
                        recoder_unit.setText(select);
                        UNIT = StringUtils.textUnit(select);

                    }
                });
            unitSelectDialog.setWidthAndHeight(getActivity().getWindowManager()).show();
            break;
        case R.id.breed_detail_select:
            CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
                EventIDConstants.USE_RATE_CLIENT.get("key2072"));
            // 打开已有批次
            Intent intent = new Intent(mContext, SelectBatchActivity.class);
            intent.putExtra("is_end", 0);
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    public void onEvent(BreedBatchBean.DataEntity event) {
        if (event != null) {
            // The batch is applied only while the fragment is visible to the user; an event that
            // arrives while it is hidden leaves the labels and BATCH_ID unchanged.
            if (getUserVisibleHint()) {
                mBreed_detail_date.setText("养殖时间：" + event.BREED_START_TIME);
                mBreed_detail_type.setText("养殖种类：" + event.BREED_TYPE_NAME);
                mBreed_detail_num.setText("养殖数量："
                                          + event.REMAIN_NUM
                                          + StringUtils.unitText(event.BREED_UNIT
                                                  + ""));
                // A nonzero ID here is what lets check() pass its first condition.
                BATCH_ID = event.ID;
            }
        }
    }

    private TextWatcher sale_breed = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            computBreedAverage();

        }
    };
    private TextWatcher sale_product = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            computProductAverage();
        }
    };

    /**
     * Example: amount "150" and quantity "60" give 2.5, formatted by MathUtil.keepMost2Decimal
     * into the label. A result of 0 or below shows a blank value instead of a number.
     */
    private void computBreedAverage() {
        // 养殖均价公式：金额/数量
        double average = 0;
        // With either field empty, or not yet a number such as ".", the average stays 0 and the
        // label shows a blank value.
        if (!TextUtils.isEmpty(recode_income_money.getText())
            && !TextUtils.isEmpty(recode_income_sale_num.getText())) {
            try {
                // Double.valueOf throws NumberFormatException for partial input such as "." or
                // "-", so the catch keeps the label blank while the user is still typing.
                average = Double.valueOf(recode_income_money.getText().toString())
                          / Double.valueOf(recode_income_sale_num.getText().toString());
            } catch (NumberFormatException e) {
                average = 0;
            }
        }
        // String.format fills the resource template with the average, or with an empty string, and
        // the result is rendered through Html.fromHtml.
        recode_income_price.setText(Html.fromHtml(String.format(
            getResources().getString(R.string.sale_breed_average),
            average > 0 ? MathUtil.keepMost2Decimal(average) : "")));

    }

    /**
     * Same calculation as computBreedAverage, applied to the product amount and product quantity
     * fields.
     */
    private void computProductAverage() {
        // 产品均价公式：金额/数量
        double average = 0;
        if (!TextUtils.isEmpty(recode_income_product_money.getText())
            && !TextUtils.isEmpty(recode_income_product_num.getText())) {
            try {
                average = Double.valueOf(recode_income_product_money.getText().toString())
                          / Double.valueOf(recode_income_product_num.getText().toString());
            } catch (NumberFormatException e) {
                average = 0;
            }
        }
        recode_income_product_price.setText(Html.fromHtml(String.format(
            getResources().getString(R.string.sale_product_average),
            average > 0 ? MathUtil.keepMost2Decimal(average) : "")));

    }

    /**
     * Only the quantity and amount fields are reset; the batch, date and unit selections are
     * deliberately kept.
     */
    private void clear() {
        CheckUtil.clear(recode_income_product_money);
        CheckUtil.clear(recode_income_product_num);
        CheckUtil.clear(recode_income_money);
        CheckUtil.clear(recode_income_sale_num);
    }

    /**
     * At most one toast is shown per call. The livestock pair is validated before the product
     * pair, so a product error is reported only after the livestock pair passes. Example: only the
     * livestock amount is filled, so mustCheckBreed is true, checkBreed finds the quantity empty
     * and toasts the quantity prompt, and the method returns false.
     */
    private boolean check() {
        boolean result = false;
        if (BATCH_ID == 0) {
            UIHelper.showToast(mContext, "请选择已有批次");
        } else {
            // Both pairs empty means there is no income to record; any other combination validates
            // just the pairs that have input.
            if (!mustCheckBreed() && !mustCheckProduct()) {
                UIHelper.showToast(mContext, "至少选择一种收入");
            } else if (mustCheckBreed()) {
                if (checkBreed()) {
                    if (mustCheckProduct()) {
                        if (checkProduct()) {
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                }
            } else {
                // Reached only when the livestock pair is completely empty, so the product pair
                // alone decides the result.
                if (mustCheckProduct()) {
                    if (checkProduct()) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * A pair counts as in use as soon as either of its two fields has content, which then forces
     * both fields to be filled.
     */
    private boolean mustCheckBreed() {
        return !CheckUtil.isNull(recode_income_sale_num)
               || !CheckUtil.isNull(recode_income_money);
    }

    private boolean mustCheckProduct() {
        return !CheckUtil.isNull(recode_income_product_num)
               || !CheckUtil.isNull(recode_income_product_money);
    }

    /**
     * The quantity is checked before the amount, so a pair missing both fields reports the
     * quantity first.
     */
    private boolean checkBreed() {
        boolean result = false;
        if (CheckUtil.isNull(recode_income_sale_num)) {
            UIHelper.showToast(mContext, "请输入销售养殖数量");
        } else if (CheckUtil.isNull(recode_income_money)) {
            UIHelper.showToast(mContext, "请输入销售养殖金额");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same ordering as checkBreed, applied to the product fields.
     */
    private boolean checkProduct() {
        boolean result = false;
        if (CheckUtil.isNull(recode_income_product_num)) {
            UIHelper.showToast(mContext, "请输入销售产品数量");
        } else if (CheckUtil.isNull(recode_income_product_money)) {
            UIHelper.showToast(mContext, "请输入销售产品金额");
        } else {
            result = true;
        }
        return result;
    }
}
