/*
 * Lists breeding-knowledge categories as icon-and-name rows, drawing a selected category with its
 * alternate icon and orange text, and opens KnowledgeInfoActivity when a row is tapped. A second
 * path builds a popup panel holding an XListView, fills it with subcategory names fetched from the
 * server, and on a tap maps the name back to its ID through classifyName and list2. That path
 * depends on order. initPopuptWindow must run before the getBreedKnowledgeList response arrives,
 * because the response sets the XListView adapter. A row must already have been tapped so that
 * currentmarketClassify is set before a popup item is chosen.
 */
package com.evtemex.kh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.breedknowledge.BreedKnowledgeListActivity;
import com.evtemex.kh.activity.breedknowledge.KnowledgeInfoActivity;
import com.evtemex.kh.bean.MarketClassify;
import com.evtemex.kh.bean.MarketClassifyInfo;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BreedClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<MarketClassify> list;
	
	/**
	 * Last category tapped in the main list. The popup item handler reads its ID for the type
	 * extra, so it is null until a row is tapped.
	 */
	private MarketClassify currentmarketClassify;

	private LayoutInflater inflater;
	
	/**
	 * Stays non-null after getPopupWindow dismisses it. Only the touch handler clears it, which
	 * lets a later getPopupWindow call build a new panel.
	 */
	private PopupWindow popupWindow;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	

	/**
	 * 对话框的宽度
	 */
	private int dialgoWidth;
	/**
	 * 对话框的高度
	 */
	private int dialgoheight;
	
	private String[] array;
	private XListView xListView;
	
	private MarketClassifyInfo marketClassifyInfo;
	
	/**
	 * Subcategory names in display order, matched index for index with list2; generateInstance
	 * rebuilds both.
	 */
	private String[] classifyName;
	
	private List<MarketClassify> list2;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public BreedClassifyAdapter(Context context, List<MarketClassify> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final MarketClassify marketClassify =list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_marketclassify, null);
			holder.imageView_name = (ImageView) convertView
					.findViewById(R.id.imageView_name);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
		
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView_name.setText(marketClassify.getName());
		if (marketClassify.isSelected()) {
			holder.imageView_name.setImageResource(marketClassify.getImageResourceId_selected());
			holder.textView_name.setTextColor(Color.rgb(254, 112, 59));
		} else {
			holder.imageView_name.setImageResource(marketClassify.getImageResourceId());
			holder.textView_name.setTextColor(Color.BLACK);
		}

		// The listener is reset on every bind, so a reused row view opens the category it now
		// shows. The same ID goes out as both type and type2.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentmarketClassify = marketClassify;
				
				Intent intent = new Intent(context,
						KnowledgeInfoActivity.class);
				
				intent.putExtra("type", currentmarketClassify.getId());
				
				String type2 = currentmarketClassify.getId();
				intent.putExtra("type2", type2);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * 弹出pop
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Casts the context to BreedKnowledgeListActivity, so any other context throws
	 * ClassCastException. The panel is 300 pixels wide, full height and focusable.
	 */
	protected void initPopuptWindow() {
		// 获取布局文件breed_classify_pop的视图
		View popupWindow_view = ((BreedKnowledgeListActivity) context).getLayoutInflater().inflate(
				R.layout.breed_classify_pop, null, false);
		// 创建PopupWindow实例,宽度固定,高度充满
		popupWindow = new PopupWindow(popupWindow_view, 300, ViewGroup.LayoutParams.MATCH_PARENT,
				true);

		// 获取listview
		xListView = (XListView) popupWindow_view.findViewById(R.id.xListView);
		// Pull refresh, load more and the footer are turned off, so the list shows only what
		// getBreedKnowledgeList supplies.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.hideFooter();
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
						KnowledgeInfoActivity.class);
				intent.putExtra("type", currentmarketClassify.getId());
				
				String type2 = "";
				for (int i = 0; i < list2.size(); i++) {
					// The tapped position is shifted down by one, so position 1 reads
					// classifyName[0]. That name is then matched in list2: the first equal name
					// wins, and with no match type2 stays empty.
					if (classifyName[position-1].equals(list2.get(i).getName())) {
						type2 = list2.get(i).getId();
						break;
					}
				}
				intent.putExtra("type2", type2);
				context.startActivity(intent);
			}
		});
		// 获取屏幕宽度和高度
		screenWidth = ((BreedKnowledgeListActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((BreedKnowledgeListActivity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// 获取对话框宽度和高度
		dialgoWidth = popupWindow.getWidth();
		dialgoheight = popupWindow.getHeight();
		// 点击时关闭弹窗并取消选中

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the panel dismisses it and clears the field, then unselects the
				// first selected category and redraws. Returning false leaves the touch
				// unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).isSelected()) {
						list.get(i).setSelected(false);
						break;
					}
				}
				notifyDataSetChanged();
				return false;
			}
		});
	}
	
	private void getBreedKnowledgeList(String id) {
		// Sends the stored token, user type and user ID with the category ID. The context must be
		// an Activity for the response handler.
		RequstClient.getBreedKnowledge(AppContext.token, AppContext.userType, AppContext.userId, id, new CustomResponseHandler((Activity)context) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					// Status 000 fills the panel list and 999 shows the server message; any other
					// status does nothing. Any exception, including a JSON parse failure, calls
					// Utils.showParseError.
					if ("000".equals(obj.getString("status"))) {// 请求成功
						marketClassifyInfo = gson.fromJson(content,
								new TypeToken<MarketClassifyInfo>() {
								}.getType());
						
						xListView.setAdapter(new ArrayAdapter<String>(context, 
								R.layout.listview_item_text, generateInstance(marketClassifyInfo)));
					} else if ("999"
							.equals(obj.getString("status"))) {// 请求失败
						Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError((Activity)context);
				}
			}
		});
	}
	
	/**
	 * @Title: generateInstance
	 * @Description: 由分类数据生成名称数组，同时填充list2
	 * @param @return
	 * @return String[]
	 * @throws
	 * 
	 */
	private String[] generateInstance(MarketClassifyInfo marketClassifyInfo) {
		// Builds both parallel arrays fresh on each call. For example, entries A with ID 5 and B
		// with ID 7 give names [A, B] and list2 entries with IDs 5 and 7.
		list2 = new ArrayList<MarketClassify>();
		
		int size = marketClassifyInfo.getData().size();
		classifyName = new String[size];
		for (int i = 0; i < size; i++) {
			classifyName[i] = marketClassifyInfo.getData().get(i).getBREED_TYPE_NAME();
			MarketClassify marketClassify = new MarketClassify(marketClassifyInfo.getData().get(i).getID(), 0, 0, marketClassifyInfo.getData().get(i).getBREED_TYPE_NAME());
			list2.add(marketClassify);
		}

		return classifyName;
	}

	public final class ViewHolder {
		public ImageView imageView_name;
		public TextView textView_name;
	}

}
