package com.evtemex.kh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evtemex.kh.dao.MyDaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountUserClickAPITest {

	@Test
	public void firstTapIsStoredAndTheNextAddsToIt() {
		Context context = RuntimeEnvironment.getApplication();
		CountUserClickAPI api = CountUserClickAPI.getInstance(context);
		MyDaoHelper dao = MyDaoHelper.newInstance(context);
		String order = EventIDConstants.USE_RATE_CLIENT.get("key2001");
		String pay = EventIDConstants.USE_RATE_CLIENT.get("key2002");
		assertNull(dao.getEventById(2001L));

		api.saveUseEfficiency(order);
		assertEquals(1L, (long) dao.getEventById(2001L).getClickNum());
		api.saveUseEfficiency(order);
		api.saveUseEfficiency(pay);
		assertEquals(2L, (long) dao.getEventById(2001L).getClickNum());
		assertEquals(1L, (long) dao.getEventById(2002L).getClickNum());
		assertEquals(2, dao.getLocalCountAll().size());
	}
}
