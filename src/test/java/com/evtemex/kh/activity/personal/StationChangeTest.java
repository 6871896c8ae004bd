/*
 * Tests the service station change screen opened from the user centre. A phone with no station is
 * refused, and a station of the same company files a request that stays pending. A station of
 * another company, after a confirmation, moves the demo user at once and clears the score.
 * request() types the phone and moves focus so the station name is looked up. lastChange() reads
 * the newest entry in the stub's stationChanges, so each outcome is checked both in its dialog or
 * toast and in the stub.
 */
package com.evtemex.kh.activity.personal;

import static com.evtemex.kh.activity.personal.PersonalCentreTest.demoUser;
import static com.evtemex.kh.activity.personal.PersonalCentreTest.dialogText;
import static com.evtemex.kh.activity.personal.PersonalCentreTest.openCenter;
import static com.evtemex.kh.activity.personal.PersonalCentreTest.waitTextDialog;
import static com.evtemex.kh.activity.personal.PersonalCentreTest.waitTextTrimmed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Changing the service station: a request within the company waits, one to another company clears the points. */
public class StationChangeTest extends AppTestCase {

	/** The change screen with a station's phone typed; leaving the field looks up its name. */
	static ChangFuzActivity request(UserCenterActivity center, String phone) throws Exception {
		center.findViewById(R.id.center_chang_fuz).performClick();
		ChangFuzActivity fuz = follow(center, ChangFuzActivity.class);
		type(fuz, R.id.user_phone, phone);
		// Focus goes to the phone field and then away to the station field; the phone field losing
		// focus starts the lookup.
		fuz.findViewById(R.id.user_phone).requestFocus();
		fuz.findViewById(R.id.user_fuz).requestFocus();
		return fuz;
	}

	static JsonObject lastChange() {
		JsonArray changes = stub.list("stationChanges");
		// The newest change is the last in the list; an empty list makes get throw.
		return changes.get(changes.size() - 1).getAsJsonObject();
	}

	@Test
	public void aRequestIsRecordedAndAChangeToAnotherCompanyMovesTheCustomerWithNoPoints() throws Exception {
		UserCenterActivity center = openCenter();

		ChangFuzActivity unknown = request(center, "13955556666");
		// The lookup finds nothing for this phone, so a name is typed and the refusal comes from
		// the submit.
		type(unknown, R.id.user_fuz, "无名服务站");
		unknown.findViewById(R.id.submit).performClick();
		waitToast("没有该手机号的服务站");

		// a station of the same company: the company answers later
		ChangFuzActivity same = request(center, "13911112222");
		waitTextTrimmed(same, R.id.user_fuz, "城西服务站");
		same.findViewById(R.id.submit).performClick();
		Dialog wait = waitTextDialog();
		assertEquals("请等待公司回复！", dialogText(wait));
		// The waiting dialog offers only its ok button.
		assertEquals(View.GONE, wait.findViewById(R.id.cancel).getVisibility());
		wait.findViewById(R.id.ok).performClick();
		assertTrue(same.isFinishing());
		// The request to station 12 is stored with STATUS 0, while the user stays at station 11.
		assertEquals("12", lastChange().get("TO_STATION_ID").getAsString());
		assertEquals("0", lastChange().get("STATUS").getAsString());
		assertEquals("11", demoUser().get("SERVICE_STATION_ID").getAsString());

		// a station of another company: the points would go, so the customer confirms
		assertTrue(demoUser().get("score").getAsInt() > 0);
		// The score was checked to be above zero just before, so the final 0 shows it was cleared.
		ChangFuzActivity other = request(center, "13922223333");
		waitTextTrimmed(other, R.id.user_fuz, "河北服务站");
		other.findViewById(R.id.submit).performClick();
		Dialog confirm = waitTextDialog();
		assertEquals("本次申请将清空您的积分， 是否继续？", dialogText(confirm));
		confirm.findViewById(R.id.ok).performClick();
		waitToast("服务站变更成功，重新登录后生效");
		assertTrue(other.isFinishing());
		JsonObject user = demoUser();
		assertEquals("21", user.get("SERVICE_STATION_ID").getAsString());
		assertEquals("河北服务站", user.get("DISTRIBUTOR_NAME").getAsString());
		assertEquals("2", user.get("COMPANY_ID").getAsString());
		assertEquals(0, user.get("score").getAsInt());
		// The cross-company change is stored with STATUS 2, unlike the pending 0 above.
		assertEquals("2", lastChange().get("STATUS").getAsString());
	}
}
