/*
 * Drives the breeding-record screens end to end against the stub server. Each test opens the
 * recorder from a logged-in main screen, types into fields and taps buttons through the shared
 * helpers, and waits for the expected toast before it reads the stub's "breedBatches" and
 * "breedAccounts" lists. Reads and writes of those lists lock the stub, so a test can also hold
 * the lock to stop the server from answering until it lets go. The paging tests seed eleven more
 * running batches, so the ten-row first page is followed by a second page.
 */
package com.evtemex.kh.activity.recoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evtemex.kh.R;
import com.evtemex.kh.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Creating a batch, my batches and a batch's detail, recording costs and income, against the stub. */
public class BreedRecordTest extends BreedTestCase {

	/**
	 * Today's date in DateUtil's format: a saved batch or ledger row whose date was never picked
	 * carries this value.
	 */
	static final String TODAY = DateUtil.formatDateStr(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDay());

	@Test
	public void createBatch() throws Exception {
		// Page 0 of the recorder's pager is the new-batch form; its grid of breeding types fills
		// only once the type list arrives, so the test waits for at least four cells.
		RecoderActicity r = openRecoder();
		View page = page(r, 0);
		GridView grid = (GridView) page.findViewById(R.id.recoder_grid);
		waitRowsAtLeast(grid, 4);
		// The form checks the type before the count, so an empty form is refused with the type
		// toast first.
		clickToast(page, R.id.recoder_submit, "请选择养殖种类");

		// 猪 has sub-types: the second level opens, and a leaf there is the chosen type
		clickRow(grid, 0);
		// Row 0 has sub-types, so tapping it opens the second-level activity instead of choosing
		// the row itself.
		SecondTypeActivity second = follow(r, SecondTypeActivity.class);
		ListView types = (ListView) second.findViewById(R.id.list_type);
		waitRowsAtLeast(types, 2);
		clickRow(types, 0);
		// Choosing a leaf closes the second level and writes the type's name and its unit into the
		// form.
		assertTrue(second.isFinishing());
		assertText("养殖种类: 育肥猪", page, R.id.recoder_type);
		assertText("头", page, R.id.recoder_unit);

		// The count is checked in this order: empty, then zero, and only 120 gets through to the
		// save.
		clickToast(page, R.id.recoder_submit, "请输入养殖数量");
		type(page, R.id.recoder_num, "0");
		clickToast(page, R.id.recoder_submit, "初始养殖数量不能为0");
		type(page, R.id.recoder_num, "120");
		clickToast(page, R.id.recoder_submit, "保存成功");

		// The new batch is appended, so it is the last element of the stub's list.
		JsonArray batches = stub.list("breedBatches");
		JsonObject b = batches.get(batches.size() - 1).getAsJsonObject();
		assertEquals(11, b.get("BREED_TYPE_ID").getAsInt());
		assertEquals(120, b.get("BREED_ORIGINAL_NUM").getAsInt());
		assertEquals(TODAY, b.get("BREED_START_TIME").getAsString());
		// The batch belongs to the logged-in customer's file, 5001, the same one that running()
		// counts.
		assertEquals("5001", b.get("MANAGE_FILE_ID").getAsString());
		// the cost page opens with the new batch
		assertEquals(1, ((ViewPager) r.findViewById(R.id.recoder_viewpager)).getCurrentItem());
		// The pager has moved to page 1, and that page shows the new batch's type and its count
		// with the unit, "120头".
		View cost = page(r, 1);
		assertText("养殖种类：育肥猪", cost, R.id.breed_detail_type);
		assertText("养殖数量：120头", cost, R.id.breed_detail_num);
	}

	@Test
	public void batchesPagedDetailSavedAndEnded() throws Exception {
		// With the eleven added batches, the ongoing list has more rows than the ten on its first
		// page.
		addBatches();
		RecoderActicity r = openRecoder();
		r.findViewById(R.id.right_text).performClick();
		BreedBatchActivity batches = follow(r, BreedBatchActivity.class);
		final ListView ongoing = (ListView) page(batches, 0).findViewById(R.id.breed_batch_list);
		waitRowsAtLeast(ongoing, 10);
		// Exactly ten rows show before the footer is tapped, so the first page is full and not the
		// whole list.
		assertEquals(10, rows(ongoing));
		// the footer loads the next page
		footer(ongoing).performClick();
		// After the footer's page arrives, the list holds every running batch of the customer.
		waitRowsAtLeast(ongoing, running());

		BreedDetailActivity detail;
		// a count typed before the batch has come: the server answers only after it
		synchronized (stub) {
			clickRow(ongoing, indexOf(ongoing, 9111));
			detail = follow(batches, BreedDetailActivity.class);
			type(detail.getWindow().getDecorView(), R.id.breed_supply_num, "5");
		}
		// The detail screen fills its fields only once the server answers, which happens after the
		// synchronized block lets go of the stub.
		final View d = detail.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(d, R.id.breed_alive_num).length() > 0;
			}
		});
		assertText("养殖种类：草鱼", d, R.id.breed_name);
		// The batch's own numbers show, 1000 with 100.00%, so the 5 typed before the batch arrived
		// is not counted.
		assertText("存活数量：1000尾", d, R.id.breed_alive_num);
		assertText("存活率：100.00%", d, R.id.breed_alive_percent);
		// Worked numbers: alive = 1000 − 50 dead + 20 restocked = 970, and the rate is 970 / (1000
		// + 20) = 0.95098, shown as 95.10%.
		type(d, R.id.breed_dead_num, "50");
		type(d, R.id.breed_supply_num, "20");
		assertText("存活数量：970尾", d, R.id.breed_alive_num);
		assertText("存活率：95.10%", d, R.id.breed_alive_percent);
		assertText("剩余数量：970尾", d, R.id.breed_left_num);
		// more dead than original and restocked: warned and cleared
		type(d, R.id.breed_dead_num, "2000");
		// 2000 is more than 1000 original plus 20 restocked, so a toast warns and the field is
		// emptied.
		assertEquals("死亡数量不能大于原始数量与补栏数量的和", ShadowToast.getTextOfLatestToast());
		assertText("", d, R.id.breed_dead_num);
		type(d, R.id.breed_dead_num, "50");

		// Saving asks for confirmation first; the change reaches the stub only after OK, as the
		// DIED_NUM and BULAN_NUM checks show.
		d.findViewById(R.id.submit).performClick();
		assertText("确定修改该养殖批次", ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
		clickToast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok, "保存成功");
		assertEquals(50, batch(9111).get("DIED_NUM").getAsInt());
		assertEquals(20, batch(9111).get("BULAN_NUM").getAsInt());

		// end the batch: it locks and moves to the ended list
		d.findViewById(R.id.breed_end).performClick();
		// With the end box ticked, the same submit button asks to end the batch instead of to
		// change it.
		d.findViewById(R.id.submit).performClick();
		assertText("确定结束该养殖批次", ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
		clickToast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok, "该养殖批次已结束");
		assertEquals(1, batch(9111).get("BREED_END_MARK").getAsInt());
		// An ended batch hides the submit button and disables its count fields.
		assertEquals(View.GONE, d.findViewById(R.id.submit).getVisibility());
		assertFalse(d.findViewById(R.id.breed_dead_num).isEnabled());
		// The ongoing list reloads on its own after the end, so the test waits until batch 9111
		// has left it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !has(ongoing, 9111);
			}
		});
		// The ended list lives on the second tab of the batches screen.
		ListView ended = (ListView) tab(batches, 1).findViewById(R.id.breed_batch_list);
		waitRowsAtLeast(ended, 2);
		assertTrue(has(ended, 9111));
	}

	@Test
	public void recordCost() throws Exception {
		RecoderActicity r = openRecoder();
		View cost = tab(r, 1);
		// A batch picked on the cost page fills the header with that batch's date and type.
		pickBatch(r, cost, 9002);
		assertText("养殖时间：2024-06-01", cost, R.id.breed_detail_date);
		assertText("养殖种类：蛋鸡", cost, R.id.breed_detail_type);
		// the income page beside it does not take a batch picked here
		assertText("养殖时间：", page(r, 2), R.id.breed_detail_date);
		type(cost, R.id.breed_detail_cost_seed, "300");
		// the feed picker lists the company's feeds for chickens
		cost.findViewById(R.id.breed_detail_food_type_search).performClick();
		FeedTypeActivity feeds = follow(r, FeedTypeActivity.class);
		ListView list = (ListView) feeds.findViewById(R.id.feed_list);
		// Exactly two feeds come back for this batch's company and kind of animal.
		waitRowsAtLeast(list, 2);
		assertEquals(2, rows(list));
		clickRow(list, 1);
		assertText("蛋鸡浓缩饲料", cost, R.id.breed_detail_food_type);
		type(cost, R.id.breed_detail_food_num, "20");
		type(cost, R.id.breed_detail_food_price, "130");
		// The feed cost is computed as the quantity times the unit price: 20 × 130 = 2600.00.
		assertText("2600.00", cost, R.id.breed_detail_food_cost);
		// a lone "." while the quantity is typed again is no quantity yet
		type(cost, R.id.breed_detail_food_num, ".");
		// A quantity of "." does not parse as a number, so the computed cost is cleared rather
		// than kept.
		assertText("", cost, R.id.breed_detail_food_cost);
		type(cost, R.id.breed_detail_food_num, "20");
		type(cost, R.id.breed_detail_drug_name, "恩诺沙星");
		type(cost, R.id.breed_detail_drug_num, "3");
		type(cost, R.id.drug_unit, "瓶");
		type(cost, R.id.breed_detail_drug_cost, "45");
		type(cost, R.id.breed_detail_other_cost, "60");
		// The count of ledger rows taken before saving is the baseline for the four rows the save
		// appends.
		int before = accounts(9002).size();
		clickToast(cost, R.id.recoder_submit, "支出保存成功");

		List<JsonObject> rows = accounts(9002);
		// One save appends one row per filled cost kind, in this order: seed, feed, drug, other.
		assertEquals(before + 4, rows.size());
		JsonObject feed = rows.get(before + 1);
		assertEquals(2, feed.get("ACCOUNT_TYPE").getAsInt());
		assertEquals(TODAY, feed.get("ACCOUNT_TIME").getAsString());
		assertEquals("蛋鸡浓缩饲料", feed.get("FEED_NAME").getAsString());
		// A feed chosen from the picker keeps that feed's id; a feed typed by hand has none, as
		// costChecksWarn shows.
		assertEquals("104", feed.get("FEED_TYPE_ID").getAsString());
		assertEquals(2600, feed.get("AMOUNT").getAsDouble(), 0);
		JsonObject drug = rows.get(before + 2);
		assertEquals("瓶", drug.get("MEDICATION_UNIT").getAsString());
		assertEquals(45, drug.get("AMOUNT").getAsDouble(), 0);
		assertEquals(300, rows.get(before).get("AMOUNT").getAsDouble(), 0);
		assertEquals(60, rows.get(before + 3).get("AMOUNT").getAsDouble(), 0);
		// After a successful save the form's inputs are emptied.
		assertText("", cost, R.id.breed_detail_cost_seed);
	}

	@Test
	public void costChecksWarn() throws Exception {
		RecoderActicity r = openRecoder();
		View cost = tab(r, 1);
		// Without a batch every other check is skipped; with a batch but no cost filled, the next
		// toast asks for at least one cost.
		clickToast(cost, R.id.recoder_submit, "请选择已有批次");
		pickBatch(r, cost, 9002);
		clickToast(cost, R.id.recoder_submit, "至少选择一种支出");
		cost.findViewById(R.id.breed_detail_cost_time).performClick();
		// Picking a day in next year is refused with a toast when the date is picked, not when the
		// form is saved.
		pickDate(DateUtil.getYear() + 1, 1, 1);
		assertEquals("记录支出的时间不能超过今天", ShadowToast.getTextOfLatestToast());

		// Once any feed field is filled, the feed section is checked in turn: name, quantity,
		// price, amount.
		type(cost, R.id.breed_detail_food_num, "2");
		clickToast(cost, R.id.recoder_submit, "请输入饲料品种");
		type(cost, R.id.breed_detail_food_type, "玉米");
		type(cost, R.id.breed_detail_food_num, "");
		clickToast(cost, R.id.recoder_submit, "请输入用料数量");
		type(cost, R.id.breed_detail_food_num, "2");
		clickToast(cost, R.id.recoder_submit, "请输入单价");
		type(cost, R.id.breed_detail_food_price, "3");
		// Typing the price fills the amount from 2 × 3, so the amount is cleared by hand to reach
		// the amount check.
		type(cost, R.id.breed_detail_food_cost, "");
		clickToast(cost, R.id.recoder_submit, "请输入用料金额");
		type(cost, R.id.breed_detail_food_cost, "6");

		// The drug section is checked the same way: name, quantity, unit, then amount.
		type(cost, R.id.breed_detail_drug_cost, "10");
		clickToast(cost, R.id.recoder_submit, "请输入用药名称");
		type(cost, R.id.breed_detail_drug_name, "青霉素");
		clickToast(cost, R.id.recoder_submit, "请输入用药数量");
		type(cost, R.id.breed_detail_drug_num, "1");
		clickToast(cost, R.id.recoder_submit, "请填写用药单位");
		type(cost, R.id.drug_unit, "支");
		type(cost, R.id.breed_detail_drug_cost, "");
		clickToast(cost, R.id.recoder_submit, "请输入用药金额");

		// a feed typed by hand goes without a product id
		type(cost, R.id.breed_detail_drug_cost, "10");
		clickToast(cost, R.id.recoder_submit, "支出保存成功");
		List<JsonObject> rows = accounts(9002);
		// Only feed and drug are filled, so the feed row is second to last and the drug row is
		// last.
		JsonObject feed = rows.get(rows.size() - 2);
		assertEquals("玉米", feed.get("FEED_NAME").getAsString());
		assertFalse(feed.has("FEED_TYPE_ID"));
	}

	@Test
	public void recordIncome() throws Exception {
		RecoderActicity r = openRecoder();
		View income = tab(r, 2);
		pickBatch(r, income, 9002);
		// Batch 9002 shows 460 animals before the sale.
		assertText("养殖数量：460只", income, R.id.breed_detail_num);
		type(income, R.id.recode_income_sale_num, "10");
		type(income, R.id.recode_income_money, "300");
		// The unit price is the money divided by the count: 300 / 10 = 30 元.
		assertText("30 元", income, R.id.recode_income_price);
		// a lone "." in a money field is no amount yet
		type(income, R.id.recode_income_money, ".");
		type(income, R.id.recode_income_money, "300");
		type(income, R.id.recode_income_product_num, "50");
		// A lone "." in the product money field is left there while the unit is picked, and it is
		// replaced before the save.
		type(income, R.id.recode_income_product_money, ".");
		income.findViewById(R.id.recoder_unit).performClick();
		// The unit dialog's fourth row (index 3) is "斤", and it is stored as unit 4.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unit_select_list), 3);
		assertText("斤", income, R.id.recoder_unit);
		type(income, R.id.recode_income_product_money, "400");
		// 400 / 50 = 8 元 per unit of product.
		assertText("8 元", income, R.id.recode_income_product_price);
		clickToast(income, R.id.recoder_submit, "收入保存成功");

		List<JsonObject> rows = accounts(9002);
		JsonObject row = rows.get(rows.size() - 1);
		assertEquals(5, row.get("ACCOUNT_TYPE").getAsInt());
		// The income row's AMOUNT is the sum of both sales, 300 + 400 = 700.
		assertEquals(700, row.get("AMOUNT").getAsDouble(), 0);
		assertEquals(10, row.get("SALES_BREED_NUM").getAsDouble(), 0);
		assertEquals(4, row.get("SALES_PRODUCT_UNIT").getAsInt());
		// After a successful save the income inputs are emptied.
		assertText("", income, R.id.recode_income_money);
		// the sold animals leave the batch
		pickBatch(r, income, 9002);
		// Picking the batch again reloads it: 460 − 10 sold = 450.
		assertText("养殖数量：450只", income, R.id.breed_detail_num);
	}

	@Test
	public void incomeChecksWarn() throws Exception {
		RecoderActicity r = openRecoder();
		View income = tab(r, 2);
		// The income page checks in this order: a batch, then at least one income, then each count
		// against its money.
		clickToast(income, R.id.recoder_submit, "请选择已有批次");
		pickBatch(r, income, 9002);
		clickToast(income, R.id.recoder_submit, "至少选择一种收入");
		// Each pair is checked both ways: a count without money, money without a count, for the
		// animals and then for the product.
		type(income, R.id.recode_income_sale_num, "5");
		clickToast(income, R.id.recoder_submit, "请输入销售养殖金额");
		type(income, R.id.recode_income_sale_num, "");
		type(income, R.id.recode_income_money, "100");
		clickToast(income, R.id.recoder_submit, "请输入销售养殖数量");
		type(income, R.id.recode_income_money, "");
		type(income, R.id.recode_income_product_money, "100");
		clickToast(income, R.id.recoder_submit, "请输入销售产品数量");
		type(income, R.id.recode_income_product_money, "");
		type(income, R.id.recode_income_product_num, "20");
		clickToast(income, R.id.recoder_submit, "请输入销售产品金额");
	}

	@Test
	public void batchPickerLoadsMore() throws Exception {
		addBatches();
		RecoderActicity r = openRecoder();
		tab(r, 1).findViewById(R.id.breed_detail_select).performClick();
		SelectBatchActivity select = follow(r, SelectBatchActivity.class);
		ListView list = (ListView) select.findViewById(R.id.breed_batch_list);
		waitRowsAtLeast(list, 10);
		assertEquals(10, rows(list));
		footer(list).performClick();
		// One footer tap loads the rest, because all running batches fit in two pages.
		waitRowsAtLeast(list, running());
		assertEquals(running(), rows(list));

		// pulled down from the top: page 1 again, and the footer loads the next page again
		long t = SystemClock.uptimeMillis();
		// A drag from y = 10 down to y = 410 in 50-pixel steps, one DOWN followed by MOVEs, so the
		// list sees a pull from its top.
		for (int y = 0; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y + 10, 0));
		}
		// Lifting at the bottom of the drag starts the refresh, which reloads page 1 only.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, 410, 0));
		// Exactly ten rows after the refresh show the old pages were dropped, and the footer pages
		// from page 2 again.
		waitRows(list, 10);
		footer(list).performClick();
		waitRows(list, running());
	}

	/** Eleven more running batches of the demo customer, started after the seed's. */
	static void addBatches() {
		// The batch lists are read and changed under the stub's lock, the same lock the helpers
		// take.
		synchronized (stub) {
			for (int i = 1; i <= 11; i++) {
				JsonObject b = new JsonObject();
				// IDs 9101 to 9111, each with 1000 animals, nothing dead or restocked, and not
				// ended, so running() counts all of them.
				b.addProperty("ID", 9100 + i);
				b.addProperty("COMPANY_ID", "1");
				b.addProperty("MANAGE_FILE_ID", "5001");
				b.addProperty("BREED_TYPE_ID", 41);
				b.addProperty("BREED_START_TIME", String.format("2025-01-%02d", i));
				b.addProperty("BREED_ORIGINAL_NUM", 1000);
				b.addProperty("BREED_END_MARK", 0);
				b.addProperty("DIED_NUM", 0);
				b.addProperty("BULAN_NUM", 0);
				stub.list("breedBatches").add(b);
			}
		}
	}

	/** The demo customer's running batches in the stub. */
	static int running() {
		int n = 0;
		synchronized (stub) {
			for (JsonElement e : stub.list("breedBatches")) {
				JsonObject b = e.getAsJsonObject();
				// A batch counts if it belongs to file 5001 and its end mark is 0.
				n += b.get("MANAGE_FILE_ID").getAsString().equals("5001") && b.get("BREED_END_MARK").getAsInt() == 0 ? 1 : 0;
			}
		}
		return n;
	}
}
