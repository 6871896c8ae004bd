/*
 * Shows the top-level market categories in a list. initViews finds the ListView and at once
 * requests categories with the argument "0". On a "000" reply Gson maps the JSON into
 * MarketClassifyInfo, generateInstance turns it into MarketClassify rows, and a new
 * MarketClassifyAdapter binds them. The top bar's back button leaves the screen and its right
 * button opens InformationActivity.
 */
package com.evtemex.kh.activity.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.adapter.MarketClassifyAdapter;
import com.evtemex.kh.bean.MarketClassify;
import com.evtemex.kh.bean.MarketClassifyDetail;
import com.evtemex.kh.bean.MarketClassifyInfo;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 市场分类
 * 
 */

public class MarketClassificationActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview_classify; // 市场分类中的listview
	private String[] marketClassifyName; // 肉类名字
	/**
	 * Rows handed to the adapter. generateInstance appends to this list.
	 */
	private List<MarketClassify> list = new ArrayList<MarketClassify>();
	/**
	 * Category names gathered by generateInstance(MarketClassifyInfo) before the rows are built.
	 */
	private List<String> classifyName = new ArrayList<String>();
	private MarketClassifyAdapter marketClassifyAdapter; // 市场分类适配器
	private int[] marketClassifyImageId = new int[] { R.drawable.schqfl_zhu,
			R.drawable.schqfl_ji, R.drawable.schqfl_ya, R.drawable.schqfl_e,
			R.drawable.schqfl_tu, R.drawable.schqfl_fanji,
			R.drawable.schqfl_shuichan, R.drawable.schqfl_qita };
	private int[] marketClassifyImageIdPressed = new int[] {
			R.drawable.schqfl_zhu_xuanzhong, R.drawable.schqfl_ji_xuanzhong,
			R.drawable.schqfl_ya_xuanzhong, R.drawable.schqfl_e_xuanzhong,
			R.drawable.schqfl_tu_xuanzhong, R.drawable.schqfl_fanji_xuanzhong,
			R.drawable.schqfl_shuichan_xuanzhong,
			R.drawable.schqfl_qita_xuanzhong };
	private MarketClassifyInfo marketClassifyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_market_classify);
		this.initViews();
		this.setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.initTopViewMessage();
		textView_center.setText("市场行情分类");
		listview_classify = (ListView) findViewById(R.id.listview_classify);
		getMarketClassify(); // 获取市场分类中的一级信息
	}

	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			back();
			break;
		case R.id.imageView_right:
			IntentUtil.startActivity(this, InformationActivity.class);
			break;
		default:
			break;
		}

	}

	private List<MarketClassify> generateInstance() {

		marketClassifyName = getResources().getStringArray(
				R.array.market_classify_name);
		for (int i = 0; i < marketClassifyName.length; i++) {
			MarketClassify ps = new MarketClassify(i + "",
					marketClassifyImageId[i], marketClassifyImageIdPressed[i],
					marketClassifyName[i]);
			list.add(ps);
		}
		return list;
	}

	/**
	 * Builds one row per data entry in two passes. The first copies each BREED_TYPE_NAME into
	 * classifyName; the second pairs each name with the ID at the same index and zero image ids.
	 * The second loop reads getData() at positions taken from classifyName, so it expects
	 * classifyName to be empty on entry. It is called once per successful request.
	 */
	private List<MarketClassify> generateInstance(
			MarketClassifyInfo marketClassifyInfo) {
		int size = marketClassifyInfo.getData().size();
		for (int i = 0; i < size; i++) {
			classifyName.add(marketClassifyInfo.getData().get(i)
					.getBREED_TYPE_NAME());
		}
		for (int i = 0; i < classifyName.size(); i++) {

			MarketClassify mc = new MarketClassify(marketClassifyInfo.getData()
					.get(i).getID(), 0, 0, classifyName.get(i));
			list.add(mc);
		}
		return list;
	}

	// 获取市场分类中的一级信息
	private void getMarketClassify() {
		// The adapter is created only after parsing, so the list stays empty until the reply
		// arrives. A "999" reply shows the server message in a warning dialog, and a parse failure
		// or a missing key shows the parse-error message.
		RequstClient.getMarketClassify("0", new CustomResponseHandler(this) {
			@SuppressWarnings("serial")
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					// 请求成功
					if ("000".equals(obj.getString("status"))) {
						// The anonymous TypeToken gives Gson the MarketClassifyInfo type; the
						// whole reply text is mapped onto it.
						marketClassifyInfo = gson.fromJson(content,
								new TypeToken<MarketClassifyInfo>() {
								}.getType());
						generateInstance(marketClassifyInfo);
						marketClassifyAdapter = new MarketClassifyAdapter(MarketClassificationActivity.this,
								list);
						listview_classify.setAdapter(marketClassifyAdapter);

					} else if ("999".equals(obj
							.getString("status"))) {
						showWarnDialog(obj.getString("msg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(MarketClassificationActivity.this);
				}
			}
		});

	}

}
