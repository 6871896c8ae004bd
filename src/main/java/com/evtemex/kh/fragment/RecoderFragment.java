/*
 * Creates a new breeding batch. init requests the breed-type list, and parseResponse and onSuccess
 * turn the reply into a grid of type tiles. Tapping a leaf type selects it through onEvent (ID,
 * name and unit), while a non-leaf type opens SecondTypeActivity with its ID and name. Submit
 * needs a chosen type and an integer count of at least 1, then calls RequstClient.breedBatchSave.
 * On status "000" it posts a "save_breed_batch_ok" MyBusEvent carrying the new batch and switches
 * the hosting RecoderActicity to position 1.
 */
package com.evtemex.kh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.recoder.RecoderActicity;
import com.evtemex.kh.activity.recoder.SecondTypeActivity;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.base.BaseFragmentWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.MyBusEvent;
import com.evtemex.kh.bean.RecoderType;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.dialog.UnitSelectDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.MyGridView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RecoderFragment extends BaseFragmentWithGsonHandler<RecoderType> implements
    View.OnClickListener {

    private TextView recoder_type;
    private MyGridView recoder_grid;
    private CommonAdapter adapter;
    private RelativeLayout rl_recoder_time;
    private TextView recoder_time;
    private RelativeLayout rl_recoder_num;
    private EditText recoder_num;
    private TextView recoder_unit;
    private Button recoder_submit;
    /**
     * Breed type ID of the current selection; zero means nothing has been selected, and submit()
     * rejects that case.
     */
    private int ID;
    private String select;
    /**
     * Name of the selected type, kept only so the success event can carry it.
     */
    private String BREED_TYPE_NAME;

    public static RecoderFragment newInstance() {
        RecoderFragment fragment = new RecoderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hidden soft-input state is applied to the host activity's window, so the keyboard
        // does not open by itself when the form appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_recoder;
    }

    @Override
    protected void bindView(View root) {
        recoder_type = (TextView) root.findViewById(R.id.recoder_type);
        recoder_grid = (MyGridView) root.findViewById(R.id.recoder_grid);
        rl_recoder_time = (RelativeLayout) root.findViewById(R.id.rl_recoder_time);
        recoder_time = (TextView) root.findViewById(R.id.recoder_time);
        rl_recoder_num = (RelativeLayout) root.findViewById(R.id.rl_recoder_num);
        recoder_num = (EditText) root.findViewById(R.id.recoder_num);
        recoder_unit = (TextView) root.findViewById(R.id.recoder_unit);
        recoder_submit = (Button) root.findViewById(R.id.recoder_submit);
    }

    @Override
    public void init() {
        super.init();
        // The initial label uses hyphens, while the picker callback rewrites it with 年/月/日; the
        // submitted date is always rebuilt from year/month/day with hyphens, whatever the label
        // shows.
        recoder_time.setText(new StringBuilder().append(year).append("-").append(month).append("-")
            .append(day).toString());
        // The reply goes through parseResponse and then onSuccess, which builds the grid adapter.
        RequstClient.getBreedTypeList("0", gsonResponseHander);

    }

    @Override
    protected void setListener() {
        rl_recoder_time.setOnClickListener(this);
        recoder_submit.setOnClickListener(this);
        recoder_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
                    EventIDConstants.USE_RATE_CLIENT.get("key2058"));
                RecoderType.DataEntity Item = (RecoderType.DataEntity) adapter.getItem(position);
                // LEAF is compared as the string "true": a leaf type is selected directly, and any
                // other value opens the sub-type screen for this parent.
                if (Item.LEAF.equals("true")) {
                    onEvent(Item);
                } else {
                    Intent intent = new Intent(mContext, SecondTypeActivity.class);
                    intent.putExtra(SecondTypeActivity.PARENTID, Item.ID);
                    intent.putExtra(SecondTypeActivity.PARENTNAME, Item.BREED_TYPE_NAME);
                    startActivity(intent);
                }
                // The quantity is cleared on every tile tap, in both branches, so a count typed
                // for one type is never submitted with another.
                recoder_num.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recoder_submit:
            CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
                EventIDConstants.USE_RATE_CLIENT.get("key2063"));
            // 养殖备案编辑
            submit();
            break;
        case R.id.recoder_unit:
            UnitSelectDialog unitSelectDialog = new UnitSelectDialog(getActivity(), select,
                new BaseDialog.OkListener() {

                    @Override
                    public void comfir(String inputed) {
                        select = inputed;
                        recoder_unit.setText(select);
                    }
                });
            unitSelectDialog.setWidthAndHeight(getActivity().getWindowManager()).show();
            break;
        case R.id.rl_recoder_time:
            CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
                EventIDConstants.USE_RATE_CLIENT.get("key2062"));
            // 打开时间
            DatePikerDialog datePiker = new DatePikerDialog(getActivity(), year, month, day,
                new DatePikerDialog.DatecCallBack() {

                    @Override
                    public void call(int select_year, int select_month, int select_day) {
                        year = select_year;
                        month = select_month;
                        day = select_day;
                        recoder_time.setText(new StringBuilder().append(year).append("年")
                            .append(month).append("月").append(day).append("日").toString());
                    }
                }, false);
            datePiker.setWidthAndHeight(getActivity().getWindowManager());
            datePiker.show();
            break;
        default:
            break;
        }
    }

    private void submit() {
        if (ID == 0) {
            UIHelper.showToast(mContext, "请选择养殖种类");
        } else if (TextUtils.isEmpty(recoder_num.getText())) {
            UIHelper.showToast(mContext, "请输入养殖数量");
        } else if (Integer.valueOf(recoder_num.getText().toString()) < 1) {
            UIHelper.showToast(mContext, "初始养殖数量不能为0");
        } else {
            String date = new StringBuilder().append(year).append("-").append(month).append("-")
                .append(day).toString();
            // num is final so the response callback can put the exact submitted count into the
            // event.
            final String num = CheckUtil.isNull(recoder_num) ? "0" : recoder_num.getText()
                .toString();
            // Capturing the type ID as a string now ties the event to the type that was submitted,
            // even if the selection changes before the response arrives.
            final String BreedTypeID = ID + "";
            RequstClient.breedBatchSave(AppContext.companyId, AppContext.distributorManageId, "",
                ID + "", date, num, "0", "0", "0", new JsonObjectHandler(mContext, mListener) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UIHelper.showToast(mContext, response.optString("msg"));
                        if (response.optString("status").equals("000")) {
                            // This local ID shadows the type-ID field and holds the new batch ID
                            // from the response, defaulting to 0 when the key is absent.
                            int ID = response.optInt("ID", 0);
                            // 保存成功，添加批次
                            MyBusEvent myBusEvent = new MyBusEvent("save_breed_batch_ok",
                                new Object[] {
                                    ID, BREED_TYPE_NAME, num,
                                    recoder_unit.getText().toString(),
                                    recoder_time.getText().toString(), BreedTypeID
                                });
                            // After posting, mContext is cast to RecoderActicity, so this fragment
                            // must be hosted by that activity for the position switch to work.
                            EventBus.getDefault().post(myBusEvent);
                            ((RecoderActicity) mContext).changePosition(1);
                        }
                    }
                });
        }
    }

    @Override
    public RecoderType parseResponse(String body) {
        return mGson.fromJson(body, RecoderType.class);
    }

    @Override
    public void onSuccess(String body, RecoderType response) {
        // A new adapter is built on every successful response; each tile binds the type name and
        // loads its picture from PICTURE_URL.
        adapter = new CommonAdapter<RecoderType.DataEntity>(mContext, response.data,
            R.layout.recoder_type_item) {
            public void convert(ViewHolder helper, RecoderType.DataEntity item) {
                helper.setText(R.id.type_name, item.BREED_TYPE_NAME);
                helper.setImageByUrl(R.id.type_img, item.PICTURE_URL);
            }
        };
        recoder_grid.setAdapter(adapter);
    }

    /**
     * Stores the chosen type for submit() and shows its name and unit. UNIT is concatenated with
     * "" before StringUtils.unitText converts it to display text.
     */
    public void onEvent(RecoderType.DataEntity event) {
        BREED_TYPE_NAME = event.BREED_TYPE_NAME;
        recoder_type.setText("养殖种类: " + event.BREED_TYPE_NAME);
        ID = event.ID;
        recoder_unit.setText(StringUtils.unitText(event.UNIT + ""));

    }

}
