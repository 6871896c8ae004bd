/*
 * Exercises the market quotes screens against the stub. The main test goes from the banner to the
 * category list, the paged quote list and one quote's detail. The two shorter tests launch
 * MarketListActivity directly with an ID extra, to cover a failing load-more and a category with
 * no quotes. title and waitText are small readers shared by these tests.
 */
package com.evtemex.kh.activity.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MarketQuotesTest extends AppTestCase {

	public static String title(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.textView_title)).getText().toString();
	}

	/**
	 * Polls until the view shows any text at all, for fields that are filled after a reply.
	 */
	public static void waitText(final TextView view) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getText().length() > 0;
			}
		});
	}

	@Test
	public void bannerToCategoriesPagedQuotesAndDetail() throws Exception {
		final MainActivity main = startApp();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll advances the main looper by 50 ms so that delayed main-thread work can
				// run and add the banner view.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return main.findViewById(R.id.banner_iv) != null;
			}
		});
		main.findViewById(R.id.banner_iv).performClick();
		MarketClassificationActivity classify = follow(main, MarketClassificationActivity.class);
		ListView categories = (ListView) classify.findViewById(R.id.listview_classify);
		waitRows(categories, 4);
		TextView pig = (TextView) row(categories, 0).findViewById(R.id.textView_name);
		assertEquals("猪", pig.getText().toString());

		row(categories, 0).performClick();
		MarketListActivity quotes = follow(classify, MarketListActivity.class);
		ListView list = (ListView) quotes.findViewById(R.id.xListView);
		waitRows(list, 10);
		assertEquals("5月11日生猪价格行情", title(list, 0));
		// 底部“查看更多”：第二页（currentPage 1）接在后面，再往后只提示已是最后一页
		View footer = footer(list);
		footer.performClick();
		waitRows(list, 11);
		assertEquals("5月1日生猪价格行情", title(list, 10));
		footer.performClick();
		waitToast(RuntimeEnvironment.getApplication().getString(R.string.last_data));
		// The count stays at 11, so the extra footer tap appended nothing.
		assertEquals(11, rows(list));

		row(list, 0).performClick();
		MarketDetailActivity detail = follow(quotes, MarketDetailActivity.class);
		TextView time = (TextView) detail.findViewById(R.id.textView_time);
		waitText(time);
		assertEquals("2016-05-11", time.getText().toString());
		assertEquals("5月11日生猪价格行情",
				((TextView) detail.findViewById(R.id.textView_title)).getText().toString());
	}

	@Test
	public void failedLoadMoreStopsTheFooter() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketListActivity.class);
		intent.putExtra("ID", "1");
		MarketListActivity quotes = launch(MarketListActivity.class, intent);
		ListView list = (ListView) quotes.findViewById(R.id.xListView);
		waitRows(list, 10);
		// the category is withdrawn on the server before the next page is asked for
		synchronized (stub) {
			// Removing the first breed type withdraws the category opened above, so the next-page
			// request fails.
			stub.list("breedTypes").remove(0);
		}
		View footer = footer(list);
		footer.performClick();
		waitToast("该分类不存在");
		// On failure the footer's progress bar is hidden and the 10 rows already loaded are kept.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(10, rows(list));
	}

	@Test
	public void categoryWithoutQuotesSaysNoData() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketListActivity.class);
		// Category 3 has no quotes in the stub, so the no-data toast shows and the list stays
		// empty.
		intent.putExtra("ID", "3");
		MarketListActivity quotes = launch(MarketListActivity.class, intent);
		waitToast(RuntimeEnvironment.getApplication().getString(R.string.no_data));
		assertEquals(0, rows((ListView) quotes.findViewById(R.id.xListView)));
	}
}
