/*
 * Edits an existing payment record passed in the launching intent under "bean". The form opens
 * with that record's date and amount and lets the user pick a new date and type a new amount.
 * Tapping the bottom bar checks that the amount is not empty, then posts the old and new amounts
 * together with the record's id and payment number. On success it broadcasts "refreshRecordMoney"
 * over EventBus, shows the server's msg text as a toast and closes itself. initViews must run
 * before initData, which fills the views it finds.
 */
package com.evtemex.kh.activity.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.bean.PayRecordbean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.JsonParseUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/** 
 * 说明:  我要付款编辑
 */
public class PayEditorActivity extends BaseActivity {

	private TextView text_date;
	private LinearLayout ll_bottom;
	private EditText editMoney;
	/**
	 * Picker start values, set to today in initData rather than to the record's date, and replaced
	 * on each pick.
	 */
	private int year;
	private int month;
	private int day;
	private PayRecordbean.PayEntity bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payeditor);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		text_date=(TextView) findViewById(R.id.text_date);
		ll_bottom=(LinearLayout) findViewById(R.id.ll_buttom);
		editMoney=(EditText) findViewById(R.id.editText);
		text_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback stores the pick and writes it formatted into text_date, which is
				// the text submit sends.
				DatePikerDialog datePiker=new DatePikerDialog(PayEditorActivity.this,year, month, day, new DatePikerDialog.DatecCallBack() {
					@Override
					public void call(int select_year, int select_month, int select_day) {
						year=select_year;
						month=select_month;
						day=select_day;
						text_date.setText(DateUtil.formatDateStr(year, month,day));
					}
				}, false);
				datePiker.setWidthAndHeight(getWindowManager());
				datePiker.show();
			}
		});
	}
     	
	@Override
	protected void initData() {
		super.initData();
		year=DateUtil.getYear();
		month=DateUtil.getMonth();
		day=DateUtil.getDay();
		//传入的bean
		bean=(PayRecordbean.PayEntity) getIntent().getExtras().getSerializable("bean");
		
		Log.d("zd", bean.PAYMENT_AMOUNT+"  "+bean.PAYMENT_DATE);
		text_date.setText(bean.PAYMENT_DATE);
		editMoney.setText(bean.PAYMENT_AMOUNT+"");
		ll_bottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validation()){
				    submit();
				}
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void  submit(){
		// Only success is overridden here; a failed request gets CustomResponseHandler's own
		// handling and leaves the screen open.
		CustomResponseHandler handler=new CustomResponseHandler(this, true){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				Log.d("zd", content);
				// Subscribers on the default bus that take String events can match this text to
				// reload the record list and amounts.
				EventBus.getDefault().post("refreshRecordMoney");
				UIHelper.showToast(PayEditorActivity.this.mContext, JsonParseUtils.getString(content,"msg"));
				AppManager.getAppManager().finishActivity(PayEditorActivity.this);
			}
		};
		RequestParams params=new RequestParams();
		params.put("companyId", AppContext.companyId);
		
		params.put("companyManageId",AppContext.SERVICE_STATION_ID);
		params.put("basicFileId", AppContext.INFO_ID);
		params.put("manageFileId", AppContext.CUSTOMER_MANAGE_ID);
		
		// The date comes from the label, so if no new date was picked the record's original
		// PAYMENT_DATE is sent.
		params.put("payDate", text_date.getText().toString());
		// Sent as typed; validation checks only that the field is not empty.
		params.put("newPayMoney", editMoney.getText().toString());
		//原金额
		params.put("oldPayMoney", bean.PAYMENT_AMOUNT);
		//修改的时候需要填这个值
		params.put("payOrderId", bean.ID);
		
		params.put("paymentNumber", bean.PAYMENT_NUMBER);
		RequstClient.PayEdit(params,handler);
	}
	/**
	 * Returns true only when the amount field has text; otherwise prompts for an amount and
	 * returns false. Whitespace-only input passes, since TextUtils.isEmpty checks only for null or
	 * zero length.
	 */
	private boolean validation() {
		boolean result=false;
		String money=editMoney.getText().toString();
		if (TextUtils.isEmpty(money)) {
			UIHelper.showToast(mContext, "请输入付款金额");
		}
		else {
			result=true;
		}
		return result;
	}
}
