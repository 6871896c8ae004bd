/*
 * Tests logging in, auto-login, logging out and a session the server has ended. toLogin reaches
 * the login screen by tapping an account-only feature while logged out. logIn types the
 * credentials and follows to the main screen. warnText reads the warn dialog on screen, and
 * stubUser finds a user in the stub by phone. The checks cover AppContext's session fields, the
 * credentials kept in shared preferences, the main screen's user panel and the tap counts uploaded
 * from the local database.
 */
package com.evtemex.kh.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.activity.personal.UserCenterActivity;
import com.evtemex.kh.dao.LocalCount;
import com.evtemex.kh.dao.MyDaoHelper;
import com.evtemex.kh.stub.StubServer;
import com.evtemex.kh.util.SharedPreUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Log in, auto-login, log out and the session's token. */
public class LoginTest extends AppTestCase {

	/** From the start, logged out: a feature that needs an account opens the login screen. */
	static LoginActivity toLogin() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.textview_order).performClick();
		return follow(main, LoginActivity.class);
	}

	static MainActivity logIn(LoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.editText_username, phone);
		type(login, R.id.editText_pwd, password);
		login.findViewById(R.id.button_login).performClick();
		return follow(login, MainActivity.class);
	}

	/** The text of the warn dialog on screen, "" if none shows. */
	static String warnText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" for no dialog, a closed one or one without a warn text, so it can be polled
		// without null checks.
		if (d == null || !d.isShowing() || d.findViewById(R.id.textView_warn) == null) {
			return "";
		}
		return ((TextView) d.findViewById(R.id.textView_warn)).getText().toString();
	}

	static JsonObject stubUser(String phone) {
		return StubServer.byKey(stub.list("users"), "PHONE", phone);
	}

	@Test
	public void logInFillsTheSessionAndMainShowsCompanyAndStation() throws Exception {
		MainActivity main = logIn(toLogin(), PHONE, PASSWORD);

		assertTrue(AppContext.isLogin);
		assertEquals("1001", AppContext.userId);
		assertEquals(stubUser(PHONE).get("token").getAsString(), AppContext.token);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(PHONE, SharedPreUtils.getSharedStr(app, "userName"));
		assertEquals(PASSWORD, SharedPreUtils.getSharedStr(app, "password"));
		assertEquals("1", SharedPreUtils.getSharedStr(app, "companyId"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_userinfo).getVisibility());
		assertEquals("示例饲料有限公司", text(main, R.id.textview_company));
		assertEquals("城东服务站", text(main, R.id.textview_fuwuzhan));
	}

	@Test
	public void loginChecksWarnAndAWrongPasswordIsRefused() throws Exception {
		LoginActivity login = toLogin();
		View button = login.findViewById(R.id.button_login);
		button.performClick();
		// The checks run in order and each warns at once: empty fields first, then Chinese
		// characters, then length.
		assertEquals("账号或密码不能为空", warnText());
		type(login, R.id.editText_username, PHONE);
		type(login, R.id.editText_pwd, "密码123456");
		button.performClick();
		assertEquals("密码不能包含中文", warnText());
		// With its spaces this is 7 characters, yet it must be refused as too short, so the length
		// is expected to be counted without the spaces.
		type(login, R.id.editText_pwd, " 12345 ");
		button.performClick();
		assertEquals("密码至少为6位", warnText());

		type(login, R.id.editText_pwd, "654321");
		button.performClick();
		waitToast("用户名或密码错误");
		assertFalse(AppContext.isLogin);
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void autoLoginShowsTheAccountAndUploadsTapCounts() throws Exception {
		// taps counted on the phone since the last upload
		final MyDaoHelper dao = MyDaoHelper.newInstance(RuntimeEnvironment.getApplication());
		// Adds 3 taps to event 2004 whether or not a local row already exists.
		LocalCount count = dao.getEventById(2004L);
		if (count == null) {
			dao.insert(new LocalCount(null, "2004", 3L));
		} else {
			count.setClickNum(count.getClickNum() + 3L);
			dao.update(count);
		}
		// After the upload the stub should hold its current count plus all local taps: for
		// example, 5 on the stub and 3 local gives 8.
		final long uploaded = clicksOnStub("2004") + dao.getEventById(2004L).getClickNum();

		final MainActivity main = startLoggedIn();

		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_userinfo).getVisibility());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The upload is complete when the stub shows that sum and the local table has been
				// emptied.
				return clicksOnStub("2004") == uploaded && dao.getLocalCountAll().isEmpty();
			}
		});
	}

	/** The demo customer's clicks of an event that the stub holds. */
	private static long clicksOnStub(String eventId) {
		for (JsonElement e : stub.list("useEfficiency")) {
			JsonObject row = e.getAsJsonObject();
			// Only user 1001's row for this event counts, and 0 is returned when there is none.
			if (row.get("USER_ID").getAsString().equals("1001") && row.get("EVENT_ID").getAsString().equals(eventId)) {
				return row.get("CLICK_NUM").getAsLong();
			}
		}
		return 0;
	}

	@Test
	public void logOutClearsTheSessionAndTheSavedCredentials() throws Exception {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.left_back).performClick();
		UserCenterActivity center = follow(main, UserCenterActivity.class);
		center.findViewById(R.id.tv_loginout).performClick();
		MainActivity after = follow(center, MainActivity.class);

		assertFalse(AppContext.isLogin);
		// Logging out leaves empty strings, not null, in the session and in the preferences.
		assertEquals("", AppContext.token);
		assertEquals("", AppContext.userId);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("", SharedPreUtils.getSharedStr(app, "userName"));
		assertEquals("", SharedPreUtils.getSharedStr(app, "password"));
		assertEquals("", SharedPreUtils.getSharedStr(app, "companyId"));
		assertEquals(View.GONE, after.findViewById(R.id.layout_userinfo).getVisibility());
	}

	@Test
	public void anEndedSessionLeadsToLogin() throws Exception {
		MainActivity main = startLoggedIn();

		// the server ends the session: the token it handed out no longer stands for anyone
		stubUser(PHONE).remove("token");
		main.findViewById(R.id.imageview_message).performClick();
		InformationActivity info = follow(main, InformationActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "您的账号已在其他设备登录，请重新登录！".equals(warnText());
			}
		});
		// Confirming the warning opens the login screen and closes the message screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.textView_confirm).performClick();
		follow(info, LoginActivity.class);
		assertTrue(info.isFinishing());
		assertFalse(AppContext.isLogin);
		assertEquals("", AppContext.token);
	}
}
