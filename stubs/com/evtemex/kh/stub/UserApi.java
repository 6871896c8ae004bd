/*
 * Registers handlers on a StubServer that answer account requests from the server's seeded JSON
 * data and change it in place, so a customer who registers can log in afterwards. Login compares
 * phone and password against "users" and returns the PROFILE fields and a token. Each code request
 * keeps one six-digit code (100000 to 999999) per phone and type in "smsCodes", overwriting the
 * previous one, and password reset and registration accept only that latest code. Registration
 * copies company and station fields from the station found by the service station phone, then
 * appends the new user.
 */
package com.evtemex.kh.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The stub server's endpoints for log in, register, validate code, forgotten password.
 * Seed keys: "users" (the customers, with PASSWORD; "token" is added at the first login),
 * "stations" (ID, NAME, PHONE, COMPANY_ID, COMPANY_NAME), "agreements" (registration, terms: HTML),
 * "smsCodes" (PHONE, TYPE, CODE: the last code sent to a phone for a type).
 */
class UserApi {

	/** The profile fields that a login hands out. */
	static final String[] PROFILE = {"PHONE", "CARD_NO", "USER_ID", "COMPANY_ID", "SERVICE_STATION_ID",
			"COMPANY_NAME", "CUSTOMER_MANAGE_ID", "INFO_ID", "TYPE", "DISTRIBUTOR_NAME", "REALNAME"};

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		s.route("appUser/AppCustomerLogin.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				for (JsonElement e : s.list("users")) {
					JsonObject u = e.getAsJsonObject();
					if (u.get("PHONE").getAsString().equals(req.get("phoneNumber"))
							&& u.get("PASSWORD").getAsString().equals(req.get("password"))) {
						JsonObject data = new JsonObject();
						for (String key : PROFILE) {
							data.add(key, u.get(key));
						}
						JsonObject reply = StubServer.ok();
						reply.addProperty("token", s.tokenOf(u));
						reply.add("data", data);
						return reply;
					}
				}
				return StubServer.fail("用户名或密码错误");
			}
		});
		// 短信验证码：2 注册（手机号不能已注册），3 忘记密码（手机号须已注册）；不真发短信，验证码放在回复里
		s.route("appUser/AppGetValidateCode.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String phone = req.get("phoneNumber");
				String type = req.get("type");
				if ("2".equals(type) && userByPhone(s, phone) != null) {
					return StubServer.fail("该手机号已注册");
				}
				if ("3".equals(type) && userByPhone(s, phone) == null) {
					return StubServer.fail("该手机号未注册");
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				JsonObject sent = sentCode(s, phone, type);
				if (sent == null) {
					sent = new JsonObject();
					sent.addProperty("PHONE", phone);
					sent.addProperty("TYPE", type);
					s.list("smsCodes").add(sent);
				}
				sent.addProperty("CODE", code);
				JsonObject reply = StubServer.ok();
				reply.addProperty("msg", "验证码已发送");
				reply.addProperty("code", code);
				return reply;
			}
		});
		s.route("basefileapp/getRegistrationAgreement.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				return content(s, "registration");
			}
		});
		s.route("basefileapp/getTermsOfService.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				return content(s, "terms");
			}
		});
		// 忘记密码：验证码须是最后发给该手机号的（类型 3），再按手机号改密码
		s.route("basefileapp/updatePasswordByPhone.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject u = userByPhone(s, req.get("phone"));
				if (u == null) {
					return StubServer.fail("该手机号未注册");
				}
				if (!codeMatches(s, req.get("phone"), "3", req.get("code"))) {
					return StubServer.fail("验证码错误");
				}
				u.addProperty("PASSWORD", req.get("newPassword"));
				return StubServer.ok("修改成功");
			}
		});
		s.route("appUser/AppGetServiceStationNameByPhone.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject st = stationByPhone(s, req.get("phoneNumber"));
				if (st == null) {
					return StubServer.fail("没有该手机号的服务站");
				}
				JsonObject reply = StubServer.ok();
				reply.add("name", st.get("NAME"));
				return reply;
			}
		});
		// 注册：验证码须是最后发给该手机号的（类型 2）；在服务站下新建客户，之后可用手机号和密码登录
		s.route("appUser/AppCustomerRegist.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String phone = req.get("phoneNumber");
				if (userByPhone(s, phone) != null) {
					return StubServer.fail("该手机号已注册");
				}
				JsonObject st = stationByPhone(s, req.get("serviceStationPhone"));
				if (st == null) {
					return StubServer.fail("没有该手机号的服务站");
				}
				if (!codeMatches(s, phone, "2", req.get("code"))) {
					return StubServer.fail("验证码错误");
				}
				JsonObject u = new JsonObject();
				u.addProperty("USER_ID", nextId(s, "USER_ID"));
				u.addProperty("PHONE", phone);
				u.addProperty("PASSWORD", req.get("password"));
				u.addProperty("REALNAME", req.get("customerName"));
				u.addProperty("CARD_NO", "");
				u.add("COMPANY_ID", st.get("COMPANY_ID"));
				u.add("COMPANY_NAME", st.get("COMPANY_NAME"));
				u.add("SERVICE_STATION_ID", st.get("ID"));
				u.add("DISTRIBUTOR_NAME", st.get("NAME"));
				u.addProperty("CUSTOMER_MANAGE_ID", nextId(s, "CUSTOMER_MANAGE_ID"));
				u.addProperty("INFO_ID", nextId(s, "INFO_ID"));
				u.addProperty("TYPE", "2");
				// 默认收货地址
				u.addProperty("PROVINCE_ID", req.get("provinceId"));
				u.addProperty("CITY_ID", req.get("cityId"));
				u.addProperty("AREA_ID", req.get("areaId"));
				u.addProperty("ADDRESS", req.get("address2"));
				u.addProperty("RECEIVING_ADDRESS", req.get("address"));
				s.list("users").add(u);
				return StubServer.ok("注册成功，请登录");
			}
		});
	}

	static JsonObject userByPhone(StubServer s, String phone) {
		return StubServer.byKey(s.list("users"), "PHONE", phone);
	}

	/** The "smsCodes" row of the last code sent to phone for type, or null. */
	static JsonObject sentCode(StubServer s, String phone, String type) {
		for (JsonElement e : s.list("smsCodes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("PHONE").getAsString().equals(phone) && c.get("TYPE").getAsString().equals(type)) {
				return c;
			}
		}
		return null;
	}

	/** Whether code is the last code sent to phone for type. */
	static boolean codeMatches(StubServer s, String phone, String type, String code) {
		JsonObject sent = sentCode(s, phone, type);
		return sent != null && sent.get("CODE").getAsString().equals(code);
	}

	static JsonObject stationByPhone(StubServer s, String phone) {
		return StubServer.byKey(s.list("stations"), "PHONE", phone);
	}

	/** One more than the largest value of the users' id field. */
	private static String nextId(StubServer s, String key) {
		return String.valueOf(StubServer.nextId(s.list("users"), key, 1));
	}

	/** {"data":{"CONTENT":html}} of an agreement text. */
	private static JsonObject content(StubServer s, String key) {
		JsonObject data = new JsonObject();
		data.add("CONTENT", s.data().getAsJsonObject("agreements").get(key));
		return StubServer.ok(data);
	}
}
