/*
 * Shows one message in full. It reads messageId and flag from the launching intent and sends them
 * with the user's session values. On status 000 it fills the title and renders CONTENT as HTML;
 * status 999 shows the server's msg, and a parse failure shows a general error.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView textView_title,textView_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informationdetail);
		initViews();
		setListener();
		// Views and listeners are set up first, so textView_title and textView_content are ready
		// when the response handler runs.
		getMessageDetail(getMessageId(), getMessageFlag());
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTopView();
		textView_center.setText("我的消息详情");
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_content = (TextView) findViewById(R.id.textView_content);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		imageViewBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				back();
				break;
			default:
				break;
		}
	}
	
	private void getMessageDetail(String messageId,String flag){
		RequstClient.getMessageDetail(AppContext.token, AppContext.userId, 
				AppContext.userType, AppContext.companyId, messageId, flag, 
				new CustomResponseHandler(InformationDetailActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				try {
					JSONObject obj = new JSONObject(content);
					if("000".equals(obj.getString("status"))){
						// Both fields come from the nested data object. A missing key makes
						// getString throw, which ends in the catch as a parse error.
						String messageTitle = obj.getJSONObject("data").getString("TITLE");
						String messageContent = obj.getJSONObject("data").getString("CONTENT");
						textView_title.setText(messageTitle);
						textView_content.setText(Html.fromHtml(messageContent));
					}else if("999".equals(obj.getString("status"))){
						Utils.showToast(InformationDetailActivity.this, obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(InformationDetailActivity.this);
				}
			}
		});
	}
	
	/**
	 * Either extra is null if the caller did not put it, and that null goes to the request
	 * unchanged.
	 */
	private String getMessageId(){
		return getIntent().getStringExtra("messageId");
	}
	
	private String getMessageFlag(){
		return getIntent().getStringExtra("flag");
	}
	
}
