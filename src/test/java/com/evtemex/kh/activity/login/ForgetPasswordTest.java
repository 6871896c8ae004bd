/*
 * Covers the forgotten-password screen reached from login. toForget opens it. askCode types a
 * phone, taps the countdown button and reads back the code that the button holds. submit types the
 * new password twice and waits for the warning that the reply brings. The tests check the stored
 * password, logging in with the old and the new password, and the refusals for an unknown phone,
 * an empty password and a code obtained for another phone.
 */
package com.evtemex.kh.activity.login;

import static com.evtemex.kh.activity.login.LoginTest.logIn;
import static com.evtemex.kh.activity.login.LoginTest.stubUser;
import static com.evtemex.kh.activity.login.LoginTest.warnText;
import static com.evtemex.kh.activity.login.RegisterTest.codeOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.wight.TimeButton;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The forgotten password: a code to the registered phone, then a new password. */
public class ForgetPasswordTest extends AppTestCase {

	private static ForgetPasswordActivity toForget(LoginActivity login) throws Exception {
		login.findViewById(R.id.textView_forgetpwd).performClick();
		return follow(login, ForgetPasswordActivity.class);
	}

	private static String askCode(ForgetPasswordActivity forget, String phone) throws Exception {
		type(forget, R.id.editText_phone, phone);
		TimeButton button = (TimeButton) forget.findViewById(R.id.btn_time);
		button.performClick();
		// The code is read back from the button rather than from the stub.
		return codeOf(button);
	}

	/** The new password "654321" sent, until the reply's warning shows. */
	private static void submit(ForgetPasswordActivity forget, final String warning) throws Exception {
		type(forget, R.id.editText_newpwd, "654321");
		type(forget, R.id.editText_repwd, "654321");
		forget.findViewById(R.id.button_modify).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Success and refusal both end in a warning, so each caller passes the text it
				// expects.
				return warning.equals(warnText());
			}
		});
	}

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		ForgetPasswordActivity forget = toForget(LoginTest.toLogin());
		type(forget, R.id.editText_validate, askCode(forget, PHONE));
		submit(forget, "修改成功，请重新登录！");
		assertEquals("654321", stubUser(PHONE).get("PASSWORD").getAsString());

		LoginActivity login = follow(forget, LoginActivity.class);
		type(login, R.id.editText_username, PHONE);
		type(login, R.id.editText_pwd, PASSWORD);
		login.findViewById(R.id.button_login).performClick();
		// The old password must now be refused.
		waitToast("用户名或密码错误");
		logIn(login, PHONE, "654321");
		assertTrue(AppContext.isLogin);
	}

	@Test
	public void anUnknownPhoneGetsNoCodeAndAnEmptyPasswordWarns() throws Exception {
		ForgetPasswordActivity forget = toForget(LoginTest.toLogin());
		TimeButton button = (TimeButton) forget.findViewById(R.id.btn_time);
		type(forget, R.id.editText_phone, "13800000055");
		button.performClick();
		waitToast("该手机号未注册");
		// An unregistered phone leaves the button holding no code.
		assertNull(button.getValideteNumber());

		type(forget, R.id.editText_validate, askCode(forget, PHONE));
		forget.findViewById(R.id.button_modify).performClick();
		// The empty new password is refused at once, before any request.
		assertEquals("新密码不能为空", warnText());

		// the code sent to one phone resets no other account
		JsonObject other = new JsonObject();
		other.addProperty("PHONE", "13800000002");
		other.addProperty("PASSWORD", "111111");
		stub.list("users").add(other);
		type(forget, R.id.editText_phone, "13800000002");
		// The code was obtained for PHONE, so submitting it with another phone must be refused as
		// a wrong code.
		submit(forget, "验证码错误");
		// other is the same object that sits in the stub's list, so its password can be read
		// directly.
		assertEquals("111111", other.get("PASSWORD").getAsString());
	}
}
