/*
 * Walks a three-level pick through the area tree from assets. Each row tap stores the chosen
 * area's id and name in address, moves level one step deeper and refills the list from that area's
 * "cities" or "districts" array. At the district level the filled Address is posted on the default
 * EventBus and the screen closes. The rows and the areas array must stay in step, because a tap
 * reads areas at the tapped position.
 */
package com.evtemex.kh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.kh.R;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择地区：依次选择省、市、区，选完后把 Address 发到 EventBus 并关闭。
 * 地区数据来自 assets/area.json。
 */
public class AreaActivity extends BaseActivity {

	private static final int LEVEL_PROVINCE = 0;
	private static final int LEVEL_CITY = 1;
	private static final int LEVEL_DISTRICT = 2;

	private ListView listView;
	/**
	 * 当前列表显示的地区，与列表的行一一对应
	 */
	private JSONArray areas;
	/**
	 * Only moves forward; no step goes back to an earlier level.
	 */
	private int level = LEVEL_PROVINCE;
	/**
	 * One object is filled across the three taps, and the posted event is this same instance.
	 */
	private Address address = new Address();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		((TextView) findViewById(R.id.textView_center)).setText(R.string.title_activity_area);
		findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow closes the whole picker at any level instead of stepping up one
				// level.
				back();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes areas directly; this holds because showAreas builds the
				// names in the same order.
				JSONObject area = areas.optJSONObject(position);
				if (level == LEVEL_PROVINCE) {
					address.province_id = area.optInt("id");
					address.province_name = area.optString("name");
					level = LEVEL_CITY;
					showAreas(area.optJSONArray("cities"));
				} else if (level == LEVEL_CITY) {
					address.city_id = area.optInt("id");
					address.city_name = area.optString("name");
					level = LEVEL_DISTRICT;
					showAreas(area.optJSONArray("districts"));
				} else {
					address.district_id = area.optInt("id");
					address.district_name = area.optString("name");
					// 由收到地区的界面（注册、新增收货地址）通过 onEvent 接收
					EventBus.getDefault().post(address);
					back();
				}
			}
		});
		showAreas(loadProvinces());
	}

	/**
	 * 列表显示这些地区的名称
	 */
	private void showAreas(JSONArray list) {
		// Replaced before the adapter is set, so a tap on the new rows reads the new level's
		// entries.
		areas = list;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < areas.length(); i++) {
			names.add(areas.optJSONObject(i).optString("name"));
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, names));
	}

	/**
	 * 读取 assets/area.json 中的省份（每个省含 cities，每个市含 districts）
	 */
	private JSONArray loadProvinces() {
		StringBuilder json = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("area.json"), "UTF-8"));
			String line;
			// Lines are joined without separators; JSON treats the dropped newlines as whitespace,
			// so parsing is unaffected.
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();
			return new JSONArray(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing asset or bad JSON, gives an empty list, and the
			// screen shows no rows.
			return new JSONArray();
		}
	}

	/**
	 * 选中的地区
	 */
	public static class Address {
		public int province_id;
		public String province_name;
		public int city_id;
		public String city_name;
		public int district_id;
		public String district_name;

		/**
		 * 显示用的地区文字，如 "浙江省 杭州市 西湖区"
		 */
		@Override
		public String toString() {
			return province_name + " " + city_name + " " + district_name;
		}
	}
}
