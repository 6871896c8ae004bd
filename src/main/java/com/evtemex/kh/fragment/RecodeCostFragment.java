/*
 * Form for recording the expenses of one breeding batch (seed, feed, medication and other costs)
 * under an expense date. A batch or a feed product arrives through the onEvent handlers, which
 * fill the batch labels, BATCH_ID, BREED_TYPE_ID, FEED_TYPE and FEED_TYPE_ID. While the feed
 * quantity or unit price changes, the feed amount is recomputed from the two. Submitting first
 * runs check(), which validates the form and also stores the current field texts in the Editable
 * fields that the request then sends. On a "000" status the amount inputs are cleared, and the
 * server's message is shown in every case. The date lives in the year, month and day fields of the
 * base class and is set by the date dialog or when a batch arrives.
 */
package com.evtemex.kh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.recoder.FeedTypeActivity;
import com.evtemex.kh.activity.recoder.SelectBatchActivity;
import com.evtemex.kh.base.BaseFragmentWithAsync;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.bean.FeedTypeBean;
import com.evtemex.kh.bean.MyBusEvent;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

import org.json.JSONObject;

public class RecodeCostFragment extends BaseFragmentWithAsync implements
        View.OnClickListener {

    private Button mRecoder_submit;
    private TextView mBreed_detail_date, mBreed_detail_type, mBreed_detail_num,
            mBreed_detail_cost_time;
    private EditText mBreed_detail_cost_seed, mBreed_detail_food_type,
            mBreed_detail_food_num, mBreed_detail_food_price,
            mBreed_detail_food_cost, mBreed_detail_drug_name,
            mBreed_detail_drug_num, mBreed_detail_drug_cost,
            mBreed_detail_other_cost;
    private EditText drug_unit;
    private LinearLayout mBreed_detail_select;
    /**
     * Texts read by check() and its helpers; the submit request sends these, so check() must run
     * before they are used.
     */
    private Editable cost_seed, other_cost, food_type, food_num, food_price,
            food_cost, drug_name, drug_num, drug_cost;
    private ImageView breed_detail_food_type_search;
    /**
     * FEED_TYPE is the name of the last picked product and FEED_TYPE_ID its id; MEDICATION_UNIT is
     * read from drug_unit at submit time.
     */
    private String FEED_TYPE, FEED_TYPE_ID, MEDICATION_UNIT;
    /**
     * Zero means no batch has been chosen yet, and check() refuses to submit in that case.
     */
    private int BATCH_ID;
    /**
     * Passed to the feed type screen; it stays an empty string until a batch supplies a breed
     * type.
     */
    private String BREED_TYPE_ID = "";

    public static RecodeCostFragment newInstance() {

        RecodeCostFragment fragment = new RecodeCostFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recode_cost, container,
                false);
        bindViews(view);
        setListener();
        // init runs after bindViews because it writes to the date view; year, month and day come
        // from the base class.
        init();
        return view;
    }

    @Override
    protected void init() {

        mBreed_detail_cost_time
                .setText(String.format(getResources().getString(
                        R.string.expend_date),
                        new StringBuilder().append(year).append("-")
                                .append(month).append("-").append(day)
                                .toString()));
    }

    @Override
    protected void setListener() {

        mBreed_detail_cost_time.setOnClickListener(this);
        mBreed_detail_select.setOnClickListener(this);
        breed_detail_food_type_search.setOnClickListener(this);
        mRecoder_submit.setOnClickListener(this);
        // Both inputs share one watcher, so a change to either of them recomputes the feed amount.
        mBreed_detail_food_num.addTextChangedListener(textWatcher);
        mBreed_detail_food_price.addTextChangedListener(textWatcher);
    }

    /**
     * 监听用料数量和单价的改变，计算饲料金额；输入"00"时替换为"0"
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String text = s.toString();
            // Clearing and appending edit s again, which runs this watcher for the new text, so
            // the amount is then computed from "0".
            if (s.toString().length() == 2 && text.equals("00")) {
                // Replace "00" with a single "0"
                s.clear();
                s.append("0");
            } else {
                computeFeedMoney();
            }
        }
    };

    private void bindViews(View view) {

        mBreed_detail_date = (TextView) view.findViewById(R.id.breed_detail_date);
        mBreed_detail_type = (TextView) view.findViewById(R.id.breed_detail_type);
        mBreed_detail_num = (TextView) view.findViewById(R.id.breed_detail_num);
        mBreed_detail_select = (LinearLayout) view.findViewById(R.id.breed_detail_select);
        mBreed_detail_cost_time = (TextView) view.findViewById(R.id.breed_detail_cost_time);
        mBreed_detail_cost_seed = (EditText) view.findViewById(R.id.breed_detail_cost_seed);
        mBreed_detail_food_type = (EditText) view.findViewById(R.id.breed_detail_food_type);
        mBreed_detail_food_num = (EditText) view.findViewById(R.id.breed_detail_food_num);
        mBreed_detail_food_price = (EditText) view.findViewById(R.id.breed_detail_food_price);
        mBreed_detail_food_cost = (EditText) view.findViewById(R.id.breed_detail_food_cost);
        mBreed_detail_drug_name = (EditText) view.findViewById(R.id.breed_detail_drug_name);
        mBreed_detail_drug_num = (EditText) view.findViewById(R.id.breed_detail_drug_num);
        drug_unit = (EditText) view.findViewById(R.id.drug_unit);
        mBreed_detail_drug_cost = (EditText) view.findViewById(R.id.breed_detail_drug_cost);
        mBreed_detail_other_cost = (EditText) view.findViewById(R.id.breed_detail_other_cost);
        mRecoder_submit = (Button) view.findViewById(R.id.recoder_submit);
        breed_detail_food_type_search = (ImageView) view.findViewById(R.id.breed_detail_food_type_search);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.recoder_submit:
            // Each click records a usage key first, even when validation then fails.
            CountUserClickAPI
                    .getInstance(mContext)
                    .saveUseEfficiency(
                            EventIDConstants.USE_RATE_CLIENT.get("key2071"));
            if (check()) {
                MEDICATION_UNIT = CheckUtil.text(drug_unit);
                // Month and day are joined without zero padding, the same way init and setDate
                // show them.
                String date = new StringBuilder().append(year).append("-")
                        .append(month).append("-").append(day).toString();
                // Drops FEED_TYPE_ID if the feed text no longer names the picked product, so a
                // typed name is sent without an id.
                checkFeedTypeID();
                // The values come from the Editables that check() has just read, so they match the
                // form at the moment of the click.
                RequstClient.breedBatchPaySave(
                        AppContext.companyId,
                        AppContext.distributorManageId,
                        AppContext.INFO_ID,
                        "",
                        new StringBuilder().append(BATCH_ID).toString(),
                        date,
                        cost_seed == null ? null : cost_seed.toString(),
                        food_type == null ? null : food_type.toString(),
                        FEED_TYPE_ID,
                        food_num == null ? null : food_num.toString(),
                        food_price == null ? null : food_price.toString(),
                        food_cost == null ? null : food_cost.toString(),
                        drug_name == null ? null : drug_name.toString(),
                        drug_num == null ? null : drug_num.toString(),
                        MEDICATION_UNIT,
                        drug_cost == null ? null : drug_cost.toString(),
                        other_cost == null ? null : other_cost.toString(),
                        new JsonObjectHandler(mContext, mListener) {

                            @Override
                            public void onSuccess(JSONObject response) {

                                // Only a "000" status clears the inputs; clear() keeps the batch,
                                // the date and the drug unit.
                                if (response.optString("status").equals("000")) {
                                    clear();
                                }
                                UIHelper.showToast(mContext,
                                        response.optString("msg"));
                            }
                        });
            }
            break;
        case R.id.breed_detail_cost_time:
            CountUserClickAPI
                    .getInstance(mContext)
                    .saveUseEfficiency(
                            EventIDConstants.USE_RATE_CLIENT.get("key2065"));
            // The dialog opens at the held date; its callback stores only a date that is not after
            // today.
            DatePikerDialog datePiker = new DatePikerDialog(getActivity(),
                    year, month, day, new DatePikerDialog.DatecCallBack() {

                        @Override
                        public void call(int year, int month, int day) {
                            // The expense date can not be later than today
                            String select = DateUtil.formatDateStr(year, month,
                                    day);
                            // A getDays result of zero or less (picked date against today) is
                            // accepted; anything else keeps the held date and shows a toast.
                            if (DateUtil.getDays(select,
                                    DateUtil.getStringDateShort()) <= 0) {

                                setDate(year, month, day);
                            } else {

                                UIHelper.showToast(mContext,
                                        "记录支出的时间不能超过今天");
                            }
                        }
                    }, false);
            datePiker.setWidthAndHeight(getActivity().getWindowManager());
            datePiker.show();
            break;
        case R.id.breed_detail_food_type_search:
            Intent intent0 = new Intent(mContext, FeedTypeActivity.class);
            // The feed list is requested for the batch's breed type; before a batch is chosen this
            // is an empty string.
            intent0.putExtra("BREED_TYPE_ID", BREED_TYPE_ID);
            startActivity(intent0);
            
            break;
        case R.id.breed_detail_select:
            CountUserClickAPI
                    .getInstance(mContext)
                    .saveUseEfficiency(
                            EventIDConstants.USE_RATE_CLIENT.get("key2064"));
            Intent intent = new Intent(mContext, SelectBatchActivity.class);
            intent.putExtra("is_end", 0);
            startActivity(intent);
            break;
        }

    }

    /**
     * Fills the batch labels and ids from the entity; the unit value is turned into text through
     * StringUtils.unitText before it is appended to the remaining count.
     */
    public void onEvent(BreedBatchBean.DataEntity dataEntity) {

        if (null != dataEntity && getUserVisibleHint()) { // Filtering some messages to other Fragment
            mBreed_detail_date.setText("养殖时间："
                    + dataEntity.BREED_START_TIME);
            mBreed_detail_type.setText("养殖种类：" + dataEntity.BREED_TYPE_NAME);
            mBreed_detail_num.setText("养殖数量："
                    + dataEntity.REMAIN_NUM
                    + StringUtils.unitText(new StringBuilder().append(
                            dataEntity.BREED_UNIT).toString()));
            // Submitting sends this id, and it also unlocks check(), which refuses a zero
            // BATCH_ID.
            BATCH_ID = dataEntity.ID;
            // 这里时间如果没有选定时间，就使用当前日期
            setDate(DateUtil.getYear(), DateUtil.getMonth(),
                    DateUtil.getDay());
            BREED_TYPE_ID = dataEntity.BREED_TYPE_ID;
        }
    }
    
    /**
     * Handles a "save_breed_batch_ok" event whose content array is read by position: 0 is the id,
     * 1 the type name, 2 the quantity, 3 the unit text, 4 the start time and 5 the breed type id.
     * Unlike the entity handler, it has no visibility check.
     */
    public void onEvent(MyBusEvent event) {

        if (null != event && event.type.equals("save_breed_batch_ok")) {

            BATCH_ID = Integer.valueOf(event.content[0].toString());
            mBreed_detail_date.setText("养殖时间："
                    + event.content[4].toString());
            mBreed_detail_type.setText("养殖种类：" + event.content[1].toString());
            mBreed_detail_num.setText("养殖数量："
                    + event.content[2].toString()
                    + event.content[3].toString());
            BREED_TYPE_ID = event.content[5].toString();
            /** 这里时间如果没有选定时间，就使用当前日期 */
            setDate(DateUtil.getYear(), DateUtil.getMonth(),
                    DateUtil.getDay());
        }
    }

    /**
     * Stores the date in the base class fields that both submit and the date dialog read, then
     * shows it in the date view.
     */
    private void setDate(int year, int month, int day) {

        this.year = year;
        this.month = month;
        this.day = day;
        mBreed_detail_cost_time.setText("支出日期：" + this.year + "-"
                + this.month + "-" + this.day);
    }

    /**
     * Takes a picked feed product only while the fragment is visible; FEED_TYPE keeps the name so
     * that checkFeedTypeID can later tell whether the text was edited.
     */
    public void onEvent(FeedTypeBean.ProductListEntity productListEntity) {

        if (null != productListEntity && getUserVisibleHint()) {
            // 过滤掉其它支出补录的消息
            mBreed_detail_food_type.setText(FEED_TYPE = productListEntity.productName);
            // Puts the cursor at the end of the inserted name.
            mBreed_detail_food_type.setSelection(FEED_TYPE.length());
            FEED_TYPE_ID = new StringBuilder()
                    .append(productListEntity.ID).toString();
        }

    }

    /**
     * Example: product "A" is picked, then the text is edited to "AB"; the names differ, so
     * FEED_TYPE_ID becomes null and only the typed name is sent.
     */
    private void checkFeedTypeID() {
        // the selected product no longer matches the text, so drop its id
        if (FEED_TYPE == null
                || !FEED_TYPE.equals(CheckUtil.text(mBreed_detail_food_type))) {

            FEED_TYPE_ID = null;
        }
    }

    /**
     * Empties the amount inputs only; BATCH_ID, the date and drug_unit keep their values for a
     * further entry.
     */
    private void clear() {
        mBreed_detail_cost_seed.setText("");
        mBreed_detail_food_type.setText("");
        mBreed_detail_food_num.setText("");
        mBreed_detail_food_price.setText("");
        mBreed_detail_food_cost.setText("");
        mBreed_detail_drug_name.setText("");
        mBreed_detail_drug_num.setText("");
        mBreed_detail_drug_cost.setText("");
        mBreed_detail_other_cost.setText("");
    }

    /**
     * Returns true when a batch is chosen, at least one expense is present, and every feed or drug
     * group that has some text is complete. Example: a form with only the seed cost filled passes;
     * a feed quantity without a feed type fails with the feed type toast.
     */
    private boolean check() {

        boolean result = false;
        if (BATCH_ID == 0) {

            UIHelper.showToast(mContext, "请选择已有批次");
        } else {
            cost_seed = mBreed_detail_cost_seed.getText();
            other_cost = mBreed_detail_other_cost.getText();
            // Calling the must-check helpers also refreshes the food and drug Editables, which
            // submit reads later.
            if (TextUtils.isEmpty(cost_seed)
                    && TextUtils.isEmpty(other_cost) && !mustCheckFood()
                    && !mustCheckDurg()) {

                UIHelper.showToast(mContext, "至少选择一种支出");
            } else {
                if (mustCheckFood()) {
                    // The drug group is validated only when it has text; when both groups are
                    // incomplete, only the feed group's toast appears.
                    if (checkFood() && (mustCheckDurg() ? checkDurg() : true)) {
                        result = true;
                    }
                } else {
                    if (mustCheckDurg() ? checkDurg() : true) {
                        result = true;
                    }
                }

            }

        }
        return result;
    }

    /**
     * Reads the four feed inputs into their fields and reports whether any of them has text; a
     * group that is partly filled must then be complete.
     */
    private boolean mustCheckFood() {

        food_type = mBreed_detail_food_type.getText();
        food_num = mBreed_detail_food_num.getText();
        food_price = mBreed_detail_food_price.getText();
        food_cost = mBreed_detail_food_cost.getText();
        return !TextUtils.isEmpty(food_type)
                || !TextUtils.isEmpty(food_num)
                || !TextUtils.isEmpty(food_price)
                || !TextUtils.isEmpty(food_cost);
    }

    /**
     * Checks in form order and shows a toast only for the first missing feed value; it relies on
     * mustCheckFood having just read the fields.
     */
    private boolean checkFood() {

        boolean result = false;
        if (TextUtils.isEmpty(food_type)) {

            UIHelper.showToast(mContext, "请输入饲料品种");
        } else if (TextUtils.isEmpty(food_num)) {

            UIHelper.showToast(mContext, "请输入用料数量");
        } else if (TextUtils.isEmpty(food_price)) {

            UIHelper.showToast(mContext, "请输入单价");
        }else if (TextUtils.isEmpty(food_cost)) {

            UIHelper.showToast(mContext, "请输入用料金额");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Reads the three drug inputs into their fields; drug_unit is not part of this test, so a unit
     * alone does not require the drug group.
     */
    private boolean mustCheckDurg() {

        drug_name = mBreed_detail_drug_name.getText();
        drug_num = mBreed_detail_drug_num.getText();
        drug_cost = mBreed_detail_drug_cost.getText();
        return !TextUtils.isEmpty(drug_name)
                || !TextUtils.isEmpty(drug_num)
                || !TextUtils.isEmpty(drug_cost);
    }

    private boolean checkDurg() {

        boolean result = false;
        if (TextUtils.isEmpty(drug_name)) {

            UIHelper.showToast(mContext, "请输入用药名称");
        } else if (TextUtils.isEmpty(drug_num)) {

            UIHelper.showToast(mContext, "请输入用药数量");
        } else if (CheckUtil.isNull(drug_unit)) {
            UIHelper.showToast(mContext, "请填写用药单位");
        } else if (TextUtils.isEmpty(drug_cost)) {

            UIHelper.showToast(mContext, "请输入用药金额");
        } else {
            result = true;
        }
        return result;
    }

    /***
     * 计算所有饲料总金额
     */
    private void computeFeedMoney() {

        double result_money = 0;

        // Both quantity and price need text that is a number (not just "."); otherwise the amount
        // is reset.
        if (!CheckUtil.isNull(mBreed_detail_food_num) && !CheckUtil.isNull(mBreed_detail_food_price)) {
            try {
                // Example: quantity 2.5 and price 4 give 10.0, which keep2decimal formats for the
                // amount field.
                double weight = Double.valueOf(CheckUtil.text(mBreed_detail_food_num)),
                       price = Double.valueOf(CheckUtil.text(mBreed_detail_food_price));

                result_money = weight * price;
            } catch (NumberFormatException e) {
                result_money = 0;
            }

        }

        // A zero product, such as a price of 0, empties the amount field instead of showing 0, so
        // checkFood then reports the amount as missing.
        mBreed_detail_food_cost.setText(result_money == 0 ? "" : MathUtil.keep2decimal(result_money));
    }

}
