/*
 * Lets the user change their password: the submit click runs check() over the three fields. Only
 * when every rule passes does it send the old and new password through RequstClient. It clears the
 * fields on status "000" and toasts the server's msg either way.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivityWithAsync
		implements View.OnClickListener {
	private Button userresetsubmit;
	private EditText confirmuserpassword;
	private EditText newuserpassword;
	private EditText userpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_reset_password;
	}

	@Override
	public void findView() {
		userresetsubmit = (Button) findViewById(R.id.user_reset_submit);
		confirmuserpassword = (EditText) findViewById(R.id.confirm_user_password);
		newuserpassword = (EditText) findViewById(R.id.new_user_password);
		userpassword = (EditText) findViewById(R.id.user_password);


	}

	@Override
	public void findData() {

	}

	@Override
	public void findListener() {
		// Needs findView to have run first, otherwise userresetsubmit is still null here.
		userresetsubmit.setOnClickListener(this);
	}

	@Override
	public String getThisTitle() {
		return "密码重置";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_reset_submit:
			if (check()) {
				// Only the old and new passwords are sent; the confirmation field is compared
				// locally and is not part of the request.
				RequstClient.updatePasswordByUserId(
						CheckUtil.text(userpassword),
						CheckUtil.text(newuserpassword),
						new JsonObjectHandler(mContext, this) {
							@Override
							public void onSuccess(JSONObject response) {
								// Fields are cleared only on "000"; any other status keeps the
								// input so the user can correct it, while the msg toast below
								// appears in both cases.
								if (response.optString("status").equals("000")) {
									clear();
								}
								UIHelper.showToast(mContext,
										response.optString("msg"));
							}
						});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 校验
	 */
	private boolean check() {
		// Stops at the first failing rule and toasts only that hint, so the order of the branches
		// decides which message the user sees.
		boolean result = false;
		if (CheckUtil.isNull(userpassword)) {
			UIHelper.showToast(mContext, "请输入旧密码");
		} else if (CheckUtil.isNull(newuserpassword)) {
			UIHelper.showToast(mContext, "请输入新密码");
		} else if (CheckUtil.text(newuserpassword).length() < 6) {
			UIHelper.showToast(mContext, "密码至少为6位");
		} else if (CheckUtil.isNull(confirmuserpassword)) {
			UIHelper.showToast(mContext, "请再次输入新密码");
		} else if (!CheckUtil.text(confirmuserpassword).equals(
				CheckUtil.text(newuserpassword))) {
			UIHelper.showToast(mContext, "两次输入的密码不同，请重新输入");
		} else {
			result = true;
		}
		return result;
	}

	private void clear() {
		CheckUtil.clear(userpassword);
		CheckUtil.clear(newuserpassword);
		CheckUtil.clear(confirmuserpassword);
	}
}
