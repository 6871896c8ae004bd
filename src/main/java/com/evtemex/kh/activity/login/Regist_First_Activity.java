/*
 * First registration step: collects the phone number, a verification code and a password typed
 * twice, validates them locally, and passes them on to Regist_Second_Activity. No request is sent
 * from this screen. The phone watcher keeps the TimeButton's telephone current, and the TimeButton
 * supplies the number the typed code is checked against.
 */
package com.evtemex.kh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.TimeButton;

/**
 * 注册-第一步
 */
public class Regist_First_Activity extends BaseActivity implements View.OnClickListener {

	private EditText editText_phone; // 手机号码
	private EditText editText_validate; // 验证码
	private EditText editText_pwd; // 密码
	private EditText editText_repwd; // 再次输入
	private TimeButton btn_time; // 获取验证码
	private Button button_next; // 下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_first);
		initViews();
		setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTopView();
		textView_center.setText("注册步骤1");
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		editText_validate = (EditText) findViewById(R.id.editText_validate);
		editText_pwd = (EditText) findViewById(R.id.editText_pwd);
		editText_repwd = (EditText) findViewById(R.id.editText_repwd);
		btn_time = (TimeButton) findViewById(R.id.btn_time);
		// Unlike ForgetPasswordActivity, this screen never calls setLenght, so the TimeButton
		// keeps its own default for that setting.
		btn_time.setType("2");
		button_next = (Button) findViewById(R.id.button_next);
	}

	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		button_next.setOnClickListener(this);
		// afterTextChanged fires last on each edit, so the TimeButton always ends up with the
		// field's current text.
		editText_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btn_time.setTelephone(editText_phone.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				btn_time.setTelephone(editText_phone.getText().toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				btn_time.setTelephone(editText_phone.getText().toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				// 返回
				back();
				break;
			case R.id.button_next:
				// 下一步
				if (invalidate()) {
					Intent intent = new Intent(this, Regist_Second_Activity.class);
					intent.putExtra("phoneNumber", editText_phone.getText().toString());
					// The repeated password is not passed on, since invalidate has already
					// required it to equal this one.
					intent.putExtra("password", editText_pwd.getText().toString());
					intent.putExtra("code", editText_validate.getText().toString());
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 注册输入验证
	 *
	 * @return
	 */
	private boolean invalidate() {
		// The checks follow the same order as in ForgetPasswordActivity, and only the first
		// failure is shown.
		boolean result = false;
		if ("".equals(editText_phone.getText().toString())) {
			showWarnDialog("手机号码不能为空");
		} else if (!StringUtils.isPhoneNumber(editText_phone.getText().toString())) {
			showWarnDialog("手机号码格式错误");
		} else if ("".equals(editText_validate.getText().toString())) {
			showWarnDialog("验证码不能为空");
		} else if (!editText_validate.getText().toString().equals(btn_time.getValideteNumber())) {
			showWarnDialog("验证码错误");
		} else if ("".equals(editText_pwd.getText().toString()) || "".equals(editText_repwd.getText().toString())) {
			showWarnDialog("密码不能为空");
		} else if (StringUtils.isContainsChinese(editText_pwd.getText().toString())
				|| StringUtils.isContainsChinese(editText_repwd.getText().toString())) {
			showWarnDialog("密码不能包含中文");
		} else if (editText_pwd.getText().toString().trim().length() < 6
				|| editText_repwd.getText().toString().trim().length() < 6) {
			showWarnDialog("密码至少为6位");
		} else if (!editText_pwd.getText().toString().equals(editText_repwd.getText().toString())) {
			showWarnDialog("两次输入密码不一致，请检查");
		} else {
			result = true;
		}
		return result;
	}

}
