/*
 * Records a payment from a chosen date and an entered amount. The date starts at today's values
 * from DateUtil, and the date picker can replace it. Tapping the bottom bar checks the amount and
 * then posts the date label's text, the amount text and the AppContext identifiers through
 * RequstClient.Woyaofukuan. The year, month and day fields are shared by the picker callback and
 * the label. initViews must run before initData, because initData uses the views that initViews
 * looks up.
 */
package com.evtemex.kh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.JsonParseUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class AddPayFragment extends Fragment {

    private View rootView;
    private TextView text_date;
    private LinearLayout ll_bottom;
    private EditText editMoney;
    /**
     * The currently chosen date; it seeds the picker so it opens on the last selection, and the
     * picker callback overwrites it.
     */
    private int year, month, day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the layout attributes on the layout's root element are not
        // resolved against a container.
        rootView = View.inflate(getActivity(), R.layout.fragment_addpay, null);
        // initData calls setText and setOnClickListener on text_date and ll_bottom, so running it
        // before initViews would throw a NullPointerException.
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        text_date = (TextView) rootView.findViewById(R.id.text_date);
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_buttom);
        editMoney = (EditText) rootView.findViewById(R.id.editText);
        text_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records a usage event under key2036 before the picker opens.
                CountUserClickAPI.getInstance(getActivity()).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2036"));
                DatePikerDialog datePiker = new DatePikerDialog(getActivity(),
                        year, month, day, new DatePikerDialog.DatecCallBack() {
                            @Override
                            public void call(int select_year,
                                    int select_month, int select_day) {
                                // Stores the pick so the next opening starts from it, and rebuilds
                                // the label that submit() later sends as payDate.
                                year = select_year;
                                month = select_month;
                                day = select_day;
                                text_date
                                        .setText(DateUtil.formatDateStr(year,
                                                month, day));
                            }
                        }, false);
                datePiker.setWidthAndHeight(getActivity().getWindowManager());
                datePiker.show();
            }
        });
    }

    private void initData() {
        year = DateUtil.getYear();
        month = DateUtil.getMonth();
        day = DateUtil.getDay();
        text_date.setText(DateUtil.formatDateStr(year, month, day));
        // The bottom bar submits only when validation() returns true.
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    submit();
                }
            }
        });
    }

    private void submit() {
        CustomResponseHandler handler = new CustomResponseHandler(
                getActivity(), true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Log.d("zd", responseBody);
                // Only the amount is cleared after success; the date stays for another entry.
                editMoney.setText("");
                // The toast text is the "msg" field of the response body.
                UIHelper.showToast(getActivity(), JsonParseUtils.getString(responseBody, "msg"));
            }
        };

        RequestParams params = new RequestParams();
        params.put("companyId", AppContext.companyId);
        params.put("distributorInfoId", AppContext.SERVICE_STATION_ID);
        params.put("basicFileId", AppContext.INFO_ID);
        params.put("manageFileId", AppContext.CUSTOMER_MANAGE_ID);
        // payDate is read back from the label, so it has the format that DateUtil.formatDateStr
        // produced.
        params.put("payDate", text_date.getText().toString());
        // Sent as raw text; the only check before this is that it is not empty.
        params.put("payMoney", editMoney.getText().toString());
        RequstClient.Woyaofukuan(params, handler);
    }

    private boolean validation() {
        // An empty field returns false and shows a prompt asking for the payment amount; any
        // non-empty text passes.
        String money = editMoney.getText().toString();
        boolean vbool = true;
        if (TextUtils.isEmpty(money)) {
            vbool = false;
            UIHelper.showToast(getActivity(), "请输入付款金额");
        }
        return vbool;
    }
}
