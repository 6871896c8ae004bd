/*
 * Drives the personal info screens through Robolectric against the stub server. It covers the
 * shown default address, the phone change and the password change, each reached from the logged-in
 * user centre that PersonalCentreTest.openCenter opens. The phone and password tests go through
 * each rejection before the valid form: wrong password, missing or wrong SMS code, and a phone
 * other than the one the code went to. After the rejections the stub answers, they check that the
 * demo user's stored record is unchanged. Both tests finish by logging in again with the new
 * credentials, so the change is checked against the stub and not only on screen.
 */
package com.evtemex.kh.activity.personal;

import static com.evtemex.kh.activity.personal.PersonalCentreTest.demoUser;
import static com.evtemex.kh.activity.personal.PersonalCentreTest.openCenter;
import static com.evtemex.kh.activity.personal.PersonalCentreTest.waitTextTrimmed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.buymaterial.ShippingAddressListActivity;
import com.evtemex.kh.activity.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Personal info, changing the phone and the password. */
public class AccountTest extends AppTestCase {

	/**
	 * Reaches the info screen by tapping the avatar in the logged-in user centre, and returns the
	 * UserInfoActivity that tap starts.
	 */
	static UserInfoActivity openInfo() throws Exception {
		UserCenterActivity center = openCenter();
		center.findViewById(R.id.iv_user_head).performClick();
		return follow(center, UserInfoActivity.class);
	}

	/** From the start, logged out, through the login screen. */
	private void logIn(String phone, String password) throws Exception {
		// Starts over with newProcess and startApp before logging in, so the login runs without
		// the session the test had built.
		newProcess();
		MainActivity main = startApp();
		// On the logged-out main screen the order entry leads to LoginActivity, which is how this
		// path reaches the login form.
		main.findViewById(R.id.textview_order).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.editText_username, phone);
		type(login, R.id.editText_pwd, password);
		login.findViewById(R.id.button_login).performClick();
		// Waits until the login lands back on MainActivity, so the caller's AppContext assertions
		// run after the login has finished.
		follow(login, MainActivity.class);
	}

	@Test
	public void theInfoShowsTheDefaultAddressAndFollowsANewDefault() throws Exception {
		UserInfoActivity info = openInfo();
		// The seed's default address; the wait is needed because the screen fills the field only
		// after the stub replies.
		waitTextTrimmed(info, R.id.user_address, "浙江省杭州市西湖区文三路100号");
		info.findViewById(R.id.rl_user_address).performClick();
		ShippingAddressListActivity addresses = follow(info, ShippingAddressListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.listView);
		waitRows(list, 2);
		// Row 1 is the second of the two seeded addresses. Tapping its check mark makes it the
		// default, and the info screen still underneath, not a new one, must show it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.address_check).performClick();
		waitTextTrimmed(info, R.id.user_address, "浙江省宁波市鄞州区钱湖北路8号");
	}

	@Test
	public void aChangedPhoneShowsInTheInfoAndLogsIn() throws Exception {
		String newPhone = "13800000099";
		UserInfoActivity info = openInfo();
		waitTextTrimmed(info, R.id.user_phone, PHONE);
		info.findViewById(R.id.rl_user_phone).performClick();
		ValidateActivity validate = follow(info, ValidateActivity.class);
		// The validate screen comes prefilled with the current phone, so only the password is
		// typed.
		assertEquals(PHONE, text(validate, R.id.editText_username));
		type(validate, R.id.editText_pwd, "654321");
		validate.findViewById(R.id.button_vadidate).performClick();
		waitToast("用户名或密码错误");
		// A wrong password must not move on, so no activity may have been started.
		assertNull(shadowOf(validate).getNextStartedActivity());
		type(validate, R.id.editText_pwd, PASSWORD);
		validate.findViewById(R.id.button_vadidate).performClick();
		waitToast("验证成功");
		UpdatePhoneActivity update = follow(validate, UpdatePhoneActivity.class);

		type(update, R.id.user_phone, newPhone);
		// no code asked for yet: none is right
		type(update, R.id.user_checkma, "1");
		type(update, R.id.user_password, PASSWORD);
		update.findViewById(R.id.update_phone_submit).performClick();
		// The latest toast is read without waiting, so this refusal is shown at once on the
		// device.
		assertEquals("短信验证码错误,请重新输入", ShadowToast.getTextOfLatestToast());
		update.findViewById(R.id.user_check).performClick();
		// Asking for a code starts a countdown on the button, and seeing its first value shows the
		// request went out.
		waitTextTrimmed(update, R.id.user_check, "(60)");
		String code = null;
		// Picks the code the stub stored for newPhone with TYPE 4. If several match the last one
		// wins, and code stays null if none does.
		for (JsonElement e : stub.list("smsCodes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("PHONE").getAsString().equals(newPhone) && c.get("TYPE").getAsString().equals("4")) {
				code = c.get("CODE").getAsString();
			}
		}
		// A made-up code is still refused at once, even after a code was requested.
		type(update, R.id.user_checkma, "12345");
		type(update, R.id.user_password, PASSWORD);
		update.findViewById(R.id.update_phone_submit).performClick();
		assertEquals("短信验证码错误,请重新输入", ShadowToast.getTextOfLatestToast());
		type(update, R.id.user_checkma, code);
		// Right code but wrong password: the stub refuses it, and the stored phone stays the old
		// one.
		type(update, R.id.user_password, "654321");
		update.findViewById(R.id.update_phone_submit).performClick();
		waitToast("登录密码错误");
		assertEquals(PHONE, demoUser().get("PHONE").getAsString());
		// the code was sent to newPhone, not to another number typed afterwards
		type(update, R.id.user_phone, "13800000098");
		type(update, R.id.user_password, PASSWORD);
		update.findViewById(R.id.update_phone_submit).performClick();
		waitToast("验证码错误");
		assertEquals(PHONE, demoUser().get("PHONE").getAsString());

		type(update, R.id.user_phone, newPhone);
		update.findViewById(R.id.update_phone_submit).performClick();
		waitToast("手机号修改成功");
		// A successful change clears the phone field.
		assertEquals("", text(update, R.id.user_phone));
		// the info screen below hears of it and loads again
		waitTextTrimmed(info, R.id.user_phone, newPhone);

		// Logging in with the new phone proves the stub stored it, and AppContext.PHONE takes the
		// number the login used.
		logIn(newPhone, PASSWORD);
		assertEquals(newPhone, AppContext.PHONE);
	}

	@Test
	public void aChangedPasswordNeedsTheOldOneAndThenLogsIn() throws Exception {
		UserInfoActivity info = openInfo();
		info.findViewById(R.id.rl_user_reset).performClick();
		ResetPasswordActivity reset = follow(info, ResetPasswordActivity.class);
		type(reset, R.id.user_password, PASSWORD);
		type(reset, R.id.new_user_password, "abcde");
		reset.findViewById(R.id.user_reset_submit).performClick();
		// Length is checked before the confirmation: five characters fail while the confirmation
		// field is still empty.
		assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.new_user_password, "abcdef");
		type(reset, R.id.confirm_user_password, "abcdeg");
		reset.findViewById(R.id.user_reset_submit).performClick();
		// Six characters pass the length check, so this refusal is for the confirmation that
		// differs.
		assertEquals("两次输入的密码不同，请重新输入", ShadowToast.getTextOfLatestToast());

		type(reset, R.id.confirm_user_password, "abcdef");
		type(reset, R.id.user_password, "654321");
		reset.findViewById(R.id.user_reset_submit).performClick();
		// The old password is checked by the stub. On refusal the stored password is left as it
		// was.
		waitToast("原密码错误");
		assertEquals(PASSWORD, demoUser().get("PASSWORD").getAsString());

		type(reset, R.id.user_password, PASSWORD);
		reset.findViewById(R.id.user_reset_submit).performClick();
		waitToast("修改成功");
		// Success clears the new password field.
		assertEquals("", text(reset, R.id.new_user_password));

		logIn(PHONE, "abcdef");
		// The new password logs in as the demo user, id 1001.
		assertEquals("1001", AppContext.userId);
	}
}
