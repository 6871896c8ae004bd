/*
 * Shows the user's receiving address and phone through the Gson-handling base class. findData
 * sends the personal-information request, parseResponse turns the body into a UserInfoBean, and
 * onSuccess writes its data fields into the two text views. Three rows open the phone validation,
 * address list and password reset screens. Two onEvent handlers send the same request again when a
 * new default address is chosen or when the "UpdatePhoneActivity" string event arrives.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.buymaterial.ShippingAddressListActivity;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.AddressBean;
import com.evtemex.kh.bean.UserInfoBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;

public class UserInfoActivity extends BaseActivityWithGsonHandler<UserInfoBean> implements View.OnClickListener {
    private TextView useraddress;
    private TextView userphone;
    private RelativeLayout rluseraddress;
    private RelativeLayout rluserphone;
    private RelativeLayout rluserreset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void findView() {
        rluserreset = (RelativeLayout) findViewById(R.id.rl_user_reset);
        rluseraddress = (RelativeLayout) findViewById(R.id.rl_user_address);
        useraddress = (TextView) findViewById(R.id.user_address);
        rluserphone = (RelativeLayout) findViewById(R.id.rl_user_phone);
        userphone = (TextView) findViewById(R.id.user_phone);

    }

    @Override
    public void findData() {
        super.findData();
        RequstClient.getPersonalInformationByUserId(gsonResponseHander);
    }

    @Override
    public UserInfoBean parseResponse(String response) {
        // Gson maps the JSON body onto UserInfoBean by field name and throws JsonSyntaxException
        // when the body is malformed.
        return mGson.fromJson(response, UserInfoBean.class);

    }

    @Override
    public void onSuccess(String response, UserInfoBean userInfoBean) {
        // Both fields come from the nested data object, RECEIVING_ADDRESS and PHONE, so a refresh
        // triggered by either event updates both views.
        useraddress.setText(userInfoBean.data.RECEIVING_ADDRESS);
        userphone.setText(userInfoBean.data.PHONE);
    }

    @Override
    public void findListener() {
        rluserphone.setOnClickListener(this);
        rluseraddress.setOnClickListener(this);
        rluserreset.setOnClickListener(this);
    }

    @Override
    public String getThisTitle() {
        return "个人信息";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_phone:
                IntentUtil.startActivity(UserInfoActivity.this, ValidateActivity.class);
                break;
            case R.id.rl_user_address:
                IntentUtil.startActivity(UserInfoActivity.this, ShippingAddressListActivity.class);
                break;
            case R.id.rl_user_reset:
                IntentUtil.startActivity(UserInfoActivity.this, ResetPasswordActivity.class);
                break;
        }
    }

    /**
     * 选择新的默认地址，需要重新获取用户信息进行展示
     */
    public void onEvent(AddressBean.DataEntity event) {
        // Only an address event whose IS_DEFAULT equals 1 triggers a reload; null events and
        // non-default addresses are ignored.
        if (event != null) {
            if (event.IS_DEFAULT == 1) {
                RequstClient.getPersonalInformationByUserId(gsonResponseHander);
            }
        }
    }


    @Override
    public void onEvent(String event) {
        // Only the exact text "UpdatePhoneActivity" triggers a reload, which reuses
        // gsonResponseHander so onSuccess refreshes the shown phone and address.
        if (event.equals("UpdatePhoneActivity")) {
            RequstClient.getPersonalInformationByUserId(gsonResponseHander);
        }

    }


}
