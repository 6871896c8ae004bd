/*
 * Tests the personal centre, logged out and logged in, against the stub's records. It also
 * provides the helpers that AccountTest and StationChangeTest import statically. Those helpers
 * open the logged-in user centre, report which activity a tap starts, wait for trimmed text or for
 * the app's text dialog, and read the demo user from the stub. Tests that write data compare the
 * stub's records before and after the action. The sign-in test starts a new process to check that
 * the signed-in state comes back from the stub.
 */
package com.evtemex.kh.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The personal centre, logged out and in: its links, sign-in, the service contact, settings, feedback, about us. */
public class PersonalCentreTest extends AppTestCase {

	// ---- shared by the personal screens' tests ----

	static UserCenterActivity openCenter() throws Exception {
		// Logged in, the left button on the main screen opens UserCenterActivity. Logged out it
		// opens PersonalActivity, as the first test shows.
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.left_back).performClick();
		return follow(main, UserCenterActivity.class);
	}

	/** The class of the activity that a tap on view id starts. */
	static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		// Reads the intent Robolectric recorded instead of following it, so the tapped screen
		// stays current for the next call. Each call takes that intent off the queue, and it fails
		// with a NullPointerException if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits until the view shows the text (HTML paragraphs end in blank lines, which don't count). */
	static void waitTextTrimmed(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The whole trimmed text must equal the expected string, so text that only
				// contains it keeps the wait going.
				return text(a, id).trim().equals(text);
			}
		});
	}

	/** The TextDialog on screen, once it shows. */
	static Dialog waitTextDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A dialog counts only once it is showing and has a view with id text; that view
				// is how the text dialog is recognised.
				return d != null && d.isShowing() && d.findViewById(R.id.text) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.text)).getText().toString();
	}

	/**
	 * The demo customer is the user with USER_ID 1001. The stub's own object is returned, so later
	 * reads see what an action stored.
	 */
	static JsonObject demoUser() {
		for (JsonElement e : stub.list("users")) {
			if (e.getAsJsonObject().get("USER_ID").getAsString().equals("1001")) {
				return e.getAsJsonObject();
			}
		}
		// Null when there is no such user, so a caller chaining get would fail with a
		// NullPointerException.
		return null;
	}

	// ---- the tests ----

	@Test
	public void loggedOutCentreLinksToLoginMessagesAboutTheGroupAndSettings() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.left_back).performClick();
		PersonalActivity personal = follow(main, PersonalActivity.class);

		assertEquals("个人中心", text(personal, R.id.textView_center));
		// opens only reads the started intent, so the same PersonalActivity serves all three
		// checks.
		assertEquals(LoginActivity.class.getName(), opens(personal, R.id.layout_login));
		assertEquals(InformationActivity.class.getName(), opens(personal, R.id.layout_myinfo));
		assertEquals(SettingActivity.class.getName(), opens(personal, R.id.imageView_right));
		personal.findViewById(R.id.layout_about).performClick();
		AboutusActivity about = follow(personal, AboutusActivity.class);
		waitTextTrimmed(about, R.id.textView_content, "集团是一家集饲料研发、生产、销售和养殖服务于一体的农牧企业。");
	}

	@Test
	public void loggedInCentreShowsTheNameAndLinksToItsScreensAndTheCompanyText() throws Exception {
		UserCenterActivity center = openCenter();

		// The seeded demo user's name.
		assertEquals("张三", text(center, R.id.tv_user_name));
		assertEquals(ChangFuzActivity.class.getName(), opens(center, R.id.center_chang_fuz));
		assertEquals(SuggestActivity.class.getName(), opens(center, R.id.center_suggest));
		assertEquals(UserInfoActivity.class.getName(), opens(center, R.id.iv_user_head));
		assertEquals(SettingActivity.class.getName(), opens(center, R.id.imageView_right));
		center.findViewById(R.id.center_aboutus).performClick();
		AboutusActivity about = follow(center, AboutusActivity.class);
		waitTextTrimmed(about, R.id.textView_content, "示例饲料有限公司专注猪、禽饲料，服务站遍布全县。");
	}

	@Test
	public void aFirstSignInAddsTheDaysBeansAndIsNotOfferedAgainThatDay() throws Exception {
		// Read before any tap, so the gain can be checked as a difference: before + 5.
		int before = demoUser().get("score").getAsInt();
		UserCenterActivity center = openCenter();
		// Waiting for the service contact shows the centre has loaded from the stub before the
		// sign-in button is read.
		waitTextTrimmed(center, R.id.kefu_name_phone, "专属客服：李明 13700000011");
		assertEquals("签到", text(center, R.id.tv_qiandao));

		center.findViewById(R.id.tv_qiandao).performClick();
		waitTextTrimmed(center, R.id.tv_qiandao, "已签到");
		assertEquals("恭喜签到成功\n可获得5银豆", dialogText(waitTextDialog()));
		assertEquals(before + 5, demoUser().get("score").getAsInt());
		// After signing in, the button loses its listener, not only its text.
		assertFalse(center.findViewById(R.id.tv_qiandao).hasOnClickListeners());

		// A new process and a fresh centre read the signed-in state from the stub, and the score
		// stays at before + 5, not + 10.
		newProcess();
		UserCenterActivity again = openCenter();
		waitTextTrimmed(again, R.id.tv_qiandao, "已签到");
		assertFalse(again.findViewById(R.id.tv_qiandao).hasOnClickListeners());
		assertEquals(before + 5, demoUser().get("score").getAsInt());
	}

	@Test
	public void theServiceContactShowsAndOkDialsTheNumber() throws Exception {
		UserCenterActivity center = openCenter();
		waitTextTrimmed(center, R.id.kefu_name_phone, "专属客服：李明 13700000011");

		// a dialer on the phone
		ComponentName dialer = new ComponentName("com.android.dialer", "Dialer");
		// Registers an activity for ACTION_DIAL with tel data, so a dial intent for a tel: URI
		// resolves in Robolectric's package manager.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("tel");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);

		center.findViewById(R.id.center_kefu).performClick();
		Dialog dialog = waitTextDialog();
		// The dialog's ok button reads as dial. Tapping it starts a DIAL intent with the number as
		// a tel URI, not a direct call.
		assertEquals("当前号码： 13700000011", dialogText(dialog));
		assertEquals("拨号", ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		Intent dial = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000011", dial.getDataString());
	}

	@Test
	public void settingsShowTheVersionAndOfferOnlyANewerOne() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.left_back).performClick();
		PersonalActivity personal = follow(main, PersonalActivity.class);
		personal.findViewById(R.id.imageView_right).performClick();
		SettingActivity setting = follow(personal, SettingActivity.class);
		assertEquals("当前版本号 v1.0", text(setting, R.id.setting_version));
		setting.findViewById(R.id.setting_update).performClick();
		// With only the seeded version, the check answers at once that the app is up to date.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// Adds a 2.0 entry to the stub's appVersions. The first settings screen is not checked
		// again; a new one is opened after the stub changed.
		JsonObject v2 = new JsonObject();
		v2.addProperty("ID", 2);
		v2.addProperty("VERSION", "2.0");
		v2.addProperty("ANDROID_URL", "http://download.example/kh-2.0.apk");
		stub.list("appVersions").add(v2);
		personal.findViewById(R.id.imageView_right).performClick();
		SettingActivity newer = follow(personal, SettingActivity.class);
		waitTextTrimmed(newer, R.id.setting_new, "最新版本 v2.0");
		newer.findViewById(R.id.setting_update).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载最新版本APP，并更新", shadowOf(choose).getMessage().toString());
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so work posted by the button click has happened before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(newer).getNextStartedActivity();
		// The download opens the entry's ANDROID_URL in a VIEW intent.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example/kh-2.0.apk", download.getDataString());
	}

	@Test
	public void feedbackNeedsATypeAndTheStubStoresIt() throws Exception {
		UserCenterActivity center = openCenter();
		center.findViewById(R.id.center_suggest).performClick();
		SuggestActivity suggest = follow(center, SuggestActivity.class);
		// The count is taken before submitting, so the new entry is expected at index questions.
		int questions = stub.list("questions").size();

		suggest.findViewById(R.id.submit).performClick();
		assertEquals("请至少选择一种反馈类型", ShadowToast.getTextOfLatestToast());
		// Without a type nothing is sent and the screen does not move on.
		assertNull(shadowOf(suggest).getNextStartedActivity());

		((CheckBox) suggest.findViewById(R.id.quality)).setChecked(true);
		((CheckBox) suggest.findViewById(R.id.service)).setChecked(true);
		type(suggest, R.id.suggest_edit, "送货能再快一点");
		suggest.findViewById(R.id.submit).performClick();
		waitToast("提交成功，我们会尽快答复您");
		assertTrue(suggest.isFinishing());
		assertEquals(questions + 1, stub.list("questions").size());
		JsonObject q = stub.list("questions").get(questions).getAsJsonObject();
		assertEquals("1001", q.get("USER_ID").getAsString());
		// The two checked boxes are stored as questionType 3 and feedBackType 101, with the demo
		// user's id and the typed text.
		assertEquals("3", q.get("questionType").getAsString());
		assertEquals("101", q.get("feedBackType").getAsString());
		assertEquals("送货能再快一点", q.get("questionContent").getAsString());
	}
}
