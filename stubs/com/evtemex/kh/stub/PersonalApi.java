package com.evtemex.kh.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stub server's endpoints for personal centre, settings, station change, about us, feedback.
 * Seed keys: "signIns" (CUSTOMER_MANAGE_ID, COMPANY_ID, SIGN_DATE, INTEGRAL: one a day), "salesmen"
 * (SERVICE_STATION_ID, REALNAME, PHONE: the station's main salesman), "stationChanges" (ID,
 * CUSTOMER_MANAGE_ID, FROM/TO station, STATUS "0" waits for the company, "1" waits for the customer's
 * confirm, "2" done), "aboutGroup" and "companyAbout" (PICTURE_URL, CONTENT). The personal info's
 * address is the customer's default one in "addresses" (ShopApi). The beans are the
 * "score" of the customer in "users"; the sign-in earns the company's "每日签到" rule of "scoreRules".
 * Feedback goes to iQuestion (MarketApi).
 */
class PersonalApi {

	static final String SIGN_RULE = "每日签到";

	static void register(final StubServer s) {
		// 今天是否已签到
		s.route("appScore/checkTodayAlreadySign.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject reply = StubServer.ok();
				reply.addProperty("isAlreadySign", signIn(s, req.get("manageFileId"), today()) != null);
				return reply;
			}
		});
		// 签到：一天一次，按公司的签到规则加银豆
		s.route("appScore/signForToday.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("manageFileId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				if (signIn(s, req.get("manageFileId"), today()) != null) {
					return StubServer.fail("今天已签到");
				}
				int integral = 0;
				for (JsonElement e : s.list("scoreRules")) {
					JsonObject r = e.getAsJsonObject();
					if (r.get("COMPANY_ID").getAsString().equals(req.get("companyId"))
							&& SIGN_RULE.equals(r.get("RULE_NAME").getAsString())) {
						integral = Integer.parseInt(r.get("SILVER_BEAN").getAsString().split("/")[0]);
					}
				}
				u.addProperty("score", PointsApi.score(u) + integral);
				JsonObject sign = new JsonObject();
				sign.addProperty("CUSTOMER_MANAGE_ID", req.get("manageFileId"));
				sign.addProperty("COMPANY_ID", req.get("companyId"));
				sign.addProperty("SIGN_DATE", today());
				sign.addProperty("INTEGRAL", integral);
				s.list("signIns").add(sign);
				JsonObject reply = StubServer.ok();
				reply.addProperty("msg", "签到成功");
				reply.addProperty("integral", String.valueOf(integral));
				return reply;
			}
		});
		// 专属客服：客户所在服务站的业务员
		s.route("basefileapp/findMainSalesman.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("distributorOrCustomerId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				JsonObject reply = StubServer.ok();
				JsonObject m = StubServer.byKey(s.list("salesmen"), "SERVICE_STATION_ID",
						u.get("SERVICE_STATION_ID").getAsString());
				if (m != null) {
					reply.add("data", StubServer.pick(m, "REALNAME", "PHONE"));
				}
				return reply;
			}
		});
		// 个人信息：默认收货地址和手机号
		s.route("basefileapp/getPersonalInformationByUserId.action", s.loggedIn(new StubServer.UserHandler() {
			@Override
			public JsonObject handle(StubServer.Request req, JsonObject u) {
				JsonObject a = ShopApi.defaultAddress(s, u.get("INFO_ID").getAsString());
				JsonObject data = new JsonObject();
				data.addProperty("RECEIVING_ADDRESS", a == null ? "" : a.get("RECEIVING_ADDRESS").getAsString());
				data.add("PHONE", u.get("PHONE"));
				return StubServer.ok(data);
			}
		}));
		// 用旧密码改密码
		s.route("basefileapp/updatePasswordByUserId.action", s.loggedIn(new StubServer.UserHandler() {
			@Override
			public JsonObject handle(StubServer.Request req, JsonObject u) {
				if (!u.get("PASSWORD").getAsString().equals(req.get("oldPassword"))) {
					return StubServer.fail("原密码错误");
				}
				u.addProperty("PASSWORD", req.get("newPassword"));
				return StubServer.ok("修改成功");
			}
		}));
		// 改手机号（也是登录名）：核对登录密码，新号不能已注册，验证码须是最后发给新号的（类型 4）
		s.route("basefileapp/updatePhoneByUserId.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("baseArchivesId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				if (!u.get("PASSWORD").getAsString().equals(req.get("password"))) {
					return StubServer.fail("登录密码错误");
				}
				if (UserApi.userByPhone(s, req.get("newPhone")) != null) {
					return StubServer.fail("该手机号已注册");
				}
				if (!UserApi.codeMatches(s, req.get("newPhone"), "4", req.get("code"))) {
					return StubServer.fail("验证码错误");
				}
				u.addProperty("PHONE", req.get("newPhone"));
				return StubServer.ok("手机号修改成功");
			}
		});
		// 变更服务站申请：同一公司的等公司审核；换到别的公司要清空积分，先请客户确认（200 和申请 id）
		s.route("appUser/AppChangeServiceStation.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = s.customer(req.get("customerManageId"));
				if (u == null) {
					return StubServer.fail("用户不存在");
				}
				JsonObject st = UserApi.stationByPhone(s, req.get("serviceStationPhone"));
				if (st == null) {
					return StubServer.fail("没有该手机号的服务站");
				}
				if (st.get("ID").getAsString().equals(u.get("SERVICE_STATION_ID").getAsString())) {
					return StubServer.fail("已是您的服务站");
				}
				boolean clearsPoints = !st.get("COMPANY_ID").getAsString().equals(u.get("COMPANY_ID").getAsString());
				JsonObject change = new JsonObject();
				change.addProperty("ID", String.valueOf(s.list("stationChanges").size() + 1));
				change.add("CUSTOMER_MANAGE_ID", u.get("CUSTOMER_MANAGE_ID"));
				change.add("FROM_STATION_ID", u.get("SERVICE_STATION_ID"));
				change.add("TO_STATION_ID", st.get("ID"));
				change.addProperty("STATUS", clearsPoints ? "1" : "0");
				s.list("stationChanges").add(change);
				if (clearsPoints) {
					JsonObject reply = StubServer.ok();
					reply.addProperty("status", "200");
					reply.addProperty("msg", "本次申请将清空您的积分");
					reply.add("id", change.get("ID"));
					return reply;
				}
				return StubServer.ok("申请已提交，请等待公司回复");
			}
		});
		// 确认变更：客户转到新服务站，积分清零
		s.route("appUser/AppChangeServiceStationConfirm.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject change = StubServer.byId(s.list("stationChanges"), req.get("changeId"));
				if (change == null || !"1".equals(change.get("STATUS").getAsString())) {
					return StubServer.fail("没有待确认的变更申请");
				}
				JsonObject u = s.customer(change.get("CUSTOMER_MANAGE_ID").getAsString());
				JsonObject st = StubServer.byId(s.list("stations"), change.get("TO_STATION_ID").getAsString());
				u.add("SERVICE_STATION_ID", st.get("ID"));
				u.add("DISTRIBUTOR_NAME", st.get("NAME"));
				u.add("COMPANY_ID", st.get("COMPANY_ID"));
				u.add("COMPANY_NAME", st.get("COMPANY_NAME"));
				u.addProperty("score", 0);
				change.addProperty("STATUS", "2");
				return StubServer.ok("服务站变更成功，重新登录后生效");
			}
		});
		// 关于我们：集团的，或某公司的
		s.route("basefileapp/getAboutUsForGroup.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				return about(s, s.data().getAsJsonObject("aboutGroup"));
			}
		});
		s.route("basefileapp/getAboutUsForCompanyId.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject text = StubServer.byKey(s.list("companyAbout"), "COMPANY_ID", req.get("companyId"));
				return text == null ? StubServer.fail("暂无该公司的介绍") : about(s, text);
			}
		});
	}

	/** The customer's sign-in of a day, or null. */
	private static JsonObject signIn(StubServer s, String manageId, String date) {
		for (JsonElement e : s.list("signIns")) {
			JsonObject sign = e.getAsJsonObject();
			if (sign.get("CUSTOMER_MANAGE_ID").getAsString().equals(manageId)
					&& sign.get("SIGN_DATE").getAsString().equals(date)) {
				return sign;
			}
		}
		return null;
	}

	/** {"data":{"PICTURE_URL","CONTENT"}} with the picture on this server. */
	private static JsonObject about(StubServer s, JsonObject text) {
		JsonObject data = new JsonObject();
		data.addProperty("PICTURE_URL", s.picture(text.get("PICTURE_URL").getAsString()));
		data.add("CONTENT", text.get("CONTENT"));
		return StubServer.ok(data);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
