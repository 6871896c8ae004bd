package com.evtemex.kh.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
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
import com.evtemex.kh.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** My orders, deleting, editing, a shipped order, rating it, a return from it, a question about it. */
public class OrderTest extends OrderTestCase {

	/** Logs in, places that many pending orders and opens my orders. */
	private MyOrderActivity openOrders(int place) throws Exception {
		MainActivity main = startLoggedIn();
		for (int i = 0; i < place; i++) {
			placeOrder();
		}
		main.findViewById(R.id.textview_order).performClick();
		return follow(main, MyOrderActivity.class);
	}

	private MyOrderActivity openShipped() throws Exception {
		MyOrderActivity orders = openOrders(0);
		orders.findViewById(R.id.tab_text1).performClick();
		return orders;
	}

	private static String doc(String id) {
		return record("orders", id).get("documentNumber").getAsString();
	}

	private MyOrderDetailAleardSendActivity openShippedDetail() throws Exception {
		MyOrderActivity orders = openShipped();
		rowShowing(tab(orders, 1), R.id.text_number, doc(SHIPPED)).performClick();
		MyOrderDetailAleardSendActivity detail = follow(orders, MyOrderDetailAleardSendActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.code_text, doc(SHIPPED));
		return detail;
	}

	@Test
	public void pendingAndShippedOrdersArePaged() throws Exception {
		MyOrderActivity orders = openOrders(11);
		ListView pending = tab(orders, 0);
		waitRows(pending, 10);
		View newest = row(pending, 0);
		assertEquals(doc("9012"), text(newest, R.id.text_number));
		assertEquals("335.00元", text(newest, R.id.money));
		assertEquals("删除", text(newest, R.id.btn_delete));
		View line = ((ListView) newest.findViewById(R.id.product_listview)).getAdapter().getView(0, null, null);
		assertEquals("育肥猪配合饲料", text(line, R.id.product_name));
		assertEquals("0.08吨(2包)", text(line, R.id.dhl));
		// 上拉加载第二页
		pending.getAdapter().getView(pending.getAdapter().getCount() - 1, null, pending).performClick();
		rowShowing(pending, R.id.text_number, doc("9002"));
		assertEquals(11, rows(pending));

		orders.findViewById(R.id.tab_text1).performClick();
		View shipped = rowShowing(tab(orders, 1), R.id.text_number, doc(SHIPPED));
		assertEquals(1, rows(tab(orders, 1)));
		assertEquals("3,350.00元", text(shipped, R.id.money));
		assertEquals("评论", text(shipped, R.id.btn_delete));
	}

	@Test
	public void deletePendingOrder() throws Exception {
		MyOrderActivity orders = openOrders(1);
		String id = "9002";
		rowShowing(tab(orders, 0), R.id.text_number, doc(id)).findViewById(R.id.btn_delete).performClick();
		confirm("是否删除?");
		waitRows(tab(orders, 0), 0);
		assertNull(record("orders", id));
	}

	@Test
	public void editPendingOrder() throws Exception {
		MyOrderActivity orders = openOrders(1);
		String id = "9002";
		rowShowing(tab(orders, 0), R.id.text_number, doc(id)).performClick();
		MyOrderDetailsActivity detail = follow(orders, MyOrderDetailsActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.xListView);
		waitRows(lines, 2);
		assertEquals("335.00元", text(detail.getWindow().getDecorView(), R.id.text_totalmoney));
		// 101 加一包，102 减到 0 后不能再减
		row(lines, 0).findViewById(R.id.ll_jia).performClick();
		View second = row(lines, 1);
		second.findViewById(R.id.ll_jian).performClick();
		second.findViewById(R.id.ll_jian).performClick();
		waitToast("数量不能小于已发货数量");
		assertEquals("0", ((EditText) second.findViewById(R.id.editText)).getText().toString());
		waitText(detail.getWindow().getDecorView(), R.id.text_totalmoney, "360.00元");
		// 自提，另一个日期和地址
		detail.findViewById(R.id.mentioning).performClick();
		detail.findViewById(R.id.date_btn).performClick();
		pickDate(DateUtil.getYear() + 1, 3, 15);
		detail.findViewById(R.id.editor_btn).performClick();
		ShippingAddressListActivity addresses = follow(detail, ShippingAddressListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.listView);
		waitRows(list, 2);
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
		assertEquals("0.12", saved.get(0).getAsJsonObject().get("orderWeight").getAsString());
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
		assertEquals((0f + 20f * 0.04f + 10f * 0.02f) + "吨(30包)", text(screen, R.id.text_totalweight));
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
		assertEquals("质量,服务", order.get("differentialAssessment").getAsString());
		assertEquals("送货晚了", order.get("differentialEvaluation").getAsString());
		for (Fragment f : orders.getFragmentManager().getFragments()) {
			if (f instanceof CustomerAlreadySendFragment) {
				((CustomerAlreadySendFragment) f).onRefresh();
			}
		}
		View row = rowShowing(tab(orders, 1), R.id.btn_delete, "已评论");
		assertFalse(row.findViewById(R.id.btn_delete).isEnabled());
	}

	@Test
	public void ratingWithoutStarsFails() throws Exception {
		MyOrderDetailAleardSendActivity detail = openShippedDetail();
		detail.findViewById(R.id.comment).performClick();
		EvaluationActivity rate = follow(detail, EvaluationActivity.class);
		rate.findViewById(R.id.ll_bootom).performClick();
		waitToast("评价失败");
		assertFalse(rate.isFinishing());
		assertEquals(0, record("orders", SHIPPED).get("score").getAsInt());
	}

	@Test
	public void startReturnFromOrder() throws Exception {
		MyOrderDetailAleardSendActivity detail = openShippedDetail();
		detail.findViewById(R.id.btn_returnorder).performClick();
		NotConfirmReturnOfGoodsDetailActivity ret = follow(detail, NotConfirmReturnOfGoodsDetailActivity.class);
		JsonObject r = stubReturn();
		assertEquals(SHIPPED, r.get("customerOrderId").getAsString());
		assertEquals("2", r.get("auditorStatus").getAsString());
		waitText(ret.getWindow().getDecorView(), R.id.code, r.get("returnNumber").getAsString());
		ListView lines = (ListView) ret.findViewById(R.id.xListView);
		waitRows(lines, 2);
		assertEquals("20", text(row(lines, 0), R.id.maxnums));
		assertEquals("0", text(row(lines, 0), R.id.edit_num));
	}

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
