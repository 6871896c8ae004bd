/*
 * Resets a forgotten password from the phone number, a verification code, and the new password
 * typed twice. invalidate checks these locally in a fixed order, and only then does changePassword
 * send them along with the userId, token and userType currently held in AppContext. The phone
 * field's watcher keeps the TimeButton's telephone in step with the field. On a "000" reply a
 * dialog is shown, and two seconds later the login screen is started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evtemex.kh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.TimeButton;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText_phone; // 手机号码
	private EditText editText_validate; // 验证码
	private EditText editText_newpwd; // 新密码
	private EditText editText_repwd; // 再次输入
	private TimeButton btn_time; // 获取验证码
	private Button button_modify; // 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initViews();
		setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTopView();
		textView_center.setText("忘记密码");
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		editText_validate = (EditText) findViewById(R.id.editText_validate);
		editText_newpwd = (EditText) findViewById(R.id.editText_newpwd);
		editText_repwd = (EditText) findViewById(R.id.editText_repwd);
		btn_time = (TimeButton) findViewById(R.id.btn_time);
		btn_time.setLenght(60 * 1000);
		btn_time.setType("3");
		button_modify = (Button) findViewById(R.id.button_modify);
	}

	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		button_modify.setOnClickListener(this);
		// afterTextChanged runs last on each edit, so the TimeButton ends up holding the field's
		// latest full text.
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
			case R.id.button_modify:
				// 修改密码
				if (invalidate()) {
					// The arguments follow changePassword's order of phone, new password, code.
					// The repeated password is not sent because invalidate has already required it
					// to equal the first.
					changePassword(editText_phone.getText().toString(),editText_newpwd.getText().toString(),editText_validate.getText().toString());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 输入验证
	 *
	 * @return
	 */
	private boolean invalidate() {
		// The checks run in order and stop at the first failure, so only one warning shows at a
		// time. For example, an empty phone together with a wrong code reports only that the phone
		// is empty.
		boolean result = false;
		if ("".equals(editText_phone.getText().toString())) {
			showWarnDialog("手机号码不能为空");
		} else if (!StringUtils.isPhoneNumber(editText_phone.getText().toString())) {
			showWarnDialog("手机号码格式错误");
		} else if ("".equals(editText_validate.getText().toString())) {
			showWarnDialog("验证码不能为空");
		} else if (!editText_validate.getText().toString().equals(btn_time.getValideteNumber())) {
			showWarnDialog("验证码错误");
		} else if ("".equals(editText_newpwd.getText().toString()) || "".equals(editText_repwd.getText().toString())) {
			showWarnDialog("新密码不能为空");
		} else if (StringUtils.isContainsChinese(editText_newpwd.getText().toString())
				|| StringUtils.isContainsChinese(editText_repwd.getText().toString())) {
			showWarnDialog("密码不能包含中文");
		} else if (editText_newpwd.getText().toString().trim().length() < 6
				|| editText_repwd.getText().toString().trim().length() < 6) {
			showWarnDialog("密码至少为6位");
		} else if (!editText_newpwd.getText().toString().equals(editText_repwd.getText().toString())) {
			showWarnDialog("两次输入密码不一致，请检查");
		} else {
			result = true;
		}
		return result;
	}

	// 修改密码
	private void changePassword(String phone,String newPassword,String code) {
		// The AppContext values are read when the call is made, so they are whatever was last
		// stored there, for example by LoginActivity.saveUserInfo.
		RequstClient.forgetPassword(AppContext.userId, AppContext.token, AppContext.userType, phone, newPassword, code, new CustomResponseHandler(this, "正在修改...") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					String status = obj.getString("status");
					if ("000".equals(status)) {
						showWarnDialog("修改成功，请重新登录！");
						Timer timer = new Timer();
						// The task runs once, 2000 ms after scheduling, so the success dialog
						// stays visible for about two seconds.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								hideWarnDialog();
								Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
								// CLEAR_TOP brings an existing LoginActivity in the task to the
								// front and finishes the activities above it, this one included.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}, 2000);
					} else if ("200".equals(status)) {
						// "200" uses the two-argument showWarnDialog with true, while "999" uses
						// the one-argument form. Any other status shows nothing.
						showWarnDialog(obj.getString("msg"), true);
					} else if ("999".equals(status)) {
						showWarnDialog(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(ForgetPasswordActivity.this);
				}
			}
		});
	}

}
