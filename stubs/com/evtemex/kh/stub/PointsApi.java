package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The stub server's endpoints for points, mall, lottery. A customer's silver beans are the
 * "score" of their record in "users" (sign-ins add to it); exchanges and draws are kept in
 * "scoreExchanges" and "luckDraws".
 */
class PointsApi {

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		// 银豆余额和获取银豆的方式
		s.route("queryScoreAndSetting.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("manageFileId"));
				JsonObject reply = StubServer.paged(StubServer.ok(), ofCompany(s.list("scoreRules"), req.get("companyId")),
						req.getInt("pageNum", 1));
				reply.addProperty("score", u == null ? 0 : score(u));
				return reply;
			}
		});
		// 商城图片和余额
		s.route("scoreMarketBanner.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("manageFileId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				JsonObject reply = StubServer.ok();
				for (JsonElement e : ofCompany(s.list("scoreBanners"), req.get("companyId"))) {
					reply.addProperty("PICTURE_URL", s.picture(e.getAsJsonObject().get("PICTURE_URL").getAsString()));
				}
				reply.addProperty("currIntegral", score(u));
				return reply;
			}
		});
		// 日常兑换、种养商品
		s.route("scoreMarketDaily.action", goods(s, 0));
		s.route("scoreMarketBreed.action", goods(s, 1));
		// 用银豆兑换商品
		s.route("exchangeProduct.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("manageFileId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				JsonObject p = null;
				for (JsonElement e : ofCompany(s.list("scoreProducts"), req.get("companyId"))) {
					if (e.getAsJsonObject().get("PRODUCT_ID").getAsString().equals(req.get("productId"))) {
						p = e.getAsJsonObject();
					}
				}
				if (p == null) {
					return StubServer.fail("商品不存在");
				}
				int count = req.getInt("count", 0);
				int cost = p.get("SILVER_BEAN").getAsInt() * count;
				if (cost > score(u)) {
					return StubServer.fail("银豆不足");
				}
				u.addProperty("score", score(u) - cost);
				JsonObject r = new JsonObject();
				r.addProperty("COMPANY_ID", req.get("companyId"));
				r.addProperty("CUSTOMER_MANAGE_ID", req.get("manageFileId"));
				r.addProperty("PRODUCT_ID", p.get("PRODUCT_ID").getAsString());
				r.addProperty("INVENTORY_NAME", p.get("INVENTORY_NAME").getAsString());
				r.addProperty("EXCHANGE_PRODUCT_NUM", String.valueOf(count));
				r.addProperty("REQUIRED_BEAN", String.valueOf(cost));
				r.addProperty("IS_EXCHANGE", "兑换成功");
				r.addProperty("CREATE_DATE", StubServer.now());
				s.list("scoreExchanges").add(r);
				JsonObject reply = StubServer.ok();
				reply.addProperty("msg", "兑换成功");
				reply.addProperty("currIntegral", String.valueOf(score(u)));
				return reply;
			}
		});
		// 我的兑换记录，新的在前
		s.route("queryMyExchange.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray mine = new JsonArray();
				for (JsonElement e : StubServer.newestFirst(ofCompany(s.list("scoreExchanges"), req.get("companyId")))) {
					if (e.getAsJsonObject().get("CUSTOMER_MANAGE_ID").getAsString().equals(req.get("manageFileId"))) {
						mine.add(e);
					}
				}
				return StubServer.paged(StubServer.ok(), mine, req.getInt("pageNum", 1));
			}
		});
		// 转盘上的奖品、每次所需银豆和余额
		s.route("luckProductList.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("manageFileId"));
				JsonObject reply = StubServer.ok();
				reply.addProperty("currIntegral", u == null ? 0 : score(u));
				reply.addProperty("beans", beans(s, req.get("companyId")));
				JsonArray data = new JsonArray();
				for (JsonElement e : ofCompany(s.list("luckProducts"), req.get("companyId"))) {
					JsonObject p = e.getAsJsonObject();
					data.add(StubServer.pick(p, "rank", "PRODUCT_NAME", "WINNING_RATE"));
				}
				reply.add("data", data);
				return reply;
			}
		});
		// 抽奖：扣银豆，按中奖率抽出转盘上的一项，记下来
		s.route("luckResult.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("manageFileId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				int beans = beans(s, req.get("companyId"));
				if (beans > score(u)) {
					return StubServer.fail("银豆不足");
				}
				JsonArray prizes = ofCompany(s.list("luckProducts"), req.get("companyId"));
				float sum = 0;
				for (JsonElement e : prizes) {
					sum += e.getAsJsonObject().get("WINNING_RATE").getAsFloat();
				}
				float r = RANDOM.nextFloat() * sum;
				int index = prizes.size() - 1;
				for (int i = 0; i < prizes.size(); i++) {
					r -= prizes.get(i).getAsJsonObject().get("WINNING_RATE").getAsFloat();
					if (r < 0) {
						index = i;
						break;
					}
				}
				JsonObject prize = prizes.get(index).getAsJsonObject();
				// rank 0 是“谢谢参与”之类不中奖的格子
				boolean win = prize.get("rank").getAsInt() > 0;
				u.addProperty("score", score(u) - beans);
				JsonObject d = new JsonObject();
				d.addProperty("COMPANY_ID", req.get("companyId"));
				d.addProperty("CUSTOMER_MANAGE_ID", req.get("manageFileId"));
				String name = u.get("REALNAME").getAsString();
				d.addProperty("USER_NAME", name.isEmpty() ? "" : name.substring(0, 1) + "*");
				d.addProperty("PRODUCT_NAME", prize.get("PRODUCT_NAME").getAsString());
				d.addProperty("IS_WIN", win);
				d.addProperty("CREATE_DATE", StubServer.now());
				s.list("luckDraws").add(d);
				JsonObject reply = StubServer.ok();
				reply.addProperty("luckIndex", index);
				reply.addProperty("isWin", win);
				reply.addProperty("currIntegral", String.valueOf(score(u)));
				return reply;
			}
		});
		// 我的中奖记录，新的在前
		s.route("myLuckRecord.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray mine = new JsonArray();
				for (JsonElement e : StubServer.newestFirst(ofCompany(s.list("luckDraws"), req.get("companyId")))) {
					JsonObject d = e.getAsJsonObject();
					if (d.get("IS_WIN").getAsBoolean()
							&& d.get("CUSTOMER_MANAGE_ID").getAsString().equals(req.get("manageFileId"))) {
						JsonObject row = new JsonObject();
						row.add("INVENTORY_NAME", d.get("PRODUCT_NAME"));
						row.addProperty("IS_EXCHANGE", "已中奖");
						row.add("CREATE_DATE", d.get("CREATE_DATE"));
						mine.add(row);
					}
				}
				return StubServer.paged(StubServer.ok(), mine, req.getInt("pageNum", 1));
			}
		});
		// 公司最近的中奖名单
		s.route("luckRecord.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray data = new JsonArray();
				for (JsonElement e : StubServer.newestFirst(ofCompany(s.list("luckDraws"), req.get("companyId")))) {
					JsonObject d = e.getAsJsonObject();
					if (d.get("IS_WIN").getAsBoolean() && data.size() < StubServer.PAGE_SIZE) {
						JsonObject row = StubServer.pick(d, "USER_NAME", "PRODUCT_NAME");
						row.add("LUCK_DATE", d.get("CREATE_DATE"));
						data.add(row);
					}
				}
				return StubServer.ok(data);
			}
		});
	}

	/** The mall goods of one tab (TYPE 0 daily, 1 breeding), paged. */
	private static StubServer.Handler goods(final StubServer s, final int type) {
		return new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray data = new JsonArray();
				for (JsonElement e : ofCompany(s.list("scoreProducts"), req.get("companyId"))) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("TYPE").getAsInt() == type) {
						JsonObject item = p.deepCopy();
						item.addProperty("PRODUCT_URL", s.picture(p.get("PRODUCT_URL").getAsString()));
						data.add(item);
					}
				}
				return StubServer.paged(StubServer.ok(), data, req.getInt("pageNum", 1));
			}
		};
	}

	static int score(JsonObject user) {
		return user.has("score") ? user.get("score").getAsInt() : 0;
	}

	/** Beans per draw of the company's lottery. */
	private static int beans(StubServer s, String companyId) {
		for (JsonElement e : ofCompany(s.list("luckSettings"), companyId)) {
			return e.getAsJsonObject().get("beans").getAsInt();
		}
		return 0;
	}

	private static JsonArray ofCompany(JsonArray items, String companyId) {
		return StubServer.array(StubServer.where(items, "COMPANY_ID", companyId));
	}

}
