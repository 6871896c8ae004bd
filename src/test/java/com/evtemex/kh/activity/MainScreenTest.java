/*
 * Drives the app under Robolectric against the stub server. The tests cover first and later
 * starts, the banner's posters and timer, the version check, the unread badge and the entries that
 * need a login. Each test starts the app through the splash and waits for asynchronous replies
 * with waitFor, settle or the banner helper. It then reads the screens the app started from the
 * shadow's queue of started intents. The stub's seeded lists are edited before a start to change
 * what the app receives.
 */
package com.evtemex.kh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.breedknowledge.BreedKnowledgeListActivity;
import com.evtemex.kh.activity.login.LoginActivity;
import com.evtemex.kh.activity.market.MarketClassificationActivity;
import com.evtemex.kh.activity.mypoints.IntegralMallActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.activity.personal.PersonalActivity;
import com.evtemex.kh.dao.LocalCount;
import com.evtemex.kh.dao.MyDaoHelper;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.VersionUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** The start, the main screen's banner, version check, unread badge and gated entries. */
public class MainScreenTest extends AppTestCase {

	/**
	 * With no saved settings, the splash leads to the four-page guide, where one dot is selected
	 * per page. The guide's end is saved, so the second launch in this test waits on the splash:
	 * nothing starts within 900 ms, and the main screen starts once another 100 ms pass.
	 */
	@Test
	public void newInstallShowsTheGuideThenTheMainScreen_laterStartsShowTheSplash() throws Exception {
		SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		WelcomeActivity welcome = follow(splash, WelcomeActivity.class);
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.welcome_linearlayout);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dots.getChildAt(3).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		// the last page opens the main screen
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		follow(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());

		// the next start: the splash for one second, then the main screen
		splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		follow(splash, MainActivity.class);
	}

	/**
	 * A saved version code one below the installed one makes the splash open the guide again, and
	 * the stored code is raised to the installed one.
	 */
	@Test
	public void aNewVersionCodeShowsTheGuideAgain() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		SharedPreUtils.saveShared(app, "isFirst", true);
		SharedPreUtils.saveShared(app, "versionCode", VersionUtil.getVersionCode(app) - 1);
		follow(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)), WelcomeActivity.class);
		assertEquals(VersionUtil.getVersionCode(app), SharedPreUtils.getSharedInt(app, "versionCode"));
	}

	/**
	 * Logged out, the banner holds two posters. Three seconds of clock put the pager at item 1,
	 * and every built page opens MarketClassificationActivity.
	 */
	@Test
	public void loggedOutTheBannerShowsTheMarketPostersAndCycles() throws Exception {
		MainActivity main = startApp();
		final ViewPager pager = banner(main, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(setOf(MarketClassificationActivity.class), tapPosters(main, pager));
	}

	/**
	 * Logged in, the banner holds three posters, and the opened screens are
	 * MarketClassificationActivity and IntegralMallActivity.
	 */
	@Test
	public void loggedInAllPostersShow_aScorePosterOpensTheMall() throws Exception {
		MainActivity main = startLoggedIn();
		assertEquals(setOf(MarketClassificationActivity.class, IntegralMallActivity.class),
				tapPosters(main, banner(main, 3)));
	}

	/**
	 * Removing the posters list's item at index 2 leaves the logged-out banner with one poster.
	 */
	@Test
	public void aSinglePosterDoesNotCycle() throws Exception {
		stub.list("posters").remove(2);
		MainActivity main = startApp();
		banner(main, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// nothing left to run: no cycling timer
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/**
	 * The seeded versions give no offer. After a version "1.1" is added, a second start shows the
	 * download dialog; settle lets the version reply arrive first.
	 */
	@Test
	public void onlyANewerVersionOffersTheDownload() throws Exception {
		startApp();
		settle();
		assertNull(downloadOffer());

		JsonObject v = new JsonObject();
		v.addProperty("ID", 2);
		v.addProperty("VERSION", "1.1");
		v.addProperty("ANDROID_URL", "http://download.example/kh-1.1.apk");
		stub.list("appVersions").add(v);
		startApp();
		settle();
		assertEquals("下载最新版本APP，并更新", shadowOf(downloadOffer()).getMessage().toString());
	}

	/**
	 * The badge turns visible once the logged-in replies arrive, and the knowledge list's own
	 * badge does too.
	 */
	@Test
	public void theUnreadBadgeFollowsTheStubsReadFlags() throws Exception {
		final MainActivity main = startLoggedIn();
		final View remind = main.findViewById(R.id.imageView_remind);
		waitVisibility(remind, View.VISIBLE);
		// a title bar with the message icon shows it too
		main.findViewById(R.id.textview_knowledge).performClick();
		BreedKnowledgeListActivity knowledge = follow(main, BreedKnowledgeListActivity.class);
		waitVisibility(knowledge.findViewById(R.id.imageView_remind), View.VISIBLE);
	}

	/**
	 * While logged out, each of the eight gated entries starts LoginActivity. The counts are read
	 * after those taps. So the check on 2004 shows that the later taps leave it alone, while the
	 * two knowledge taps add 2 to 2009 and the message tap adds 1 to 2013.
	 */
	@Test
	public void loggedOutGatedEntriesOpenTheLogin_othersTheirScreens_countedTapsAreStored() throws Exception {
		MainActivity main = startApp();
		int[] gated = { R.id.textview_order, R.id.textview_pay, R.id.textview_return, R.id.textview_vantages,
				R.id.textview_breed, R.id.textview_stock, R.id.textview_user, R.id.layout_buy };
		for (int id : gated) {
			assertEquals(LoginActivity.class.getName(), tap(main, id));
		}
		long knowledge = clicks(main, 2009), messages = clicks(main, 2013), order = clicks(main, 2004);
		assertEquals(BreedKnowledgeListActivity.class.getName(), tap(main, R.id.textview_knowledge));
		assertEquals(BreedKnowledgeListActivity.class.getName(), tap(main, R.id.textview_knowledge));
		assertEquals(InformationActivity.class.getName(), tap(main, R.id.imageview_message));
		assertEquals(PersonalActivity.class.getName(), tap(main, R.id.left_back));
		assertEquals(knowledge + 2, clicks(main, 2009));
		assertEquals(messages + 1, clicks(main, 2013));
		assertEquals(order, clicks(main, 2004));
	}

	/**
	 * The clock does not move between the presses, so the second press finishes the activity.
	 */
	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = startApp();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** Waits for the banner to hold {@code count} posters. */
	private static ViewPager banner(MainActivity main, final int count) throws Exception {
		// Found inside ad_view, then polled until its adapter reports the count. Any other count
		// makes waitFor fail after 10 s.
		final ViewPager pager = (ViewPager) main.findViewById(R.id.ad_view).findViewById(R.id.pager_banner);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
			}
		});
		return pager;
	}

	/** Taps each poster page that is built and collects the screens they open. */
	private static Set<String> tapPosters(MainActivity main, ViewPager pager) {
		// Only pages the pager has built as children are tapped. Each tap takes its started intent
		// off the queue, and the set drops repeats.
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.banner_iv).performClick();
			opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		return opened;
	}

	private static Set<String> setOf(Class<?>... classes) {
		Set<String> names = new HashSet<String>();
		for (Class<?> c : classes) {
			names.add(c.getName());
		}
		return names;
	}

	/** The shown dialog that offers the download, null if none. */
	private static AlertDialog downloadOffer() {
		// ProgressDialog extends AlertDialog, so progress dialogs are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/**
	 * Taking the intent off the queue makes each later tap read its own.
	 */
	private static String tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * A missing row reads as 0 taps, so counts taken before an entry's first tap still compare
	 * correctly.
	 */
	private static long clicks(MainActivity main, long eventId) {
		LocalCount c = MyDaoHelper.newInstance(main).getEventById(eventId);
		return c == null ? 0 : c.getClickNum();
	}
}
