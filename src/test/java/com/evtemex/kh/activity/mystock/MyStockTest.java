/*
 * Tests the stock list, one product's monthly movements, adding a product and submitting a stock
 * count, all against the stub's JSON lists. openStock, openCount and openDetail navigate from a
 * logged-in main screen and wait for rows, while pickMonth drives the open date dialog's wheels.
 * lastMove, stockNow and inStock read stub state under the stub's lock, the last two for info
 * 7001, so expected values come from the seeded data rather than fixed numbers. Some tests change
 * the stub first, either to add a second page or to hold back the server's replies by keeping its
 * lock.
 */
package com.evtemex.kh.activity.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.wight.wheel.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** My stock, one product's movements, adding a product to a count and submitting it, against the stub. */
public class MyStockTest extends AppTestCase {

	// ---- the way there ----

	private MyStockList openStock() throws Exception {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.textview_stock).performClick();
		MyStockList stock = follow(main, MyStockList.class);
		// At least two rows, not exactly two, because some tests seed extra products.
		waitRowsAtLeast(list(stock, R.id.stock_list), 2);
		return stock;
	}

	private StockCountActivity openCount(MyStockList stock) throws Exception {
		stock.findViewById(R.id.right_text).performClick();
		StockCountActivity count = follow(stock, StockCountActivity.class);
		waitRowsAtLeast(list(count, R.id.stock_count_list), 2);
		return count;
	}

	private MyStockDetail openDetail(MyStockList stock, int i) throws Exception {
		ListView list = list(stock, R.id.stock_list);
		// performItemClick is passed i + 1 as position and id for data row i.
		list.performItemClick(row(list, i), i + 1, i + 1);
		return follow(stock, MyStockDetail.class);
	}

	/** Turns the open date dialog to a year and month and confirms. */
	private static void pickMonth(int year, int month) {
		// The year wheel's item index is the year minus (current year − 10): a year one before the
		// current one gives index 9. The month wheel is zero-based, so month 9 is item 8.
		DatePikerDialog dialog = (DatePikerDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.piker_year)).setCurrentItem(year - (DateUtil.getYear() - 10));
		((WheelView) dialog.findViewById(R.id.piker_month)).setCurrentItem(month - 1);
		dialog.findViewById(R.id.ok).performClick();
	}

	// ---- lists, texts and the stub's state ----

	/** The stub's last stock movement. */
	static JsonObject lastMove() {
		synchronized (stub) {
			JsonArray moves = stub.list("stockMoves");
			// Movements are appended, so the last entry is the one the latest submit created.
			return moves.get(moves.size() - 1).getAsJsonObject();
		}
	}

	static double stockNow(String productId) {
		double stock = 0;
		synchronized (stub) {
			for (JsonElement e : stub.list("stockMoves")) {
				JsonObject m = e.getAsJsonObject();
				// Scans every movement of 7001 for this product and keeps the STOCK of the last
				// one as the current stock. If there is no movement the result is 0.
				if ("7001".equals(m.get("INFO_ID").getAsString()) && productId.equals(m.get("PRODUCT_ID").getAsString())) {
					stock = m.get("STOCK").getAsDouble();
				}
			}
		}
		return stock;
	}

	/** The number of products in the demo customer's stock. */
	static int inStock() {
		int n = 0;
		synchronized (stub) {
			for (JsonElement e : stub.list("stockProducts")) {
				// Counts this customer's stock products across all months. The fully paged list
				// must show that many rows.
				n += "7001".equals(e.getAsJsonObject().get("INFO_ID").getAsString()) ? 1 : 0;
			}
		}
		return n;
	}

	// ---- the tests ----

	@Test
	public void stockOfAMonthIsPagedAndAnotherMonthPicked() throws Exception {
		// ten more products in stock since 2025-10, so the list has two pages
		synchronized (stub) {
			// Each seeded product also gets a stockProducts entry for 7001, so both the product
			// and its stock entry can be found.
			for (int i = 0; i < 10; i++) {
				JsonObject p = new JsonObject();
				// The IDs are "90" + i, giving 900 to 909.
				p.addProperty("ID", "90" + i);
				p.addProperty("COMPANY_ID", "1");
				p.addProperty("INVENTORY_NAME", "测试料" + i);
				p.addProperty("PRODUCT_URL", "t.png");
				p.addProperty("PRICE", "100.00");
				p.addProperty("SPECIFICATIONS", "40");
				stub.list("products").add(p);
				JsonObject sp = new JsonObject();
				sp.addProperty("INFO_ID", "7001");
				sp.addProperty("PRODUCT_ID", "90" + i);
				sp.addProperty("PRICE", 100.0);
				sp.addProperty("MONTH", "2025-10");
				stub.list("stockProducts").add(sp);
			}
		}
		MyStockList stock = openStock();
		ListView list = list(stock, R.id.stock_list);
		waitRows(list, 10);
		// The date label starts at the current year and month, and the month has no zero padding.
		assertEquals(DateUtil.getYear() + "-" + DateUtil.getMonth(), text(stock, R.id.text_date));
		assertEquals("仔猪教槽料", text(row(list, 1), R.id.stock_name));
		assertEquals("规格：20", text(row(list, 1), R.id.stock_spec));
		// 30 bags × spec 20 = 600, which is shown as 0.6 吨.
		assertEquals("库存：0.6吨 (30.0包)", text(row(list, 1), R.id.stock_num));

		// the footer loads page 2, not page 1 again
		View footer = footer(list);
		footer.performClick();
		// After the footer tap, inStock's total across all months must be the full row count.
		waitRows(list, inStock());
		assertEquals("测试料9", text(row(list, rows(list) - 1), R.id.stock_name));

		// September 2025: only the two products in stock then, at that month's stock
		stock.findViewById(R.id.quary_date).performClick();
		pickMonth(2025, 9);
		waitRows(list, 2);
		assertEquals("2025-9", text(stock, R.id.text_date));
		assertEquals("育肥猪配合饲料", text(row(list, 0), R.id.stock_name));
		// 50 bags × 40 = 2000, shown as 2.0 吨.
		assertEquals("库存：2.0吨 (50.0包)", text(row(list, 0), R.id.stock_num));

		// back to this month: after a list was paged to its end, this one pages again
		stock.findViewById(R.id.quary_date).performClick();
		pickMonth(DateUtil.getYear(), DateUtil.getMonth());
		waitRows(list, 10);
		footer(list).performClick();
		waitRows(list, inStock());
	}

	@Test
	public void oneProductsMovementsOfAMonth() throws Exception {
		MyStockDetail detail = openDetail(openStock(), 0);
		final ListView moves = list(detail, R.id.stock_deatil_list);
		// Only the adapter is awaited here. Rows are checked later, after a month with movements
		// has been picked.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return moves.getAdapter() != null;
			}
		});
		assertEquals("名称：育肥猪配合饲料", text(detail, R.id.stock_detail_name));
		assertEquals("库存查询：" + DateUtil.getYear() + "年" + DateUtil.getMonth() + "月", text(detail, R.id.stock_detail_month));

		detail.findViewById(R.id.stock_detail_month).performClick();
		pickMonth(2025, 10);
		waitRows(moves, 1);
		assertEquals("库存查询：2025年10月", text(detail, R.id.stock_detail_month));
		// 70 bags × 40 kg = 2800 kg, shown as 2.80 吨 with two decimals.
		assertEquals("库存：70.0包（2.80吨）", text(detail, R.id.stock_detail_num));
		assertEquals("规格：40kg", text(detail, R.id.stock_detail_spec));
		// September's closing stock 50 bags at 118 a bag
		assertEquals("9月金额：5,900.00元", text(detail, R.id.stock_detail_price));
		View move = row(moves, 0);
		assertEquals("进货", text(move, R.id.stock_type));
		assertEquals("XS202510001", text(move, R.id.stock_number));
		// This purchase added 20 bags and took the stock to 70.
		assertEquals("20.0", text(move, R.id.stock_count));
		assertEquals("70.0", text(move, R.id.stock_remaining));
	}

	@Test
	public void addedProductWarnsThenTopsTheCount() throws Exception {
		StockCountActivity count = openCount(openStock());
		count.findViewById(R.id.stock_add).performClick();
		StockAddActivity add = follow(count, StockAddActivity.class);
		// Confirming with no product chosen is refused before the tap returns, so the latest toast
		// is read directly.
		add.findViewById(R.id.add_ok).performClick();
		assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());

		// the company's products not yet in stock
		add.findViewById(R.id.rl_add_name).performClick();
		ProductListActivity products = follow(add, ProductListActivity.class);
		ListView list = list(products, R.id.product_list);
		waitRowsAtLeast(list, 1);
		View first = row(list, 0);
		assertEquals("名称：肉鸡配合饲料", text(first, R.id.my_stock_item_name));
		assertEquals("规格：40kg", text(first, R.id.my_stock_item_spec));
		// Choosing a product closes the picker and fills the add screen with the product's name,
		// spec and default price.
		list.performItemClick(first, 1, 1);
		assertTrue(products.isFinishing());
		assertEquals("肉鸡配合饲料", text(add, R.id.add_name));
		assertEquals("40kg", text(add, R.id.add_spec));
		assertEquals("110.0", text(add, R.id.add_price));

		((EditText) add.findViewById(R.id.add_price)).setText("");
		// The checks run in order: product, then price, then quantity, each with its own toast.
		add.findViewById(R.id.add_ok).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_price)).setText("108");
		add.findViewById(R.id.add_ok).performClick();
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_num)).setText("6");
		add.findViewById(R.id.add_ok).performClick();
		waitToast("添加成功");
		// The added product must head the count list with zero stock and the count and price that
		// were entered.
		assertTrue(add.isFinishing());

		ListView rows = list(count, R.id.stock_count_list);
		View top = row(rows, 0);
		assertEquals("肉鸡配合饲料", text(top, R.id.stock_item_name));
		assertEquals("规格：40kg", text(top, R.id.stock_item_spec));
		assertEquals("库存量：0.0包", text(top, R.id.stock_item_count));
		assertEquals("6.0", text(top, R.id.stock_item_edit));
		assertEquals("108.0", text(top, R.id.stock_item_edit_price));
		assertEquals(View.VISIBLE, top.findViewById(R.id.ll_stock_price).getVisibility());
		// The stub's newest stockProducts entry must hold product 103 at the edited price of 108,
		// not the default of 110.
		synchronized (stub) {
			JsonArray sps = stub.list("stockProducts");
			JsonObject sp = sps.get(sps.size() - 1).getAsJsonObject();
			assertEquals("103", sp.get("PRODUCT_ID").getAsString());
			assertEquals(108.0, sp.get("PRICE").getAsDouble(), 0);
		}
	}

	@Test
	public void countSubmittedBeforeItsListAndNoProductLeftToAdd() throws Exception {
		MyStockList stock = openStock();
		StockCountActivity count;
		// submit tapped before the list has come: the server answers only after it
		synchronized (stub) {
			// While the stub's lock is held its replies are held back, so the submit tap lands
			// before the count list has any rows.
			stock.findViewById(R.id.right_text).performClick();
			count = follow(stock, StockCountActivity.class);
			count.findViewById(R.id.stock_ok).performClick();
		}
		// With no rows yet, the count is refused as empty.
		assertEquals("请输入盘点数", ShadowToast.getTextOfLatestToast());
		// The lock is released by now, so settle lets the held-back replies arrive.
		settle();

		// every product of the company is in stock already: the server lists none
		synchronized (stub) {
			// Moving every product to company 2 leaves none for this company to add, so the
			// picker's list stays empty.
			for (JsonElement e : stub.list("products")) {
				e.getAsJsonObject().addProperty("COMPANY_ID", "2");
			}
		}
		count.findViewById(R.id.stock_add).performClick();
		StockAddActivity add = follow(count, StockAddActivity.class);
		add.findViewById(R.id.rl_add_name).performClick();
		ProductListActivity products = follow(add, ProductListActivity.class);
		settle();
		assertEquals(0, rows(list(products, R.id.product_list)));
	}

	@Test
	public void countFollowsItsFieldAndIsSentOnce() throws Exception {
		StockCountActivity count = openCount(openStock());
		ListView rows = list(count, R.id.stock_count_list);
		((EditText) row(rows, 0).findViewById(R.id.stock_item_edit)).setText("65");
		// the row scrolled off and back shows its count
		assertEquals("65.0", text(row(rows, 0), R.id.stock_item_edit));
		// a count begun with "." and then cleared is withdrawn
		EditText second = (EditText) row(rows, 1).findViewById(R.id.stock_item_edit);
		// The second row's field goes ".", "40", "" in turn; per the comment above, its count is
		// withdrawn and only row 0 is sent.
		second.setText(".");
		second.setText("40");
		second.setText("");
		// The movement count is taken just before the submits, so exactly two new movements are
		// expected.
		int moves = stub.list("stockMoves").size();
		// a double tap sends the first row's count twice, once each time
		count.findViewById(R.id.stock_ok).performClick();
		count.findViewById(R.id.stock_ok).performClick();
		// settle lets both submit replies finish before the movements are counted.
		settle();
		assertEquals(moves + 2, stub.list("stockMoves").size());
	}

	@Test
	public void countWarnsWhenEmptyThenSetsStockAndIsAMovement() throws Exception {
		MyStockList stock = openStock();
		StockCountActivity count = openCount(stock);
		// An untouched count list is refused and the screen stays open.
		count.findViewById(R.id.stock_ok).performClick();
		assertEquals("请输入盘点数", ShadowToast.getTextOfLatestToast());
		assertFalse(count.isFinishing());

		// The stock before the count is read first, because the movement records the difference 65
		// − old, not 65.
		double old = stockNow("101");
		View first = row(list(count, R.id.stock_count_list), 0);
		assertEquals("育肥猪配合饲料", text(first, R.id.stock_item_name));
		((EditText) first.findViewById(R.id.stock_item_edit)).setText("65");
		count.findViewById(R.id.stock_ok).performClick();
		waitToast("盘点提交成功");
		assertTrue(count.isFinishing());
		JsonObject move = lastMove();
		assertEquals("101", move.get("PRODUCT_ID").getAsString());
		assertEquals("盘点", move.get("OPERATION_TYPE").getAsString());
		assertEquals(thisMonth(), move.get("MONTH").getAsString());
		// A delta of 0 demands an exact match of the recorded difference.
		assertEquals(65 - old, move.get("STOCK_NUM").getAsDouble(), 0);

		// the list reloads, and the product's movements of this month show the count
		final ListView list = list(stock, R.id.stock_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 65 bags × 40 = 2600, shown as 2.6 吨.
				return "库存：2.6吨 (65.0包)".equals(text(row(list, 0), R.id.stock_num));
			}
		});
		MyStockDetail detail = openDetail(stock, 0);
		ListView moves = list(detail, R.id.stock_deatil_list);
		waitRowsAtLeast(moves, 1);
		// The count is this month's newest movement, so the bottom row is the one checked.
		View last = row(moves, rows(moves) - 1);
		assertEquals("盘点", text(last, R.id.stock_type));
		// The count column shows the difference as a Java double string: with old at 50, 65 − 50
		// shows as "15.0".
		assertEquals((65 - old) + "", text(last, R.id.stock_count));
		assertEquals("65.0", text(last, R.id.stock_remaining));
	}
}
