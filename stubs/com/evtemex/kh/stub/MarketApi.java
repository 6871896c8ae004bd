/*
 * Registers the stub server's handlers for breed types, market quotes, breeding-knowledge articles
 * and questions. The read handlers filter the lists held by the StubServer, sort quotes and
 * articles newest first and page them. They return copies of the records with PICTURE_URL passed
 * through s.picture. The question handler needs a token that resolves to a user, and it appends a
 * record with the next ID to the shared "questions" list.
 */
package com.evtemex.kh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The stub server's endpoints for market quotes, breeding knowledge, questions. */
class MarketApi {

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

		// 市场行情列表：某一分类的行情，新的在前，currentPage 从 0 起；没有该分类时回复失败
		s.route("basefileapp/getMarketQuotationList.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				if (StubServer.byId(s.list("breedTypes"), req.get("breedTypeId")) == null) {
					return StubServer.fail("该分类不存在");
				}
				List<JsonObject> quotes = StubServer.where(s.list("marketQuotes"), "BREED_TYPE_ID",
						req.get("breedTypeId"));
				StubServer.newestFirst(quotes, "RELEASEDATE");
				JsonArray all = new JsonArray();
				for (JsonObject q : quotes) {
					JsonObject row = StubServer.pick(q, "ID", "TITLE");
					row.addProperty("PICTURE_URL", s.picture(q.get("PICTURE_URL").getAsString()));
					all.add(row);
				}
				JsonObject data = new JsonObject();
				data.add("data", StubServer.page(all, req.getInt("currentPage", 0) + 1));
				data.addProperty("totalPageNum", String.valueOf(StubServer.pages(all.size())));
				return StubServer.ok(data);
			}
		});

		// 市场行情详情
		s.route("basefileapp/getMarketQuotationById.action",
				detail(s, "marketQuotes", "id", "该行情不存在", "RELEASEDATE"));

		// 养殖知识列表：知识类型（1 养殖管理，2 疫病防治）和养殖种类的文章，新的在前，pageNum 从 1 起
		s.route("appKnowledge/knowledgeListQuery.action", new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				List<JsonObject> matching = new ArrayList<JsonObject>();
				List<JsonObject> ofType = StubServer.where(s.list("knowledge"), "KNOWLEDGE_TYPE",
						req.get("KNOWLEDGE_TYPE"));
				StubServer.newestFirst(ofType, "PUBLISH_TIME");
				for (JsonObject k : ofType) {
					// 不带养殖种类时不按种类筛选
					if (!req.params.containsKey("BREED_TYPE_ID")
							|| k.get("BREED_TYPE_ID").getAsString().equals(req.get("BREED_TYPE_ID"))) {
						matching.add(k);
					}
				}
				JsonArray all = new JsonArray();
				for (JsonObject k : matching) {
					JsonObject row = StubServer.pick(k, "ID", "TITLE", "PUBLISH_TIME");
					row.addProperty("PICTURE_URL", s.picture(k.get("PICTURE_URL").getAsString()));
					all.add(row);
				}
				return StubServer.textPage(all, req.getInt("pageNum", 1));
			}
		});

		// 常识详情
		s.route("appKnowledge/knowledgeDetailQuery.action",
				detail(s, "knowledge", "ID", "该文章不存在", "PUBLISH_TIME"));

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

	/** A quote's or an article's detail: title, date, content and picture. */
	private static StubServer.Handler detail(final StubServer s, final String key, final String idParam,
			final String missing, final String dateKey) {
		return new StubServer.Handler() {
			@Override
			public JsonObject handle(StubServer.Request req) {
				JsonObject a = StubServer.byId(s.list(key), req.get(idParam));
				if (a == null) {
					return StubServer.fail(missing);
				}
				JsonObject data = new JsonObject();
				data.add("TITLE", a.get("TITLE"));
				data.add(dateKey, a.get(dateKey));
				data.add("CONTENT", a.get("CONTENT"));
				data.addProperty("PICTURE_URL", s.picture(a.get("PICTURE_URL").getAsString()));
				return StubServer.ok(data);
			}
		};
	}
}
