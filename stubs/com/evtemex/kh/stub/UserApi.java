package com.evtemex.kh.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stub server's endpoints for log in, register, validate code, forgotten password. */
class UserApi {

	/** The profile fields that a login hands out. */
	static final String[] PROFILE = {"PHONE", "CARD_NO", "USER_ID", "COMPANY_ID", "SERVICE_STATION_ID",
			"COMPANY_NAME", "CUSTOMER_MANAGE_ID", "INFO_ID", "TYPE", "DISTRIBUTOR_NAME", "REALNAME"};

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
	}
}
