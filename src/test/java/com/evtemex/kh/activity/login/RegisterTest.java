/*
 * Drives the two-screen registration through the real activities against the stub server, reusing
 * logIn, stubUser and warnText from LoginTest. toStepOne goes from the login screen to register
 * step 1 and requests an SMS code. toStepTwo reads that code through codeOf, fills the code, phone
 * and matching passwords, and moves on to step 2. There pickArea and waitForStation complete the
 * address and the station field. Each test checks warning texts, toasts, started intents or the
 * stub's records, and the last test follows the agreement and terms links into the WebView.
 */
package com.evtemex.kh.activity.login;

import static com.evtemex.kh.activity.login.LoginTest.logIn;
import static com.evtemex.kh.activity.login.LoginTest.stubUser;
import static com.evtemex.kh.activity.login.LoginTest.warnText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.AreaActivity;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.wight.TimeButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Register (both steps), the agreement and the terms. */
public class RegisterTest extends AppTestCase {

	/** From the start: log in screen → register step 1, the phone typed and the SMS code asked for. */
	private static Regist_First_Activity toStepOne(String phone) throws Exception {
		LoginActivity login = LoginTest.toLogin();
		login.findViewById(R.id.textView_regist).performClick();
		Regist_First_Activity first = follow(login, Regist_First_Activity.class);
		type(first, R.id.editText_phone, phone);
		// Tapping the button sends the code request. Its reply is not awaited here; codeOf picks
		// the code up later.
		first.findViewById(R.id.btn_time).performClick();
		return first;
	}

	/** The SMS code that the button's request brought, once it has come. */
	static String codeOf(final TimeButton button) throws Exception {
		// Polls until the button holds a code. The code is then read once more outside the
		// Callable so it can be returned.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return button.getValideteNumber() != null;
			}
		});
		return button.getValideteNumber();
	}

	/** Step 1 filled in rightly, with the password "abc123". */
	private static Regist_Second_Activity toStepTwo(String phone) throws Exception {
		return toStepTwo(phone, phone);
	}

	/** The same, with the code asked for askedPhone before phone is typed. */
	private static Regist_Second_Activity toStepTwo(String askedPhone, String phone) throws Exception {
		// The code is requested for askedPhone, and only then is the phone field overwritten. This
		// lets a test register a different number from the one the code went to; the one-argument
		// overload passes the same phone twice.
		Regist_First_Activity first = toStepOne(askedPhone);
		type(first, R.id.editText_validate, codeOf((TimeButton) first.findViewById(R.id.btn_time)));
		type(first, R.id.editText_phone, phone);
		type(first, R.id.editText_pwd, "abc123");
		type(first, R.id.editText_repwd, "abc123");
		first.findViewById(R.id.button_next).performClick();
		return follow(first, Regist_Second_Activity.class);
	}

	/** Picks 浙江省 杭州市 上城区 in the area screen. */
	private static void pickArea(Regist_Second_Activity second) throws Exception {
		second.findViewById(R.id.layout_address).performClick();
		AreaActivity area = follow(second, AreaActivity.class);
		ListView list = (ListView) area.findViewById(R.id.listView);
		// Three taps on row 0 choose the first entry at each of the three levels. The assert below
		// holds only if those are the stub's first rows.
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, 0, 0);
		}
		assertEquals("浙江省 杭州市 上城区", text(second, R.id.textview_address));
	}

	private static void waitForStation(final Regist_Second_Activity second, final String name) throws Exception {
		// The station name appears some time after the contact phone is typed, so callers poll for
		// the expected name instead of reading it at once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.equals(text(second, R.id.edittext_servicename));
			}
		});
	}

	@Test
	public void stepOneSendsTheCodeAndChecksCodeAndPasswords() throws Exception {
		// a registered phone gets no code
		Regist_First_Activity first = toStepOne(PHONE);
		TimeButton button = (TimeButton) first.findViewById(R.id.btn_time);
		waitToast("该手机号已注册");
		// A refused send stores no code and leaves the button enabled, so another number can be
		// tried.
		assertNull(button.getValideteNumber());
		assertTrue(button.isEnabled());

		type(first, R.id.editText_phone, "13800000099");
		button.performClick();
		String code = codeOf(button);
		// After a successful send the button is disabled.
		assertFalse(button.isEnabled());
		JsonObject sent = null;
		// Every SMS record is scanned and the last one for this phone is kept.
		for (JsonElement e : stub.list("smsCodes")) {
			if (e.getAsJsonObject().get("PHONE").getAsString().equals("13800000099")) {
				sent = e.getAsJsonObject();
			}
		}
		assertEquals("2", sent.get("TYPE").getAsString());
		assertEquals(code, sent.get("CODE").getAsString());

		// The checks are tried in order: empty code, wrong code, then mismatched passwords. Each
		// one leaves the user on step 1 with its own warning.
		first.findViewById(R.id.button_next).performClick();
		assertEquals("验证码不能为空", warnText());
		type(first, R.id.editText_validate, "0");
		first.findViewById(R.id.button_next).performClick();
		assertEquals("验证码错误", warnText());
		type(first, R.id.editText_validate, code);
		type(first, R.id.editText_pwd, "abc123");
		type(first, R.id.editText_repwd, "abc124");
		first.findViewById(R.id.button_next).performClick();
		assertEquals("两次输入密码不一致，请检查", warnText());
		type(first, R.id.editText_repwd, "abc123");
		first.findViewById(R.id.button_next).performClick();
		// The started intent is inspected instead of followed, to check that phone and password
		// are handed on as extras.
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(Regist_Second_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000099", next.getStringExtra("phoneNumber"));
		assertEquals("abc123", next.getStringExtra("password"));
	}

	@Test
	public void stepTwoCreatesTheCustomerUnderTheStationWhoThenLogsIn() throws Exception {
		Regist_Second_Activity second = toStepTwo("13800000098");
		type(second, R.id.editText_name, "李四");
		type(second, R.id.editText_phone, "13900000011");
		// Typing the contact phone 13900000011 makes the screen look up its station. The submit
		// waits until the name has come.
		waitForStation(second, "城东服务站");
		pickArea(second);
		type(second, R.id.editText_address, "幸福路1号");
		second.findViewById(R.id.button_regist).performClick();

		// Success is reported through the same text that warnText reads, so it is polled until it
		// appears.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "注册成功，请登录".equals(warnText());
			}
		});
		JsonObject user = stubUser("13800000098");
		assertEquals("李四", user.get("REALNAME").getAsString());
		assertEquals("11", user.get("SERVICE_STATION_ID").getAsString());
		assertEquals("330102", user.get("AREA_ID").getAsString());
		// The stored address is the picked area followed directly by the typed street, with no
		// separator between them.
		assertEquals("浙江省 杭州市 上城区幸福路1号", user.get("RECEIVING_ADDRESS").getAsString());

		// After success the flow reaches the login screen. Logging in with the new credentials
		// must set AppContext.userId to the stub's USER_ID.
		MainActivity main = logIn(follow(second, LoginActivity.class), "13800000098", "abc123");
		assertEquals(user.get("USER_ID").getAsString(), AppContext.userId);
		assertEquals("城东服务站", text(main, R.id.textview_fuwuzhan));
	}

	@Test
	public void stepTwoRefusesAnUnknownStationAndAnUntickedAgreement() throws Exception {
		// The user count is taken up front, so each refusal below can be shown to create no
		// account.
		int users = stub.list("users").size();
		// The code is asked for one number while another is registered, so once the station is
		// found the final submit fails on the code.
		Regist_Second_Activity second = toStepTwo("13800000097", "13800000095");
		type(second, R.id.editText_name, "王五");
		type(second, R.id.editText_phone, "13900000099");
		// An unknown contact phone brings a toast and leaves the station field empty.
		waitToast("服务站姓名获取失败");
		assertEquals("", text(second, R.id.edittext_servicename));
		second.findViewById(R.id.button_regist).performClick();
		// The address check comes before the agreement check, so the address is filled in before
		// the agreement is tested.
		assertEquals("收货地址不能为空", warnText());
		pickArea(second);
		type(second, R.id.editText_address, "幸福路2号");

		// The agreement image toggles: the first tap unticks it and the second ticks it again.
		second.findViewById(R.id.imageView_agree).performClick();
		second.findViewById(R.id.button_regist).performClick();
		assertEquals("还没有同意注册协议", warnText());
		second.findViewById(R.id.imageView_agree).performClick();
		second.findViewById(R.id.button_regist).performClick();
		// With the agreement ticked, submission still fails because no station matches the contact
		// phone.
		waitToast("没有该手机号的服务站");
		assertEquals(users, stub.list("users").size());

		// the code was sent to another phone than the one registered
		type(second, R.id.editText_phone, "13900000011");
		waitForStation(second, "城东服务站");
		// The station is now found, so only the code mismatch stops registration.
		second.findViewById(R.id.button_regist).performClick();
		waitToast("验证码错误");
		assertEquals(users, stub.list("users").size());
	}

	@Test
	public void agreementAndTermsShowTheirText() throws Exception {
		Regist_Second_Activity second = toStepTwo("13800000096");
		second.findViewById(R.id.textview_agree).performClick();
		// One AgreementActivity shows both documents, and only its title and WebView data tell
		// them apart. The terms are matched on HTML markup, the agreement on plain text.
		assertShows(follow(second, AgreementActivity.class), "注册协议", "用户注册协议");
		second.findViewById(R.id.textview_tiaokuan).performClick();
		assertShows(follow(second, AgreementActivity.class), "服务条款", "<h3>服务条款</h3>");
	}

	private static void assertShows(AgreementActivity a, String title, String html) throws Exception {
		assertEquals(title, text(a, R.id.textView_center));
		final WebView web = (WebView) a.findViewById(R.id.webView);
		// The shadow WebView is polled until its last loadDataWithBaseURL call exists, and only
		// then is its data checked.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(html));
	}
}
