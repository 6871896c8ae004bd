/*
 * Changes the account phone number in two steps. The check-code button asks the server for a code
 * for the entered number, keeps the code from the response and starts a 60-second countdown on the
 * button through the Handler. The submit button then validates phone, code and password before
 * sending the change. The button label doubles as state: onClick requests a code only while the
 * label equals get_check_code, so clicks during the countdown do nothing.
 */
package com.evtemex.kh.activity.personal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.StringUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivityWithAsync implements
		View.OnClickListener {
	private Button user_check;
	private Button update_phone_submit;
	private EditText user_phone;
	private EditText user_checkma;
	private EditText user_password;
	/**
	 * Seconds left on the countdown, shared between onClick and the Handler, and put back to
	 * DOWNTIME when the countdown ends.
	 */
	private int time = DOWNTIME;
	private static final int DOWNTIME = 60;
	/**
	 * Holds the code from the last successful request; checkMa rejects an empty entry first, so
	 * while this is still "" submission cannot pass.
	 */
	private String code = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each tick shows the current count, decrements it and schedules the next tick a
				// second later: the first tick shows "(60)", the sixtieth shows "(1)", and the
				// next finds time at 0, restores the label and resets time to 60.
				if (time > 0 && time <= DOWNTIME) {
					user_check.setText("(" + (time--) + ")");
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					// Removing pending what-0 messages ends the self-rescheduling loop.
					handler.removeMessages(0);
					user_check.setText(getResources().getString(
							R.string.get_check_code));
					time = DOWNTIME;
				}
			}
		}

	};

	@Override
	protected int getContentViewID() {
		return R.layout.activity_update_phone;
	}

	@Override
	public void findView() {
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_password = (EditText) findViewById(R.id.user_password);
		user_checkma = (EditText) findViewById(R.id.user_checkma);
		user_check = (Button) findViewById(R.id.user_check);
		update_phone_submit = (Button) findViewById(R.id.update_phone_submit);

	}

	@Override
	public void findData() {

	}

	@Override
	public void findListener() {
		user_check.setOnClickListener(this);
		update_phone_submit.setOnClickListener(this);
	}

	@Override
	public String getThisTitle() {
		return "修改手机号";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_check:
			if (user_check.getText().toString()
					.equals(getResources().getString(R.string.get_check_code))) {
				if (checkPhone()) {
					// The literal "4" is passed unchanged; the countdown starts only on status
					// "000", otherwise the msg is toasted and the label stays clickable.
					RequstClient.getValidateCode(AppContext.userType,
							CheckUtil.text(user_phone), "4",
							new JsonObjectHandler(mContext, this) {
								@Override
								public void onSuccess(JSONObject response) {
									if (response.optString("status").equals(
											"000")) {
										code = response.optString("code");
										handler.sendEmptyMessage(0);
										// Empties the code field so an entry made for an earlier
										// code is not submitted against the new one.
										CheckUtil.clear(user_checkma);
									} else {
										UIHelper.showToast(mContext, response
												.optString("msg"));
									}
								}

							});
				}
			}
			break;
		case R.id.update_phone_submit:
			// && short-circuits, so only the first failing check focuses its field and shows its
			// toast.
			if (checkPhone() && checkMa() && checkPass()) {
				// The account is identified by AppContext.distributorManageId; the typed password
				// and code travel with the new phone number.
				RequstClient.updatePhoneByUserId(
						AppContext.distributorManageId,
						CheckUtil.text(user_password),
						CheckUtil.text(user_phone),
						CheckUtil.text(user_checkma),
						new JsonObjectHandler(mContext, this) {
							@Override
							public void onSuccess(JSONObject response) {
								if (response.optString("status").equals("000")) {
									clear();
									// Posted only on status "000", after the fields have been
									// cleared.
									EventBus.getDefault()
											.post("UpdatePhoneActivity");
								}
								UIHelper.showToast(mContext,
										response.optString("msg"));
							}
						});
			}
		default:
			break;
		}
	}

	private void clear() {
		CheckUtil.clear(user_phone);
		CheckUtil.clear(user_password);
		CheckUtil.clear(user_checkma);

	}

	/**
	 * 校验手机是否符合规范
	 */

	private boolean checkPhone() {
		boolean result = false;
		if (CheckUtil.isNull(user_phone)) {
			user_phone.requestFocus();
			UIHelper.showToast(mContext, "请输入手机号码");
		} else if (!StringUtils.isPhoneNumber(CheckUtil.text(user_phone))) {
			user_phone.requestFocus();
			UIHelper.showToast(mContext, "手机号码不符合规则");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 校验短信验证码是否输入
	 */
	private boolean checkMa() {
		boolean result = false;
		if (CheckUtil.isNull(user_checkma)) {
			user_checkma.requestFocus();
			UIHelper.showToast(mContext, "请输入短信验证码");
		} else if (!code.equals(CheckUtil.text(user_checkma))) {
			user_checkma.requestFocus();
			UIHelper.showToast(mContext, "短信验证码错误,请重新输入");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 校验登录密码是否为空
	 */
	private boolean checkPass() {
		boolean result = true;
		if (CheckUtil.isNull(user_password)) {
			result = false;
			user_password.requestFocus();
			UIHelper.showToast(mContext, "请输入登录密码");
		}
		return result;
	}

}
