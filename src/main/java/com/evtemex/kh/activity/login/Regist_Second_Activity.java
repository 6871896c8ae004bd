/*
 * Second registration step: collects a contact name, a service-station phone, an area picked in
 * AreaActivity and a detailed address, then submits them with the phone number, password and
 * "code" extras from the launching Intent. Typing a well-formed phone into the station field sends
 * a lookup that fills the read-only station name. onEvent sets the area label and the three area
 * ids together. invalidate must return true before Regist is sent, and a success reply returns to
 * LoginActivity after a short delay.
 */
package com.evtemex.kh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.AreaActivity;
import com.evtemex.kh.base.BaseActivityImpl;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册
 */
public class Regist_Second_Activity extends BaseActivityImpl implements View.OnClickListener {

	private EditText editText_name;// 姓名
	private EditText editText_phone;// 服务站电话
	private EditText edittext_servicename;// 服务站名称
	private EditText editText_address;// 详细地址
	private TextView textview_agree;// 同意注册协议
	private TextView textview_tiaokuan;// 服务条款
	private ImageView imageView_agree;// 同意注册协议
	private Button button_regist;// 确定按钮
	private TextView textview_address;
	private LinearLayout layout_address;

	/**
	 * Filled from the launching Intent in getIntentData and sent unchanged with the registration.
	 */
	private String phoneNumber;
	private String password;
	/**
	 * Set by onEvent together with the area label; they stay 0 until an address arrives.
	 */
	private int provinceId;
	private int cityId;
	private int areaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist_second);
		// getIntentData runs first, so the extras are stored before any click can call Regist.
		getIntentData();
		this.initViews();
		this.setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.initTopView();
		textView_center.setText("注册步骤2");
		initView();
	}

	private void initView() {
		editText_name = (EditText) findViewById(R.id.editText_name);
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		edittext_servicename = (EditText) findViewById(R.id.edittext_servicename);
		// Disabled so the station name can only come from the lookup in getServerStateName.
		edittext_servicename.setEnabled(false);
		editText_address = (EditText) findViewById(R.id.editText_address);
		button_regist = (Button) findViewById(R.id.button_regist);
		imageView_agree = (ImageView) findViewById(R.id.imageView_agree);
		textview_agree = (TextView) findViewById(R.id.textview_agree);
		textview_tiaokuan = (TextView) findViewById(R.id.textview_tiaokuan);
		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		textview_address = (TextView) findViewById(R.id.textview_address);

		editText_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change. Each time the text forms a valid phone number a new lookup
				// is sent, and any other text clears the station name, so an old name never stays
				// beside an edited number.
				if (StringUtils.isPhoneNumber(s.toString())) {
					getServerStateName(s.toString());
				}else {
					edittext_servicename.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	}

	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		button_regist.setOnClickListener(this);
		imageView_agree.setOnClickListener(this);
		textview_agree.setOnClickListener(this);
		textview_tiaokuan.setOnClickListener(this);
		// The agreement box starts selected, so the user accepts by default; onClick toggles it.
		imageView_agree.setSelected(true);
		layout_address.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back: {
			back();
			break;
		}
		case R.id.layout_address: {
			// Opens the area picker; the chosen address comes back through onEvent.
			IntentUtil.startActivity(mContext, AreaActivity.class);
			break;
		}
		case R.id.button_regist: {
			if (invalidate()) {
				// The combined address joins the area label and the detailed address with no
				// separator: label "A" and detail "B" send "AB". Regist also sends the detailed
				// text on its own.
				Regist(phoneNumber
						, password
						, editText_name.getText().toString()
						, editText_phone.getText().toString()
						, edittext_servicename.getText().toString()
						, textview_address.getText().toString() + editText_address.getText().toString());
			
			}

			break;
		}
		case R.id.imageView_agree: {
			if (imageView_agree.isSelected() == true) {
				imageView_agree.setSelected(false);
			} else {
				imageView_agree.setSelected(true);
			}
			break;
		}
		case R.id.textview_agree: {
			Intent intent = new Intent(this, AgreementActivity.class);
			intent.putExtra("type", "注册协议");
			startActivity(intent);
			break;
		}
		case R.id.textview_tiaokuan: {
			Intent intent = new Intent(this, AgreementActivity.class);
			intent.putExtra("type", "服务条款");
			startActivity(intent);
			break;
		}
		default:
			break;
		}

	}

	/*
	 * 数据校验 true 表示通过 false 表示未通过
	 */
	private boolean invalidate() {
		boolean result = false;
		if ("".equals(editText_name.getText().toString())) {
			showWarnDialog("请录入姓名");
		}else if ("".equals(editText_phone.getText().toString())) {
			showWarnDialog("请录入服务站手机号"); // 绑定的服务站不能为空
		}
		else if (!StringUtils.isPhoneNumber(editText_phone.getText().toString())) {
			showWarnDialog("手机号码格式错误");
		}else if (!("".equals(textview_address.getText().toString()))) {
			if("".equals(editText_address.getText().toString())) {
				showWarnDialog("请录入详细地址");
			}else if (imageView_agree.isSelected() == false) {
					showWarnDialog("还没有同意注册协议");
				} else {
					result = true;
				}
		}
		else {
			showWarnDialog("收货地址不能为空");
		}		
		return result;
	}
	/**
	 * A null address is ignored. Otherwise its toString becomes the area label that invalidate
	 * tests, and its province, city and district ids are kept for Regist.
	 */
	public void onEvent(AreaActivity.Address address) {
		if (address != null) {
			textview_address.setText(address.toString());
			provinceId = address.province_id;
			cityId = address.city_id;
			areaId = address.district_id;
		}
	}
	
	/**
	 * 通过手机号码获取服务站名称
	 */
	private void getServerStateName(String phone) {
		// Status "000" fills the station name from "name" and "999" shows a toast; any other
		// status changes nothing. A malformed reply or a missing key throws inside the try and
		// shows the parse-error message.
		RequstClient.getServiceStationName(phone, new CustomResponseHandler(this, false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					if ("000".equals(obj.getString("status"))) {
						edittext_servicename.setText(obj.getString("name"));
					} else if ("999".equals(obj.getString("status"))) {						
						Toast.makeText(Regist_Second_Activity.this, "服务站姓名获取失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(Regist_Second_Activity.this);
				}
			}
		});
		
	}
	
	/**
	 * 注册
	 */
	private void Regist(String phoneNumber, String password, String name,
			String serviceStationCode, String serviceStationName, String address) {
		// Besides its arguments, sends the three area ids as decimal strings, the detailed address
		// alone, and the "code" extra read from the launching Intent at call time.
		RequstClient.Regist(phoneNumber, password, name, serviceStationCode, serviceStationName, address, provinceId+"", cityId+"", areaId+"", editText_address.getText().toString(), getIntent().getStringExtra("code"), new CustomResponseHandler(this, "正在注册...") {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				
				try {
					JSONObject obj = new JSONObject(content);
					if ("000".equals(obj.getString("status"))) {
						showWarnDialog(obj.getString("msg"));
						// On success the server message is shown; after 2000 ms a Timer thread
						// opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the
						// activities above an existing LoginActivity in the task.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {

								Intent intent = new Intent(Regist_Second_Activity.this, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}, 2000);
					} else if ("999".equals(obj
							.getString("status"))) {
						// "999" shows the server message as a toast; any other status does
						// nothing.
						Toast.makeText(Regist_Second_Activity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(Regist_Second_Activity.this);
				}
				
			}
		});
	
	}
	
	/**
	 * 获取数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		password = intent.getStringExtra("password");

	}
}
