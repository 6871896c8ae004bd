/*
 * Form for adding or editing a receiving address, made of a province/city/district pick plus typed
 * detail text. The area is chosen in AreaActivity and comes back as an AreaActivity.Address
 * through the EventBus handler onEvent, which stores it and shows its text. An "id" extra of 0 (or
 * no extra) means add, and any other value means update that address; the same value picks the
 * title. On submit the detail text is checked first, then the area. The matching request is then
 * sent, and a successful reply posts the string event "add_address_ok" or "update_address_ok" on
 * the default EventBus.
 */
package com.evtemex.kh.activity.buymaterial;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.AreaActivity;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.IntentUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class NewShippingAddressActivity extends BaseActivityWithAsync {

	private RelativeLayout selec_province;
	private TextView shengshiqu;
	private EditText address_detail;
	private Button submit;

    public static final String ID="id";
    public static final String ADDRESS="address";

    private int id;//如果有值的话，说明是修改旧地址信息，没有的话请输新地址
    private String mAddress;

    private AreaActivity.Address address;//将接收到的数据保存到这里

	@Override
	protected int getContentViewID() {
		return R.layout.activity_newshippingaddress;
	}

	@Override
	public void findView() {
		selec_province = (RelativeLayout) findViewById(R.id.selec_province);
		shengshiqu = (TextView) findViewById(R.id.shengshiqu);
		address_detail = (EditText) findViewById(R.id.address_detail);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	public void findData() {
        // getIntExtra falls back to 0 when no id is passed, which puts the screen in add mode.
        id=getIntent().getIntExtra(ID,0);
        mAddress=getIntent().getStringExtra(ADDRESS);
        // The passed text only fills the label and leaves address null, so submitting still
        // requires a fresh pick.
        if(!TextUtils.isEmpty(mAddress)){
            shengshiqu.setText(mAddress);
        }
	}

	@Override
	public void findListener() {
		selec_province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the picker without asking for a result; the choice arrives through
				// onEvent instead.
				IntentUtil.startActivity(mContext, AreaActivity.class);
			}
		});
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               submitAddress();
            }
        });
	}

    private void submitAddress(){

        // Detail is checked before the area, so when both are missing only the detail message
        // shows.
        if(CheckUtil.isNull(address_detail)){
            UIHelper.showToast(mContext,"请输入详细地址");
        }else if(address==null){
            // The area ids come only from a pick in AreaActivity; the "address" extra gives just
            // the text, so an edit also needs the area picked again.
            UIHelper.showToast(mContext,"请选择省市区");
        }else {

            if(id==0){
                // Add path: sends AppContext.INFO_ID, the three area ids of the last pick and the
                // trimmed-or-raw text that CheckUtil.text returns.
                RequstClient.addReceivingAddress(AppContext.INFO_ID,address.province_id,address.city_id,address.district_id, CheckUtil.text(address_detail),new JsonObjectHandler(mContext,this){
                    @Override
                    public void onSuccess(JSONObject response) {

                        // optString yields "" for a missing status, so such a reply counts as a
                        // failure instead of throwing; msg is toasted on both outcomes.
                        if(response.optString("status").equals("000")){
                            EventBus.getDefault().post("add_address_ok");
                            back();
                        }
                        UIHelper.showToast(mContext,response.optString("msg"));

                    }
                });

            }else {
                // Update path: same fields plus the address id; unlike the add path, the screen
                // stays open after success.
                RequstClient.updateReceivingAddressById(id,AppContext.INFO_ID,address.province_id,address.city_id,address.district_id,CheckUtil.text(address_detail),new JsonObjectHandler(mContext,this){
                    @Override
                    public void onSuccess(JSONObject response) {
                        if(response.optString("status").equals("000")){
                            EventBus.getDefault().post("update_address_ok");
                        }
                        UIHelper.showToast(mContext,response.optString("msg"));
                    }
                });
            }

        }
    }

	@Override
	public String getThisTitle() {
		// A non-zero id gives the edit title, the same test submitAddress uses to choose between
		// update and add.
		return id==0?"新增收货地址":"编辑收货地址";
	}

    /**
     * Receives the Address posted on the EventBus; a null is ignored, so an earlier pick is kept.
     */
    public void onEvent(AreaActivity.Address  address){
        if(address!=null){
           this.address=address;
            shengshiqu.setText(address.toString());
        }
    }

}
