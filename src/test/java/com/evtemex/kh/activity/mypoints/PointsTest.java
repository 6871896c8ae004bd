/*
 * Tests the My beans screen, the points mall and the lottery by navigating from a logged-in main
 * screen and checking the views against the stub's JSON lists. openMyPoints, openMall and
 * openLottery chain one into the next, and each waits until its screen has content. customer,
 * score and setScore read and write the first stub user's bean balance under the stub's lock. tab
 * switches a My beans tab and returns the ListView of whichever fragment is visible. Most tests
 * seed the stub first, then drive the UI and compare both the screen text and the stub state.
 */
package com.evtemex.kh.activity.mypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** My beans, the points mall and the lottery, from the main screen against the stub. */
public class PointsTest extends AppTestCase {

	// ---- the way there ----

	private MyPointsActivity openMyPoints() throws Exception {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.textview_vantages).performClick();
		return follow(main, MyPointsActivity.class);
	}

	private IntegralMallActivity openMall(MyPointsActivity points) throws Exception {
		points.findViewById(R.id.bottom_btn).performClick();
		IntegralMallActivity mall = follow(points, IntegralMallActivity.class);
		// The mall opens on a tab with two products. Waiting for them keeps callers from reading
		// an empty list.
		waitRows((ListView) mall.findViewById(R.id.list), 2);
		return mall;
	}

	private LotteryActivity openLottery(MyPointsActivity points) throws Exception {
		IntegralMallActivity mall = openMall(points);
		mall.findViewById(R.id.bottom_btn).performClick();
		final LotteryActivity lottery = follow(mall, LotteryActivity.class);
		// The wheel becomes visible only once the screen is ready, so its visibility is used as
		// the ready signal.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lottery.findViewById(R.id.lottery_zhuanpan).getVisibility() == View.VISIBLE;
			}
		});
		return lottery;
	}

	// ---- lists, texts and the stub's state ----

	static JsonObject customer() {
		// The first stub user stands as the logged-in customer, and the score helpers depend on
		// that.
		return stub.list("users").get(0).getAsJsonObject();
	}

	static int score() {
		// The score is read under the stub's lock, the same lock the seeding blocks hold while
		// they edit the stub.
		synchronized (stub) {
			return customer().get("score").getAsInt();
		}
	}

	static void setScore(int score) {
		synchronized (stub) {
			customer().addProperty("score", score);
		}
	}

	/** The list of a My beans tab, once its fragment has loaded. */
	static ListView tab(final MyPointsActivity points, int tabId, final int listId) throws Exception {
		points.findViewById(tabId).performClick();
		// A one-element array lets the anonymous Callable hand the found list back to the caller.
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the shown tab's fragment view; hidden ones are GONE
				ViewGroup frame = (ViewGroup) points.findViewById(R.id.content_frame);
				// Only visible children are read, and the last visible one wins. If that child has
				// no view with listId, list[0] becomes null and polling goes on.
				for (int i = 0; i < frame.getChildCount(); i++) {
					if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
						list[0] = (ListView) frame.getChildAt(i).findViewById(listId);
					}
				}
				// Requiring an adapter means the fragment has bound its list, not just inflated
				// its view.
				return list[0] != null && list[0].getAdapter() != null;
			}
		});
		return list[0];
	}

	// ---- the tests ----

	@Test
	public void myBeansBalanceRulesExchangesPagedAndPrizes() throws Exception {
		// Eleven extra exchanges for customer 5001 take the record count past one page of 10, so
		// paging can be checked.
		synchronized (stub) {
			for (int i = 0; i < 11; i++) {
				JsonObject r = new JsonObject();
				r.addProperty("COMPANY_ID", "1");
				r.addProperty("CUSTOMER_MANAGE_ID", "5001");
				r.addProperty("INVENTORY_NAME", "旧兑换" + i);
				r.addProperty("EXCHANGE_PRODUCT_NUM", "1");
				r.addProperty("REQUIRED_BEAN", "30");
				r.addProperty("IS_EXCHANGE", "兑换成功");
				r.addProperty("CREATE_DATE", "2016-05-01 09:00:00");
				stub.list("scoreExchanges").add(r);
			}
		}
		int total = 0;
		JsonObject newest = null;
		// Counts this customer's exchanges and keeps the last match. The list must show that last
		// match on its first row.
		for (JsonElement e : stub.list("scoreExchanges")) {
			if ("5001".equals(e.getAsJsonObject().get("CUSTOMER_MANAGE_ID").getAsString())) {
				total++;
				newest = e.getAsJsonObject();
			}
		}
		MyPointsActivity points = openMyPoints();

		ListView rules = tab(points, R.id.tab_text, R.id.point_balance_list);
		waitRows(rules, 3);
		// The balance line shows the stub's score directly after its label.
		assertEquals("银豆余额：" + score(), text(points, R.id.point_balance_score));
		assertEquals("每日签到", text(row(rules, 0), R.id.point_balance_way));
		assertEquals("5个/次", text(row(rules, 0), R.id.point_balance_num));

		// exchanges: a first page of 10, the footer loads the rest, then paging stops
		ListView exchanges = tab(points, R.id.tab_text1, R.id.xListView);
		waitRows(exchanges, 10);
		View footer = footer(exchanges);
		footer.performClick();
		// After the footer tap every record for the customer is listed; total was counted from the
		// stub before the screen opened.
		waitRows(exchanges, total);
		assertEquals(newest.get("INVENTORY_NAME").getAsString(), text(row(exchanges, 0), R.id.recode_name));
		assertEquals("兑换数量  " + newest.get("EXCHANGE_PRODUCT_NUM").getAsString() + "\n所需银豆  "
				+ newest.get("REQUIRED_BEAN").getAsString(), text(row(exchanges, 0), R.id.recode_cost));
		// the last page turns load-more off
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// prizes: only this customer's wins (the seed's win is another customer's)
		int wins = 0;
		for (JsonElement e : stub.list("luckDraws")) {
			JsonObject d = e.getAsJsonObject();
			wins += d.get("IS_WIN").getAsBoolean() && "5001".equals(d.get("CUSTOMER_MANAGE_ID").getAsString()) ? 1 : 0;
		}
		ListView prizes = tab(points, R.id.tab_text2, R.id.xListView);
		assertEquals(wins, rows(prizes));
	}

	@Test
	public void mallShowsBannerBalanceAndBothTabs() throws Exception {
		IntegralMallActivity mall = openMall(openMyPoints());
		// The balance text is filled after the mall's data arrives, so it is awaited.
		waitText(mall, R.id.right_text, "余额" + score() + "银豆");
		final ListView list = (ListView) mall.findViewById(R.id.list);
		// the banner picture, in the list's header below the pull-refresh one
		final ImageView banner = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.image);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The banner's drawable is set only after its image has loaded, so it is polled.
				return banner.getDrawable() != null;
			}
		});
		View daily = row(list, 0);
		assertEquals("洗衣粉 1kg", text(daily, R.id.product_name));
		assertEquals("兑换所需：30银豆", text(daily, R.id.point_duihuan));
		assertEquals("市场价：¥12.50", text(daily, R.id.market_price));
		// tab_text1 shows the second product tab with one product; going back to tab_text brings
		// back the two rows.
		mall.findViewById(R.id.tab_text1).performClick();
		waitRows(list, 1);
		assertEquals("猪用消毒液 500ml", text(row(list, 0), R.id.product_name));
		mall.findViewById(R.id.tab_text).performClick();
		waitRows(list, 2);
	}

	@Test
	public void exchangeTakesBeansAndIsListed() throws Exception {
		// A balance of 120 pays for two units at 30 beans each and leaves 60.
		setScore(120);
		MyPointsActivity points = openMyPoints();
		IntegralMallActivity mall = openMall(points);
		View item = row((ListView) mall.findViewById(R.id.list), 0);
		// Two increase taps raise the quantity from 0 to 2, and 2 × 30 = 60 beans.
		item.findViewById(R.id.increase).performClick();
		item.findViewById(R.id.increase).performClick();
		assertEquals("共需60银豆", text(item, R.id.need_point));
		// a number past the int range keeps the count, as an empty field does
		((TextView) item.findViewById(R.id.edit_num)).setText("99999999999");
		assertEquals("共需60银豆", text(item, R.id.need_point));
		item.findViewById(R.id.duihuan).performClick();
		waitToast("兑换成功");
		// After the exchange both the mall's balance and the stub's score drop to 60.
		waitText(mall, R.id.right_text, "余额60银豆");
		assertEquals(60, score());

		final ListView exchanges = tab(points, R.id.tab_text1, R.id.xListView);
		// The new record has to reach the exchanges tab, so the test waits for any row before
		// checking the top one.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(exchanges) > 0;
			}
		});
		assertEquals("洗衣粉 1kg", text(row(exchanges, 0), R.id.recode_name));
		assertEquals("兑换数量  2\n所需银豆  60", text(row(exchanges, 0), R.id.recode_cost));
	}

	@Test
	public void exchangeRefusedForZeroQuantityAndShortBeans() throws Exception {
		// According to the stub, one unit of row 1 costs more than 50 beans, so its second attempt
		// fails on the balance.
		setScore(50);
		IntegralMallActivity mall = openMall(openMyPoints());
		waitText(mall, R.id.right_text, "余额50银豆");
		// The record count before the attempts shows that neither refusal writes an exchange.
		int records = stub.list("scoreExchanges").size();
		View oil = row((ListView) mall.findViewById(R.id.list), 1);
		oil.findViewById(R.id.duihuan).performClick();
		// The zero-quantity refusal has already been shown by the time the tap returns, so the
		// latest toast is read without waiting.
		assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast());
		oil.findViewById(R.id.increase).performClick();
		oil.findViewById(R.id.duihuan).performClick();
		waitToast("银豆不足");
		assertEquals("余额50银豆", text(mall, R.id.right_text));
		assertEquals(50, score());
		assertEquals(records, stub.list("scoreExchanges").size());
	}

	@Test
	public void lotterySpinCostsBeansStopsOnThePrizeAndListsIt() throws Exception {
		setScore(100);
		synchronized (stub) {
			// only the last sector (电饭煲) can come up
			for (JsonElement e : stub.list("luckProducts")) {
				e.getAsJsonObject().addProperty("WINNING_RATE", 0);
			}
			// Index 5 is the sixth of the six products. This matches the stop angle used further
			// down.
			stub.list("luckProducts").get(5).getAsJsonObject().addProperty("WINNING_RATE", 1);
		}
		MyPointsActivity points = openMyPoints();
		LotteryActivity lottery = openLottery(points);
		assertEquals("余额100银豆", text(lottery, R.id.right_text));
		// Each spin costs 10 beans, so one spin takes the balance from 100 to 90.
		assertEquals("10银豆/次", text(lottery, R.id.lottery_cost));
		waitRows((ListView) lottery.findViewById(R.id.win_list), 1);

		lottery.findViewById(R.id.id_start_btn).performClick();
		// a second tap before the reply draws (and charges) nothing more
		lottery.findViewById(R.id.id_start_btn).performClick();
		waitText(lottery, R.id.right_text, "余额90银豆");
		// settle is called before the stub's score is compared.
		settle();
		assertEquals(90, score());
		LotteryView wheel = (LotteryView) lottery.findViewById(R.id.id_lottery);
		// The wheel is still rotating, and while it does, back is refused with a toast and the
		// activity is not finishing.
		assertTrue(wheel.isRotateEnabled());
		lottery.onBackPressed();
		assertEquals("正在抽奖，请稍后退出", ShadowToast.getTextOfLatestToast());
		assertFalse(lottery.isFinishing());

		// Robolectric gives the wheel no surface, so its drawing thread never runs: do its last frame,
		// stopping with sector 5 of 6 under the pointer
		wheel.setRotateEnabled(false);
		// The angle is 8 × 360 + 270 − 5.5 × 60 = 2880 + 270 − 330 = 2820 degrees. Here 5.5 × 60
		// is the middle of sector 5 when six sectors take 60 degrees each.
		wheel.proRotateStop(8 * 360 + 270 - 5.5f * 60);
		// The result dialog appears after the stop, so the test polls until the latest dialog is
		// showing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您中奖！\n电饭煲", ((TextView) dialog.findViewById(R.id.textView_warn)).getText().toString());
		// Once the spin has stopped, back is allowed and finishes the activity.
		lottery.onBackPressed();
		assertTrue(lottery.isFinishing());

		// The same My beans activity is still open underneath, and its prize tab must now list the
		// new win.
		ListView prizes = tab(points, R.id.tab_text2, R.id.xListView);
		waitRows(prizes, 1);
		assertEquals("电饭煲", text(row(prizes, 0), R.id.recode_name));
		assertEquals("已中奖", text(row(prizes, 0), R.id.recode_state));
	}

	@Test
	public void recreatedMyBeansKeepsItsRestoredTabs() throws Exception {
		startLoggedIn();
		// Building the activity through ActivityController makes recreate available, and recreate
		// runs the save-and-restore cycle.
		ActivityController<MyPointsActivity> points = Robolectric.buildActivity(MyPointsActivity.class).setup();
		// Opening the second tab creates its fragment, so two fragments exist when the state is
		// saved.
		points.get().findViewById(R.id.tab_text1).performClick();
		settle();
		points.recreate();
		settle();
		// the two restored fragments, the first tab's shown and the other hidden; no third on top
		ViewGroup frame = (ViewGroup) points.get().findViewById(R.id.content_frame);
		assertEquals(2, frame.getChildCount());
		assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());
		assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
	}

	@Test
	public void lotteryRefusedWhenBeansShort() throws Exception {
		// 5 beans is below the 10-bean cost of a spin.
		setScore(5);
		LotteryActivity lottery = openLottery(openMyPoints());
		int draws = stub.list("luckDraws").size();
		// After the tap on lottery_cost and the refusal, the wheel must not be rotating, the
		// balance must still be 5 and no draw record may be added.
		lottery.findViewById(R.id.lottery_cost).performClick();
		waitToast("银豆不足");
		assertFalse(((LotteryView) lottery.findViewById(R.id.id_lottery)).isRotateEnabled());
		assertEquals("余额5银豆", text(lottery, R.id.right_text));
		assertEquals(draws, stub.list("luckDraws").size());
		assertEquals(5, score());
	}
}
