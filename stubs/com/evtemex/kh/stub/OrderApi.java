package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The stub server's endpoints for orders and returns.
 * <p>
 * Orders are ShopApi's "orders" records; nothing in the app ships one (auditorStatus "2"), so shipped orders come
 * from the seed. An evaluation adds score (1-5), differentialAssessment and differentialEvaluation to the order.
 * <p>
 * "returns": one record per return, made by AppAddReturnList from an order: id (String, "8001" up), returnNumber
 * ("TH" + yyyyMMdd + id), companyId, distributorId, customerManageId, customerName, customerOrderId,
 * auditorStatus ("2" not confirmed, "1" confirmed by AppUpdateReturnListInfo; only confirmed returns count),
 * createDate2 ("yyyy-MM-dd HH:mm"), returnAmount (String, 2 decimals, the sum of the lines' returnAmount),
 * lines: [{id, productId, inventoryName, picture, specifications, conversionNumber, unitPrice (copied from the
 * order line), orderNumber (int, the most that may be returned: the order line's deliveredNum less what the order's
 * confirmed returns took back), returnNum (integer String, "0" at first), returnWeight (tons), returnAmount}]. All
 * numbers in a line but orderNumber are Strings.
 */
class OrderApi {

	static void register(final StubServer s) {
		// 订单列表：auditorStatus 1 待发货，2 已发货；customerId 是客户id（CUSTOMER_MANAGE_ID），新的在前
		s.route("appSell/AppGetCustomerOrderList.action", list(s, "orders", ORDER_HEADER));
		// 订单详情：表头和产品
		s.route("appSell/AppGetCustomerOrderInfo.action", detail(s, "orders", "customerOrderId", "订单不存在", ORDER_HEADER));
		// 删除待发货的订单
		s.route("appSell/AppRemoveCustomerOrder.action", remove(s, "orders", "customerOrderId", "订单不存在", "1",
				"已发货的订单不能删除"));
		// 修改待发货的订单：数量（不少于已发货）、去掉未发货的产品、交货日期、配送方式、地址；送来的总金额须是数字，金额按产品重算
		s.route("appSell/AppUpdateCustomerOrderInfo.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject o = find(s.list("orders"), req.get("companyId"), req.get("customerOrderId"));
				if (o == null) {
					return StubServer.fail("订单不存在");
				}
				if (!"1".equals(o.get("auditorStatus").getAsString())) {
					return StubServer.fail("已发货的订单不能修改");
				}
				try {
					Double.parseDouble(req.get("orderAmount"));
				} catch (NumberFormatException e) {
					return StubServer.fail("订单金额不是数字");
				}
				JsonArray sent = StubServer.array(req.get("orderProductsList"));
				if (sent.size() == 0) {
					return StubServer.fail("订单中至少要有一个产品");
				}
				JsonArray old = o.getAsJsonArray("lines");
				JsonArray lines = new JsonArray();
				double amount = 0;
				for (JsonElement e : sent) {
					JsonObject l = StubServer.byKey(old, "productId", e.getAsJsonObject().get("productId").getAsString());
					if (l == null) {
						return StubServer.fail("订单中没有该产品");
					}
					int num = e.getAsJsonObject().get("orderNum").getAsInt();
					if (num < l.get("deliveredNum").getAsInt()) {
						return StubServer.fail("数量不能小于已发货数量");
					}
					JsonObject line = l.deepCopy();
					double price = l.get("unitPrice").getAsDouble();
					line.addProperty("orderNum", String.valueOf(num));
					line.addProperty("orderWeight", StubServer.money(num * l.get("conversionNumber").getAsDouble()));
					line.addProperty("orderAmount", StubServer.money(num * price));
					lines.add(line);
					amount += num * price;
				}
				for (JsonElement e : old) {
					JsonObject l = e.getAsJsonObject();
					if (StubServer.byKey(lines, "productId", l.get("productId").getAsString()) == null
							&& l.get("deliveredNum").getAsInt() > 0) {
						return StubServer.fail("已发货的产品不能删除");
					}
				}
				o.add("lines", lines);
				o.addProperty("orderAmount", StubServer.money(amount));
				o.addProperty("deliveryDate2", req.get("deliveryDate"));
				o.addProperty("deliveryMethod", req.get("deliveryMethod"));
				o.addProperty("receivingAddress", req.get("receivingAddress"));
				return StubServer.ok("修改成功");
			}
		});
		// 评价订单：记下星数（之后显示已评论）、不满意的方面和说明
		s.route("appSell/AppAboutCustomerOrder.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject o = find(s.list("orders"), req.get("companyId"), req.get("customerOrderId"));
				if (o == null) {
					return StubServer.fail("订单不存在");
				}
				int score = req.getInt("score", 0);
				if (score < 1 || score > 5) {
					return StubServer.fail("请选择评分");
				}
				o.addProperty("score", score);
				o.addProperty("differentialAssessment", req.get("differentialAssessment"));
				o.addProperty("differentialEvaluation", req.get("differentialEvaluation"));
				return StubServer.ok("评价成功");
			}
		});
		// 由订单生成未确认的退货单，产品照订单，退货数量为0；data 为退货单id
		s.route("appSell/AppAddReturnList.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject o = find(s.list("orders"), req.get("companyId"), req.get("customerOrderId"));
				if (o == null || !o.get("customerManageId").getAsString().equals(req.get("customerManageId"))) {
					return StubServer.fail("订单不存在");
				}
				JsonArray returns = s.list("returns");
				int id = StubServer.nextId(returns, "id", 8001);
				JsonArray lines = new JsonArray();
				int lineId = id * 100;
				for (JsonElement e : o.getAsJsonArray("lines")) {
					JsonObject l = e.getAsJsonObject();
					JsonObject line = new JsonObject();
					line.addProperty("id", String.valueOf(++lineId));
					for (String key : new String[]{"productId", "inventoryName", "picture", "specifications",
							"conversionNumber", "unitPrice"}) {
						line.add(key, l.get(key));
					}
					line.addProperty("orderNumber", returnable(s, o, l));
					line.addProperty("returnNum", "0");
					line.addProperty("returnWeight", StubServer.money(0));
					line.addProperty("returnAmount", StubServer.money(0));
					lines.add(line);
				}
				Date now = new Date();
				JsonObject r = new JsonObject();
				r.addProperty("id", String.valueOf(id));
				r.addProperty("returnNumber", "TH" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + id);
				for (String key : new String[]{"companyId", "distributorId", "customerManageId", "customerName"}) {
					r.add(key, o.get(key));
				}
				r.add("customerOrderId", o.get("id"));
				r.addProperty("auditorStatus", "2");
				r.addProperty("createDate2", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now));
				r.addProperty("returnAmount", StubServer.money(0));
				r.add("lines", lines);
				returns.add(r);
				JsonObject reply = StubServer.ok();
				reply.addProperty("data", String.valueOf(id));
				return reply;
			}
		});
		// 退货单列表：auditorStatus 2 未确认，1 已确认；新的在前
		s.route("appSell/AppGetReturnList.action", list(s, "returns", RETURN_HEADER));
		// 退货单详情
		s.route("appSell/AppGetReturnListInfo.action", detail(s, "returns", "returnListId", "退货单不存在", RETURN_HEADER));
		// 删除未确认的退货单
		s.route("appSell/AppRemoveReturnList.action", remove(s, "returns", "returnListId", "退货单不存在", "2",
				"已确认的退货单不能删除"));
		// 提交退货单：记下各产品的退货数量（不超过可退的数量，去掉的产品不再退），重算重量和金额，退货单转为已确认
		s.route("appSell/AppUpdateReturnListInfo.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject r = find(s.list("returns"), req.get("companyId"), req.get("returnListId"));
				if (r == null) {
					return StubServer.fail("退货单不存在");
				}
				if (!"2".equals(r.get("auditorStatus").getAsString())) {
					return StubServer.fail("退货单已确认");
				}
				JsonObject o = StubServer.byKey(s.list("orders"), "id", r.get("customerOrderId").getAsString());
				JsonArray lines = new JsonArray();
				double amount = 0;
				int total = 0;
				for (JsonElement e : StubServer.array(req.get("returnProductsList"))) {
					JsonObject l = StubServer.byKey(r.getAsJsonArray("lines"), "id", e.getAsJsonObject().get("id").getAsString());
					if (l == null) {
						return StubServer.fail("退货单中没有该产品");
					}
					int num = e.getAsJsonObject().get("returnNum").getAsInt();
					// 按现在可退的数量核对：同一订单的另一张退货单可能已先确认
					JsonObject ordered = StubServer.byKey(o.getAsJsonArray("lines"), "productId",
							l.get("productId").getAsString());
					if (num < 0 || num > returnable(s, o, ordered)) {
						return StubServer.fail("退货包数不能超过最大退货量");
					}
					JsonObject line = l.deepCopy();
					double price = l.get("unitPrice").getAsDouble();
					line.addProperty("returnNum", String.valueOf(num));
					line.addProperty("returnWeight", StubServer.money(num * l.get("conversionNumber").getAsDouble()));
					line.addProperty("returnAmount", StubServer.money(num * price));
					lines.add(line);
					amount += num * price;
					total += num;
				}
				if (total == 0) {
					return StubServer.fail("请填写退货数量");
				}
				r.add("lines", lines);
				r.addProperty("returnAmount", StubServer.money(amount));
				r.addProperty("auditorStatus", "1");
				return StubServer.ok("退货单已提交");
			}
		});
	}

	/** The order as the list row and the detail header show it (without its lines). */
	private static final String[] ORDER_HEADER = {"id", "companyId", "customerId", "customerName", "documentNumber",
			"orderNumber", "createDate2", "auditorStatus", "receivingAddress", "orderAmount", "deliveryMethod",
			"deliveryDate2", "score"};

	private static final String[] RETURN_HEADER = {"id", "companyId", "customerName", "returnNumber", "returnAmount",
			"createDate2", "auditorStatus"};

	/** The company's, station's and customer's orders or returns of an auditorStatus, newest first, paged. */
	private static StubServer.Handler list(final StubServer s, final String key, final String[] header) {
		return new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray rows = new JsonArray();
				for (JsonElement e : StubServer.newestFirst(s.list(key))) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("companyId").getAsString().equals(req.get("companyId"))
							&& o.get("distributorId").getAsString().equals(req.get("distributorId"))
							&& o.get("customerManageId").getAsString().equals(req.get("customerId"))
							&& o.get("auditorStatus").getAsString().equals(req.get("auditorStatus"))) {
						JsonObject row = StubServer.pick(o, header);
						row.add("dtoList2", lineViews(s, o));
						rows.add(row);
					}
				}
				return pageReply(rows, req.getInt("currentPage", 1));
			}
		};
	}

	/** An order's or a return's header (data) and lines (dataList). */
	private static StubServer.Handler detail(final StubServer s, final String key, final String idParam,
			final String missing, final String[] header) {
		return new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject o = find(s.list(key), req.get("companyId"), req.get(idParam));
				if (o == null) {
					return StubServer.fail(missing);
				}
				JsonObject reply = StubServer.ok();
				reply.add("data", StubServer.pick(o, header));
				reply.add("dataList", lineViews(s, o));
				return reply;
			}
		};
	}

	/** Deletes an order or a return while it has the auditorStatus that allows it. */
	private static StubServer.Handler remove(final StubServer s, final String key, final String idParam,
			final String missing, final String status, final String refused) {
		return new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject o = find(s.list(key), req.get("companyId"), req.get(idParam));
				if (o == null) {
					return StubServer.fail(missing);
				}
				if (!status.equals(o.get("auditorStatus").getAsString())) {
					return StubServer.fail(refused);
				}
				s.list(key).remove(o);
				return StubServer.ok("删除成功");
			}
		};
	}

	/** An order's or a return's lines as the app reads them: the picture as a URL of this server. */
	private static JsonArray lineViews(StubServer s, JsonObject record) {
		JsonArray out = new JsonArray();
		for (JsonElement e : record.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			line.addProperty("productUrl", s.picture(line.remove("picture").getAsString()));
			out.add(line);
		}
		return out;
	}

	/** {data:{data:[the page's rows], hasNextPage:0|1}}, pages counted from 1. */
	private static JsonObject pageReply(JsonArray rows, int currentPage) {
		return StubServer.ok(StubServer.paged(new JsonObject(), rows, currentPage));
	}

	/** Bags of an order line that may still be returned: those delivered less what its confirmed returns took back. */
	private static int returnable(StubServer s, JsonObject order, JsonObject line) {
		int left = line.get("deliveredNum").getAsInt();
		for (JsonElement e : s.list("returns")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("customerOrderId").getAsString().equals(order.get("id").getAsString())
					&& "1".equals(r.get("auditorStatus").getAsString())) {
				JsonObject back = StubServer.byKey(r.getAsJsonArray("lines"), "productId", line.get("productId").getAsString());
				left -= back == null ? 0 : back.get("returnNum").getAsInt();
			}
		}
		return left;
	}

	/** The company's order or return with that id, or null. */
	private static JsonObject find(JsonArray list, String companyId, String id) {
		JsonObject o = StubServer.byKey(list, "id", id);
		return o != null && o.get("companyId").getAsString().equals(companyId) ? o : null;
	}
}
