/*
 * Drives the customer's order screens under Robolectric against the stub server and checks both
 * the views and the records the stub holds afterwards. Each test logs in with startLoggedIn and
 * can post pending orders straight to the stub with placeOrder. It then taps through the order
 * list, the order detail, rating, return and question screens. The navigation helpers chain:
 * openShipped builds on openOrders(0), and openShippedDetail builds on openShipped. Both detail
 * helpers wait for loaded content before returning, so assertions do not race the screens' loads.
 * The stub's lists are edited inside synchronized(stub) blocks, the same lock that record takes
 * when reading.
 */
package com.evtemex.kh.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.breedknowledge.QuestionActivity;
import com.evtemex.kh.activity.buymaterial.ShippingAddressListActivity;
import com.evtemex.kh.activity.returnofgoods.NotConfirmReturnOfGoodsDetailActivity;
import com.evtemex.kh.fragment.CustomerAlreadySendFragment;
import com.evtemex.kh.fragment.CustomerNotSendFragment;
import com.evtemex.kh.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** My orders, deleting, editing, a shipped order, rating it, a return from it, a question about it. */
public class OrderTest extends OrderTestCase {

	/** Logs in, places that many pending orders and opens my orders. */
	private MyOrderActivity openOrders(int place) throws Exception {
		// Orders are posted after login but before the list is opened, so the list's first load
		// already sees them.
		MainActivity main = startLoggedIn();
		// placeOrder hands out ids from 9002 upward, so eleven calls give 9002 to 9012.
		for (int i = 0; i < place; i++) {
			placeOrder();
		}
		main.findViewById(R.id.textview_order).performClick();
		// The tap on textview_order starts MyOrderActivity, and follow hands that screen back to
		// the test.
		return follow(main, MyOrderActivity.class);
	}

	private MyOrderActivity openShipped() throws Exception {
		// Places no orders, so the shipped tab shows only the seeded data, such as SHIPPED.
		MyOrderActivity orders = openOrders(0);
		// tab(orders, 1) counts tabs in the order they were opened, so this tap must come before
		// any lookup of index 1.
		orders.findViewById(R.id.tab_text1).performClick();
		return orders;
	}

	/** The tab's fragment of that class. */
	private static <T extends Fragment> T fragment(MyOrderActivity orders, Class<T> cls) {
		// Returns the first attached fragment of the class, or null if that tab was never created;
		// callers call its methods without a null check.
		for (Fragment f : orders.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/** Taps the list's footer (上拉加载) and waits for that many rows. */
	private static void more(ListView list, int rows) throws Exception {
		// waitRows then blocks until the list reaches the given row count, so the footer tap's
		// page load has finished.
		footer(list).performClick();
		waitRows(list, rows);
	}

	private static MyOrderDetailsActivity openPendingDetail(MyOrderActivity orders, String id) throws Exception {
		// The row is located by its shown document number rather than by position, because row
		// order depends on how many orders were placed.
		rowShowing(tab(orders, 0), R.id.text_number, doc(id)).performClick();
		MyOrderDetailsActivity detail = follow(orders, MyOrderDetailsActivity.class);
		// The two rows are the lines for products 101 and 102 that placeOrder posts.
		waitRows((ListView) detail.findViewById(R.id.xListView), 2);
		return detail;
	}

	private static String doc(String id) {
		// Throws if the stub holds no record with that id, because record then returns null.
		return record("orders", id).get("documentNumber").getAsString();
	}

	private MyOrderDetailAleardSendActivity openShippedDetail() throws Exception {
		MyOrderActivity orders = openShipped();
		rowShowing(tab(orders, 1), R.id.text_number, doc(SHIPPED)).performClick();
		MyOrderDetailAleardSendActivity detail = follow(orders, MyOrderDetailAleardSendActivity.class);
		// Waits for the document number in code_text, which shows that the detail request has
		// answered.
		waitText(detail.getWindow().getDecorView(), R.id.code_text, doc(SHIPPED));
		return detail;
	}

	@Test
	public void pendingAndShippedOrdersArePaged() throws Exception {
		// Eleven orders give a full first page of 10 rows plus 1 row on the second page.
		MyOrderActivity orders = openOrders(11);
		ListView pending = tab(orders, 0);
		waitRows(pending, 10);
		View newest = row(pending, 0);
		// Rows are newest first, so the last order placed, 9012, heads the list.
		assertEquals(doc("9012"), text(newest, R.id.text_number));
		assertEquals("335.00元", text(newest, R.id.money));
		assertEquals("删除", text(newest, R.id.btn_delete));
		View line = ((ListView) newest.findViewById(R.id.product_listview)).getAdapter().getView(0, null, null);
		assertEquals("育肥猪配合饲料", text(line, R.id.product_name));
		assertEquals("0.08吨(2包)", text(line, R.id.dhl));
		// 上拉加载第二页
		more(pending, 11);
		// Page one holds 9012 down to 9003, so the single row on page two is the oldest order,
		// 9002.
		assertEquals(doc("9002"), text(row(pending, 10), R.id.text_number));
		// 刷新回到第一页后还能加载第二页；订单有变的广播也从第一页重载
		fragment(orders, CustomerNotSendFragment.class).onRefresh();
		waitRows(pending, 10);
		more(pending, 11);
		// This is the same action whose receiver count pendingTabViewRecreated checks; the pending
		// tab drops back to one page of 10 rows.
		orders.sendBroadcast(new Intent("com.eims.refresh.order.action"));
		waitRows(pending, 10);
		assertEquals(doc("9012"), text(row(pending, 0), R.id.text_number));

		orders.findViewById(R.id.tab_text1).performClick();
		View shipped = rowShowing(tab(orders, 1), R.id.text_number, doc(SHIPPED));
		// The seed holds a single shipped order for this customer.
		assertEquals(1, rows(tab(orders, 1)));
		assertEquals("3,350.00元", text(shipped, R.id.money));
		// On shipped rows, the button with id btn_delete is the rating button.
		assertEquals("评论", text(shipped, R.id.btn_delete));
		// 已发货也是：最后一页之后刷新，又能加载第二页
		synchronized (stub) {
			// Adds ten copies with ids 9101 to 9110, so the shipped tab now holds 11 records,
			// which is two pages.
			for (int i = 1; i <= 10; i++) {
				// deepCopy keeps the id change from altering the seeded SHIPPED record itself.
				JsonObject o = record("orders", SHIPPED).deepCopy();
				o.addProperty("id", String.valueOf(9100 + i));
				stub.list("orders").add(o);
			}
		}
		CustomerAlreadySendFragment sent = fragment(orders, CustomerAlreadySendFragment.class);
		// A refresh is needed because the tab had already loaded with one row before the copies
		// were added.
		sent.onRefresh();
		waitRows(tab(orders, 1), 10);
		more(tab(orders, 1), 11);
		// A second refresh after reaching the last page shows that paging restarts on the shipped
		// tab as well.
		sent.onRefresh();
		waitRows(tab(orders, 1), 10);
		more(tab(orders, 1), 11);
	}

	@Test
	public void pendingTabViewRecreated() throws Exception {
		MyOrderActivity orders = openOrders(1);
		waitRows(tab(orders, 0), 1);
		CustomerNotSendFragment f = fragment(orders, CustomerNotSendFragment.class);
		// Detaching and attaching the fragment rebuilds its view; commitNow applies each step
		// before the next line runs.
		orders.getFragmentManager().beginTransaction().detach(f).commitNow();
		orders.getFragmentManager().beginTransaction().attach(f).commitNow();
		waitRows(tab(orders, 0), 1);
		// Counts the application's receivers for the order-refresh action; exactly one shows that
		// rebuilding the view neither added a second receiver nor lost the first.
		int receivers = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			receivers += w.getIntentFilter().hasAction("com.eims.refresh.order.action") ? 1 : 0;
		}
		assertEquals(1, receivers);
	}

	@Test
	public void deletePendingOrder() throws Exception {
		MyOrderActivity orders = openOrders(1);
		String id = "9002";
		// On pending rows, btn_delete deletes the order after a confirmation dialog.
		rowShowing(tab(orders, 0), R.id.text_number, doc(id)).findViewById(R.id.btn_delete).performClick();
		confirm("是否删除?");
		waitRows(tab(orders, 0), 0);
		// A null record shows the stub removed the order, not just the row.
		assertNull(record("orders", id));
	}

	@Test
	public void editPendingOrder() throws Exception {
		MyOrderActivity orders = openOrders(1);
		String id = "9002";
		MyOrderDetailsActivity detail = openPendingDetail(orders, id);
		ListView lines = (ListView) detail.findViewById(R.id.xListView);
		assertEquals("335.00元", text(detail.getWindow().getDecorView(), R.id.text_totalmoney));
		// 101 加一包，102 减到 0 后不能再减
		row(lines, 0).findViewById(R.id.ll_jia).performClick();
		View second = row(lines, 1);
		// The second line starts at 1 bag; the first tap brings it to 0 and the second tap is
		// refused with a toast.
		second.findViewById(R.id.ll_jian).performClick();
		second.findViewById(R.id.ll_jian).performClick();
		waitToast("数量不能小于已发货数量");
		assertEquals("0", ((EditText) second.findViewById(R.id.editText)).getText().toString());
		// The total goes from 335.00 to 360.00 after the two quantity changes.
		waitText(detail.getWindow().getDecorView(), R.id.text_totalmoney, "360.00元");
		// 自提，另一个日期和地址
		detail.findViewById(R.id.mentioning).performClick();
		detail.findViewById(R.id.date_btn).performClick();
		pickDate(DateUtil.getYear() + 1, 3, 15);
		detail.findViewById(R.id.editor_btn).performClick();
		ShippingAddressListActivity addresses = follow(detail, ShippingAddressListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.listView);
		waitRows(list, 2);
		// Position 1 picks the second of the two addresses.
		list.performItemClick(null, 1, 1);
		assertEquals("浙江省宁波市鄞州区钱湖北路8号", text(detail.getWindow().getDecorView(), R.id.text_adress));

		detail.findViewById(R.id.submit).performClick();
		waitToast("修改成功");
		JsonObject order = record("orders", id);
		assertEquals("360.00", order.get("orderAmount").getAsString());
		assertEquals("2", order.get("deliveryMethod").getAsString());
		assertEquals((DateUtil.getYear() + 1) + "-03-15", order.get("deliveryDate2").getAsString());
		assertEquals("浙江省宁波市鄞州区钱湖北路8号", order.get("receivingAddress").getAsString());
		JsonArray saved = order.getAsJsonArray("lines");
		assertEquals("3", saved.get(0).getAsJsonObject().get("orderNum").getAsString());
		assertEquals("0", saved.get(1).getAsJsonObject().get("orderNum").getAsString());
		// The weight follows the new count of 3 bags on the first line.
		assertEquals("0.12", saved.get(0).getAsJsonObject().get("orderWeight").getAsString());
	}

	@Test
	public void typedQuantitiesKeepTheDeliveredCount() throws Exception {
		MyOrderActivity orders = openOrders(1);
		synchronized (stub) {
			// Sets deliveredNum before the detail screen opens, so the screen reads 2 delivered
			// bags on the first line.
			record("orders", "9002").getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("deliveredNum", "2");
		}
		MyOrderDetailsActivity detail = openPendingDetail(orders, "9002");
		ListView lines = (ListView) detail.findViewById(R.id.xListView);
		// 少于已发货的 2 包按 2 包算；清空的数量按已发货的 0 包算
		((EditText) row(lines, 0).findViewById(R.id.editText)).setText("1");
		waitToast("数量不能小于已发货数量");
		((EditText) row(lines, 1).findViewById(R.id.editText)).setText("");
		waitToast("数量不能为空");
		// The total reflects 2 bags of the first line and none of the second.
		waitText(detail.getWindow().getDecorView(), R.id.text_totalmoney, "240.00元");
		assertEquals("0", text(row(lines, 1), R.id.wfh));
		detail.findViewById(R.id.submit).performClick();
		waitToast("修改成功");
		JsonArray saved = record("orders", "9002").getAsJsonArray("lines");
		assertEquals("2", saved.get(0).getAsJsonObject().get("orderNum").getAsString());
		assertEquals("0", saved.get(1).getAsJsonObject().get("orderNum").getAsString());
	}

	@Test
	public void shippedOrder() throws Exception {
		MyOrderDetailAleardSendActivity detail = openShippedDetail();
		View screen = detail.getWindow().getDecorView();
		assertEquals("2", text(screen, R.id.text_size));
		assertEquals("2025-09-03", text(screen, R.id.text_date));
		assertEquals("服务站安排", text(screen, R.id.type));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_adress).getVisibility());
		assertEquals("浙江省杭州市西湖区文三路100号", text(screen, R.id.adress));
		assertEquals("3,350.00元", text(screen, R.id.text_totalmoney));
		// The expected weight is built the same way as a float sum, 20 bags at 0.04 plus 10 at
		// 0.02, so the string matches the app's float formatting; 20 + 10 bags gives 30包.
		assertEquals((0f + 20f * 0.04f + 10f * 0.02f) + "吨(30包)", text(screen, R.id.text_totalweight));
		// The second line shows 10 bags shipped and 0 unshipped.
		View line = row((ListView) detail.findViewById(R.id.xListView), 1);
		assertEquals("仔猪教槽料", text(line, R.id.product_name));
		assertEquals("10", text(line, R.id.yfhnumber));
		assertEquals("0", text(line, R.id.wfh));
		assertEquals("950.00元", text(line, R.id.money));
	}

	@Test
	public void rateShippedOrder() throws Exception {
		MyOrderActivity orders = openShipped();
		rowShowing(tab(orders, 1), R.id.text_number, doc(SHIPPED)).findViewById(R.id.btn_delete).performClick();
		EvaluationActivity rate = follow(orders, EvaluationActivity.class);
		// 三星不问原因；退回两星又要问
		rate.findViewById(R.id.yb).performClick();
		assertTrue(((CheckBox) rate.findViewById(R.id.hbmy)).isChecked());
		assertEquals(View.INVISIBLE, rate.findViewById(R.id.ll_bmy).getVisibility());
		// A second tap unchecks yb and falls back to bmy, and the reason editor ll_edit becomes
		// visible.
		rate.findViewById(R.id.yb).performClick();
		assertTrue(((CheckBox) rate.findViewById(R.id.bmy)).isChecked());
		assertFalse(((CheckBox) rate.findViewById(R.id.yb)).isChecked());
		assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_edit).getVisibility());
		rate.findViewById(R.id.cb_zl).performClick();
		rate.findViewById(R.id.cb_fw).performClick();
		((EditText) rate.findViewById(R.id.edit_reason)).setText("送货晚了");
		rate.findViewById(R.id.ll_bootom).performClick();
		waitToast("评价成功");
		assertTrue(rate.isFinishing());
		JsonObject order = record("orders", SHIPPED);
		assertEquals(2, order.get("score").getAsInt());
		// The two ticked reasons are saved as one comma-joined string.
		assertEquals("质量,服务", order.get("differentialAssessment").getAsString());
		assertEquals("送货晚了", order.get("differentialEvaluation").getAsString());
		// The rating was made in another activity, so the shipped tab is refreshed by hand before
		// its row is checked.
		for (Fragment f : orders.getFragmentManager().getFragments()) {
			if (f instanceof CustomerAlreadySendFragment) {
				((CustomerAlreadySendFragment) f).onRefresh();
			}
		}
		View row = rowShowing(tab(orders, 1), R.id.btn_delete, "已评论");
		// A rated order's button reads 已评论 and is disabled.
		assertFalse(row.findViewById(R.id.btn_delete).isEnabled());
	}

	@Test
	public void ratingWithoutStarsFails() throws Exception {
		MyOrderDetailAleardSendActivity detail = openShippedDetail();
		// The comment button on the detail screen opens the same rating screen.
		detail.findViewById(R.id.comment).performClick();
		EvaluationActivity rate = follow(detail, EvaluationActivity.class);
		// Submitting with no stars chosen shows the failure toast, keeps the screen open and
		// leaves the score at 0.
		rate.findViewById(R.id.ll_bootom).performClick();
		waitToast("评价失败");
		assertFalse(rate.isFinishing());
		assertEquals(0, record("orders", SHIPPED).get("score").getAsInt());
		// 返回键先问，确认后才关闭
		rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(rate.isFinishing());
		confirm("未提交评价，是否真的要离开吗？");
		assertTrue(rate.isFinishing());
	}

	@Test
	public void startReturnFromOrder() throws Exception {
		MyOrderDetailAleardSendActivity detail = openShippedDetail();
		// The button creates a return record in the stub that is tied to the order.
		detail.findViewById(R.id.btn_returnorder).performClick();
		NotConfirmReturnOfGoodsDetailActivity ret = follow(detail, NotConfirmReturnOfGoodsDetailActivity.class);
		// stubReturn fails unless exactly one return exists, meaning the one this tap created.
		JsonObject r = stubReturn();
		assertEquals(SHIPPED, r.get("customerOrderId").getAsString());
		assertEquals("2", r.get("auditorStatus").getAsString());
		waitText(ret.getWindow().getDecorView(), R.id.code, r.get("returnNumber").getAsString());
		ListView lines = (ListView) ret.findViewById(R.id.xListView);
		waitRows(lines, 2);
		// maxnums shows the first line's 20 bags, and the entry quantity starts at 0.
		assertEquals("20", text(row(lines, 0), R.id.maxnums));
		assertEquals("0", text(row(lines, 0), R.id.edit_num));
	}

	/**
	 * Only valid when the seed holds no returns, because the size must be exactly 1.
	 */
	private static JsonObject stubReturn() {
		synchronized (stub) {
			JsonArray returns = stub.list("returns");
			assertEquals(1, returns.size());
			return returns.get(0).getAsJsonObject();
		}
	}

	@Test
	public void askAboutOrder() throws Exception {
		MyOrderActivity orders = openShipped();
		rowShowing(tab(orders, 1), R.id.text_number, doc(SHIPPED)).findViewById(R.id.btn_question).performClick();
		QuestionActivity ask = follow(orders, QuestionActivity.class);
		((EditText) ask.findViewById(R.id.editText_question)).setText("什么时候能开票？");
		ask.findViewById(R.id.button_commit).performClick();
		waitToast("提交成功，我们会尽快答复您");
		// The loop keeps the last question in the list; q stays null, and the assertions below
		// throw, if the list is empty.
		JsonObject q = null;
		synchronized (stub) {
			for (JsonElement e : stub.list("questions")) {
				q = e.getAsJsonObject();
			}
		}
		assertEquals(doc(SHIPPED), q.get("sourceDocumentNumber").getAsString());
		assertEquals(SHIPPED, q.get("sourceDocumentId").getAsString());
		assertEquals("4", q.get("sourceDocumentType").getAsString());
		assertEquals("什么时候能开票？", q.get("questionContent").getAsString());
	}
}
