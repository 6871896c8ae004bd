package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's endpoints for breeding batches, costs, income, profit. "breedBatches" holds each
 * customer's (MANAGE_FILE_ID = CUSTOMER_MANAGE_ID) batches with the counts the app saves; the type's
 * name and unit come from "breedTypes". "breedAccounts" holds the batches' ledger: one row per cost
 * (ACCOUNT_TYPE 1 苗种, 2 饲料, 3 用药, 4 其他) or income (5), with what was entered for it. A batch's
 * sold count is the sum of its incomes' SALES_BREED_NUM; profit is income minus costs.
 */
class BreedApi {

	static void register(final StubServer s) {
		// 养殖批次列表：BREED_END_MARK 0 未结束、1 已结束、其他为全部；orderBy 1 开始早的在前，否则晚的在前
		s.route("appBreed/breedBatchListQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String end = req.get("BREED_END_MARK");
				List<JsonObject> batches = new ArrayList<JsonObject>();
				for (JsonObject b : batches(s, req.get("manageFileId"))) {
					if (!(end.equals("0") || end.equals("1")) || b.get("BREED_END_MARK").getAsString().equals(end)) {
						batches.add(b);
					}
				}
				final boolean oldestFirst = req.getInt("orderBy", 0) == 1;
				Collections.sort(batches, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						int c = a.get("BREED_START_TIME").getAsString().compareTo(b.get("BREED_START_TIME").getAsString());
						if (c == 0) {
							c = a.get("ID").getAsInt() - b.get("ID").getAsInt();
						}
						return oldestFirst ? c : -c;
					}
				});
				JsonArray all = new JsonArray();
				for (JsonObject b : batches) {
					all.add(batchRow(s, b));
				}
				return StubServer.paged(StubServer.ok(), all, req.getInt("pageNum", 1));
			}
		});

		// 养殖批次详情，含存活数量、存活率、销售和剩余数量
		s.route("appBreed/breedBatchDetailQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject b = StubServer.byId(s.list("breedBatches"), req.get("ID"));
				if (b == null) {
					return StubServer.fail("该养殖批次不存在");
				}
				JsonObject data = batchRow(s, b);
				int survive = survive(b);
				int all = b.get("BREED_ORIGINAL_NUM").getAsInt() + b.get("BULAN_NUM").getAsInt();
				data.addProperty("BREED_TYPE_ID", b.get("BREED_TYPE_ID").getAsInt());
				data.addProperty("SURVIVE_NUM", survive);
				data.addProperty("SURVIVE_RATE", all == 0 ? 0 : survive * 100.0 / all);
				data.addProperty("COMPANY_ID", b.get("COMPANY_ID").getAsInt());
				return StubServer.ok(data);
			}
		});

		// 养殖批次保存：ID 为空时新建（回复新批次的 ID），否则修改数量、开始时间或结束批次
		s.route("appBreed/breedBatchSave.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject type = StubServer.byId(s.list("breedTypes"), req.get("BREED_TYPE_ID"));
				String start = day(req.get("BREED_START_TIME"));
				if (type == null || !type.get("LEAF").getAsString().equals("true")) {
					return StubServer.fail("请选择养殖种类");
				}
				if (start == null) {
					return StubServer.fail("养殖开始时间不正确");
				}
				JsonObject b;
				if (req.get("ID").isEmpty()) {
					b = new JsonObject();
					b.addProperty("ID", StubServer.nextId(s.list("breedBatches"), "ID", 9001));
					b.addProperty("COMPANY_ID", req.get("companyId"));
					b.addProperty("MANAGE_FILE_ID", req.get("manageFileId"));
					s.list("breedBatches").add(b);
				} else {
					b = StubServer.byId(s.list("breedBatches"), req.get("ID"));
					if (b == null || !b.get("MANAGE_FILE_ID").getAsString().equals(req.get("manageFileId"))) {
						return StubServer.fail("该养殖批次不存在");
					}
					if (b.get("BREED_END_MARK").getAsInt() != 0) {
						return StubServer.fail("该养殖批次已结束，不能修改");
					}
				}
				b.addProperty("BREED_TYPE_ID", type.get("ID").getAsInt());
				b.addProperty("BREED_START_TIME", start);
				b.addProperty("BREED_ORIGINAL_NUM", req.getInt("BREED_ORIGINAL_NUM", 0));
				b.addProperty("BREED_END_MARK", req.getInt("BREED_END_MARK", 0));
				// 死亡、补栏数量空着送来时为 0
				b.addProperty("DIED_NUM", req.getInt("DIED_NUM", 0));
				b.addProperty("BULAN_NUM", req.getInt("BULAN_NUM", 0));
				JsonObject reply = StubServer.ok();
				reply.addProperty("msg", b.get("BREED_END_MARK").getAsInt() == 0 ? "保存成功" : "该养殖批次已结束");
				reply.add("ID", b.get("ID"));
				return reply;
			}
		});

		// 记录支出：苗种、饲料、用药、其他中填了金额的各记一笔账
		s.route("appBreed/breedBatchPaySave.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject b = StubServer.byId(s.list("breedBatches"), req.get("BREED_BATCH_ID"));
				String time = day(req.get("EXPENDITURE_TIME"));
				if (b == null) {
					return StubServer.fail("请选择已有批次");
				}
				if (time == null) {
					return StubServer.fail("支出日期不正确");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				try {
					if (!req.get("SEED_AMOUNT").isEmpty()) {
						rows.add(account(b, 1, time, number(req, "SEED_AMOUNT")));
					}
					if (!req.get("FEED_AMOUNT").isEmpty()) {
						JsonObject row = account(b, 2, time, number(req, "FEED_AMOUNT"));
						row.addProperty("FEED_NAME", req.get("FEED_NAME"));
						if (req.params.containsKey("FEED_TYPE_ID")) {
							row.addProperty("FEED_TYPE_ID", req.get("FEED_TYPE_ID"));
						}
						row.addProperty("FEED_NUM", number(req, "FEED_NUM"));
						row.addProperty("FEED_UNIT_PRICE", number(req, "FEED_UNIT_PRICE"));
						rows.add(row);
					}
					if (!req.get("MEDICATION_AMOUNT").isEmpty()) {
						JsonObject row = account(b, 3, time, number(req, "MEDICATION_AMOUNT"));
						row.addProperty("MEDICATION_NAME", req.get("MEDICATION_NAME"));
						row.addProperty("MEDICATION_NUM", number(req, "MEDICATION_NUM"));
						row.addProperty("MEDICATION_UNIT", req.get("MEDICATION_UNIT"));
						rows.add(row);
					}
					if (!req.get("OTHER_AMOUNT").isEmpty()) {
						rows.add(account(b, 4, time, number(req, "OTHER_AMOUNT")));
					}
				} catch (NumberFormatException e) {
					return StubServer.fail("请输入正确的数量和金额");
				}
				if (rows.isEmpty()) {
					return StubServer.fail("至少选择一种支出");
				}
				for (JsonObject row : rows) {
					row.addProperty("ID", StubServer.nextId(s.list("breedAccounts"), "ID", 1));
					s.list("breedAccounts").add(row);
				}
				return StubServer.ok("支出保存成功");
			}
		});

		// 记录收入：销售养殖和销售产品记一笔收入，金额为两者之和
		s.route("appBreed/breedBatchIncomeSave.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject b = StubServer.byId(s.list("breedBatches"), req.get("BREED_BATCH_ID"));
				String time = day(req.get("INCOME_TIME"));
				if (b == null) {
					return StubServer.fail("请选择已有批次");
				}
				if (time == null) {
					return StubServer.fail("销售日期不正确");
				}
				JsonObject row;
				try {
					double breedAmount = number(req, "SALES_BREED_AMOUNT");
					double productAmount = number(req, "SALES_PRODUCT_AMOUNT");
					row = account(b, 5, time, breedAmount + productAmount);
					row.addProperty("SALES_BREED_NUM", number(req, "SALES_BREED_NUM"));
					row.addProperty("SALES_BREED_AMOUNT", breedAmount);
					row.addProperty("SALES_PRODUCT_NUM", number(req, "SALES_PRODUCT_NUM"));
					row.addProperty("SALES_PRODUCT_AMOUNT", productAmount);
				} catch (NumberFormatException e) {
					return StubServer.fail("请输入正确的数量和金额");
				}
				if ((req.get("SALES_BREED_NUM") + req.get("SALES_PRODUCT_NUM")).trim().isEmpty()) {
					return StubServer.fail("至少选择一种收入");
				}
				if (req.params.containsKey("SALES_PRODUCT_UNIT")) {
					row.addProperty("SALES_PRODUCT_UNIT", req.getInt("SALES_PRODUCT_UNIT", 1));
				}
				row.addProperty("ID", StubServer.nextId(s.list("breedAccounts"), "ID", 1));
				s.list("breedAccounts").add(row);
				return StubServer.ok("收入保存成功");
			}
		});

		// 批次收支明细，新的在前；IS_PROFIT_QRY 为 true 时带上批次的收入、支出和利润
		s.route("appBreed/breedBatchAccountListQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				List<JsonObject> rows = accounts(s, req.get("BREED_BATCH_ID"));
				StubServer.newestFirst(rows, "ACCOUNT_TIME");
				JsonArray all = new JsonArray();
				for (JsonObject a : rows) {
					all.add(StubServer.pick(a, "ID", "ACCOUNT_TYPE", "BREED_BATCH_ID", "ACCOUNT_TIME", "AMOUNT"));
				}
				JsonObject reply = StubServer.ok();
				if (req.get("IS_PROFIT_QRY").equals("true")) {
					double income = income(rows), pay = pay(rows);
					reply.addProperty("BATCH_INCOME_AMOUNT", income);
					reply.addProperty("BATCH_PAY_AMOUNT", pay);
					reply.addProperty("BATCH_PROFIT", income - pay);
				}
				return StubServer.paged(reply, all, req.getInt("pageNum", 1));
			}
		});

		// 一笔账的明细：收入（5）、饲料（2）、用药（3）各自的字段，加上所属批次
		s.route("appBreed/breedBatchAccountDetailQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject a = StubServer.byId(s.list("breedAccounts"), req.get("ID"));
				int type = req.getInt("ACCOUNT_TYPE", 0);
				if (a == null || a.get("ACCOUNT_TYPE").getAsInt() != type) {
					return StubServer.fail("该记录不存在");
				}
				JsonObject b = StubServer.byId(s.list("breedBatches"), a.get("BREED_BATCH_ID").getAsString());
				JsonObject row = batchRow(s, b);
				JsonObject data = StubServer.pick(row, "BREED_START_TIME", "BREED_TYPE_NAME", "REMAIN_NUM",
						"BREED_ORIGINAL_NUM", "BREED_UNIT");
				if (type == 5) {
					data.add("INCOME_TIME", a.get("ACCOUNT_TIME"));
					for (String k : new String[] {"SALES_BREED_NUM", "SALES_BREED_AMOUNT", "SALES_PRODUCT_NUM",
							"SALES_PRODUCT_AMOUNT", "SALES_PRODUCT_UNIT"}) {
						if (a.has(k)) {
							data.add(k, a.get(k));
						}
					}
					data.addProperty("SALES_BREED_UNIT_PRICE", average(a, "SALES_BREED_AMOUNT", "SALES_BREED_NUM"));
					data.addProperty("SALES_PRODUCT_UNIT_PRICE", average(a, "SALES_PRODUCT_AMOUNT", "SALES_PRODUCT_NUM"));
				} else {
					data.add("EXPENDITURE_TIME", a.get("ACCOUNT_TIME"));
					for (String k : new String[] {"FEED_NAME", "FEED_NUM", "FEED_UNIT_PRICE", "MEDICATION_NAME",
							"MEDICATION_NUM", "MEDICATION_UNIT"}) {
						if (a.has(k)) {
							data.add(k, a.get(k));
						}
					}
					data.add(type == 2 ? "FEED_AMOUNT" : type == 3 ? "MEDICATION_AMOUNT" : "AMOUNT", a.get("AMOUNT"));
				}
				return StubServer.ok(data);
			}
		});

		// 累计利润：开始时间不早于 BREED_START_TIME 的批次按养殖种类合计数量、利润和存栏
		s.route("appBreed/breedBatchTotalProfitQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String from = day(req.get("BREED_START_TIME"));
				List<JsonObject> batches = batches(s, req.get("manageFileId"));
				Collections.sort(batches, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return a.get("BREED_START_TIME").getAsString().compareTo(b.get("BREED_START_TIME").getAsString());
					}
				});
				Map<String, JsonObject> profits = new LinkedHashMap<String, JsonObject>();
				Map<String, JsonObject> remains = new LinkedHashMap<String, JsonObject>();
				double total = 0;
				for (JsonObject b : batches) {
					if (from != null && b.get("BREED_START_TIME").getAsString().compareTo(from) < 0) {
						continue;
					}
					JsonObject row = batchRow(s, b);
					String typeId = b.get("BREED_TYPE_ID").getAsString();
					if (!profits.containsKey(typeId)) {
						JsonObject p = new JsonObject();
						p.add("BREED_TYPE_NAME", row.get("BREED_TYPE_NAME"));
						p.addProperty("BATCH_PROFIT", 0.0);
						for (String k : new String[] {"BREED_ORIGINAL_NUM", "SALES_NUM", "BULAN_NUM", "DIED_NUM"}) {
							p.addProperty(k, 0);
						}
						profits.put(typeId, p);
						JsonObject r = new JsonObject();
						r.addProperty("BREED_TYPE_ID", b.get("BREED_TYPE_ID").getAsInt());
						r.add("BREED_TYPE_NAME", row.get("BREED_TYPE_NAME"));
						r.addProperty("REMAIN_NUM", 0);
						remains.put(typeId, r);
					}
					JsonObject p = profits.get(typeId);
					List<JsonObject> accounts = accounts(s, b.get("ID").getAsString());
					double profit = income(accounts) - pay(accounts);
					total += profit;
					p.addProperty("BATCH_PROFIT", p.get("BATCH_PROFIT").getAsDouble() + profit);
					for (String k : new String[] {"BREED_ORIGINAL_NUM", "SALES_NUM", "BULAN_NUM", "DIED_NUM"}) {
						p.addProperty(k, p.get(k).getAsInt() + row.get(k).getAsInt());
					}
					JsonObject r = remains.get(typeId);
					r.addProperty("REMAIN_NUM", r.get("REMAIN_NUM").getAsInt() + row.get("REMAIN_NUM").getAsInt());
				}
				JsonArray profitList = new JsonArray();
				for (JsonObject p : profits.values()) {
					profitList.add(p);
				}
				JsonArray remainList = new JsonArray();
				for (JsonObject r : remains.values()) {
					remainList.add(r);
				}
				JsonObject reply = StubServer.ok();
				reply.addProperty("TOTAL_PROFIT", total);
				reply.add("profitList", profitList);
				reply.add("remainList", remainList);
				return reply;
			}
		});

		// 饲料品种：公司适合该养殖种类（FEED_CLASS_ID 为产品类别）的产品，空或 0 为全部
		s.route("basefileapp/getProductListByCompanyIdAndProductClassId.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String breedTypeId = req.get("productClassId");
				String classId = null;
				if (!breedTypeId.isEmpty() && !breedTypeId.equals("0")) {
					JsonObject type = StubServer.byId(s.list("breedTypes"), breedTypeId);
					classId = type != null && type.has("FEED_CLASS_ID") ? type.get("FEED_CLASS_ID").getAsString() : "";
				}
				JsonArray productList = new JsonArray();
				for (JsonElement e : s.list("products")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("COMPANY_ID").getAsString().equals(req.get("companyId"))
							&& (classId == null || p.get("CLASS_ID").getAsString().equals(classId))) {
						JsonObject row = new JsonObject();
						row.add("productName", p.get("INVENTORY_NAME"));
						row.addProperty("ID", p.get("ID").getAsInt());
						row.addProperty("productId", p.get("ID").getAsInt());
						productList.add(row);
					}
				}
				JsonObject reply = StubServer.ok();
				reply.add("productList", productList);
				return reply;
			}
		});
	}

	/** A customer's batches. */
	static List<JsonObject> batches(StubServer s, String manageFileId) {
		return StubServer.where(s.list("breedBatches"), "MANAGE_FILE_ID", manageFileId);
	}

	/** A batch's ledger rows. */
	static List<JsonObject> accounts(StubServer s, String batchId) {
		return StubServer.where(s.list("breedAccounts"), "BREED_BATCH_ID", batchId);
	}

	static double income(List<JsonObject> accounts) {
		double sum = 0;
		for (JsonObject a : accounts) {
			sum += a.get("ACCOUNT_TYPE").getAsInt() == 5 ? a.get("AMOUNT").getAsDouble() : 0;
		}
		return sum;
	}

	static double pay(List<JsonObject> accounts) {
		double sum = 0;
		for (JsonObject a : accounts) {
			sum += a.get("ACCOUNT_TYPE").getAsInt() != 5 ? a.get("AMOUNT").getAsDouble() : 0;
		}
		return sum;
	}

	/** Alive = original − dead + restocked. */
	static int survive(JsonObject b) {
		return b.get("BREED_ORIGINAL_NUM").getAsInt() - b.get("DIED_NUM").getAsInt() + b.get("BULAN_NUM").getAsInt();
	}

	/** A batch as the lists show it: the type's name and unit code, sold and remaining counts. */
	static JsonObject batchRow(StubServer s, JsonObject b) {
		JsonObject type = StubServer.byId(s.list("breedTypes"), b.get("BREED_TYPE_ID").getAsString());
		double sold = 0;
		for (JsonObject a : accounts(s, b.get("ID").getAsString())) {
			sold += a.has("SALES_BREED_NUM") ? a.get("SALES_BREED_NUM").getAsDouble() : 0;
		}
		JsonObject row = new JsonObject();
		row.add("ID", b.get("ID"));
		row.addProperty("BREED_TYPE_ID", b.get("BREED_TYPE_ID").getAsString());
		row.add("BREED_TYPE_NAME", type.get("BREED_TYPE_NAME"));
		row.add("BREED_START_TIME", b.get("BREED_START_TIME"));
		row.add("BREED_ORIGINAL_NUM", b.get("BREED_ORIGINAL_NUM"));
		row.add("DIED_NUM", b.get("DIED_NUM"));
		row.add("BULAN_NUM", b.get("BULAN_NUM"));
		row.addProperty("SALES_NUM", Math.round(sold));
		row.addProperty("REMAIN_NUM", survive(b) - Math.round(sold));
		row.addProperty("BREED_UNIT", type.get("UNIT").getAsString());
		row.add("BREED_END_MARK", b.get("BREED_END_MARK"));
		return row;
	}

	static JsonObject account(JsonObject batch, int type, String time, double amount) {
		JsonObject row = new JsonObject();
		row.add("BREED_BATCH_ID", batch.get("ID"));
		row.addProperty("ACCOUNT_TYPE", type);
		row.addProperty("ACCOUNT_TIME", time);
		row.addProperty("AMOUNT", amount);
		return row;
	}

	/** amount / count, 0 without a count. */
	static double average(JsonObject a, String amount, String count) {
		double n = a.has(count) ? a.get(count).getAsDouble() : 0;
		return n == 0 ? 0 : a.get(amount).getAsDouble() / n;
	}

	/** A form number; empty is 0. */
	static double number(StubServer.Request req, String name) {
		String v = req.get(name).trim();
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	/** The app's "y-m-d" (unpadded) as yyyy-MM-dd, or null when it is not a date. */
	static String day(String date) {
		String[] p = date.trim().split(" ")[0].split("-");
		try {
			return p.length != 3 ? null
					: String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
