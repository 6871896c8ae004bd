/*
 * Shows one knowledge article. onCreate finds the views, then reads the article id from the "id"
 * extra and requests the detail. On a "000" status the title, publish time, HTML body and picture
 * URL are taken from the "data" object and put into the title, time, web view and image view. A
 * "999" status shows the server message as a toast, and a missing field or bad JSON shows a parse
 * error.
 */
package com.evtemex.kh.activity.breedknowledge;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 
 *Title: KnowledgeDetailActivity
 *Description: 常识详情页面
 * 
 */
public class KnowledgeDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView textView_title;
	private TextView textView_time;
	private TextView textView_content;
	private ImageView imageView;
	private WebView webView;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketdetail);
		initViews();
		setListener();
		// The id must be read before the request, and initViews must run first because the
		// response handler writes to the views.
		getIntentData();
		getCommanSenseDetail(id);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initTopViewMessage();
		textView_center.setText("常识详情");
		textView_title = (TextView)findViewById(R.id.textView_title);
		textView_time = (TextView)findViewById(R.id.textView_time);
		imageView = (ImageView)findViewById(R.id.imageView);
		textView_content = (TextView)findViewById(R.id.textView_content);
		webView = (WebView)findViewById(R.id.webView);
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
	
	private void getIntentData(){
		// Null when the extra is missing; the value is then passed on unchanged to the request.
		id = getIntent().getStringExtra("id");
	}
	
	private void getCommanSenseDetail(String ID){
		RequstClient.getCommonSenseDetail(AppContext.token, AppContext.userType, AppContext.userId, AppContext.companyId, ID, new CustomResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					String status = obj.getString("status");
					if ("000".equals(status)) {
						JSONObject object = obj.getJSONObject("data");
						String titleInfo = object.getString("TITLE");
						String contentInfo = object.getString("CONTENT");
						String PUBLISH_TIME = object.getString("PUBLISH_TIME");
						String imageUrl = object.getString("PICTURE_URL");
						textView_title.setText(titleInfo);
						textView_time.setText(PUBLISH_TIME);
						// The body is HTML, so it is rendered in the WebView as UTF-8 text with no
						// base URL and no history URL.
						webView.loadDataWithBaseURL(null, contentInfo, "text/html", "utf-8", null);
						// Image loading is handed to the shared ImageLoader, which fills the view
						// when the picture arrives.
						ImageLoader.getInstance().displayImage(imageUrl, imageView);
					}else if ("999".equals(status)) {
						Utils.showToast(KnowledgeDetailActivity.this, obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(KnowledgeDetailActivity.this);
				}
		  }
		});
	}
}
