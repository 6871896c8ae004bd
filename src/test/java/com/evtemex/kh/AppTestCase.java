package com.evtemex.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.SplashActivity;
import com.evtemex.kh.dao.MyDaoHelper;
import com.evtemex.kh.stub.StubServer;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.VersionUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared by the jobs' tests: starts the stub server and points the app at it (the kh.server setting
 * that AppContext reads), waits for replies on the main looper, and follows started activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static StubServer stub;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new StubServer().start(0);
		System.setProperty("kh.server", stub.url());
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	/** The demo customer of the stub's seed. */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	/** Each test starts from the stub's seed. */
	@Before
	public void resetStub() {
		stub.reset();
	}

	/** Each test starts as a new process would: nobody logged in, no tap counter or its database open. */
	@Before
	public void newProcess() throws Exception {
		forgetCounter();
		AppContext.isLogin = false;
		AppContext.token = AppContext.userId = AppContext.company = AppContext.companyId = "";
		AppContext.PHONE = AppContext.SERVICE_STATION_ID = AppContext.CUSTOMER_MANAGE_ID = "";
		AppContext.distributorManageId = AppContext.INFO_ID = AppContext.TYPE = "";
		AppContext.DISTRIBUTOR_NAME = AppContext.REALNAME = "";
	}

	/** Leaves no counter behind for the next test, which has another application and data folder. */
	@After
	public void forgetCounter() throws Exception {
		for (Class<?> c : new Class<?>[] { CountUserClickAPI.class, MyDaoHelper.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** A later start (the guide seen): the splash, then the main screen. */
	public static MainActivity startApp() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		SharedPreUtils.saveShared(app, "isFirst", true);
		SharedPreUtils.saveShared(app, "versionCode", VersionUtil.getVersionCode(app));
		SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return follow(splash, MainActivity.class);
	}

	/** The start with the demo customer's credentials saved: the main screen logs in by itself. */
	public static MainActivity startLoggedIn() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		SharedPreUtils.saveShared(app, "userName", PHONE);
		SharedPreUtils.saveShared(app, "password", PASSWORD);
		MainActivity main = startApp();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppContext.isLogin;
			}
		});
		return main;
	}

	/** Lets the main looper run until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Builds an activity as Android would, from its intent. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that {@code from} starts, checks its class and builds it. */
	public static <T extends Activity> T follow(final Activity from, Class<T> cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return launch(cls, next[0]);
	}
}
