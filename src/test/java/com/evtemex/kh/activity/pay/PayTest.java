/*
 * Tests the payment screens under Robolectric: registering a payment, the paged payment records
 * and balance, correcting a payment, and the monthly statement on both the balance screen and the
 * account screen. openPay and openRecords start from the logged-in main screen. The helpers list,
 * payment, paid and lastMonth read or seed the stub's "payments" list inside synchronized(stub).
 * Tests seed payments before or while a screen is open, then reload it by editing, changing the
 * month or paging, and compare rows, formatted amounts and balances with the stub's records.
 * loadMoreAfterAFailure checks that the list footer recovers after a failed page request.
 */
package com.evtemex.kh.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.MyAccountActivity;
import com.evtemex.kh.stub.StubServer;
import com.evtemex.kh.util.DateUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Registering and correcting payments, the payment records and balance, the monthly statement. */
public class PayTest extends AppTestCase {

	// ---- the way there ----

	private IwantToPayActivity openPay() throws Exception {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.textview_pay).performClick();
		return follow(main, IwantToPayActivity.class);
	}

	private IwantToPayActivity openRecords() throws Exception {
		final IwantToPayActivity pay = openPay();
		pay.findViewById(R.id.tab_text1).performClick();
		// The records tab loads asynchronously, and list(pay) can be null until the tab's view
		// exists, hence both checks.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(pay) != null && rows(list(pay)) > 0;
			}
		});
		return pay;
	}

	// ---- lists, texts and the stub's state ----

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}

	/**
	 * Payments are keyed by the upper-case "ID" field; returns null when no payment matches.
	 */
	static JsonObject payment(String id) {
		synchronized (stub) {
			for (JsonElement e : stub.list("payments")) {
				if (id.equals(e.getAsJsonObject().get("ID").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	// ---- the tests ----

	@Test
	public void registerPayment_emptyWarns_badAmountRefused() throws Exception {
		// Taken before the screen opens, so the new payment is found at index before.
		int before = stub.list("payments").size();
		IwantToPayActivity pay = openPay();
		EditText money = (EditText) pay.findViewById(R.id.editText);
		// The date field starts at today's date.
		assertEquals(DateUtil.formatDateStr(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDay()),
				text(pay, R.id.text_date));

		pay.findViewById(R.id.ll_buttom).performClick();
		// The empty-amount check is read without waiting, which shows the toast appears straight
		// from the tap.
		assertEquals("请输入付款金额", ShadowToast.getTextOfLatestToast());

		money.setText("12a");
		pay.findViewById(R.id.ll_buttom).performClick();
		waitToast("请输入正确的付款金额");
		// The unchanged count proves the bad amount "12a" was never posted.
		assertEquals(before, stub.list("payments").size());

		pay.findViewById(R.id.text_date).performClick();
		pickDate(2025, 10, 15);
		assertEquals("2025-10-15", text(pay, R.id.text_date));
		money.setText("1500");
		pay.findViewById(R.id.ll_buttom).performClick();
		waitToast("付款申请已提交");
		// A successful submit clears the amount field.
		assertEquals("", money.getText().toString());
		JsonObject p = stub.list("payments").get(before).getAsJsonObject();
		assertEquals("5001", p.get("CUSTOMER_MANAGE_ID").getAsString());
		assertEquals("2025-10-15", p.get("PAYMENT_DATE").getAsString());
		assertEquals("1500.00", p.get("PAYMENT_AMOUNT").getAsString());
		// The number is built as FK plus the date without dashes plus 001.
		assertEquals("FK20251015001", p.get("PAYMENT_NUMBER").getAsString());
	}

	@Test
	public void recordsArePagedNewestFirstWithTheBalance() throws Exception {
		// ten more payments this month: twelve records, two pages
		for (int i = 1; i <= 10; i++) {
			// These ten, added to the two seeded payments, make twelve records, which is two pages
			// of 10.
			paid(String.valueOf(100 + i), String.format("%s-%02d", thisMonth(), i), "100.00");
		}
		IwantToPayActivity pay = openRecords();
		ListView list = list(pay);
		assertEquals(10, rows(list));
		String last = thisMonth() + "-10";
		// Newest first: this month's day 10 heads the list.
		assertEquals("付款单号：FK" + last.replace("-", "") + "001", text(row(list, 0), R.id.account));
		assertEquals("付款日期：" + last, text(row(list, 0), R.id.date));
		assertEquals("100.00元", text(row(list, 0), R.id.amount));
		// The seeded balance of -1,650.00 less the ten payments of 100.00 gives -2,650.00.
		assertEquals("-2,650.00", text(pay, R.id.balance_account));
		View footer = footer(list);
		footer.performClick();
		waitRowsAtLeast(list, 12);
		assertEquals("付款单号：FK20251010001", text(row(list, 10), R.id.account));
		assertEquals("2,000.00元", text(row(list, 10), R.id.amount));
		assertEquals("付款单号：FK20250905001", text(row(list, 11), R.id.account));
		// A hidden footer content means no further page is offered.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// a corrected payment reloads from page 1 with paging on again: both pages come back
		row(list, 0).performClick();
		// Submitting the editor unchanged still triggers a reload of the record list.
		follow(pay, PayEditorActivity.class).findViewById(R.id.ll_buttom).performClick();
		waitToast("修改成功");
		settle();
		// After the reload both pages come back, 12 rows in all.
		assertEquals(12, rows(list));
		assertEquals("付款单号：FK20250905001", text(row(list, 11), R.id.account));

		// the balance opens this month's statement, paged the same way
		pay.findViewById(R.id.amount_root).performClick();
		MyAccountBalanceActivity statement = follow(pay, MyAccountBalanceActivity.class);
		ListView ledger = list(statement);
		waitRowsAtLeast(ledger, 10);
		assertEquals(thisMonth(), text(statement, R.id.text_date));
		// Row 0 is the opening balance carried in from the month before.
		assertEquals("-1650.00元", text(row(ledger, 0), R.id.ye));
		footer(ledger).performClick();
		waitRowsAtLeast(ledger, 11);
		// The ledger runs oldest first, so row 10 is the day-10 payment, and the running balance
		// reaches -1650 - 10 × 100 = -2650.
		assertEquals("FK" + last.replace("-", "") + "001", text(row(ledger, 10), R.id.text_djh));
		assertEquals("-100.00元", text(row(ledger, 10), R.id.je));
		assertEquals("-2650.00元", text(row(ledger, 10), R.id.ye));
		assertEquals("欠款(元)", text(statement, R.id.text_tips));
		assertEquals("-2,650.00", text(statement, R.id.accont));
		// Seeded while the statement is open, so only the month change below can bring it in.
		String earlier = paid("99", lastMonth() + "-15", "50.00");
		statement.findViewById(R.id.ll_berfore).performClick();
		assertEquals(lastMonth(), text(statement, R.id.text_date));
		waitText(statement, R.id.accont, "-1,700.00");
		// Last month's ledger holds the opening row and the one new payment.
		assertEquals(2, rows(ledger));
		assertEquals(earlier, text(row(ledger, 1), R.id.text_djh));
		statement.findViewById(R.id.text_date).performClick();
		pickDate(DateUtil.getYear(), DateUtil.getMonth(), 1);
		// Back in this month, the opening row plus ten payments gives 11 rows, so the first page
		// holds 10.
		waitRows(ledger, 10);
		loadMoreAfterAFailure(ledger, 11);
	}

	@Test
	public void correctAPayment_recordsAndBalanceFollow() throws Exception {
		IwantToPayActivity pay = openRecords();
		assertEquals("-1,650.00", text(pay, R.id.balance_account));
		row(list(pay), 0).performClick();
		PayEditorActivity editor = follow(pay, PayEditorActivity.class);
		EditText money = (EditText) editor.findViewById(R.id.editText);
		assertEquals("2025-10-10", text(editor, R.id.text_date));
		assertEquals("2000.00", money.getText().toString());

		// An empty amount is refused with a toast, and the editor stays open.
		money.setText("");
		editor.findViewById(R.id.ll_buttom).performClick();
		assertEquals("请输入付款金额", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.text_date).performClick();
		pickDate(2025, 11, 2);
		money.setText("2500");
		editor.findViewById(R.id.ll_buttom).performClick();
		waitToast("修改成功");
		assertTrue(editor.isFinishing());
		// Payment "2" is the seeded record behind the top row.
		assertEquals("2025-11-02", payment("2").get("PAYMENT_DATE").getAsString());
		assertEquals("2500.00", payment("2").get("PAYMENT_AMOUNT").getAsString());
		// the record list reloads: the row and the balance follow
		waitText(pay, R.id.balance_account, "-2,150.00");
		assertEquals("2,500.00元", text(row(list(pay), 0), R.id.amount));
		assertEquals("付款日期：2025-11-02", text(row(list(pay), 0), R.id.date));
	}

	@Test
	public void monthlyStatement_owedOrPrepaid_anotherMonthReloads() throws Exception {
		// Seeds a return of 190.00 dated October 2025, so the month's balance drops by 190.
		JsonObject ret = new JsonObject();
		ret.addProperty("id", "8999");
		ret.addProperty("returnNumber", "TH202510208999");
		ret.addProperty("companyId", "1");
		ret.addProperty("customerManageId", "5001");
		ret.addProperty("auditorStatus", "1");
		ret.addProperty("createDate2", "2025-10-20 09:00");
		ret.addProperty("returnAmount", "190.00");
		synchronized (stub) {
			stub.list("returns").add(ret);
		}
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.textview_user).performClick();
		MyAccountActivity account = follow(main, MyAccountActivity.class);
		ListView list = list(account);
		waitRowsAtLeast(list, 1);
		assertEquals(thisMonth(), text(account, R.id.text_date));
		assertEquals("城东服务站", text(account, R.id.username));
		assertEquals("上月余额", text(row(list, 0), R.id.text_sx));
		// The opening row carries -1650 - 190 = -1840.
		assertEquals("-1840.00元", text(row(list, 0), R.id.ye));
		assertEquals("预收款(元)", text(account, R.id.text_tips));
		assertEquals("-1,840.00", text(account, R.id.accont));
		// This balance is drawn in red.
		assertEquals(account.getResources().getColor(R.color.red), ((TextView) account.findViewById(R.id.accont)).getCurrentTextColor());

		String earlier = paid("99", lastMonth() + "-15", "100.00");
		account.findViewById(R.id.ll_berfore).performClick();
		assertEquals(lastMonth(), text(account, R.id.text_date));
		// One more payment of 100.00 last month moves the balance to -1,940.00.
		waitText(account, R.id.accont, "-1,940.00");
		assertEquals(2, rows(list));
		assertEquals("-1840.00元", text(row(list, 0), R.id.ye));
		assertEquals(earlier, text(row(list, 1), R.id.text_djh));

		// September 2025: the shipped order, then a payment; still owed
		account.findViewById(R.id.text_date).performClick();
		pickDate(2025, 9, 1);
		waitText(account, R.id.text_tips, "欠款(元)");
		assertEquals("2025-09", text(account, R.id.text_date));
		assertEquals(3, rows(list));
		// September's ledger starts at 0.00, and its opening row shows no amount.
		assertEquals("0.00元", text(row(list, 0), R.id.ye));
		assertEquals("", text(row(list, 0), R.id.je));
		assertEquals("订货单", text(row(list, 1), R.id.text_sx));
		assertEquals("DD202509019001", text(row(list, 1), R.id.text_djh));
		assertEquals("3350.00元", text(row(list, 1), R.id.je));
		// The running balance goes 0 + 3350 = 3350 after the order, then 3350 - 3000 = 350 after
		// the payment.
		assertEquals("3350.00元", text(row(list, 1), R.id.ye));
		assertEquals("付款单", text(row(list, 2), R.id.text_sx));
		assertEquals("-3000.00元", text(row(list, 2), R.id.je));
		assertEquals("350.00元", text(row(list, 2), R.id.ye));
		// Reuses the order row's view as the convertView for the first data row, so the opening
		// row must clear the amount the recycled view carried.
		assertEquals("", text(list.getAdapter().getView(list.getHeaderViewsCount(), row(list, 1), list), R.id.je));
		assertEquals("350.00", text(account, R.id.accont));
		// This balance is drawn in green.
		assertEquals(account.getResources().getColor(R.color.green), ((TextView) account.findViewById(R.id.accont)).getCurrentTextColor());

		// October 2025: a payment and a confirmed return; prepaid
		account.findViewById(R.id.text_date).performClick();
		pickDate(2025, 10, 1);
		waitText(account, R.id.text_tips, "预收款(元)");
		assertEquals(3, rows(list));
		assertEquals("350.00元", text(row(list, 0), R.id.ye));
		assertEquals("FK20251010001", text(row(list, 1), R.id.text_djh));
		// October opens at 350; 350 - 2000 = -1650, then the return of 190 brings it to -1840.
		assertEquals("-1650.00元", text(row(list, 1), R.id.ye));
		assertEquals("退货单", text(row(list, 2), R.id.text_sx));
		assertEquals("-190.00元", text(row(list, 2), R.id.je));
		assertEquals("-1840.00元", text(row(list, 2), R.id.ye));
		assertEquals("-1,840.00", text(account, R.id.accont));

		// Ten more September payments make 13 rows: the opening row, the order, the seeded payment
		// and these ten.
		for (int i = 1; i <= 10; i++) {
			paid(String.valueOf(100 + i), String.format("2025-09-%02d", i), "10.00");
		}
		account.findViewById(R.id.text_date).performClick();
		pickDate(2025, 9, 1);
		waitRows(list, 10);
		loadMoreAfterAFailure(list, 13);

		// the earliest year offered stays chosen when the dialog opens again
		account.findViewById(R.id.text_date).performClick();
		// The year ten years back is picked, and reopening the dialog and pressing OK keeps that
		// year.
		pickDate(DateUtil.getYear() - 10, 1, 1);
		account.findViewById(R.id.text_date).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(DateUtil.formatDateStr(DateUtil.getYear() - 10, 1), text(account, R.id.text_date));
	}

	/** Load-more is on; one fails at the stub and stops, the next asks for that page again. */
	private static void loadMoreAfterAFailure(ListView list, int rows) throws Exception {
		View footer = footer(list);
		// A visible footer content shows that load-more is on before the failure.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// failNext makes the next request to the current-account action fail at the stub.
		failNext("appSell/AppCustomerCurrentAcc.action");
		footer.performClick();
		settle();
		// A hidden progress bar shows the failed load stopped instead of hanging.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		footer.performClick();
		// The second tap asks for the same page again and brings the rows in.
		waitRows(list, rows);
	}

	/** A payment the stub holds, like the first seeded one; returns its number. */
	static String paid(String id, String date, String amount) {
		String number = "FK" + date.replace("-", "") + "001";
		synchronized (stub) {
			// Copies the first seeded payment so that fields such as CUSTOMER_MANAGE_ID match; the
			// list must hold at least one payment.
			JsonObject p = stub.list("payments").get(0).getAsJsonObject().deepCopy();
			p.addProperty("ID", id);
			p.addProperty("PAYMENT_NUMBER", number);
			p.addProperty("PAYMENT_DATE", date);
			p.addProperty("PAYMENT_AMOUNT", amount);
			stub.list("payments").add(p);
		}
		return number;
	}

	static String lastMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// Calendar months start at 0, hence the +1; stepping back from January also moves the year
		// back.
		return DateUtil.formatDateStr(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}
}
