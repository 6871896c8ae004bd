package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub server's endpoints for messages. The seed's "messages" (newest first) go to every customer
 * of their COMPANY_ID; READ_BY and DELETED_BY hold the USER_IDs that have read or deleted each one.
 */
class MessageApi {

	static void register(final StubServer s) {
		s.route("basefileapp/messageList.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject user = s.userByToken(req.get("token"));
				// a guest has no messages
				List<JsonObject> mine = user == null ? new ArrayList<JsonObject>() : messagesOf(s, user);
				JsonArray rows = new JsonArray();
				for (JsonObject m : mine) {
					JsonObject row = StubServer.pick(m, "ID", "TITLE", "MESSAGE_DATE");
					row.addProperty("FLAG", isRead(m, user) ? "1" : "0");
					rows.add(row);
				}
				return StubServer.textPage(rows, req.getInt("pageNum", 1));
			}
		});
		s.route("basefileapp/messageDetail.action", s.loggedIn(new StubServer.UserHandler() {
			@Override
			public JsonObject handle(StubServer.Request req, JsonObject user) {
				for (JsonObject m : messagesOf(s, user)) {
					if (m.get("ID").getAsString().equals(req.get("messageId"))) {
						// reading a message marks it read for this user
						addUser(m, "READ_BY", user);
						return StubServer.ok(StubServer.pick(m, "TITLE", "CONTENT"));
					}
				}
				return StubServer.fail("消息不存在");
			}
		}));
		s.route("basefileapp/markRead.action", s.loggedIn(new StubServer.UserHandler() {
			@Override
			public JsonObject handle(StubServer.Request req, JsonObject user) {
				// empty messageIds means all of the user's messages
				List<String> ids = splitIds(req.get("messageIds"));
				int unread = 0;
				for (JsonObject m : messagesOf(s, user)) {
					if (ids.isEmpty() || ids.contains(m.get("ID").getAsString())) {
						addUser(m, "READ_BY", user);
					} else if (!isRead(m, user)) {
						unread++;
					}
				}
				JsonObject reply = StubServer.ok();
				reply.addProperty("count", unread);
				return reply;
			}
		}));
		s.route("basefileapp/deleteCheckedMessages.action", s.loggedIn(new StubServer.UserHandler() {
			@Override
			public JsonObject handle(StubServer.Request req, JsonObject user) {
				List<String> ids = splitIds(req.get("messageIds"));
				if (ids.isEmpty()) {
					return StubServer.fail("请选择消息");
				}
				// hidden for this user only; flags are not needed
				for (JsonObject m : messagesOf(s, user)) {
					if (ids.contains(m.get("ID").getAsString())) {
						addUser(m, "DELETED_BY", user);
					}
				}
				return StubServer.ok("删除成功");
			}
		}));
	}

	/** The messages of the user's company that the user has not deleted, in store order. */
	static List<JsonObject> messagesOf(StubServer s, JsonObject user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("COMPANY_ID").getAsString().equals(user.get("COMPANY_ID").getAsString())
					&& !m.getAsJsonArray("DELETED_BY").contains(user.get("USER_ID"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** Whether the user has read the message. */
	static boolean isRead(JsonObject m, JsonObject user) {
		return m.getAsJsonArray("READ_BY").contains(user.get("USER_ID"));
	}

	private static void addUser(JsonObject m, String key, JsonObject user) {
		JsonArray users = m.getAsJsonArray(key);
		if (!users.contains(user.get("USER_ID"))) {
			users.add(new JsonPrimitive(user.get("USER_ID").getAsString()));
		}
	}

	private static List<String> splitIds(String ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				out.add(id.trim());
			}
		}
		return out;
	}
}
