package com.evtemex.kh.activity.recoder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.bean.BreedBatchBean;
import com.evtemex.kh.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The way to the breeding records (main screen → 养殖随手记) and what the breeding tests share. */
public abstract class BreedTestCase extends AppTestCase {

	static RecoderActicity openRecoder() throws Exception {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.textview_breed).performClick();
		return follow(main, RecoderActicity.class);
	}

	/** Taps the tab and returns its page's view. */
	static View tab(Activity a, int i) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(i).performClick();
		return page(a, i);
	}

	/** The view of the pager's page i (the pager keeps it while it is the page or a neighbour). */
	static View page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.recoder_viewpager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
	}

	/** Picks the batch with that ID in the batch picker the page opens. */
	static void pickBatch(Activity from, View page, int id) throws Exception {
		page.findViewById(R.id.breed_detail_select).performClick();
		SelectBatchActivity select = follow(from, SelectBatchActivity.class);
		ListView list = (ListView) select.findViewById(R.id.breed_batch_list);
		waitRowsAtLeast(list, 1);
		int i = indexOf(list, id);
		assertEquals("batch " + id + " listed", true, i >= 0);
		clickRow(list, i);
	}

	static int indexOf(ListView list, int id) {
		for (int i = 0; i < rows(list); i++) {
			if (((BreedBatchBean.DataEntity) list.getItemAtPosition(i + list.getHeaderViewsCount())).ID == id) {
				return i;
			}
		}
		return -1;
	}

	static boolean has(ListView list, int id) {
		return indexOf(list, id) >= 0;
	}

	static void clickRow(AbsListView list, int i) {
		int p = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	static void type(View parent, int id, String s) {
		((EditText) parent.findViewById(id)).setText(s);
	}

	/** Taps the view and waits for the toast. */
	static void clickToast(View parent, int id, final String toast) throws Exception {
		ShadowToast.reset();
		parent.findViewById(id).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The stub's ledger rows of a batch. */
	static List<JsonObject> accounts(int batchId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		synchronized (stub) {
			for (JsonElement e : stub.list("breedAccounts")) {
				if (e.getAsJsonObject().get("BREED_BATCH_ID").getAsInt() == batchId) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	static JsonObject batch(int id) {
		synchronized (stub) {
			return StubServer.byKey(stub.list("breedBatches"), "ID", String.valueOf(id));
		}
	}

	static void assertText(String expected, View parent, int id) {
		assertEquals(expected, text(parent, id));
	}
}
