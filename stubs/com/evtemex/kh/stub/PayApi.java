package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stub server's endpoints for payments and the account statement. "payments" holds each customer's
 * (CUSTOMER_MANAGE_ID) offline payments: ID, PAYMENT_NUMBER, PAYMENT_DATE (yyyy-MM-dd), PAYMENT_AMOUNT.
 * The account is computed from the customer's shipped orders (debits), confirmed returns and payments
 * (credits); a positive balance is owed, a negative one prepaid.
 */
class PayApi {

	static void register(final StubServer s) {
		// 我要付款：登记一笔线下付款
		s.route("appSell/woyaofukuan.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject p = new JsonObject();
				JsonObject refused = amountAndDate(p, req.get("payMoney"), req.get("payDate"));
				if (refused != null) {
					return refused;
				}
				p.addProperty("ID", String.valueOf(StubServer.nextId(s.list("payments"), "ID", 1)));
				p.addProperty("COMPANY_ID", req.get("companyId"));
				p.addProperty("SERVICE_STATION_ID", req.get("distributorInfoId"));
				p.addProperty("INFO_ID", req.get("basicFileId"));
				p.addProperty("CUSTOMER_MANAGE_ID", req.get("manageFileId"));
				p.addProperty("PAYMENT_NUMBER", paymentNumber(s, p.get("PAYMENT_DATE").getAsString()));
				s.list("payments").add(p);
				return StubServer.ok("付款申请已提交");
			}
		});
		// 付款记录：新的在前，分页，并带当前余额
		s.route("appSell/customerPayOrder.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String company = req.get("companyId");
				String customer = req.get("manageFileId");
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonElement e : s.list("payments")) {
					JsonObject p = e.getAsJsonObject();
					if (company.equals(p.get("COMPANY_ID").getAsString())
							&& customer.equals(p.get("CUSTOMER_MANAGE_ID").getAsString())) {
						mine.add(p);
					}
				}
				StubServer.newestFirst(mine, "PAYMENT_DATE");
				JsonArray rows = new JsonArray();
				for (JsonObject p : mine) {
					rows.add(StubServer.pick(p, "ID", "PAYMENT_NUMBER", "PAYMENT_DATE", "PAYMENT_AMOUNT"));
				}
				int pageNum = req.getInt("pageNum", 1);
				double balance = 0;
				for (Entry en : entries(s, company, customer)) {
					balance += en.amount;
				}
				JsonObject reply = StubServer.ok();
				StubServer.paged(reply, rows, pageNum);
				reply.addProperty("yuE", StubServer.money(balance));
				return reply;
			}
		});
		// 修改付款：改金额和日期
		s.route("appSell/payEdit.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject p = null;
				for (JsonElement e : s.list("payments")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("ID").getAsString().equals(req.get("payOrderId"))
							&& o.get("COMPANY_ID").getAsString().equals(req.get("companyId"))
							&& o.get("CUSTOMER_MANAGE_ID").getAsString().equals(req.get("manageFileId"))) {
						p = o;
					}
				}
				if (p == null) {
					return StubServer.fail("付款记录不存在");
				}
				JsonObject refused = amountAndDate(p, req.get("newPayMoney"), req.get("payDate"));
				return refused != null ? refused : StubServer.ok("修改成功");
			}
		});
		// 往来对账：某月的上月余额、订货、退货、付款明细和滚动余额，分页；balance 为月末余额
		s.route("appSell/AppCustomerCurrentAcc.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String month = req.get("createDate2").trim();
				if (!month.matches("\\d{4}-\\d{2}")) {
					return StubServer.fail("请选择月份");
				}
				double balance = 0;
				List<Entry> ofMonth = new ArrayList<Entry>();
				for (Entry en : entries(s, req.get("companyId"), req.get("customerManageId"))) {
					int c = en.date.substring(0, 7).compareTo(month);
					if (c < 0) {
						balance += en.amount;
					} else if (c == 0) {
						ofMonth.add(en);
					}
				}
				JsonArray rows = new JsonArray();
				rows.add(row("上月余额", "", "1", balance, balance));
				for (Entry en : ofMonth) {
					balance += en.amount;
					rows.add(row(en.documentType, en.documentNumber, en.type, Math.abs(en.amount), balance));
				}
				int pageNum = req.getInt("currentPage", 1);
				JsonObject reply = StubServer.ok();
				reply.addProperty("balance", StubServer.money(balance));
				reply.add("dataList", StubServer.paged(new JsonObject(), rows, pageNum));
				return reply;
			}
		});
	}

	/** One line of a customer's account: amount > 0 owed (debit), < 0 paid or credited. */
	static class Entry {
		String date, documentType, documentNumber, type;
		double amount;

		Entry(String date, String documentType, String documentNumber, String type, double amount) {
			this.date = date;
			this.documentType = documentType;
			this.documentNumber = documentNumber;
			this.type = type;
			this.amount = amount;
		}
	}

	/** The customer's account lines in date order: shipped orders, confirmed returns, payments. */
	static List<Entry> entries(StubServer s, String company, String customer) {
		List<Entry> out = new ArrayList<Entry>();
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (company.equals(o.get("companyId").getAsString()) && customer.equals(o.get("customerManageId").getAsString())
					&& "2".equals(o.get("auditorStatus").getAsString())) {
				out.add(new Entry(o.get("createDate2").getAsString(), "订货单", o.get("documentNumber").getAsString(), "1",
						money(o.get("orderAmount").getAsString())));
			}
		}
		for (JsonElement e : s.list("returns")) {
			JsonObject r = e.getAsJsonObject();
			if (company.equals(r.get("companyId").getAsString()) && customer.equals(r.get("customerManageId").getAsString())
					&& "1".equals(r.get("auditorStatus").getAsString())) {
				out.add(new Entry(r.get("createDate2").getAsString(), "退货单", r.get("returnNumber").getAsString(), "4",
						-money(r.get("returnAmount").getAsString())));
			}
		}
		for (JsonElement e : s.list("payments")) {
			JsonObject p = e.getAsJsonObject();
			if (company.equals(p.get("COMPANY_ID").getAsString()) && customer.equals(p.get("CUSTOMER_MANAGE_ID").getAsString())) {
				out.add(new Entry(p.get("PAYMENT_DATE").getAsString(), "付款单", p.get("PAYMENT_NUMBER").getAsString(), "3",
						-money(p.get("PAYMENT_AMOUNT").getAsString())));
			}
		}
		Collections.sort(out, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return a.date.compareTo(b.date);
			}
		});
		return out;
	}

	private static JsonObject row(String documentType, String documentNumber, String type, double amount, double balance) {
		boolean debit = "1".equals(type);
		JsonObject row = new JsonObject();
		row.addProperty("balance", StubServer.money(balance));
		row.addProperty("mmountOwed", debit ? StubServer.money(amount) : "0.00");
		row.addProperty("paymentAmount", debit ? "0.00" : StubServer.money(amount));
		row.addProperty("documentType", documentType);
		row.addProperty("documentNumber", documentNumber);
		row.addProperty("type", type);
		return row;
	}

	/** A new payment number: FK, the date and that day's sequence, e.g. FK20250905001. */
	private static String paymentNumber(StubServer s, String date) {
		String prefix = "FK" + date.replace("-", "");
		int seq = 0;
		for (JsonElement e : s.list("payments")) {
			String n = e.getAsJsonObject().get("PAYMENT_NUMBER").getAsString();
			if (n.startsWith(prefix)) {
				seq = Math.max(seq, Integer.parseInt(n.substring(prefix.length())));
			}
		}
		return prefix + String.format(Locale.US, "%03d", seq + 1);
	}

	/** Writes a payment's typed amount and date (yyyy-MM-dd) into p when both will do; else the refusal. */
	private static JsonObject amountAndDate(JsonObject p, String moneyText, String dateText) {
		double money = money(moneyText);
		String date = dateText.trim();
		if (!(money > 0)) {
			return StubServer.fail("请输入正确的付款金额");
		}
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return StubServer.fail("请选择付款日期");
		}
		p.addProperty("PAYMENT_DATE", date);
		p.addProperty("PAYMENT_AMOUNT", StubServer.money(money));
		return null;
	}

	/** Typed money text as a number; NaN when it is none. */
	static double money(String text) {
		try {
			return Double.parseDouble(text.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
