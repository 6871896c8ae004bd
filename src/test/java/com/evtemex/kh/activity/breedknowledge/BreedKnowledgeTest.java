/*
 * Drives the livestock-knowledge screens against the shared stub server. openPig clicks from the
 * main screen through the category list to the first category's article screen. tab polls the
 * fragment manager until a fragment of the asked class has a view, then returns that fragment's
 * article list. The tests seed or read the stub's "knowledge" and "questions" lists, tap the tabs,
 * the load-more footer and the ask entry, and check rows, toasts, the warn dialog and what the
 * stub recorded.
 */
package com.evtemex.kh.activity.breedknowledge;

import static com.evtemex.kh.activity.market.MarketQuotesTest.title;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.activity.market.MarketQuotesTest;
import com.evtemex.kh.fragment.BreedManageFragment;
import com.evtemex.kh.fragment.DiseaseControlFragment;
import com.evtemex.kh.wight.WarnDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class BreedKnowledgeTest extends AppTestCase {

	/** Main screen → 畜禽知识 → the first category (猪). */
	static KnowledgeInfoActivity openPig(MainActivity main) throws Exception {
		main.findViewById(R.id.textview_knowledge).performClick();
		BreedKnowledgeListActivity kinds = follow(main, BreedKnowledgeListActivity.class);
		ListView categories = (ListView) kinds.findViewById(R.id.listview_classify);
		// Waits for 4 category rows before tapping row 0, because the list fills after a request
		// and a tap on an empty list would hit nothing.
		waitRows(categories, 4);
		row(categories, 0).performClick();
		return follow(kinds, KnowledgeInfoActivity.class);
	}

	/** The article list of a tab, once its fragment is up. */
	static ListView tab(final KnowledgeInfoActivity info, final Class<? extends Fragment> cls) throws Exception {
		// A one-element array lets the anonymous Callable hand its result back, because a local
		// captured by an inner class must be final.
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every fragment is checked on each poll, and a tab counts only once an instance
				// of cls has inflated its view, so a fragment that is added but has no view yet is
				// passed over.
				for (Fragment f : info.getFragmentManager().getFragments()) {
					if (cls.isInstance(f) && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewById(R.id.xListView);
					}
				}
				return list[0] != null;
			}
		});
		return list[0];
	}

	@Test
	public void categoryTabsAndArticle() throws Exception {
		// The stub's list is edited under the stub's lock, the same lock the other tests' stub
		// helpers take, so no other holder of that lock sees it half built.
		synchronized (stub) {
			// ten older disease articles: two pages
			for (int i = 0; i < 10; i++) {
				// Each copy clones the third seeded article and gets IDs 900 to 909 and an earlier
				// publish date, so the disease tab then holds 11 articles: 10 on the first page
				// and 1 on the second.
				JsonObject k = stub.list("knowledge").get(2).getAsJsonObject().deepCopy();
				k.addProperty("ID", String.valueOf(900 + i));
				k.addProperty("PUBLISH_TIME", "2016-04-01");
				stub.list("knowledge").add(k);
			}
		}
		KnowledgeInfoActivity info = openPig(startApp());
		ListView breed = tab(info, BreedManageFragment.class);
		waitRows(breed, 2);
		assertEquals("母猪产前产后护理", title(breed, 0));

		info.findViewById(R.id.tab_diseasecontrol).performClick();
		ListView disease = tab(info, DiseaseControlFragment.class);
		waitRows(disease, 10);
		assertEquals("猪瘟的预防", title(disease, 0));
		// a failed load-more stops its spinner, and the next one loads the page
		View footer = footer(disease);
		// Only the next call to the list endpoint fails, so the first footer tap gets the busy
		// toast and the second tap reaches the stub normally.
		failNext("appKnowledge/knowledgeListQuery.action");
		footer.performClick();
		waitToast("系统繁忙");
		// After a failed load the footer's progress bar must be hidden, or the footer would look
		// as if it were still loading.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		footer.performClick();
		// The retry appends the second page: 10 + 1 = 11 rows.
		waitRows(disease, 11);

		row(disease, 0).performClick();
		KnowledgeDetailActivity detail = follow(info, KnowledgeDetailActivity.class);
		TextView time = (TextView) detail.findViewById(R.id.textView_time);
		MarketQuotesTest.waitText(time);
		assertEquals("2016-05-05", time.getText().toString());
		assertEquals("猪瘟的预防", ((TextView) detail.findViewById(R.id.textView_title)).getText().toString());

		// recreated (a rotation): the two restored tabs, the first shown; none added on top
		ActivityController<KnowledgeInfoActivity> again = Robolectric.buildActivity(KnowledgeInfoActivity.class, info.getIntent()).setup();
		again.get().findViewById(R.id.tab_diseasecontrol).performClick();
		settle();
		again.recreate();
		settle();
		// Exactly the two restored fragments: tabs added again on top of the restored ones would
		// make this count larger.
		assertEquals(2, again.get().getFragmentManager().getFragments().size());
		for (Fragment f : again.get().getFragmentManager().getFragments()) {
			// Only the disease fragment is hidden, so the breed tab shows after recreation even
			// though the disease tab was selected before it.
			assertEquals(f instanceof DiseaseControlFragment, f.isHidden());
		}
	}

	@Test
	public void askFromDiseaseTab() throws Exception {
		KnowledgeInfoActivity info = openPig(startLoggedIn());
		info.findViewById(R.id.tab_diseasecontrol).performClick();
		info.findViewById(R.id.layout_question).performClick();
		QuestionActivity ask = follow(info, QuestionActivity.class);
		// Counted before submitting so that the new question can be read at index before.
		int before = stub.list("questions").size();

		// The empty description is refused on the device with a toast, so it is checked at once
		// without waiting.
		ask.findViewById(R.id.button_commit).performClick();
		assertEquals("请输入问题描述后提交", ShadowToast.getTextOfLatestToast());

		((EditText) ask.findViewById(R.id.editText_question)).setText("猪咳嗽怎么办");
		ask.findViewById(R.id.button_commit).performClick();
		waitToast("提交成功，我们会尽快答复您");
		assertEquals(before + 1, stub.list("questions").size());
		JsonObject q = stub.list("questions").get(before).getAsJsonObject();
		assertEquals("1001", q.get("USER_ID").getAsString());
		assertEquals("猪咳嗽怎么办", q.get("questionContent").getAsString());
		assertEquals("2", q.get("questionType").getAsString());
		assertEquals("2", q.get("knowledgeType").getAsString());
		assertEquals("1", q.get("breedType").getAsString());
	}

	@Test
	public void askLoggedOutIsRefused() throws Exception {
		// 未登录也能进入养殖知识，提问时由服务器拒绝
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
		// Launched directly with its extras rather than from the main screen, so no login has
		// taken place.
		intent.putExtra("type", "2");
		intent.putExtra("ARG6", "1");
		intent.putExtra("ARG2", "1");
		QuestionActivity ask = launch(QuestionActivity.class, intent);
		int before = stub.list("questions").size();
		((EditText) ask.findViewById(R.id.editText_question)).setText("母猪不吃食");
		ask.findViewById(R.id.button_commit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Polls until the latest dialog is a showing WarnDialog, because the refusal comes
				// with the server's reply.
				return d instanceof WarnDialog && d.isShowing();
			}
		});
		TextView warn = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_warn);
		assertEquals("请先登录后再提问", warn.getText().toString());
		// The refused question added nothing to the stub.
		assertEquals(before, stub.list("questions").size());
	}
}
