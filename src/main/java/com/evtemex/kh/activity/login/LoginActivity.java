/*
 * Logs a user in: invalidate checks the two fields, login posts them, and on a "000" reply Gson
 * maps the whole JSON body onto the Login bean. saveUserInfo then copies the token and profile
 * fields into static AppContext fields that other screens read, such as ForgetPasswordActivity. It
 * also saves the entered credentials and company ID through SharedPreUtils and broadcasts
 * "com.eims.home" before MainActivity is started. The register and forgot-password links open
 * Regist_First_Activity and ForgetPasswordActivity.
 */
package com.evtemex.kh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.bean.Login;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText_username;
	private EditText editText_pwd;
	private Button button_login;
	private TextView textView_regist;
	private TextView textView_forgetpwd;
	/**
	 * Holds the parsed response of the last successful login and is only assigned in the "000"
	 * branch.
	 */
	private Login login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTopView();
		editText_username = (EditText) findViewById(R.id.editText_username);
		editText_pwd = (EditText) findViewById(R.id.editText_pwd);
		button_login = (Button) findViewById(R.id.button_login);
		textView_regist = (TextView) findViewById(R.id.textView_regist);
		textView_forgetpwd = (TextView) findViewById(R.id.textView_forgetpwd);
	}

	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		button_login.setOnClickListener(this);
		textView_regist.setOnClickListener(this);
		textView_forgetpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				// 返回
				back();
				break;
			case R.id.button_login:
				// 登录
				Login();
				break;
			case R.id.textView_regist:
				// 注册
            	IntentUtil.startActivity(this, Regist_First_Activity.class);
				break;
			case R.id.textView_forgetpwd:
				//忘记密码
            	IntentUtil.startActivity(this, ForgetPasswordActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * 登录验证
	 * 
	 * @return
	 */
	private boolean invalidate() {
		// The first failing check wins, and an empty username and an empty password share a single
		// message.
		boolean result = false;
		if ("".equals(editText_username.getText().toString()) || "".equals(editText_pwd.getText().toString())) {
			showWarnDialog("账号或密码不能为空");
		} else if (StringUtils.isContainsChinese(editText_pwd.getText().toString())) {
			showWarnDialog("密码不能包含中文");
		} else if (editText_pwd.getText().toString().trim().length() < 6) {
			showWarnDialog("密码至少为6位");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * This is the click entry point and only calls login() once validation passes; the two method
	 * names differ only in case.
	 */
	private void Login() {
		if (invalidate()) {
			login();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("LoginActivity", "LoginActivity 关闭");
	}

	private void login() {
		RequstClient.Login(editText_username.getText().toString(), editText_pwd.getText().toString(), new CustomResponseHandler(this, "正在登录...") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					if ("000".equals(obj.getString("status"))) {
						// The whole response body is deserialized here, so the Login bean has to
						// mirror the top-level JSON keys. The status check above used org.json
						// only.
						login = gson.fromJson(content, new TypeToken<Login>() {
						}.getType());
						// saveUserInfo is called inside this try, so if getData() returns null,
						// the resulting exception also ends in the parse-error prompt instead of
						// the screen change.
						saveUserInfo(login);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if ("999".equals(obj.getString("status"))) {
						// "999" is reported as a toast, not a dialog, and any other status does
						// nothing.
						Toast.makeText(LoginActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(LoginActivity.this);
				}
			}
		});
	}

	private void saveUserInfo(Login login) {
		if (login != null) {
			AppContext.isLogin = true;
			AppContext.token = login.getToken(); // 保存token值
			AppContext.company = login.getData().getCOMPANY_NAME(); // 保存公司名称
			AppContext.companyId = login.getData().getCOMPANY_ID(); // 保存公司ID
			AppContext.userId = login.getData().getUSER_ID(); // 保存用户ID
			AppContext.PHONE = login.getData().getPHONE(); // 保存手机号
			AppContext.REALNAME = login.getData().getREALNAME(); // 保存姓名
			AppContext.SERVICE_STATION_ID = login.getData().getSERVICE_STATION_ID(); // 服务站id
			// The chained assignment gives distributorManageId and CUSTOMER_MANAGE_ID the same
			// value.
			AppContext.distributorManageId = AppContext.CUSTOMER_MANAGE_ID = login.getData().getCUSTOMER_MANAGE_ID(); // 客户id
			AppContext.INFO_ID = login.getData().getINFO_ID(); // 保存服务站or经销商ID
			AppContext.TYPE = login.getData().getTYPE(); // 保存服务站or经销商类型
			AppContext.DISTRIBUTOR_NAME = login.getData().getDISTRIBUTOR_NAME(); // 保存经销商名称
			// 保存用户信息（用户名、密码和公司ID）在本地
			SharedPreUtils.saveShared(this, "userName", editText_username.getText().toString());
			SharedPreUtils.saveShared(this, "password", editText_pwd.getText().toString());
			// This stores AppContext.companyId, which was assigned above, so it has to stay after
			// that assignment.
			SharedPreUtils.saveShared(this, "companyId", AppContext.companyId);
			// The broadcast goes out only after every AppContext field is filled, so receivers see
			// the new login's values.
			sendBroadcast(new Intent("com.eims.home"));
			
		}
	}

}
