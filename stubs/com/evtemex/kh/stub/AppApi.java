/*
 * Registers four handlers on the stub server: posters filtered by company and sorted by SORT, the
 * version with the highest ID, an unread flag worked out from the message helpers, and click
 * counts that are added into "useEfficiency" per user and event. Apart from that counter, every
 * handler only reads the seed lists.
 */
package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stub server's endpoints for start, main screen, version, unread flag, usage statistics.
 * Seed keys: "posters" (COMPANY_ID, SORT, ACTION, PICTURE file name), "appVersions" (ID, VERSION,
 * ANDROID_URL, DESCRIPTION), "useEfficiency" (USER_ID, EVENT_ID, CLICK_NUM).
 */
class AppApi {

	static void register(final StubServer s) {
		// 首页轮播图：有 companyId 时只给该公司的，按 SORT 排序
		s.route("basefileapp/findFirstPagePoster.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				String companyId = req.get("companyId");
				List<JsonObject> posters = new ArrayList<JsonObject>();
				for (JsonElement e : s.list("posters")) {
					JsonObject p = e.getAsJsonObject();
					if (companyId.length() == 0 || p.get("COMPANY_ID").getAsString().equals(companyId)) {
						posters.add(p);
					}
				}
				Collections.sort(posters, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return a.get("SORT").getAsInt() - b.get("SORT").getAsInt();
					}
				});
				JsonArray data = new JsonArray();
				for (JsonObject p : posters) {
					JsonObject item = new JsonObject();
					item.add("SORT", p.get("SORT"));
					item.add("ACTION", p.get("ACTION"));
					item.addProperty("PICTURE_URL", s.picture(p.get("PICTURE").getAsString()));
					data.add(item);
				}
				return StubServer.ok(data);
			}
		});
		// 最新版本：ID 最大的一条
		s.route("checkAppVersion.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject newest = null;
				for (JsonElement e : s.list("appVersions")) {
					JsonObject v = e.getAsJsonObject();
					if (newest == null || v.get("ID").getAsInt() > newest.get("ID").getAsInt()) {
						newest = v;
					}
				}
				JsonObject reply = StubServer.ok();
				if (newest != null) {
					reply.add("data", newest);
				}
				return reply;
			}
		});
		// 是否有未读消息：mark "1" 有，"0" 没有；未登录为 "0"
		s.route("basefileapp/weiduxinxi.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject user = s.userByToken(req.get("token"));
				String mark = "0";
				if (user != null) {
					for (JsonObject m : MessageApi.messagesOf(s, user)) {
						if (!MessageApi.isRead(m, user)) {
							mark = "1";
						}
					}
				}
				JsonObject reply = StubServer.ok();
				reply.addProperty("mark", mark);
				return reply;
			}
		});
		// 使用效率统计：按用户累加各事件的点击次数
		s.route("appSysReport/saveUseEfficiency.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject user = s.userByToken(req.get("token"));
				String userId = user == null ? "" : user.get("USER_ID").getAsString();
				if (req.get("useEfficiency").length() > 0) {
					JsonArray counts = JsonParser.parseString(req.get("useEfficiency")).getAsJsonArray();
					for (JsonElement e : counts) {
						JsonObject c = e.getAsJsonObject();
						addClicks(s, userId, c.get("eventId").getAsString(), c.get("clickNum").getAsLong());
					}
				}
				return StubServer.ok();
			}
		});
	}

	private static void addClicks(StubServer s, String userId, String eventId, long clicks) {
		for (JsonElement e : s.list("useEfficiency")) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("USER_ID").getAsString().equals(userId) && row.get("EVENT_ID").getAsString().equals(eventId)) {
				row.addProperty("CLICK_NUM", row.get("CLICK_NUM").getAsLong() + clicks);
				return;
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("USER_ID", userId);
		row.addProperty("EVENT_ID", eventId);
		row.addProperty("CLICK_NUM", clicks);
		s.list("useEfficiency").add(row);
	}
}
