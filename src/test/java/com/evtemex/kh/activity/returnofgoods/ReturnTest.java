/*
 * Tests the returns screens against the stub. Returns are started by posting to the stub's add
 * endpoint for the shipped order, and the tests expect the first to get id 8001 and the next 8002.
 * A return in status "2" is a draft on tab 0, and one in status "1" is confirmed on tab 1. Tests
 * open the list from the main screen, act on rows or detail screens, and then check both the
 * screen and the stub's "returns" record. The paging tests create more than ten returns, so the
 * lists have a second page that the footer loads.
 */
package com.evtemex.kh.activity.returnofgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.breedknowledge.QuestionActivity;
import com.evtemex.kh.activity.order.OrderTestCase;
import com.evtemex.kh.fragment.AlreadyConfirmReceiptFragment;
import com.evtemex.kh.fragment.NotConfirmReceiptFragment;
import com.evtemex.kh.wight.xlist.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** My returns, deleting one, submitting one, a question about one. */
public class ReturnTest extends OrderTestCase {

	/** Logs in, starts that many returns from the shipped order and opens my returns. */
	private MyReturnOfGoodsActivity openReturns(int start) throws Exception {
		// The returns are added after login and before the list opens, so the list's first load
		// already sees them.
		MainActivity main = startLoggedIn();
		addReturns(start);
		main.findViewById(R.id.textview_return).performClick();
		return follow(main, MyReturnOfGoodsActivity.class);
	}

	/** Starts that many returns from the shipped order. */
	private static void addReturns(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each post creates one more draft return of the shipped order.
			post("appSell/AppAddReturnList.action", "companyId", "1", "customerManageId", "5001", "customerOrderId", SHIPPED);
		}
	}

	/**
	 * The return number shown in the list, read from the stub record, is what the tests match rows
	 * by.
	 */
	private static String number(String id) {
		return record("returns", id).get("returnNumber").getAsString();
	}

	@Test
	public void returnsListedAndDeleted() throws Exception {
		MainActivity main = startLoggedIn();
		addReturns(2);
		post("appSell/AppUpdateReturnListInfo.action", "companyId", "1", "customerManageId", "5001", "returnListId", "8002",
				"returnProductsList", "[{id:'800201',returnNum:'1'}]");
		main.findViewById(R.id.textview_return).performClick();
		MyReturnOfGoodsActivity returns = follow(main, MyReturnOfGoodsActivity.class);
		View draft = rowShowing(tab(returns, 0), R.id.number, number("8001"));
		assertEquals(1, rows(tab(returns, 0)));
		// A draft with nothing returned shows 0.00元.
		assertEquals("0.00元", text(draft, R.id.text_returnmoney));

		returns.findViewById(R.id.tab_text1).performClick();
		View done = rowShowing(tab(returns, 1), R.id.number, number("8002"));
		assertEquals(1, rows(tab(returns, 1)));
		// One bag of that line is worth 120.00元.
		assertEquals("120.00元", text(done, R.id.text_returnmoney));
		// Confirmed returns hide their delete button.
		assertEquals(View.INVISIBLE, done.findViewById(R.id.delete_btn).getVisibility());
		View line = ((ListView) done.findViewById(R.id.product_listview)).getAdapter().getView(0, null, null);
		assertEquals("x 1", text(line, R.id.number));
		// One bag of that line weighs 0.04 ton.
		assertEquals("0.04吨(1包)", text(line, R.id.weight));

		returns.findViewById(R.id.tab_text).performClick();
		// The draft row found earlier is deleted after switching back to its tab; deletion needs a
		// confirm dialog, after which the list empties and the stub record is gone.
		draft.findViewById(R.id.delete_btn).performClick();
		confirm("是否删除");
		waitRows(tab(returns, 0), 0);
		assertNull(record("returns", "8001"));
	}

	private NotConfirmReturnOfGoodsDetailActivity openDraft(MyReturnOfGoodsActivity returns) throws Exception {
		rowShowing(tab(returns, 0), R.id.number, number("8001")).performClick();
		NotConfirmReturnOfGoodsDetailActivity detail = follow(returns, NotConfirmReturnOfGoodsDetailActivity.class);
		// The shipped order has two lines, so the detail waits for both.
		waitRows((ListView) detail.findViewById(R.id.xListView), 2);
		return detail;
	}

	@Test
	public void submitReturn() throws Exception {
		NotConfirmReturnOfGoodsDetailActivity detail = openDraft(openReturns(1));
		ListView lines = (ListView) detail.findViewById(R.id.xListView);
		// 输入超过订货量的包数：改为最多可退的数量并提示
		EditText second = (EditText) row(lines, 1).findViewById(R.id.edit_num);
		// 99 is more than the 10 bags left to return on that line, so the box is set back to 10
		// and a toast says so.
		second.setText("99");
		waitToast("提示退货包数不能超过最大退货量");
		assertEquals("10", second.getText().toString());
		// the typed count counts in the total as the buttons' do
		assertEquals("950.0", text(detail, R.id.total_money));
		View first = row(lines, 0);
		// an emptied box counts on from its last count
		((EditText) first.findViewById(R.id.edit_num)).setText("");
		// From the emptied box, two taps on the plus give 2.
		first.findViewById(R.id.ll_jia).performClick();
		first.findViewById(R.id.ll_jia).performClick();
		detail.findViewById(R.id.confirm).performClick();
		waitToast("退货单已提交");
		MyReturnOfGoodsActivity returns = follow(detail, MyReturnOfGoodsActivity.class);
		JsonObject r = record("returns", "8001");
		assertEquals("1", r.get("auditorStatus").getAsString());
		// Worked total: 2 × 120 + 10 × 95 = 1190.00, and the status turns from draft "2" to "1".
		assertEquals("1190.00", r.get("returnAmount").getAsString());
		JsonArray saved = r.getAsJsonArray("lines");
		assertEquals("2", saved.get(0).getAsJsonObject().get("returnNum").getAsString());
		// 10 bags of the second line weigh 0.20 ton, 0.02 each.
		assertEquals("0.20", saved.get(1).getAsJsonObject().get("returnWeight").getAsString());

		returns.findViewById(R.id.tab_text1).performClick();
		rowShowing(tab(returns, 1), R.id.number, number("8001")).performClick();
		AlreadyConfirmReturnOfGoodsDetailActivity done = follow(returns, AlreadyConfirmReturnOfGoodsDetailActivity.class);
		View screen = done.getWindow().getDecorView();
		// The confirmed detail totals 2 + 10 = 12 bags and shows the money with a thousands
		// separator.
		waitText(screen, R.id.totalnumber, "12");
		assertEquals("1,190.00", text(screen, R.id.totalmoney));
		// The first line's 2 bags at 0.04 ton each make 0.08 ton.
		assertEquals("重量:0.08吨(2包)", text(row((ListView) done.findViewById(R.id.xListView), 0), R.id.number));
	}

	@Test
	public void emptyReturnIsRefused() throws Exception {
		NotConfirmReturnOfGoodsDetailActivity detail = openDraft(openReturns(1));
		// With no count entered, submitting is refused with a toast, the screen goes back to the
		// list, and the draft keeps status "2".
		detail.findViewById(R.id.confirm).performClick();
		waitToast("请填写退货数量");
		follow(detail, MyReturnOfGoodsActivity.class);
		assertEquals("2", record("returns", "8001").get("auditorStatus").getAsString());
	}

	@Test
	public void askAboutReturn() throws Exception {
		MyReturnOfGoodsActivity returns = openReturns(1);
		rowShowing(tab(returns, 0), R.id.number, number("8001")).findViewById(R.id.notice_btn).performClick();
		// The question button starts the question screen, passing the return's id as ARG5 and its
		// number as ARG1.
		Intent ask = shadowOf(returns).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("5", ask.getStringExtra("ARG4"));
		assertEquals("8001", ask.getStringExtra("ARG5"));
		assertEquals(number("8001"), ask.getStringExtra("ARG1"));
	}

	@Test
	public void aNewReturnOffersWhatWasDeliveredAndNotYetReturned() throws Exception {
		// 15 of the first line's 20 bags delivered; 8001 took back 2 of them and all 10 of the second line
		synchronized (stub) {
			// Only 15 of the first line's bags count as delivered; this is set before any return
			// is made.
			record("orders", SHIPPED).getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("deliveredNum", "15");
		}
		MainActivity main = startLoggedIn();
		post("appSell/AppAddReturnList.action", "companyId", "1", "customerManageId", "5001", "customerOrderId", SHIPPED);
		post("appSell/AppUpdateReturnListInfo.action", "companyId", "1", "customerManageId", "5001", "returnListId", "8001",
				"returnProductsList", "[{id:'800101',returnNum:'2'},{id:'800102',returnNum:'10'}]");
		// The second return is made after 8001's counts are saved, so its limits take them into
		// account.
		post("appSell/AppAddReturnList.action", "companyId", "1", "customerManageId", "5001", "customerOrderId", SHIPPED);
		main.findViewById(R.id.textview_return).performClick();
		MyReturnOfGoodsActivity returns = follow(main, MyReturnOfGoodsActivity.class);
		rowShowing(tab(returns, 0), R.id.number, number("8002")).performClick();
		NotConfirmReturnOfGoodsDetailActivity detail = follow(returns, NotConfirmReturnOfGoodsDetailActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.xListView);
		waitRows(lines, 2);
		assertEquals("13", text(row(lines, 0), R.id.maxnums));
		assertEquals("0", text(row(lines, 1), R.id.maxnums));
	}

	@Test
	public void unreadableNumbersAreNotSubmitted() throws Exception {
		MyReturnOfGoodsActivity returns = openReturns(1);
		synchronized (stub) {
			// An empty conversion number on the first line makes that line's numbers unreadable
			// when the draft is submitted.
			record("returns", "8001").getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("conversionNumber", "");
		}
		NotConfirmReturnOfGoodsDetailActivity detail = openDraft(returns);
		row((ListView) detail.findViewById(R.id.xListView), 0).findViewById(R.id.ll_jia).performClick();
		detail.findViewById(R.id.confirm).performClick();
		// The submit stops at the parse toast: no screen is started and the draft stays in status
		// "2".
		waitToast("数据解析错误");
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("2", record("returns", "8001").get("auditorStatus").getAsString());
	}

	@Test
	public void returnsGoneFromTheServerOpenEmpty() throws Exception {
		MainActivity main = startLoggedIn();
		addReturns(2);
		synchronized (stub) {
			// Setting 8002 to "1" puts one return on each tab.
			record("returns", "8002").addProperty("auditorStatus", "1");
		}
		main.findViewById(R.id.textview_return).performClick();
		MyReturnOfGoodsActivity returns = follow(main, MyReturnOfGoodsActivity.class);
		View draft = rowShowing(tab(returns, 0), R.id.number, number("8001"));
		returns.findViewById(R.id.tab_text1).performClick();
		View done = rowShowing(tab(returns, 1), R.id.number, number("8002"));
		synchronized (stub) {
			// Index 1 is removed before index 0, so the first removal does not shift the other
			// record's index.
			stub.list("returns").remove(1);
			stub.list("returns").remove(0);
		}
		draft.performClick();
		NotConfirmReturnOfGoodsDetailActivity detail = follow(returns, NotConfirmReturnOfGoodsDetailActivity.class);
		// Each detail is opened after its record is gone, and it is let settle before its empty
		// list is checked.
		settle();
		assertEquals(0, rows((ListView) detail.findViewById(R.id.xListView)));
		done.performClick();
		AlreadyConfirmReturnOfGoodsDetailActivity seen = follow(returns, AlreadyConfirmReturnOfGoodsDetailActivity.class);
		settle();
		assertEquals(0, rows((ListView) seen.findViewById(R.id.xListView)));
	}

	/** Taps the list's footer: the next page. */
	private static void more(ListView list) {
		// The footer is the list's load-more control.
		footer(list).performClick();
	}

	/** Pages the list of that tab to its end (all rows), pulls it down to page 1 and pages it again. */
	private static void pageRefreshAndPage(MyReturnOfGoodsActivity returns, ListView list, Class<?> tab, int all)
			throws Exception {
		// The first page holds 10 rows, and one footer tap loads the rest, up to all.
		waitRows(list, 10);
		more(list);
		waitRows(list, all);
		// The refresh is called directly on the tab's fragment, found by class, instead of by a
		// drag.
		for (Fragment f : returns.getFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				((XListView.IXListViewListener) f).onRefresh();
			}
		}
		// After the refresh the list holds page 1 only, and the footer pages on from page 2 again.
		waitRows(list, 10);
		more(list);
		waitRows(list, all);
	}

	@Test
	public void draftsPageFromTheStartAfterRefreshDeleteAndSubmit() throws Exception {
		// Twelve drafts make a full page of ten plus a second page of two.
		MyReturnOfGoodsActivity returns = openReturns(12);
		ListView drafts = tab(returns, 0);
		// past the last page a refresh pages again
		pageRefreshAndPage(returns, drafts, NotConfirmReceiptFragment.class, 12);
		// a deletion on page 2 shows page 1 again
		row(drafts, 0).findViewById(R.id.delete_btn).performClick();
		confirm("是否删除");
		// After the delete the list reloads page 1, ten of the eleven left, and the footer brings
		// the eleventh.
		waitRows(drafts, 10);
		more(drafts);
		waitRows(drafts, 11);
		// so does a submitted return
		NotConfirmReturnOfGoodsDetailActivity detail = openDraft(returns);
		// One tap on the plus gives the first line a count, so the submit passes the empty-return
		// check.
		row((ListView) detail.findViewById(R.id.xListView), 0).findViewById(R.id.ll_jia).performClick();
		detail.findViewById(R.id.confirm).performClick();
		waitToast("退货单已提交");
		// Submitting takes the return off the drafts, and the list reloads page 1: ten of the ten
		// left.
		waitRows(drafts, 10);
	}

	@Test
	public void confirmedReturnsPageAgainAfterRefresh() throws Exception {
		MainActivity main = startLoggedIn();
		addReturns(11);
		// All eleven records get status "1", so every return is on the confirmed tab and it has
		// two pages.
		synchronized (stub) {
			for (JsonElement r : stub.list("returns")) {
				r.getAsJsonObject().addProperty("auditorStatus", "1");
			}
		}
		main.findViewById(R.id.textview_return).performClick();
		MyReturnOfGoodsActivity returns = follow(main, MyReturnOfGoodsActivity.class);
		returns.findViewById(R.id.tab_text1).performClick();
		pageRefreshAndPage(returns, tab(returns, 1), AlreadyConfirmReceiptFragment.class, 11);
	}
}
