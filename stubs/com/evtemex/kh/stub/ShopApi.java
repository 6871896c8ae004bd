package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The stub server's endpoints for products, cart, addresses, placing an order.
 * <p>
 * State: "productClasses" (ID, COMPANY_ID, NAME); "stationProducts" (STATION_ID, PRODUCT_ID, PRICE per bag,
 * PRICE_TON; an empty price means the station has not priced it yet) over the company's "products" (CLASS_ID,
 * PRODUCT_URL a file name, SPECIFICATIONS, CONVERSION_FACTOR tons per bag, and the description texts);
 * "cartLines" (ID, COMPANY_ID, CUST_ID = INFO_ID, PRODUCT_ID, SUM integer string); "addresses" (ID int, INFO_ID,
 * PROVINCE_ID, CITY_ID, AREA_ID, ADDRESS the typed detail, RECEIVING_ADDRESS the area names and the detail,
 * IS_DEFAULT 1/0). The area names come from the app's own src/main/assets/area.json.
 * <p>
 * "orders": one record per customer order, made by AddAppCustomerOrder below:
 * id (String, "9001" up), documentNumber (= orderNumber, "DD" + yyyyMMdd + id), companyId, distributorId (SSID),
 * customerManageId (CUSTOMER_MANAGE_ID: AppGetCustomerOrderList's customerId is matched against it),
 * customerId (INFO_ID, as sent), customerName (the user's REALNAME), auditorStatus ("1" pending, "2" shipped),
 * createDate2 ("yyyy-MM-dd HH:mm"), deliveryDate2 ("yyyy-MM-dd"), deliveryMethod ("1" delivery, "2" pick-up),
 * receivingAddress, orderAmount (String, 2 decimals, the sum of the lines' orderAmount), score (int, 0 = not rated),
 * lines: [{id, productId, inventoryName, picture (file name: answer productUrl = s.picture(picture)),
 * specifications, conversionNumber (tons per bag), unitPrice, orderNum (integer String), orderWeight (tons),
 * orderAmount, deliveredNum ("0")}], which the order screens read as dtoList2 (list) and dataList (detail).
 * All numbers in a line are Strings.
 */
class ShopApi {

	/** The app's area list; the stub runs from the project root (tests, README). */
	static final String AREA_FILE = "src/main/assets/area.json";

	static void register(final StubServer s) {
		final Map<String, String> areas = areaNames();
		// 产品列表：某服务站一个类别的产品和价格，页码从0开始
		s.route("basefileapp/getProductListByDistributorId.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray classes = new JsonArray();
				for (JsonObject c : StubServer.where(s.list("productClasses"), "COMPANY_ID", req.get("companyId"))) {
					JsonObject type = new JsonObject();
					type.add("id", c.get("ID"));
					type.add("text", c.get("NAME"));
					classes.add(type);
				}
				// 首次请求不带类别：即第一个类别
				String classId = req.get("productClassId");
				if (classId.isEmpty() && classes.size() > 0) {
					classId = classes.get(0).getAsJsonObject().get("id").getAsString();
				}
				JsonArray rows = new JsonArray();
				for (JsonElement e : s.list("stationProducts")) {
					JsonObject sp = e.getAsJsonObject();
					JsonObject p = s.product(sp.get("PRODUCT_ID").getAsString());
					if (sp.get("STATION_ID").getAsString().equals(req.get("distributorId")) && p != null
							&& classId.equals(str(p, "CLASS_ID"))) {
						JsonObject row = new JsonObject();
						row.add("ID", p.get("ID"));
						row.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
						row.addProperty("PRODUCT_URL", s.picture(p.get("PRODUCT_URL").getAsString()));
						row.add("PRICE", sp.get("PRICE"));
						row.add("PRICE_TON", sp.get("PRICE_TON"));
						row.add("SPECIFICATIONS", p.get("SPECIFICATIONS"));
						row.add("CONVERSION_FACTOR", p.get("CONVERSION_FACTOR"));
						rows.add(row);
					}
				}
				JsonObject reply = StubServer.ok();
				reply.add("productList", StubServer.page(rows, req.getInt("currentPage", 0) + 1));
				reply.add("productClassList", classes);
				reply.addProperty("totalPageNum", StubServer.pages(rows.size()));
				return reply;
			}
		});
		// 产品详情
		s.route("basefileapp/getProductDetailById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject p = s.product(req.get("id"));
				if (p == null) {
					return StubServer.fail("产品不存在");
				}
				JsonObject data = new JsonObject();
				for (String key : new String[]{"PRODUCT_INDEX", "PRODUCT_INSTRUCTIONS", "PRODUCT_FEATURES", "NOTE"}) {
					data.addProperty(key, str(p, key));
				}
				return StubServer.ok(data);
			}
		});
		// 加入购物车：已有该产品时加到原来的数量上
		s.route("appSell/saveShopCarProduct.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				if (s.product(req.get("productId")) == null) {
					return StubServer.fail("产品不存在");
				}
				int sum = req.getInt("sum", 0);
				for (JsonElement e : s.list("cartLines")) {
					JsonObject line = e.getAsJsonObject();
					if (line.get("CUST_ID").getAsString().equals(req.get("custId"))
							&& line.get("PRODUCT_ID").getAsString().equals(req.get("productId"))) {
						line.addProperty("SUM", String.valueOf(line.get("SUM").getAsInt() + sum));
						return StubServer.ok();
					}
				}
				JsonObject line = new JsonObject();
				line.addProperty("ID", String.valueOf(StubServer.nextId(s.list("cartLines"), "ID", 1)));
				line.addProperty("COMPANY_ID", req.get("companyId"));
				line.addProperty("CUST_ID", req.get("custId"));
				line.addProperty("PRODUCT_ID", req.get("productId"));
				line.addProperty("SUM", String.valueOf(sum));
				s.list("cartLines").add(line);
				return StubServer.ok();
			}
		});
		// 购物车中的产品种数
		s.route("appSell/countShopCarNum.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject reply = StubServer.ok();
				reply.addProperty("num", StubServer.where(s.list("cartLines"), "CUST_ID", req.get("custId")).size());
				return reply;
			}
		});
		// 购物车：各行按服务站的价格，另带默认收货地址
		s.route("appSell/findShopCarProduct.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray rows = new JsonArray();
				for (JsonObject line : StubServer.where(s.list("cartLines"), "CUST_ID", req.get("custId"))) {
					JsonObject p = s.product(line.get("PRODUCT_ID").getAsString());
					JsonObject row = new JsonObject();
					row.add("COMPANY_ID", line.get("COMPANY_ID"));
					row.add("CUST_ID", line.get("CUST_ID"));
					row.add("ID", line.get("ID"));
					row.add("INVENTORY_NAME", p.get("INVENTORY_NAME"));
					row.add("PRODUCT_ID", p.get("ID"));
					row.addProperty("PRODUCT_URL", s.picture(p.get("PRODUCT_URL").getAsString()));
					row.addProperty("QUOTEPRICE", price(s, req.get("distributorId"), p.get("ID").getAsString()));
					row.add("SPECIFICATIONS", p.get("SPECIFICATIONS"));
					row.add("CONVERSION_FACTOR", p.get("CONVERSION_FACTOR"));
					row.add("SUM", line.get("SUM"));
					rows.add(row);
				}
				JsonObject page = new JsonObject();
				page.add("data", rows);
				JsonObject def = defaultAddress(s, req.get("custId"));
				JsonObject reply = StubServer.ok();
				reply.addProperty("RECEIVING_ADDRESS", def == null ? "" : def.get("RECEIVING_ADDRESS").getAsString());
				reply.add("page", page);
				return reply;
			}
		});
		// 删除购物车中的一行
		s.route("appSell/deleteShopCarProduct.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				for (Iterator<JsonElement> it = s.list("cartLines").iterator(); it.hasNext(); ) {
					if (it.next().getAsJsonObject().get("ID").getAsString().equals(req.get("id"))) {
						it.remove();
						return StubServer.ok();
					}
				}
				return StubServer.fail("购物车中没有该产品");
			}
		});
		// 保存购物车各行的数量：[{id, sum}]
		s.route("appSell/updateShopCarProduct.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				if (req.get("shopCarProduct").isEmpty()) {
					return StubServer.fail("保存失败");
				}
				for (JsonElement e : JsonParser.parseString(req.get("shopCarProduct")).getAsJsonArray()) {
					JsonObject o = e.getAsJsonObject();
					for (JsonElement l : s.list("cartLines")) {
						JsonObject line = l.getAsJsonObject();
						if (line.get("ID").getAsString().equals(o.get("id").getAsString())) {
							line.addProperty("SUM", o.get("sum").getAsString());
						}
					}
				}
				return StubServer.ok("保存成功");
			}
		});
		// 下单：按服务站的价格生成待发货订单，清空购物车
		s.route("appSell/AddAppCustomerOrder.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray sent = StubServer.array(req.get("customerOrderProductsList"));
				if (sent.size() == 0) {
					return StubServer.fail("请先购料");
				}
				JsonArray orders = s.list("orders");
				int id = StubServer.nextId(orders, "id", 9001);
				JsonArray lines = new JsonArray();
				double amount = 0;
				int lineId = id * 100;
				for (JsonElement e : sent) {
					JsonObject o = e.getAsJsonObject();
					JsonObject p = s.product(o.get("productId").getAsString());
					if (p == null) {
						return StubServer.fail("产品不存在");
					}
					int num = o.get("orderNum").getAsInt();
					double unitPrice = Double.parseDouble(price(s, req.get("distributorId"), p.get("ID").getAsString()));
					double factor = p.get("CONVERSION_FACTOR").getAsDouble();
					JsonObject line = new JsonObject();
					line.addProperty("id", String.valueOf(++lineId));
					line.add("productId", p.get("ID"));
					line.add("inventoryName", p.get("INVENTORY_NAME"));
					line.add("picture", p.get("PRODUCT_URL"));
					line.add("specifications", p.get("SPECIFICATIONS"));
					line.add("conversionNumber", p.get("CONVERSION_FACTOR"));
					line.addProperty("unitPrice", StubServer.money(unitPrice));
					line.addProperty("orderNum", String.valueOf(num));
					line.addProperty("orderWeight", StubServer.money(factor * num));
					line.addProperty("orderAmount", StubServer.money(unitPrice * num));
					line.addProperty("deliveredNum", "0");
					lines.add(line);
					amount += unitPrice * num;
				}
				Date now = new Date();
				JsonObject order = new JsonObject();
				order.addProperty("id", String.valueOf(id));
				order.addProperty("documentNumber", "DD" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + id);
				order.addProperty("orderNumber", order.get("documentNumber").getAsString());
				order.addProperty("companyId", req.get("companyId"));
				order.addProperty("distributorId", req.get("distributorId"));
				order.addProperty("customerManageId", req.get("customerManageId"));
				order.addProperty("customerId", req.get("customerId"));
				JsonObject u = s.customer(req.get("customerManageId"));
				order.addProperty("customerName", u == null ? "" : u.get("REALNAME").getAsString());
				order.addProperty("auditorStatus", "1");
				order.addProperty("createDate2", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now));
				order.addProperty("deliveryDate2", req.get("deliveryDate"));
				order.addProperty("deliveryMethod", req.get("deliveryMethod"));
				order.addProperty("receivingAddress", req.get("receivingAddress"));
				order.addProperty("orderAmount", StubServer.money(amount));
				order.addProperty("score", 0);
				order.add("lines", lines);
				orders.add(order);
				for (Iterator<JsonElement> it = s.list("cartLines").iterator(); it.hasNext(); ) {
					if (it.next().getAsJsonObject().get("CUST_ID").getAsString().equals(req.get("customerId"))) {
						it.remove();
					}
				}
				return StubServer.ok("下单成功");
			}
		});
		// 收货地址列表：只带 userId，按登录用户的 INFO_ID 找
		s.route("basefileapp/getReceivingAddressListByUserId.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = StubServer.byKey(s.list("users"), "USER_ID", req.get("userId"));
				String infoId = u == null ? "" : u.get("INFO_ID").getAsString();
				JsonArray rows = new JsonArray();
				for (JsonObject a : StubServer.where(s.list("addresses"), "INFO_ID", infoId)) {
					rows.add(StubServer.pick(a, "ID", "RECEIVING_ADDRESS", "IS_DEFAULT"));
				}
				return StubServer.ok(rows);
			}
		});
		// 设为默认地址：该客户只有这一个默认
		s.route("basefileapp/setReceivingAddressIsDefaultById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject chosen = address(s, req.getInt("id", 0));
				if (chosen == null || !chosen.get("INFO_ID").getAsString().equals(req.get("baseArchivesId"))) {
					return StubServer.fail("地址不存在");
				}
				for (JsonObject a : StubServer.where(s.list("addresses"), "INFO_ID", req.get("baseArchivesId"))) {
					a.addProperty("IS_DEFAULT", a == chosen ? 1 : 0);
				}
				return StubServer.ok();
			}
		});
		// 删除地址（删了默认地址时，app 自己把剩下的第一个设为默认）
		s.route("basefileapp/deleteReceivingAddressById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject a = address(s, req.getInt("id", 0));
				if (a == null) {
					return StubServer.fail("地址不存在");
				}
				s.list("addresses").remove(a);
				return StubServer.ok();
			}
		});
		// 新增地址：省市区只传了编号，地址文字用地区名称拼成；客户的第一个地址为默认
		s.route("basefileapp/addReceivingAddress.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				StringBuilder text = new StringBuilder();
				for (String key : new String[]{"provinceId", "cityId", "areaId"}) {
					if (areas.containsKey(req.get(key))) {
						text.append(areas.get(req.get(key)));
					}
				}
				text.append(req.get("address"));
				JsonObject a = new JsonObject();
				a.addProperty("ID", StubServer.nextId(s.list("addresses"), "ID", 1));
				a.addProperty("INFO_ID", req.get("baseArchivesId"));
				a.addProperty("PROVINCE_ID", req.getInt("provinceId", 0));
				a.addProperty("CITY_ID", req.getInt("cityId", 0));
				a.addProperty("AREA_ID", req.getInt("areaId", 0));
				a.addProperty("ADDRESS", req.get("address"));
				a.addProperty("RECEIVING_ADDRESS", text.toString());
				a.addProperty("IS_DEFAULT", defaultAddress(s, req.get("baseArchivesId")) == null ? 1 : 0);
				s.list("addresses").add(a);
				return StubServer.ok("添加成功");
			}
		});
	}

	/** The station's price per bag of a product, "0" where it has none. */
	static String price(StubServer s, String stationId, String productId) {
		for (JsonElement e : s.list("stationProducts")) {
			JsonObject sp = e.getAsJsonObject();
			if (sp.get("STATION_ID").getAsString().equals(stationId)
					&& sp.get("PRODUCT_ID").getAsString().equals(productId) && !str(sp, "PRICE").isEmpty()) {
				return sp.get("PRICE").getAsString();
			}
		}
		return "0";
	}

	private static JsonObject address(StubServer s, int id) {
		return StubServer.byId(s.list("addresses"), String.valueOf(id));
	}

	static JsonObject defaultAddress(StubServer s, String infoId) {
		for (JsonElement e : s.list("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("INFO_ID").getAsString().equals(infoId) && a.get("IS_DEFAULT").getAsInt() == 1) {
				return a;
			}
		}
		return null;
	}

	/** Area id to name, from the app's area list of provinces, their cities and the cities' districts. */
	static Map<String, String> areaNames() {
		Map<String, String> names = new HashMap<String, String>();
		try {
			addNames(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(AREA_FILE)), StandardCharsets.UTF_8))
					.getAsJsonArray(), names);
		} catch (IOException e) {
			throw new UncheckedIOException("the stub reads the app's " + AREA_FILE + " from the project root", e);
		}
		return names;
	}

	private static void addNames(JsonArray areas, Map<String, String> names) {
		for (JsonElement e : areas) {
			JsonObject a = e.getAsJsonObject();
			names.put(a.get("id").getAsString(), a.get("name").getAsString());
			for (String below : new String[]{"cities", "districts"}) {
				if (a.has(below)) {
					addNames(a.getAsJsonArray(below), names);
				}
			}
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
