package com.evtemex.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.SplashActivity;
import com.evtemex.kh.dao.MyDaoHelper;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.stub.StubServer;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.VersionUtil;
import com.evtemex.kh.wight.wheel.WheelView;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared by the tests: starts the stub server and points the app at it (the kh.server setting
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
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Requests handed to the pool and not yet run to their end. */
	private static final AtomicInteger pending = new AtomicInteger();

	/**
	 * The app's requests run one after another, so their replies come back in the order they were
	 * sent, and none outlives its test: a late reply (a login's token, say) would otherwise land in
	 * the next test.
	 */
	@Before
	public void oneRequestAtATime() throws Exception {
		pending.set(0);
		client().setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public void execute(Runnable request) {
				pending.incrementAndGet();
				super.execute(request);
			}

			@Override
			protected void afterExecute(Runnable request, Throwable thrown) {
				pending.decrementAndGet();
			}
		});
	}

	@After
	public void endRequests() throws Exception {
		ExecutorService pool = client().getThreadPool();
		pool.shutdown();
		pool.awaitTermination(10, TimeUnit.SECONDS);
	}

	private static AsyncHttpClient client() throws Exception {
		Field client = RequstClient.class.getDeclaredField("mClient");
		client.setAccessible(true);
		return (AsyncHttpClient) client.get(null);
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
		settle();
		return main;
	}

	/** Lets the app's requests and their replies run until none is left. */
	public static void settle() throws Exception {
		Callable<Boolean> idle = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pending.get() == 0;
			}
		};
		do {
			waitFor(idle);
			// a reply may send the next request
			shadowOf(Looper.getMainLooper()).idle();
		} while (!idle.call());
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

	// ---- views, lists, toasts and dates ----

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The stub answers the next request to the path with a failure, then as before. */
	@SuppressWarnings("unchecked")
	public static void failNext(final String path) throws Exception {
		Field routes = StubServer.class.getDeclaredField("routes");
		routes.setAccessible(true);
		final StubServer.Handler real = ((Map<String, StubServer.Handler>) routes.get(stub)).get(path);
		stub.route(path, new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				stub.route(path, real);
				return StubServer.fail("系统繁忙");
			}
		});
	}

	/** The list's last item: the XListView footer (上拉加载 / 查看更多). */
	public static View footer(AbsListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Rows of a list (without its header and footer) or grid; 0 while it has no adapter. */
	public static int rows(AbsListView list) {
		int extra = list instanceof ListView
				? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - extra;
	}

	/** The view the list shows for row i, with the adapter's listeners. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	public static void waitRows(final AbsListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	public static void waitRowsAtLeast(final AbsListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	public static void waitText(final View parent, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(parent, id));
			}
		});
	}

	public static void waitText(Activity a, int id, String text) throws Exception {
		waitText(a.getWindow().getDecorView(), id, text);
	}

	public static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitVisibility(final View v, final int visibility) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return v.getVisibility() == visibility;
			}
		});
	}

	/** Answers the latest dialog, after checking its question. */
	public static void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, text(d.getWindow().getDecorView(), R.id.text));
		d.findViewById(R.id.ok).performClick();
	}

	/** Turns the open date dialog to a day and confirms. */
	public static void pickDate(int year, int month, int day) {
		DatePikerDialog dialog = (DatePikerDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.piker_year)).setCurrentItem(year - (DateUtil.getYear() - 10));
		((WheelView) dialog.findViewById(R.id.piker_month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.piker_day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.ok).performClick();
	}

	public static String thisMonth() {
		return DateUtil.formatDateStr(DateUtil.getYear(), DateUtil.getMonth());
	}
}
