package com.evtemex.kh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.SplashActivity;
import com.evtemex.kh.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start command ({@code mvn -B test -Dtest=AppStart}): launches SplashActivity as Android's launcher
 * does against the stub server, goes on to the main screen, prints it and its texts and saves a picture of
 * it to target/screen.png. The app's settings are kept in target/device/ between runs, so the first run
 * passes the guide and later ones the splash.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	private static final File DEVICE_PREFS = new File("target/device/config.xml");

	@Test
	public void start() throws Exception {
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/config.xml");
		if (DEVICE_PREFS.exists()) {
			prefs.getParentFile().mkdirs();
			Files.copy(DEVICE_PREFS.toPath(), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = launch(SplashActivity.class, launcher);
		System.out.println("started: SplashActivity");
		Intent next = waitForNext(screen);
		if (next.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
			// a new install: the guide, paged to its end and tapped
			screen = launch(WelcomeActivity.class, next);
			System.out.println("opened: WelcomeActivity");
			ViewPager pager = (ViewPager) screen.findViewById(R.id.welcome_viewpager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					pager.getChildAt(i).performClick();
				}
			}
			next = waitForNext(screen);
		}
		final MainActivity main = launch(MainActivity.class, next);
		// the replies and the first poster's picture
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					ImageView poster = (ImageView) main.findViewById(R.id.banner_iv);
					return poster != null && poster.getDrawable() != null;
				}
			});
		} catch (AssertionError e) {
			System.out.println("(no banner picture)");
		}

		System.out.println("opened: " + main.getClass().getSimpleName());
		View root = main.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

		DEVICE_PREFS.getParentFile().mkdirs();
		Files.copy(prefs.toPath(), DEVICE_PREFS.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Lets the clock run until the activity starts the next screen. */
	private static Intent waitForNext(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Prints the texts of the shown TextViews, in layout order. */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
