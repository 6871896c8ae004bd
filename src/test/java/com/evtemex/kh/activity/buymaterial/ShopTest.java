/*
 * Exercises buying from the main screen against the stub. openProducts, openCart and openAddresses
 * each go one screen further and wait until it has loaded, and the tests build on them. The static
 * helpers add cart lines to the stub and read back cart sums, addresses and the default flag,
 * holding the stub's lock while they touch its lists. Each test presses buttons, types quantities
 * or answers dialogs, then checks the screen's texts and toasts along with what the stub recorded:
 * cart lines, orders and addresses.
 */
package com.evtemex.kh.activity.buymaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.AreaActivity;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.order.MyOrderActivity;
import com.evtemex.kh.http.URLs;
import com.evtemex.kh.stub.StubServer;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.wight.wheel.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Products, the cart, placing an order and the delivery addresses, from the main screen against the stub. */
public class ShopTest extends AppTestCase {

	// ---- the way there ----

	private static ProductInformationActivity openProducts() throws Exception {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.layout_buy).performClick();
		ProductInformationActivity products = follow(main, ProductInformationActivity.class);
		// Three rows is the first category's product count in the seeded stub, the same count the
		// category test expects when it returns to category 0.
		waitRows(list(products, R.id.xListView), 3);
		return products;
	}

	private static ShoppingCartActivity openCart() throws Exception {
		ProductInformationActivity products = openProducts();
		products.findViewById(R.id.imageView_shopcar).performClick();
		final ShoppingCartActivity cart = follow(products, ShoppingCartActivity.class);
		// The cart is returned only once the total-weight label has text, so callers read totals
		// that are already filled in.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(cart, R.id.total_weight).length() > 0;
			}
		});
		return cart;
	}

	/**
	 * n is the number of address rows to wait for before the list is returned.
	 */
	private static ShippingAddressListActivity openAddresses(ShoppingCartActivity cart, int n) throws Exception {
		cart.findViewById(R.id.editor_btn).performClick();
		ShippingAddressListActivity addresses = follow(cart, ShippingAddressListActivity.class);
		waitRows(list(addresses, R.id.listView), n);
		return addresses;
	}

	// ---- lists, texts, dialogs and the stub's state ----

	static void cartLine(String productId, int sum) {
		synchronized (stub) {
			JsonObject l = new JsonObject();
			// IDs follow the list size, so lines added through here get 1, 2 and so on in order:
			// the second call gets "2".
			l.addProperty("ID", String.valueOf(stub.list("cartLines").size() + 1));
			l.addProperty("COMPANY_ID", "1");
			l.addProperty("CUST_ID", "7001");
			l.addProperty("PRODUCT_ID", productId);
			l.addProperty("SUM", String.valueOf(sum));
			stub.list("cartLines").add(l);
		}
	}

	static String cartSum(String productId) {
		synchronized (stub) {
			JsonObject line = StubServer.byKey(stub.list("cartLines"), "PRODUCT_ID", productId);
			// Returns null when the product has no cart line, which the delete test relies on.
			return line == null ? null : line.get("SUM").getAsString();
		}
	}

	static JsonObject address(int id) {
		synchronized (stub) {
			return StubServer.byKey(stub.list("addresses"), "ID", String.valueOf(id));
		}
	}

	/**
	 * Returned as a Callable so that it can be polled with waitFor or called once directly; a
	 * missing address gives false.
	 */
	static Callable<Boolean> isDefault(final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JsonObject a = address(id);
				return a != null && a.get("IS_DEFAULT").getAsInt() == 1;
			}
		};
	}

	static boolean stripSelected(AdapterView<?> strip, int i) {
		// Builds a new item view from the strip's adapter instead of reading a child on screen, so
		// the check follows the adapter's state for item i.
		return strip.getAdapter().getView(i, null, strip).findViewById(R.id.text).isSelected();
	}

	// ---- the tests ----

	@Test
	public void browseCategoriesStepAndPage() throws Exception {
		// eleven more priced poultry feeds at the station: that category has two pages
		synchronized (stub) {
			// Eleven copies of the third product, IDs "800" to "8010", each paired with a copy of
			// a station price line, bring the second category to 13 rows: 10 on the first page and
			// 3 on the second.
			for (int i = 0; i < 11; i++) {
				JsonObject p = stub.list("products").get(2).getAsJsonObject().deepCopy();
				p.addProperty("ID", "80" + i);
				stub.list("products").add(p);
				JsonObject sp = stub.list("stationProducts").get(3).getAsJsonObject().deepCopy();
				sp.addProperty("PRODUCT_ID", "80" + i);
				stub.list("stationProducts").add(sp);
			}
		}
		ProductInformationActivity products = openProducts();
		ListView list = list(products, R.id.xListView);
		AdapterView<?> strip = (AdapterView<?>) products.findViewById(R.id.horizontal);
		assertEquals(2, strip.getAdapter().getCount());
		assertTrue(stripSelected(strip, 0));
		View priced = row(list, 0);
		assertEquals("育肥猪配合饲料", text(priced, R.id.name));
		assertEquals("价格:3,000.00元/吨", text(priced, R.id.item_name));
		assertEquals("(120.00元/包)", text(priced, R.id.baojia));
		// the station has not priced the sow feed yet; the priced row's view is reused for it
		View unpriced = list.getAdapter().getView(2 + list.getHeaderViewsCount(), priced, list);
		assertEquals("暂无价格", text(unpriced, R.id.totalprice));
		assertEquals("暂无价格", text(unpriced, R.id.item_name));
		assertEquals("", text(unpriced, R.id.baojia) + text(unpriced, R.id.totalweight));
		unpriced.findViewById(R.id.bottom_buy).performClick();
		// The unpriced product is refused on the device, so the toast is read at once.
		assertEquals("该商品暂不可购买", ShadowToast.getTextOfLatestToast());

		// next category: its first page, then the second through the footer
		products.findViewById(R.id.next_btn).performClick();
		waitRows(list, 10);
		assertTrue(stripSelected(strip, 1));
		assertEquals("肉鸡配合饲料", text(row(list, 0), R.id.name));
		View footer = footer(list);
		// the server is down for the first try: the second one loads the second page
		URLs.SERVER_URL = stub.url() + "down/";
		footer.performClick();
		// settle lets the failing request finish before the URL is restored, so the failure cannot
		// land on the retry.
		settle();
		URLs.SERVER_URL = stub.url();
		footer.performClick();
		waitRows(list, 13);
		// Next on the last category leaves category 1 selected.
		products.findViewById(R.id.next_btn).performClick();
		assertTrue(stripSelected(strip, 1));

		products.findViewById(R.id.before_btn).performClick();
		waitRows(list, 3);
		assertTrue(stripSelected(strip, 0));
		// Tapping strip item 1 goes straight to that category and its first 10 rows.
		strip.performItemClick(null, 1, 1);
		waitRows(list, 10);
		assertTrue(stripSelected(strip, 1));
	}

	@Test
	public void productDescription() throws Exception {
		final ProductInformationActivity products = openProducts();
		// The row's picture, not the row itself, opens the detail screen.
		row(list(products, R.id.xListView), 0).findViewById(R.id.img).performClick();
		final ProductDetailActivity detail = follow(products, ProductDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.product_zb).length() > 0;
			}
		});
		// The four texts are compared with the first seeded product's own fields, so the test
		// holds whatever the seed data contain.
		JsonObject p = stub.list("products").get(0).getAsJsonObject();
		assertEquals(p.get("PRODUCT_INDEX").getAsString(), text(detail, R.id.product_zb));
		assertEquals(p.get("PRODUCT_INSTRUCTIONS").getAsString(), text(detail, R.id.product_desc));
		assertEquals(p.get("PRODUCT_FEATURES").getAsString(), text(detail, R.id.product_td));
		assertEquals(p.get("NOTE").getAsString(), text(detail, R.id.product_note));
	}

	@Test
	public void addToCartWarnsAddsAndCounts() throws Exception {
		// the station's price of the piglet feed is 0
		JsonObject sp = stub.list("stationProducts").get(1).getAsJsonObject();
		sp.addProperty("PRICE", "0");
		ProductInformationActivity products = openProducts();
		ListView list = list(products, R.id.xListView);
		// The badge is the second child of the cart icon's parent layout.
		final TextView badge = (TextView) ((ViewGroup) products.findViewById(R.id.imageView_shopcar).getParent()).getChildAt(1);
		View zero = row(list, 1);
		zero.findViewById(R.id.ll_add).performClick();
		zero.findViewById(R.id.bottom_buy).performClick();
		// The zero-priced row is refused even after a unit was added to it.
		assertEquals("请与服务站联系设置价格", ShadowToast.getTextOfLatestToast());

		View row = row(list, 0);
		row.findViewById(R.id.bottom_buy).performClick();
		// A quantity of 0 is refused before anything is sent.
		assertEquals("购买数量不能为0", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.ll_add).performClick();
		row.findViewById(R.id.ll_add).performClick();
		// Two taps on add give 2 bags, and at 120.00 a bag that is 240.00.
		assertEquals("240.00元", text(row, R.id.totalprice));
		row.findViewById(R.id.bottom_buy).performClick();
		waitToast("加入购物车成功");
		assertEquals("2", cartSum("101"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The badge counts cart lines, not units: it reads 1 after the first add and still
				// 1 once the line holds 4.
				return "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE;
			}
		});
		// the same product again adds to its line
		row.findViewById(R.id.bottom_buy).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Adding 2 more of the same product raises its one line from 2 to 4 instead of
				// adding a second line.
				return "4".equals(cartSum("101"));
			}
		});
		assertEquals(1, stub.list("cartLines").size());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void cartTotalsDeleteAndSaveOnLeaving() throws Exception {
		cartLine("101", 2);
		cartLine("103", 1);
		ShoppingCartActivity cart = openCart();
		ListView list = list(cart, R.id.xListView);
		assertEquals(2, rows(list));
		// Two of 101 at 120.00 and one of 103 at 110.00 make 240 + 110 = 350.00; at 40 kg each the
		// three bags weigh 120 kg, or 0.12 t.
		assertEquals("350.00", text(cart, R.id.all_money));
		assertEquals("120.00kg(0.12吨)", text(cart, R.id.total_weight));
		// a line's picture opens its product
		row(list, 1).findViewById(R.id.img).performClick();
		assertEquals("103", shadowOf(cart).getNextStartedActivity().getStringExtra("id"));

		// a row's view reused for the other line: typing there changes that line only
		View reused = row(list, 0);
		list.getAdapter().getView(1 + list.getHeaderViewsCount(), reused, list);
		((EditText) reused.findViewById(R.id.num)).setText("5");
		assertEquals("790.00", text(cart, R.id.all_money));

		row(list, 1).findViewById(R.id.img_del).performClick();
		confirm("是否删除?");
		waitRows(list, 1);
		assertNull(cartSum("103"));
		assertEquals("240.00", text(cart, R.id.all_money));

		row(list, 0).findViewById(R.id.ll_add).performClick();
		// Three bags now: 3 × 120.00 = 360.00, and 3 × 40 kg keeps the weight at 120 kg.
		assertEquals("360.00", text(cart, R.id.all_money));
		assertEquals("120.00kg(0.12吨)", text(cart, R.id.total_weight));

		// the back key asks first and the screen stays until answered
		cart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		cart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(cart.isFinishing());
		confirm("是否保存数据?");
		waitToast("保存成功");
		// Saving writes the on-screen quantity of 3 back to the stub's line.
		assertEquals("3", cartSum("101"));
		assertTrue(cart.isFinishing());
	}

	@Test
	public void placeOrderMakesPendingOrderAndOpensMyOrders() throws Exception {
		cartLine("101", 2);
		cartLine("104", 1);
		final ShoppingCartActivity cart = openCart();
		// The cart shows the default address before ordering.
		assertEquals("浙江省杭州市西湖区文三路100号", text(cart, R.id.text_adress));
		int before = stub.list("orders").size();
		cart.findViewById(R.id.submit).performClick();
		waitToast("下单成功");

		JsonArray orders = stub.list("orders");
		assertEquals(before + 1, orders.size());
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals("1", order.get("auditorStatus").getAsString());
		assertEquals("5001", order.get("customerManageId").getAsString());
		// Two of 101 at 120.00 plus one of 104 at 130.00 gives 370.00.
		assertEquals("370.00", order.get("orderAmount").getAsString());
		assertEquals("1", order.get("deliveryMethod").getAsString());
		// The expected delivery date is the day that DateUtil.getNextDay(1) gives.
		assertEquals(DateUtil.getNextDay(1), order.get("deliveryDate2").getAsString());
		assertEquals("浙江省杭州市西湖区文三路100号", order.get("receivingAddress").getAsString());
		JsonObject line = order.getAsJsonArray("lines").get(0).getAsJsonObject();
		assertEquals(2, order.getAsJsonArray("lines").size());
		assertEquals("101", line.get("productId").getAsString());
		assertEquals("2", line.get("orderNum").getAsString());
		assertEquals("240.00", line.get("orderAmount").getAsString());
		// 0.08 t is the 80 kg of two 40 kg bags.
		assertEquals("0.08", line.get("orderWeight").getAsString());
		// Placing the order empties the stub's cart.
		assertEquals(0, stub.list("cartLines").size());

		final Intent[] next = new Intent[1];
		// The next activity start is polled instead of read once, because it may come only after
		// the server's reply.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(cart).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(MyOrderActivity.class.getName(), next[0].getComponent().getClassName());
		waitRows(list(cart, R.id.xListView), 0);
	}

	@Test
	public void orderChecksWarnInTurn() throws Exception {
		synchronized (stub) {
			// An empty array replaces the addresses, leaving the customer with none.
			stub.data().add("addresses", new JsonArray());
		}
		ShoppingCartActivity cart = openCart();
		cart.findViewById(R.id.submit).performClick();
		// Each submit shows the first failing check: first the address, then (with pick-up) the
		// cart, which has no lines in this test, then the date.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		// pick-up needs no address
		cart.findViewById(R.id.mentioning).performClick();
		assertEquals(View.GONE, cart.findViewById(R.id.address_root).getVisibility());
		cart.findViewById(R.id.submit).performClick();
		assertEquals("请先购料", ShadowToast.getTextOfLatestToast());

		// a date last year
		cart.findViewById(R.id.date_btn).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.piker_year)).setCurrentItem(9);
		picker.findViewById(R.id.ok).performClick();
		assertTrue(text(cart, R.id.text_date).startsWith((DateUtil.getYear() - 1) + "-"));
		cart.findViewById(R.id.submit).performClick();
		assertEquals("提货日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addressesPickMakeDefaultDelete() throws Exception {
		synchronized (stub) {
			// A third address copied from the second, with ID 3 and its own text, makes three
			// rows.
			JsonObject third = stub.list("addresses").get(1).getAsJsonObject().deepCopy();
			third.addProperty("ID", 3);
			third.addProperty("RECEIVING_ADDRESS", "江苏省南京市玄武区中山路8号");
			stub.list("addresses").add(third);
		}
		ShoppingCartActivity cart = openCart();
		ShippingAddressListActivity addresses = openAddresses(cart, 3);
		ListView list = list(addresses, R.id.listView);

		row(list, 1).findViewById(R.id.address_check).performClick();
		// Checking row 1 makes address 2 the default, both in the stub and on the cart.
		waitText(cart, R.id.text_adress, "浙江省宁波市鄞州区钱湖北路8号");
		assertTrue(isDefault(2).call());
		assertFalse(isDefault(1).call());

		// deleting the default makes the first one left the default
		row(list, 1).findViewById(R.id.address_delete).performClick();
		confirm("是否确认删除？");
		// After address 2 is deleted, the cart falls back to address 1, which becomes the default.
		waitText(cart, R.id.text_adress, "浙江省杭州市西湖区文三路100号");
		assertTrue(isDefault(1).call());
		assertNull(address(2));
		waitRows(list, 2);

		// a tap picks the address for the order
		list.performItemClick(row(list, 1), 1, 1);
		assertTrue(addresses.isFinishing());
		assertEquals("江苏省南京市玄武区中山路8号", text(cart, R.id.text_adress));
	}

	@Test
	public void newAddressNeedsDetailAndIsListed() throws Exception {
		ShippingAddressListActivity addresses = openAddresses(openCart(), 2);
		addresses.findViewById(R.id.newBtn).performClick();
		NewShippingAddressActivity add = follow(addresses, NewShippingAddressActivity.class);
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.address_detail)).setText("学院路5号");
		add.findViewById(R.id.submit).performClick();
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.selec_province).performClick();
		AreaActivity area = follow(add, AreaActivity.class);
		ListView areas = list(area, R.id.listView);
		// Province, city and district are picked in turn on the same list: items 0, 0 and 1.
		areas.performItemClick(null, 0, 0);
		areas.performItemClick(null, 0, 0);
		areas.performItemClick(null, 1, 1);
		assertEquals("浙江省 杭州市 西湖区", text(add, R.id.shengshiqu));

		add.findViewById(R.id.submit).performClick();
		waitToast("添加成功");
		assertTrue(add.isFinishing());
		// The stub gives the new address ID 3, after the two seeded ones, and does not make it the
		// default.
		JsonObject a = address(3);
		assertEquals("浙江省杭州市西湖区学院路5号", a.get("RECEIVING_ADDRESS").getAsString());
		assertEquals(0, a.get("IS_DEFAULT").getAsInt());
		ListView list = list(addresses, R.id.listView);
		waitRows(list, 3);
		// Back on the list, the new address shows as the last of three rows.
		assertEquals("浙江省杭州市西湖区学院路5号", text(row(list, 2), R.id.address_name));
	}
}
