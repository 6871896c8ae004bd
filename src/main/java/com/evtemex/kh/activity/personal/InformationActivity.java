/*
 * Shows the logged-in user's messages page by page in an XListView, and lets the user mark
 * messages read or delete the selected ones. list is the one backing store shared with
 * MessageAdapter, so each reply edits it in place and then notifies the adapter. currentPage holds
 * the next page to fetch: refresh resets it to 1, each page that loads moves it forward, and
 * load-more just fetches it. Edit mode is switched by the right title text and shows the
 * checkboxes and the bottom bar. The adapter reports selection changes through deleteSelected,
 * which arms the delete button.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.adapter.MessageAdapter;
import com.evtemex.kh.bean.Constant;
import com.evtemex.kh.bean.Message;
import com.evtemex.kh.bean.MessageList;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	
	private View topView;
	private ImageView imageViewBack;
	private TextView textView_center,textView_right;
	private View layout_bottom;
	private XListView xListView;
	/**
	 * Backing list given to MessageAdapter at creation. It is changed in place and never replaced,
	 * so the adapter keeps seeing the current data.
	 */
	private List<Message> list = new ArrayList<Message>();
	private MessageAdapter messageAdapter;
	private MessageList messageList;
	/**
	 * Next page to request, starting at 1. It moves forward only after a page within totalPageNum
	 * is appended.
	 */
	private int currentPage = 1;
	private int totalPageNum;
	private TextView textview_read,textview_delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		initViews();
		messageAdapter = new MessageAdapter(this, list);
		// The selection callback is set before setListener binds the adapter and starts the first
		// load.
		messageAdapter.setIsdelete(deleteSelected);
		setListener();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initTopView();
		xListView = (XListView) findViewById(R.id.xListView);
		textview_read = (TextView) findViewById(R.id.textview_read);
		textview_delete = (TextView) findViewById(R.id.textview_delete);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
	}
	
	@Override
	protected void initTopView() {
		topView = findViewById(R.id.actionbar);
		imageViewBack = (ImageView) topView.findViewById(R.id.imageView_back);
		textView_right = (TextView) topView.findViewById(R.id.textview_right);
		// Guests never see the edit toggle. INVISIBLE hides it but keeps its space in the title
		// bar.
		if(!AppContext.isLogin){
			textView_right.setVisibility(View.INVISIBLE);
		}
		textView_center = (TextView) topView.findViewById(R.id.textView_center);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
		textView_right.setOnClickListener(this);
		textview_read.setOnClickListener(this);
		textview_delete.setOnClickListener(this);
		xListView.setAdapter(messageAdapter);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// The first page load starts here, after the adapter and the listener are attached.
		getMessageList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				back();
				break;
			case R.id.textview_right:
				// The title text itself is the mode flag. The text 编辑 (edit) enters selection
				// mode; any other text leaves it and clears every selection, so none carry over
				// into the next edit.
				if("编辑".equals(textView_right.getText().toString())){
					textView_right.setText("取消");
					layout_bottom.setVisibility(View.VISIBLE);
					messageAdapter.setShowSelect(true);
					messageAdapter.notifyDataSetChanged();
				}else{
					textView_right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
					messageAdapter.setShowSelect(false);
					for(int i = 0;i<list.size();i++){
						if(list.get(i).isSelected())
							list.get(i).setSelected(false);
					}
					messageAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.textview_read:
				markRead();
				break;
			case R.id.textview_delete:
				// The delete button's selected state, set by deleteSelected, is the record of
				// whether any message is checked.
				if(textview_delete.isSelected()){
					deleteSelectedMessage();
				}else{
					Toast.makeText(InformationActivity.this, "请选择消息", Toast.LENGTH_SHORT).show();
				}
				
				break;
			default:
				break;
		}
	}
	
	private String getSelectedMessageIds(){
		String result = "";
		StringBuffer messageIds = new StringBuffer();
		for(Message msg : list){
			if(msg.isSelected())
				messageIds.append(msg.getID()).append(",");
		}
		if(messageIds.length() > 0){
			result = messageIds.toString().substring(0,messageIds.length()-1);
		}
		return result;
	}
	
	private String getSelectedMessageFlags(){
		String result = "";
		StringBuffer messageFlags = new StringBuffer();
		for(Message msg : list){
			if(msg.isSelected())
				messageFlags.append(msg.getFLAG()).append(",");
		}
		if(messageFlags.length() > 0){
			result = messageFlags.toString().substring(0,messageFlags.length()-1);
		}
		return result;
	}
	
	/**
	 * Keeps the delete button's look and selected state in step with the adapter's report of
	 * whether any message is checked.
	 */
	MessageAdapter.DeleteSelected deleteSelected = new MessageAdapter.DeleteSelected() {
		@Override
		public void onAnySelected(boolean anySelected) {
			if(anySelected){
				textview_delete.setBackgroundResource(R.drawable.shape_read_pressed);
				textview_delete.setSelected(true);
			}else{
				textview_delete.setBackgroundResource(R.drawable.shape_read_normal);
				textview_delete.setSelected(false);
			}
			
		}
	};
	
	/**
	 * On status 000, every loaded message gets FLAG "1" locally, with no refetch. A returned count
	 * below 1, or no count at all, posts Constant.NOUNREAD through Utils.notify.
	 */
	private void markRead(){
		RequstClient.markMessage(AppContext.token, AppContext.userId, AppContext.userType, 
				AppContext.companyId, "", "", new CustomResponseHandler(InformationActivity.this ,false){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					if("000".equals(obj.getString("status"))){
						for(int j=0;j<list.size();j++){
							list.get(j).setFLAG("1");
						}
						messageAdapter.notifyDataSetChanged();
						if(obj.optInt("count", 0) < 1){
							Utils.notify(Constant.NOUNREAD);
						}
					}else if("999".equals(obj.getString("status"))){
						Utils.showToast(InformationActivity.this, obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(InformationActivity.this);
				}
			}
		});
		
	}
	
	/**
	 * Sends the selected ids and their flags as two comma-joined lists, both built in list order
	 * so their positions match. On status 000 the selected items are removed from list and the
	 * delete button is reset.
	 */
	private void deleteSelectedMessage(){
		RequstClient.deleteSelectedMessage(AppContext.token, AppContext.userId, 
				AppContext.userType, AppContext.companyId, getSelectedResultID(), 
				getSelectedResultFlag(), new CustomResponseHandler(InformationActivity.this ,"正在删除...") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					if("000".equals(obj.getString("status"))){
						// An Iterator is used because removing from list inside a for-each loop
						// would throw ConcurrentModificationException.
						Iterator<Message> it = list.iterator(); 
						while(it.hasNext()){ 
							Message msg = it.next();
							if(msg.isSelected())
								it.remove(); 
						} 
						messageAdapter.notifyDataSetChanged();
						textview_delete.setBackgroundResource(R.drawable.shape_read_normal);
						textview_delete.setSelected(false);
						Toast.makeText(InformationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					}else if("999".equals(obj.getString("status"))){
						Utils.showToast(InformationActivity.this, obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(InformationActivity.this);
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Refresh clears the delete button's armed state and reloads from page 1.
		textview_delete.setBackgroundResource(R.drawable.shape_read_normal);
		textview_delete.setSelected(false);
		currentPage = 1;
		getMessageList();
	}
	
	@Override
	public void onLoadMore() {
		getMessageList();
	}
	
	private void isShowFooter() {
        if (list.size() < 10) {
        	xListView.hideFooter();
        } else {
        	xListView.showFooter();
        }
    }
	
	private void getMessageList(){
		RequstClient.getMessageList(AppContext.token, AppContext.userId, 
				AppContext.userType, AppContext.companyId, 
				currentPage+"", new CustomResponseHandler(InformationActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					if("000".equals(obj.getString("status"))){
						messageList = gson.fromJson(content, MessageList.class);
						totalPageNum = MathUtil.stringToInt(messageList.getTotalPageNum());
						// A totalPageNum of 0 means there is no data: a toast is shown and
						// currentPage does not move.
						if (totalPageNum > 0) {
							// Asking past the last page shows the last-data toast and returns
							// without changing list or currentPage. For example, currentPage 4
							// with totalPageNum 3.
							if (currentPage > totalPageNum) {
								Utils.showToast(
										InformationActivity.this,
										getResources().getString(
												R.string.last_data));
								xListView.isShowFooterView(list.size());
								xListView.finishRefresh();
								return;
							}

							// Page 1 replaces the list so a refresh does not duplicate items.
							// Later pages are appended.
							if (currentPage == 1) {
								list.clear();
								list.addAll(messageList.getData());
								messageAdapter.notifyDataSetChanged();
							} else {
								list.addAll(messageList.getData());
								messageAdapter.notifyDataSetChanged();
							}
							currentPage++;
						} else {
							Utils.showToast(InformationActivity.this, getResources().getString(R.string.no_data));
						}
						// The footer is shown or hidden by the loaded item count, and
						// finishRefresh ends the pull-to-refresh or load-more indicator.
						xListView.isShowFooterView(list.size());
						xListView.finishRefresh();
					}else if("999".equals(obj.getString("status"))){
						Utils.showToast(InformationActivity.this, obj.getString("msg"));
						xListView.isShowFooterView(list.size());
						xListView.finishRefresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(InformationActivity.this);
				}
			}
		});
	}
	
	/**
	 * Collects the ids of checked messages in list order and joins them with
	 * StringUtils.getCommaResult. getSelectedResultFlag builds the flags the same way, so the two
	 * lists line up.
	 */
	private String getSelectedResultID(){
		List<String> resultIDList = new ArrayList<String>();
		for(Message msg : list){
			if(msg.isSelected()){
				resultIDList.add(msg.getID());
			}
		}
		return StringUtils.getCommaResult(resultIDList);
	}
	
	private String getSelectedResultFlag(){
		List<String> resultFlagList = new ArrayList<String>();
		for(Message msg : list){
			if(msg.isSelected()){
				resultFlagList.add(msg.getFLAG());
			}
		}
		return StringUtils.getCommaResult(resultFlagList);
	}
	
}
