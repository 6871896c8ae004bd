package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stub server's endpoints for stock and stock counts. "stockProducts" holds the products in each
 * customer's (INFO_ID) stock with their price per bag and the month they came in; "stockMoves" holds
 * every stock movement in order, with the month, the quantity (STOCK_NUM, bags) and the stock after it
 * (STOCK). A product's stock as of a month is the STOCK of its last movement up to that month.
 * Products come from the seed's "products" (SPECIFICATIONS: kg per bag).
 */
class StockApi {

	static void register(final StubServer s) {
		// 我的库存：某月各产品的库存
		s.route("repository/findRepositoryProductById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String month = req.get("yearMonth");
				JsonArray rows = new JsonArray();
				for (JsonObject sp : stockProducts(s, req.get("id"))) {
					if (sp.get("MONTH").getAsString().compareTo(month) > 0) {
						continue;
					}
					JsonObject p = s.product(sp.get("PRODUCT_ID").getAsString());
					double stock = stockAt(s, req.get("id"), p, month);
					JsonObject row = new JsonObject();
					row.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
					row.add("SPECIFICATIONS", p.get("SPECIFICATIONS"));
					row.addProperty("STOCK", stock);
					row.addProperty("PRODUCT_ID", p.get("ID").getAsInt());
					row.addProperty("PRODUCT_URL", s.picture(p.get("PRODUCT_URL").getAsString()));
					row.addProperty("WEIGHT", tons(p, stock));
					rows.add(row);
				}
				JsonObject reply = StubServer.ok();
				reply.add("page", StubServer.paged(new JsonObject(), rows, req.getInt("pageNum", 1)));
				return reply;
			}
		});
		// 库存明细：一个产品某月的库存和流水
		s.route("repository/findRepositoryProductMsgById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String id = req.get("id");
				String month = req.get("yearMonth");
				JsonObject sp = stockProduct(s, id, req.get("productId"));
				if (sp == null) {
					JsonObject reply = StubServer.fail("库存中没有该产品");
					reply.add("data", new JsonArray());
					return reply;
				}
				JsonObject p = s.product(req.get("productId"));
				double stock = stockAt(s, id, p, month);
				JsonObject reply = StubServer.ok();
				reply.add("PRODUCT_NAME", p.get("INVENTORY_NAME"));
				reply.addProperty("STOCK", stock);
				// 上月金额：上月末的库存乘以单价
				reply.addProperty("PRICE", stockAt(s, id, p, previousMonth(month)) * sp.get("PRICE").getAsDouble());
				reply.addProperty("SPECIFICATIONS", p.get("SPECIFICATIONS").getAsInt());
				reply.addProperty("WEIGHT", tons(p, stock));
				reply.addProperty("PRODUCT_URL", s.picture(p.get("PRODUCT_URL").getAsString()));
				JsonArray rows = new JsonArray();
				for (JsonObject m : moves(s, id, p)) {
					if (m.get("MONTH").getAsString().equals(month)) {
						JsonObject row = new JsonObject();
						row.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
						row.add("OPERATION_TYPE", m.get("OPERATION_TYPE"));
						row.add("STOCK", m.get("STOCK"));
						row.add("DOCUMENT_NUMBER", m.get("DOCUMENT_NUMBER"));
						row.addProperty("PRODUCT_ID", p.get("ID").getAsInt());
						row.add("STOCK_NUM", m.get("STOCK_NUM"));
						row.addProperty("SPECIFICATIONS", p.get("SPECIFICATIONS").getAsInt());
						rows.add(row);
					}
				}
				reply.add("data", rows);
				return reply;
			}
		});
		// 增加产品时可选的公司产品：客户库存里已有的不再列出；一个也没有时回复失败（不带 page）
		s.route("basefileapp/findProductByCompanyId.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray rows = new JsonArray();
				for (JsonElement e : s.list("products")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("COMPANY_ID").getAsString().equals(req.get("companyId"))
							&& stockProduct(s, req.get("id"), p.get("ID").getAsString()) == null) {
						JsonObject row = new JsonObject();
						row.addProperty("ID", p.get("ID").getAsInt());
						row.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
						row.addProperty("QUOTEPRICE", p.get("PRICE").getAsDouble());
						row.add("SPECIFICATIONS", p.get("SPECIFICATIONS"));
						rows.add(row);
					}
				}
				if (rows.size() == 0) {
					return StubServer.fail("没有可添加的产品");
				}
				JsonObject reply = StubServer.ok();
				reply.add("page", StubServer.paged(new JsonObject(), rows, req.getInt("pageNum", 1)));
				return reply;
			}
		});
		// 增加产品：放进客户的库存（库存 0，记下单价），回传产品信息
		s.route("repository/saveRepositoryProduct.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject p = s.product(req.get("productId"));
				if (p == null) {
					return StubServer.fail("产品不存在");
				}
				if (stockProduct(s, req.get("id"), req.get("productId")) != null) {
					return StubServer.fail("库存中已有该产品");
				}
				double price;
				try {
					price = Double.parseDouble(req.get("price").trim());
				} catch (NumberFormatException e) {
					return StubServer.fail("请输入正确的价格");
				}
				JsonObject sp = new JsonObject();
				sp.addProperty("INFO_ID", req.get("id"));
				sp.add("PRODUCT_ID", p.get("ID"));
				sp.addProperty("PRICE", price);
				sp.addProperty("MONTH", thisMonth());
				s.list("stockProducts").add(sp);
				JsonObject reply = StubServer.ok();
				reply.addProperty("msg", "添加成功");
				reply.addProperty("ID", p.get("ID").getAsInt());
				reply.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
				reply.addProperty("SPECIFICATIONS", p.get("SPECIFICATIONS").getAsInt());
				reply.addProperty("SPECIFICATIONS_2", p.get("SPECIFICATIONS").getAsString() + "kg");
				reply.addProperty("price", price);
				return reply;
			}
		});
		// 盘点：当前各产品的库存
		s.route("repository/findNowRepositoryProductMsgById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray rows = new JsonArray();
				for (JsonObject sp : stockProducts(s, req.get("id"))) {
					JsonObject p = s.product(sp.get("PRODUCT_ID").getAsString());
					JsonObject row = new JsonObject();
					row.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
					row.addProperty("PRODUCT_URL", s.picture(p.get("PRODUCT_URL").getAsString()));
					row.addProperty("ID", p.get("ID").getAsInt());
					row.addProperty("STOCK_NUM", stockNow(s, req.get("id"), p));
					row.addProperty("SPECIFICATIONS", p.get("SPECIFICATIONS").getAsInt());
					row.add("price", sp.get("PRICE"));
					row.addProperty("SPECIFICATIONS_2", p.get("SPECIFICATIONS").getAsString() + "kg");
					rows.add(row);
				}
				return StubServer.ok(rows);
			}
		});
		// 提交盘点：每个产品的库存改为盘点数，差额记一笔“盘点”流水
		s.route("repository/saveRepositoryProductStock.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String id = req.get("id");
				JsonArray counts;
				try {
					counts = JsonParser.parseString(req.get("stockProduct")).getAsJsonArray();
				} catch (RuntimeException e) {
					return StubServer.fail("请输入盘点数");
				}
				if (counts.size() == 0) {
					return StubServer.fail("请输入盘点数");
				}
				for (JsonElement e : counts) {
					JsonObject c = e.getAsJsonObject();
					JsonObject sp = stockProduct(s, id, c.get("PRODUCT_ID").getAsString());
					JsonObject p = s.product(c.get("PRODUCT_ID").getAsString());
					if (sp == null || p == null) {
						return StubServer.fail("库存中没有该产品");
					}
				}
				for (JsonElement e : counts) {
					JsonObject c = e.getAsJsonObject();
					JsonObject sp = stockProduct(s, id, c.get("PRODUCT_ID").getAsString());
					JsonObject p = s.product(c.get("PRODUCT_ID").getAsString());
					double old = stockNow(s, id, p);
					double count = c.get("NEW_COUNT").getAsDouble();
					// 库存为 0 的产品盘点时填了价格
					if (old == 0 && c.has("price")) {
						sp.addProperty("PRICE", c.get("price").getAsDouble());
					}
					JsonObject m = new JsonObject();
					m.addProperty("INFO_ID", id);
					m.add("PRODUCT_ID", p.get("ID"));
					m.addProperty("MONTH", req.get("yearMonth"));
					m.addProperty("OPERATION_TYPE", "盘点");
					m.addProperty("DOCUMENT_NUMBER", "PD" + req.get("yearMonth").replace("-", "")
							+ String.format("%03d", s.list("stockMoves").size() + 1));
					m.addProperty("STOCK_NUM", count - old);
					m.addProperty("STOCK", count);
					s.list("stockMoves").add(m);
				}
				return StubServer.ok("盘点提交成功");
			}
		});
	}

	/** The products in the customer's stock, in the order they came in. */
	static List<JsonObject> stockProducts(StubServer s, String infoId) {
		return StubServer.where(s.list("stockProducts"), "INFO_ID", infoId);
	}

	static JsonObject stockProduct(StubServer s, String infoId, String productId) {
		for (JsonObject sp : stockProducts(s, infoId)) {
			if (sp.get("PRODUCT_ID").getAsString().equals(productId)) {
				return sp;
			}
		}
		return null;
	}

	/** The product's movements in the customer's stock, oldest first. */
	static List<JsonObject> moves(StubServer s, String infoId, JsonObject product) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("stockMoves")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("INFO_ID").getAsString().equals(infoId)
					&& m.get("PRODUCT_ID").getAsString().equals(product.get("ID").getAsString())) {
				out.add(m);
			}
		}
		return out;
	}

	/** Bags in stock at the end of a month (yyyy-MM). */
	static double stockAt(StubServer s, String infoId, JsonObject product, String month) {
		double stock = 0;
		for (JsonObject m : moves(s, infoId, product)) {
			if (m.get("MONTH").getAsString().compareTo(month) <= 0) {
				stock = m.get("STOCK").getAsDouble();
			}
		}
		return stock;
	}

	/** Bags in stock after the last movement. */
	static double stockNow(StubServer s, String infoId, JsonObject product) {
		List<JsonObject> moves = moves(s, infoId, product);
		return moves.isEmpty() ? 0 : moves.get(moves.size() - 1).get("STOCK").getAsDouble();
	}

	/** Tons of a number of bags, to three places. */
	static double tons(JsonObject product, double bags) {
		return Math.round(bags * product.get("SPECIFICATIONS").getAsDouble()) / 1000.0;
	}

	static String thisMonth() {
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
	}

	/** "2025-01" gives "2024-12". */
	static String previousMonth(String month) {
		String[] ym = month.split("-");
		int y = Integer.parseInt(ym[0]);
		int m = Integer.parseInt(ym[1]) - 1;
		if (m == 0) {
			y--;
			m = 12;
		}
		return y + "-" + (m < 10 ? "0" + m : "" + m);
	}
}
