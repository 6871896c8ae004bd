/*
 * Tests the message list and its detail screen against the stub's messages array, where each
 * message lists in READ_BY and DELETED_BY the users who have read or deleted it. The helpers reach
 * into the XListView and unwrap its HeaderViewListAdapter to get the message rows. They build one
 * row's view at a time to check its read dot or selection mark. has() reads the stub's side, so a
 * test can check both what the screen shows and what the server stored. The tests cover paging and
 * pull-to-refresh, the guest case, reading, deleting, marking all read, and a message deleted on
 * another device.
 */
package com.evtemex.kh.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.bean.Message;
import com.evtemex.kh.wight.xlist.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The messages: every test starts from the seed's (12 for company 1; 12, 11 and 6 unread). */
public class InformationActivityTest extends AppTestCase {

	/**
	 * Tapping the message icon starts the list. The tests pass both a guest and a logged-in main
	 * screen.
	 */
	static InformationActivity openMessages(MainActivity main) throws Exception {
		main.findViewById(R.id.imageview_message).performClick();
		return follow(main, InformationActivity.class);
	}

	static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.xListView);
	}

	static ListAdapter rows(Activity a) {
		// The XListView wraps its adapter with header and footer views. Counts and positions come
		// from the wrapped adapter so those views are left out.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** The view the list shows for row i, with the adapter's click listeners. */
	static View row(Activity a, int i) {
		// A new view is built on each call, with no convertView, so it reflects the row's current
		// state.
		return rows(a).getView(i, null, list(a));
	}

	/**
	 * VISIBLE means an unread dot and INVISIBLE a read one, as the tests assert.
	 */
	static int dot(Activity a, int i) {
		return row(a, i).findViewById(R.id.imageView_isread).getVisibility();
	}

	static String id(Activity a, int i) {
		return ((Message) rows(a).getItem(i)).getID();
	}

	/**
	 * Polls through waitFor until the wrapped adapter holds exactly n rows; only an exact count
	 * ends the wait.
	 */
	static void waitRows(final Activity a, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(a).getCount() == n;
			}
		});
	}

	/** Whether the demo customer appears in the stored message's READ_BY or DELETED_BY. */
	static boolean has(String id, String key) {
		// Scans the stub's list, and the first message with the id decides the answer.
		for (JsonElement e : stub.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("ID").getAsString().equals(id)) {
				// 1001 is the demo customer's id, the same one PersonalCentreTest.demoUser looks
				// up.
				return m.getAsJsonArray(key).contains(new JsonPrimitive("1001"));
			}
		}
		// Throws rather than returning false, so a mistyped id fails the test instead of passing a
		// negative check.
		throw new AssertionError("no message " + id);
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(XListView lv) {
		// Every event shares the down time t. Event times step by the y value in milliseconds, so
		// each move comes after the last.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the list takes over the gesture at the first move, then follows the next ones
		for (int y = 50; y <= 400; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Lifting at y 400 ends a 390-pixel drag that started at y 10.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void pagedListWithUnreadDotsLoadMoreAndRefresh() throws Exception {
		InformationActivity info = openMessages(startLoggedIn());
		// The first page holds 10 of the 12 seeded messages.
		waitRows(info, 10);
		assertEquals("关于开展春季养殖技术培训的通知",
				((TextView) row(info, 0).findViewById(R.id.textView_message)).getText().toString());
		assertEquals("2016-05-12", ((TextView) row(info, 0).findViewById(R.id.textView_date)).getText().toString());
		assertEquals(View.VISIBLE, dot(info, 0));
		// Row 0 is message 12, unread in the seed. Row 2 is message 10, which is already read.
		assertEquals(View.INVISIBLE, dot(info, 2));

		// A footer tap loads the next page, 2 more rows ending with message 1. A further tap finds
		// nothing, shows the last-data toast, and leaves the count at 12.
		View footer = footer(list(info));
		footer.performClick();
		waitRows(info, 12);
		assertEquals("1", id(info, 11));
		footer.performClick();
		waitToast(info.getString(R.string.last_data));
		assertEquals(12, rows(info).getCount());

		// 下拉刷新：第一页替换整个列表
		pullDown(list(info));
		// The refresh takes the list from 12 rows back to 10, with message 12 first again.
		waitRows(info, 10);
		assertEquals("12", id(info, 0));
	}

	@Test
	public void guestHasNoMessagesAndNoEditButton() throws Exception {
		InformationActivity info = openMessages(startApp());
		waitToast(info.getString(R.string.no_data));
		// The edit button is hidden but still takes its space (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, info.findViewById(R.id.textview_right).getVisibility());
		assertEquals(0, rows(info).getCount());
	}

	@Test
	public void readingAMessageMarksItReadInTheStub() throws Exception {
		MainActivity main = startLoggedIn();
		InformationActivity info = openMessages(main);
		waitRows(info, 10);
		row(info, 0).performClick();
		InformationDetailActivity detail = follow(info, InformationDetailActivity.class);
		final TextView title = (TextView) detail.findViewById(R.id.textView_title);
		// The title is filled once the stub answers, so the test waits for any text before
		// comparing it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title.getText().length() > 0;
			}
		});
		assertEquals("关于开展春季养殖技术培训的通知", title.getText().toString());
		assertEquals("服务站将于本月举办春季养殖技术培训，欢迎各位养殖户报名参加。",
				((TextView) detail.findViewById(R.id.textView_content)).getText().toString().trim());
		// Opening the detail is what marks message 12 read in the stub. The list underneath hides
		// its dot without being reopened.
		assertTrue(has("12", "READ_BY"));
		assertEquals(View.INVISIBLE, dot(info, 0));

		// 重新打开列表，已读来自服务器
		detail.findViewById(R.id.imageView_back).performClick();
		info.findViewById(R.id.imageView_back).performClick();
		// A new list reads the state back from the stub: row 0 is read, and row 1 (message 11) is
		// still unread.
		InformationActivity again = openMessages(main);
		waitRows(again, 10);
		assertEquals(View.INVISIBLE, dot(again, 0));
		assertEquals(View.VISIBLE, dot(again, 1));
	}

	@Test
	public void deleteSelectedMessages() throws Exception {
		InformationActivity info = openMessages(startLoggedIn());
		waitRows(info, 10);
		TextView edit = (TextView) info.findViewById(R.id.textview_right);
		assertEquals("编辑", edit.getText().toString());
		// Edit mode shows the bottom bar and a selection mark on each row.
		edit.performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(View.VISIBLE, row(info, 0).findViewById(R.id.imageView_isselected).getVisibility());

		View delete = info.findViewById(R.id.textview_delete);
		// With nothing selected, delete is refused at once with a prompt.
		delete.performClick();
		assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());

		row(info, 0).findViewById(R.id.imageView_isselected).performClick();
		row(info, 2).findViewById(R.id.imageView_isselected).performClick();
		// Selecting rows highlights the delete button.
		assertTrue(delete.isSelected());
		delete.performClick();
		waitToast("删除成功");
		// Rows 0 and 2 were messages 12 and 10. Ten rows less two leaves 8, with message 11 now
		// first, and only those two messages gain the demo user in DELETED_BY.
		assertEquals(8, rows(info).getCount());
		assertEquals("11", id(info, 0));
		assertTrue(has("12", "DELETED_BY"));
		assertTrue(has("10", "DELETED_BY"));
		assertFalse(has("11", "DELETED_BY"));

		// 离开编辑再进入：之前的选择已清空
		edit.performClick();
		// The first tap left edit mode, and this one enters it again.
		edit.performClick();
		assertFalse(row(info, 0).findViewById(R.id.imageView_isselected).isSelected());
	}

	@Test
	public void markAllReadClearsTheBadge() throws Exception {
		MainActivity main = startLoggedIn();
		View remind = main.findViewById(R.id.imageView_remind);
		// The badge on the main screen shows at the start because the seed has unread messages.
		waitVisibility(remind, View.VISIBLE);
		final InformationActivity info = openMessages(main);
		waitRows(info, 10);
		info.findViewById(R.id.textview_right).performClick();
		// The edit tap comes first, then the read-all action.
		info.findViewById(R.id.textview_read).performClick();
		// Waits for the stub's update, then checks that all three seeded unread messages (12, 11
		// and 6) now list the demo user.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return has("12", "READ_BY");
			}
		});
		assertTrue(has("11", "READ_BY") && has("6", "READ_BY"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dot(info, 0) == View.INVISIBLE && dot(info, 1) == View.INVISIBLE;
			}
		});

		info.findViewById(R.id.imageView_back).performClick();
		// The main screen is resumed by hand, and the test expects the badge to be hidden after
		// that resume.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitVisibility(remind, View.INVISIBLE);
	}

	@Test
	public void messageDeletedElsewhereCannotBeOpened() throws Exception {
		InformationActivity info = openMessages(startLoggedIn());
		waitRows(info, 10);
		// 同一账号在另一台设备上删掉了第一条
		stub.list("messages").get(0).getAsJsonObject().getAsJsonArray("DELETED_BY").add("1001");
		row(info, 0).performClick();
		InformationDetailActivity detail = follow(info, InformationDetailActivity.class);
		waitToast("消息不存在");
		assertEquals("", ((TextView) detail.findViewById(R.id.textView_title)).getText().toString());
		// A message that cannot be loaded must not be marked read.
		assertFalse(has("12", "READ_BY"));
	}
}
