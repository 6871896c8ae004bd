/*
 * Lists the first-level breeding-knowledge categories. initViews sets the title, finds the views
 * and immediately requests the categories with parent "0". On a "000" status the JSON is parsed by
 * Gson, turned into MarketClassify rows appended to list, and shown through a new
 * BreedClassifyAdapter. A "999" status shows the server message in a warning dialog, and any
 * parsing exception shows a parse error instead.
 */
package com.evtemex.kh.activity.breedknowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.adapter.BreedClassifyAdapter;
import com.evtemex.kh.bean.MarketClassify;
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
 * 养殖知识
 *
 **/
public class BreedKnowledgeListActivity extends BaseActivity implements View.OnClickListener {
	
	private BreedClassifyAdapter breedClassifyAdapter ;
	private ListView listview_classify;
	private MarketClassifyInfo marketClassifyInfo;
	private List<MarketClassify> list = new ArrayList<MarketClassify>();
	private String[] marketClassifyName;
	private View anchor;

	/**
	 * Icon pairs are indexed in step with the market_classify_name string array. Each array holds
	 * eight entries, so that string array must not be longer, or the loop in generateInstance()
	 * runs past the icons.
	 */
	private int[] marketClassifyImageId = {R.drawable.schqfl_zhu,R.drawable.schqfl_ji,R.drawable.schqfl_ya,R.drawable.schqfl_e,
			R.drawable.schqfl_tu,R.drawable.schqfl_fanji,R.drawable.schqfl_shuichan,R.drawable.schqfl_qita
	};
	
	private int[] marketClassifyImageIdSelected = {R.drawable.schqfl_zhu_xuanzhong,R.drawable.schqfl_ji_xuanzhong,R.drawable.schqfl_ya_xuanzhong,
			R.drawable.schqfl_e_xuanzhong,	R.drawable.schqfl_tu_xuanzhong,R.drawable.schqfl_fanji_xuanzhong,
			R.drawable.schqfl_shuichan_xuanzhong,R.drawable.schqfl_qita_xuanzhong
	};

	/**
	 * Returns the view found in initViews, or null before initViews has run.
	 */
	public View getAnchorView() {
		return anchor;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breed_konwledge);
		initViews();
		setListener();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initTopViewMessage();
		textView_center.setText("养殖知识");
		anchor = findViewById(R.id.anchor);
		listview_classify = (ListView)findViewById(R.id.listview_classify);
		getBreedKnowledgeList();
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
	
	/**
	 * Builds rows from local resources, giving row i the id "i" and the i-th normal and selected
	 * icon.
	 */
	private List<MarketClassify> generateInstance(){
		marketClassifyName = getResources().getStringArray(R.array.market_classify_name);
		for (int i=0;i<marketClassifyName.length;i++){
			MarketClassify classify = new MarketClassify(i+"", marketClassifyImageId[i], marketClassifyImageIdSelected[i], marketClassifyName[i]);
			list.add(classify);
		}
		return list;
	}
	
	//获取养殖知识一级分类列表
	private void getBreedKnowledgeList(){
		// The request is sent from initViews, so the list view it fills must already be found
		// above it.
		RequstClient.getBreedKnowledge(AppContext.token, AppContext.userType, AppContext.userId, "0", new CustomResponseHandler(BreedKnowledgeListActivity.this){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					if ("000".equals(obj.getString("status"))) {
						marketClassifyInfo = gson.fromJson(content, new TypeToken<MarketClassifyInfo>(){}.getType());
						generateInstance(marketClassifyInfo);
						breedClassifyAdapter = new BreedClassifyAdapter(BreedKnowledgeListActivity.this, list);
						listview_classify.setAdapter(breedClassifyAdapter);
					}else if ("999".equals(obj.getString("status"))) {
						showWarnDialog(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(BreedKnowledgeListActivity.this);
				}
		  }
		});
	}
	
	/**
	 * Category names taken from the response, filled before the rows that use them.
	 */
	private List<String> classifyName = new ArrayList<String>();
	
	/**
	 * Works in two passes: the first copies each category's name into classifyName, and the second
	 * pairs name i with the id of data item i and icon ids 0. Results are appended to list and
	 * classifyName, which are not cleared here.
	 */
	private List<MarketClassify> generateInstance(MarketClassifyInfo marketClassifyInfo){
		int size = marketClassifyInfo.getData().size();
		for (int i=0;i<size;i++){
			classifyName.add(marketClassifyInfo.getData().get(i).getBREED_TYPE_NAME());
		}
		for (int i=0;i<classifyName.size();i++){
			MarketClassify classify = new MarketClassify(marketClassifyInfo.getData().get(i).getID(),0, 0, classifyName.get(i));
			list.add(classify);
		}
		return list;
	}

}
