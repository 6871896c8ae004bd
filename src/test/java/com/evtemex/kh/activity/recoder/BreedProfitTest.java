/*
 * Tests two pages of the breeding recorder against the stub's seeded data. Tab 3 shows a chosen
 * batch's profit, income and cost, with a ledger whose rows open income, drug and feed details.
 * Tab 4 totals profit by breed type from a start date, with a tab per type and a bar graph of
 * kept, dead, restocked and sold counts. The navigation and text helpers come from BreedTestCase.
 * assertBars compares the graph's first four bars, in order, after rounding.
 */
package com.evtemex.kh.activity.recoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtemex.kh.R;
import com.evtemex.kh.graph.BarGraph;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A batch's profit and ledger with its entries' details, and the profit by breed type, from the stub's seed. */
public class BreedProfitTest extends BreedTestCase {

	@Test
	public void batchProfitAndLedger() throws Exception {
		RecoderActicity r = openRecoder();
		View page = tab(r, 3);
		pickBatch(r, page, 9002);
		// Batch 9002 nets -2150.00, which is 2100.00 income less 4250.00 cost.
		waitText(page, R.id.batch_profit_money, "-2150.00");
		assertText("收入金额(元)\n2100.00", page, R.id.batch_profit_income);
		assertText("支出金额(元)\n4250.00", page, R.id.batch_profit_cost);
		ListView ledger = (ListView) page.findViewById(R.id.batch_profit_list);
		assertEquals(4, rows(ledger));
		// Adapter position 1 holds the income entry of +2100.0.
		View first = ledger.getAdapter().getView(1, null, ledger);
		assertText("收入", first, R.id.stock_number);
		assertText("+2100.0", first, R.id.stock_count);

		// newest first: income, drug, feed, seed
		clickRow(ledger, 0);
		IncomeDetailActivity income = follow(r, IncomeDetailActivity.class);
		View in = income.getWindow().getDecorView();
		// 20.0 × 30.00 gives 600.00, and 300.0 × 5.00 adds 1500.00, which together make the
		// ledger's 2100.00 income.
		waitText(in, R.id.recode_income_money, "600.00");
		assertText("销售日期：2024-09-01", in, R.id.recode_income_time);
		assertText("20.0 只", in, R.id.recode_income_sale_num);
		assertText("30.00 元", in, R.id.recode_income_price);
		assertText("300.0 斤", in, R.id.recode_income_product_num);
		assertText("5.00 元", in, R.id.recode_income_product_price);

		clickRow(ledger, 1);
		DrugDetailActivity drug = follow(r, DrugDetailActivity.class);
		View dr = drug.getWindow().getDecorView();
		waitText(dr, R.id.breed_detail_drug_cost, "150.00");
		assertText("新城疫疫苗", dr, R.id.breed_detail_drug_name);
		assertText("5.0瓶", dr, R.id.breed_detail_drug_num);

		clickRow(ledger, 2);
		FeedDetailActicity feed = follow(r, FeedDetailActicity.class);
		View fe = feed.getWindow().getDecorView();
		waitText(fe, R.id.breed_detail_food_cost, "2600.00");
		assertText("饲料品种：蛋鸡浓缩饲料", fe, R.id.breed_detail_food_type);
		assertText("养殖数量：460只", fe, R.id.breed_detail_num);

		// a seed cost has no detail
		clickRow(ledger, 3);
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void profitByBreedType() throws Exception {
		RecoderActicity r = openRecoder();
		View page = tab(r, 4);
		// The total over both types is 124,850.00, while the figure below it reads 127,000.00.
		waitText(page, R.id.profit_account, "124,850.00");
		// from the first ended batch's start: both types
		assertText("2024年3月1日", page, R.id.profit_time);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabIndicator)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		final BarGraph bars = (BarGraph) page.findViewById(R.id.bargraph);
		// First type tab: 100 kept, 5 dead, 10 restocked, 90 sold.
		assertBars(bars, 100, 5, 10, 90);
		assertText("127,000.00", page, R.id.batch_all_money);
		ListView remain = (ListView) page.findViewById(R.id.remain_list);
		assertEquals(2, rows(remain));
		assertText("460", remain.getAdapter().getView(1, null, remain), R.id.remain_num);

		// another type
		tabs.getChildAt(1).performClick();
		// Runs the work the tab click posts, including delayed work up to one second, before the
		// bars are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertBars(bars, 500, 20, 0, 20);
		// The second type shows -2,150.00, the same as batch 9002's profit above.
		assertText("-2,150.00", page, R.id.batch_all_money);
		// a tap on the first bar shows its value
		long now = SystemClock.uptimeMillis();
		// x at width / 8 is the middle of the first quarter of the graph, where the first of four
		// bars sits, so its value 500 is toasted.
		bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bars.getWidth() / 8, bars.getHeight() / 2, 0));
		assertEquals("500", ShadowToast.getTextOfLatestToast());

		// a later date leaves only the hens
		page.findViewById(R.id.profit_time).performClick();
		// From June 1 only the second type remains: one tab, with the total equal to its
		// -2,150.00.
		pickDate(2024, 6, 1);
		waitText(page, R.id.profit_account, "-2,150.00");
		assertText("2024年6月1日", page, R.id.profit_time);
		assertEquals(1, tabs.getChildCount());
		assertBars(bars, 500, 20, 0, 20);
	}

	/**
	 * Checks bars 0 to 3 in order after Math.round of each value, so 99.6 counts as 100. A graph
	 * with fewer than four bars fails with an exception.
	 */
	static void assertBars(BarGraph graph, int kept, int dead, int restocked, int sold) {
		int[] expected = {kept, dead, restocked, sold};
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], Math.round(graph.getBars().get(i).getValue()));
		}
	}
}
