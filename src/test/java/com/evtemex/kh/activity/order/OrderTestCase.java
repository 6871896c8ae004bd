package com.evtemex.kh.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.AppTestCase;
import com.evtemex.kh.R;
import com.evtemex.kh.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Shared by the order and return tests: the stub's orders and returns, the tab lists and their rows. */
public abstract class OrderTestCase extends AppTestCase {

	/** The seed's shipped order of the demo customer. */
	public static final String SHIPPED = "9001";

	/** Posts to the stub as the logged-in app would and answers its reply. */
	public static JsonObject post(String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder("token=" + AppContext.token);
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
	}

	/** A pending order of 2 bags of 101 and 1 of 102, placed as the cart does (ids from 9002 on). */
	public static void placeOrder() throws Exception {
		post("appSell/AddAppCustomerOrder.action", "companyId", "1", "distributorId", "11", "customerManageId", "5001",
				"customerId", "7001", "deliveryDate", "2030-01-02", "deliveryMethod", "1", "receivingAddress", "文三路100号",
				"customerOrderProductsList", "[{productId:'101',orderNum:'2'},{productId:'102',orderNum:'1'}]");
	}

	public static JsonObject record(String key, String id) {
		synchronized (stub) {
			return StubServer.byKey(stub.list(key), "id", id);
		}
	}

	/** The list of tab i (in the order the tabs were opened) of MyOrderActivity or MyReturnOfGoodsActivity. */
	public static ListView tab(Activity a, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((ViewGroup) a.findViewById(R.id.content_frame)).getChildAt(i).findViewById(R.id.page_list);
	}

	/** Waits for the row whose view id shows the text, and answers it. */
	public static View rowShowing(final ListView list, final int id, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < rows(list); i++) {
					View row = row(list, i);
					if (text.equals(text(row, id))) {
						found[0] = row;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
