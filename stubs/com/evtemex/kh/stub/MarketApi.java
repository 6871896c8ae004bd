package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The stub server's endpoints for market quotes, breeding knowledge, questions. */
class MarketApi {

	/** Rows per page of the quote and article lists (XListView shows "more" from 10 rows). */
	static final int PAGE_SIZE = 10;

	/** The form fields of a question that are stored as sent. */
	static final String[] QUESTION_FIELDS = {"companyId", "questionType", "questionContent", "breedType",
			"feedBackType", "knowledgeType", "sourceDocumentType", "sourceDocumentId", "sourceDocumentNumber"};

	static void register(final StubServer s) {
		// 养殖种类：breedTypeId 为上级 id，"0" 为第一级；行情分类、养殖知识分类和养殖备案共用
		s.route("basefileapp/getBreedTypeList.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonArray data = new JsonArray();
				for (JsonElement e : s.list("breedTypes")) {
					JsonObject t = e.getAsJsonObject();
					if (t.get("PARENT_BREED_ID").getAsString().equals(req.get("breedTypeId"))) {
						JsonObject row = t.deepCopy();
						row.addProperty("PICTURE_URL", s.picture(t.get("PICTURE_URL").getAsString()));
						data.add(row);
					}
				}
				return StubServer.ok(data);
			}
		});

		// 市场行情列表：某一分类的行情，新的在前，currentPage 从 0 起
		s.route("basefileapp/getMarketQuotationList.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				List<JsonObject> quotes = newestFirst(s.list("marketQuotes"), "BREED_TYPE_ID",
						req.get("breedTypeId"), "RELEASEDATE");
				JsonArray all = new JsonArray();
				for (JsonObject q : quotes) {
					all.add(q);
				}
				int currentPage = req.getInt("currentPage", 0);
				JsonArray rows = new JsonArray();
				for (JsonElement e : StubServer.page(all, currentPage + 1, PAGE_SIZE)) {
					JsonObject q = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.add("ID", q.get("ID"));
					row.add("TITLE", q.get("TITLE"));
					row.addProperty("PICTURE_URL", s.picture(q.get("PICTURE_URL").getAsString()));
					row.addProperty("currentPage", String.valueOf(currentPage));
					row.addProperty("totalSize", String.valueOf(all.size()));
					row.addProperty("totalCount", String.valueOf(all.size()));
					rows.add(row);
				}
				JsonObject data = new JsonObject();
				data.add("data", rows);
				data.addProperty("totalPageNum", String.valueOf(StubServer.pages(all.size(), PAGE_SIZE)));
				data.addProperty("totalSize", String.valueOf(all.size()));
				return StubServer.ok(data);
			}
		});

		// 市场行情详情
		s.route("basefileapp/getMarketQuotationById.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject q = StubServer.byId(s.list("marketQuotes"), req.get("id"));
				if (q == null) {
					return StubServer.fail("该行情不存在");
				}
				JsonObject data = new JsonObject();
				data.add("TITLE", q.get("TITLE"));
				data.add("RELEASEDATE", q.get("RELEASEDATE"));
				data.add("CONTENT", q.get("CONTENT"));
				data.addProperty("PICTURE_URL", s.picture(q.get("PICTURE_URL").getAsString()));
				return StubServer.ok(data);
			}
		});

		// 养殖知识列表：知识类型（1 养殖管理，2 疫病防治）和养殖种类的文章，新的在前，pageNum 从 1 起
		s.route("appKnowledge/knowledgeListQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				List<JsonObject> matching = new ArrayList<JsonObject>();
				for (JsonObject k : newestFirst(s.list("knowledge"), "KNOWLEDGE_TYPE", req.get("KNOWLEDGE_TYPE"),
						"PUBLISH_TIME")) {
					// 不带养殖种类时不按种类筛选
					if (!req.params.containsKey("BREED_TYPE_ID")
							|| k.get("BREED_TYPE_ID").getAsString().equals(req.get("BREED_TYPE_ID"))) {
						matching.add(k);
					}
				}
				JsonArray all = new JsonArray();
				for (JsonObject k : matching) {
					JsonObject row = new JsonObject();
					row.add("ID", k.get("ID"));
					row.add("TITLE", k.get("TITLE"));
					row.add("PUBLISH_TIME", k.get("PUBLISH_TIME"));
					row.addProperty("PICTURE_URL", s.picture(k.get("PICTURE_URL").getAsString()));
					all.add(row);
				}
				return StubServer.textPage(all, req.getInt("pageNum", 1), PAGE_SIZE);
			}
		});

		// 常识详情
		s.route("appKnowledge/knowledgeDetailQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject k = StubServer.byId(s.list("knowledge"), req.get("ID"));
				if (k == null) {
					return StubServer.fail("该文章不存在");
				}
				JsonObject data = new JsonObject();
				data.add("TITLE", k.get("TITLE"));
				data.add("CONTENT", k.get("CONTENT"));
				data.add("PUBLISH_TIME", k.get("PUBLISH_TIME"));
				data.addProperty("PICTURE_URL", s.picture(k.get("PICTURE_URL").getAsString()));
				return StubServer.ok(data);
			}
		});

		// 提问、投诉、意见反馈：记下提问的客户和所送的字段
		s.route("basefileapp/iQuestion.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject user = s.userByToken(req.get("token"));
				if (user == null) {
					return StubServer.fail("请先登录后再提问");
				}
				JsonArray questions = s.list("questions");
				JsonObject q = new JsonObject();
				q.addProperty("ID", String.valueOf(questions.size() + 1));
				q.add("USER_ID", user.get("USER_ID"));
				for (String field : QUESTION_FIELDS) {
					if (req.params.containsKey(field)) {
						q.addProperty(field, req.get(field));
					}
				}
				q.addProperty("CREATE_TIME", StubServer.now());
				questions.add(q);
				return StubServer.ok("提交成功，我们会尽快答复您");
			}
		});
	}

	/** The items whose key equals value, the latest date first. */
	static List<JsonObject> newestFirst(JsonArray items, String key, String value, final String dateKey) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			if (o.get(key).getAsString().equals(value)) {
				out.add(o);
			}
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get(dateKey).getAsString().compareTo(a.get(dateKey).getAsString());
			}
		});
		return out;
	}
}
