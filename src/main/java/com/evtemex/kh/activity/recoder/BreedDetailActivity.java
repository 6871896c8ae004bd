/*
 * Loads one breeding batch by the id in the launching intent, shows its counts, start date,
 * survival rate and remaining stock, and lets the user edit the dead and restock counts, the start
 * date and the end mark before saving. findData sends the detail request, and onSuccess keeps the
 * reply in detailBean, fills the views, then calls configIfEnd to decide what stays editable. One
 * shared TextWatcher recomputes survivors, rate and remainder through computeRate on every edit.
 * Submit checks the original count, asks for confirmation, posts the save, and on success locks
 * the form if the batch was ended and broadcasts "end_breed_patch" on EventBus.
 */
package com.evtemex.kh.activity.recoder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.bean.BreedDetailBean;
import com.evtemex.kh.bean.MyEvent;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BreedDetailActivity extends BaseActivityWithGsonHandler<BreedDetailBean> implements View.OnClickListener {

    /**
     * Intent extra key for the batch id; a missing extra yields 0.
     */
    public static String ENDID = "id";
    private TextView breedname, 
            bread_num_tip, breeddate, bread_dead_num_tip, 
            bread_bulan_num_tip, breedalivenum, breedalivepercent, breedsalenum, breedleftnum;

    private EditText breednum, breedsupplynum, breeddeadnum;
    private Button submit;
    /**
     * Batch id read in findData and sent again with the save request.
     */
    private int ID;
    private TextView breedend;
    /**
     * Set only in onSuccess; the click listeners that read detailBean.data are attached only by
     * configIfEnd, which runs after data was found non-null.
     */
    private BreedDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_breed_detail;
    }

    @Override
    public void findView() {
        breedend = (TextView) findViewById(R.id.breed_end);
        breedleftnum = (TextView) findViewById(R.id.breed_left_num);
        breedsalenum = (TextView) findViewById(R.id.breed_sale_num);
        breedalivepercent = (TextView) findViewById(R.id.breed_alive_percent);
        breedalivenum = (TextView) findViewById(R.id.breed_alive_num);
        breedsupplynum = (EditText) findViewById(R.id.breed_supply_num);
        breeddeadnum = (EditText) findViewById(R.id.breed_dead_num);
        breeddate = (TextView) findViewById(R.id.breed_date);
        bread_num_tip = (TextView) findViewById(R.id.bread_num_tip);
        breednum = (EditText) findViewById(R.id.breed_num);
        breedname = (TextView) findViewById(R.id.breed_name);
        bread_dead_num_tip = (TextView) findViewById(R.id.bread_dead_num_tip);
        bread_bulan_num_tip = (TextView) findViewById(R.id.bread_bulan_num_tip);
        submit = (Button) findViewById(R.id.submit);
        // The original count is shown but cannot be typed into; its watcher still runs when
        // onSuccess sets the text.
        breednum.setFocusable(false);

    }

    @Override
    public void findData() {
        super.findData();
        ID = getIntent().getIntExtra(ENDID, 0);
        RequstClient.getBreedDetail(ID + "", gsonResponseHander);
    }

    @Override
    public BreedDetailBean parseResponse(String responseStr) {
        return mGson.fromJson(responseStr, BreedDetailBean.class);
    }

    @Override
    public void onSuccess(String content, BreedDetailBean value) {
        // Stored before the fields are filled, so a computeRate call triggered by the setText
        // calls below can already read SALES_NUM and BREED_UNIT.
        detailBean = value;
        // A reply without data leaves every view empty and wires no click listeners, so nothing
        // can be submitted.
        if (value.data != null) {
            String unit = StringUtils.unitText(value.data.BREED_UNIT);
            breedname.setText(StringUtils.fromatText(mContext, R.string.bread_name, value.data.BREED_TYPE_NAME));
            breednum.setText(value.data.BREED_ORIGINAL_NUM + "");
            bread_num_tip.setText(StringUtils.fromatText(mContext, R.string.breed_original_num, unit));
            breeddate.setText(StringUtils.fromatText(mContext, R.string.breed_time, value.data.BREED_START_TIME));
            bread_dead_num_tip.setText(StringUtils.fromatText(mContext, R.string.breed_dead_num, unit));
            bread_bulan_num_tip.setText(StringUtils.fromatText(mContext, R.string.breed_bulan_num, unit));
            breedalivenum.setText(StringUtils.fromatText(mContext, R.string.breed_alive_num, unit, value.data.SURVIVE_NUM));
            // The server's rate is shown rounded to two decimals; edits later replace it with the
            // locally computed rate.
            breedalivepercent.setText(StringUtils.fromatText(mContext, R.string.breed_alive_rate, MathUtil.keep2decimal(value.data.SURVIVE_RATE)));
            breedsalenum.setText(StringUtils.fromatText(mContext, R.string.breed_sale_num, unit, value.data.SALES_NUM));
            breedleftnum.setText(String.format(getResources().getString(R.string.breed_remain_num), unit, value.data.REMAIN_NUM));
            breeddeadnum.setText(value.data.DIED_NUM + "");
            breedsupplynum.setText(value.data.BULAN_NUM + "");

            // Editability is decided only after every field holds the server values.
            configIfEnd(detailBean.data.BREED_END_MARK);
        }
    }

    /**
     * An end mark of 0 means the batch is still open: the submit button is shown and the name,
     * date and end toggle respond to clicks. Any other value locks the dead and restock fields,
     * shows the end toggle as selected, hides submit and stops the date picker.
     */
    private void configIfEnd(int breedEndMark) {
        if (breedEndMark == 0) {
            submit.setVisibility(View.VISIBLE)
                    ;
            submit.setOnClickListener(this);
            breedend.setOnClickListener(this);
            submit.setVisibility(View.VISIBLE)
            ;
            breeddate.setOnClickListener(this);
            breedname.setOnClickListener(this);


        } else {
            breedsupplynum.setFocusable(false);
            breedsupplynum.setEnabled(false);
            breeddeadnum.setFocusable(false);
            breeddeadnum.setEnabled(false);
            breedend.setSelected(true);
            submit.setVisibility(View.GONE);
            breeddate.setOnClickListener(null);
            breednum.setFocusable(false);

        }

    }

    /**
     * Shared by the original, dead and restock fields, so an edit to any of them reruns the same
     * check and recalculation.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            String s1 = s.toString();
            // A lone "0" is wiped, so no field starts with a zero; the clear fires this watcher
            // again with empty text, which computeRate reads as 0.
            if (s.toString().length() == 1 && s1.equals("0")) {
                s.clear();
            } else {
                // Example: original 100, restock 0, dead 150 gives −50 survivors, so the toast
                // appears and the field just edited is cleared, which reruns the watcher with that
                // field at 0.
                if (!computeRate()) {
                    UIHelper.showToast(mContext, "死亡数量不能大于原始数量与补栏数量的和");
                    s.clear();
                }
            }

        }
    };

    @Override
    public void findListener() {
        breednum.addTextChangedListener(textWatcher);
        breeddeadnum.addTextChangedListener(textWatcher);
        breedsupplynum.addTextChangedListener(textWatcher);
    }

    /**
     * Alive = original − dead + supply, and the rate is alive / (original + supply) × 100.
     * Remaining = alive − SALES_NUM. Example: 100 − 10 + 20 = 110 alive, 110 / 120 × 100 ≈ 91.67%,
     * and with 30 sold, 80 remain. Returns false without touching the views only when alive is
     * negative; before the batch has loaded it returns true without touching them.
     */
    private boolean computeRate() {
        // Each empty field counts as 0, so a half-filled form still produces a result instead of
        // failing to parse.
        double breednum_ = CheckUtil.isNull(breednum) == true ? 0 : Double
                .valueOf(CheckUtil.text(breednum));

        double breeddeadnum_ = CheckUtil.isNull(breeddeadnum) == true ? 0 : Double
                .valueOf(CheckUtil.text(breeddeadnum));

        double breedsupplynum_ = CheckUtil.isNull(breedsupplynum) == true ? 0 : Double
                .valueOf(CheckUtil.text(breedsupplynum));

        double result = breednum_ - breeddeadnum_ + breedsupplynum_;
        if (result < 0) {
            return false;
        }
        double rate = (result / (breednum_ + breedsupplynum_)) * 100;
        // Without the batch (not loaded yet, or a reply without data) there are no figures to show.
        if (detailBean == null || detailBean.data == null) {
            return true;
        }
        double leftnum = result - detailBean.data.SALES_NUM;
        String unit = StringUtils.unitText(detailBean.data.BREED_UNIT);

        // Survivor and remainder counts are truncated to whole numbers for display, while the rate
        // keeps two decimals.
        breedalivenum.setText(StringUtils.fromatText(mContext, R.string.breed_alive_num, unit, (int) result));
        breedalivepercent.setText(StringUtils.fromatText(mContext, R.string.breed_alive_rate, MathUtil.keep2decimal(rate)));
        breedleftnum.setText(String.format(getResources().getString(R.string.breed_remain_num), unit, ((int) leftnum)));


        return true;
    }

    @Override
    public String getThisTitle() {
        return "养殖批次详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.breed_name:
                // Opens the type selection screen; no result is read back here.
                Intent intent = new Intent(mContext, SecondTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.breed_end:
                // Only the local mark changes here; the server sees the new value when submit is
                // confirmed.
                breedend.setSelected(!breedend.isSelected());
                detailBean.data.BREED_END_MARK = !breedend.isSelected() ? 0 : 1;
                break;
            case R.id.breed_date:
                // year, month and day are inherited fields; the callback writes the chosen date
                // back into them so the dialog reopens on it.
                DatePikerDialog datePiker = new DatePikerDialog(this, year, month, day, new DatePikerDialog.DatecCallBack() {

                    public void call(int year_, int month_, int day_) {
                        year = year_;
                        month = month_;
                        day = day_;
                        breeddate.setText("养殖开始日期：" + year + "-" + month + "-" + day);
                        // The date is stored as year-month-day without zero padding and is sent
                        // with the next save.
                        detailBean.data.BREED_START_TIME = year + "-" + month + "-" + day;
                    }
                }, false);
                datePiker.setWidthAndHeight(getWindowManager());
                datePiker.show();
                break;
            case R.id.submit:
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2057"));
                // An original count below 1 stops the save before the confirmation dialog appears.
                if (Integer.valueOf(CheckUtil.text(breednum)) < 1) {
                    UIHelper.showToast(mContext, "输入的原始数量不能为0");
                    return;
                }

                detailBean.data.BREED_ORIGINAL_NUM = Integer.valueOf(CheckUtil.text(breednum));

                // The confirmation text depends on the end mark: ending the batch if it is 1,
                // modifying it otherwise.
                String hint = detailBean.data.BREED_END_MARK == 1 ? "确定结束该养殖批次" : "确定修改该养殖批次";
                TextDialog textDialog = new TextDialog(mContext, hint, new BaseDialog.OkListener() {

                    @Override
                    public void comfir(String value) {
                        // The save request is sent only after the user confirms the dialog.
                        submit();
                    }
                });

                textDialog.setWidthAndHeight(getWindowManager()).show();
                break;

        }
    }

    private void submit() {
        // Dead and restock counts are sent as the raw field text, while the other values come from
        // detailBean.
        String supplynum = breedsupplynum.getText().toString();
        String deadnum = breeddeadnum.getText().toString();

        RequstClient.breedBatchSave(AppContext.companyId, AppContext.distributorManageId, ID + "", detailBean.data.BREED_TYPE_ID + "", detailBean.data.BREED_START_TIME, detailBean.data.BREED_ORIGINAL_NUM + "", detailBean.data.BREED_END_MARK + "", deadnum, supplynum, new JsonObjectHandler(mContext, this) {

            @Override
            public void onSuccess(JSONObject response) {

                // Status "000" marks success: configIfEnd runs again so an ended batch locks at
                // once, and the event lets subscribers refresh. The server message is shown in
                // every case.
                if (response.optString("status").equals("000")) {
                    configIfEnd(detailBean.data.BREED_END_MARK);
                    EventBus.getDefault().post(new MyEvent("end_breed_patch", ""));
                }

                UIHelper.showToast(mContext, response.optString("msg"));
            }
        });

    }

}
