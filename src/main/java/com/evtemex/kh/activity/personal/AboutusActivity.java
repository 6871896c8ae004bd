/*
 * Shows an about page. It picks one of two requests from the launching intent's ARG_TYPE extra,
 * parses the JSON reply into an AboutBean with the inherited Gson handler, and fills an image and
 * an HTML-rendered text view from its data.
 */
package com.evtemex.kh.activity.personal;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.bean.AboutBean;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.ImageManager;

public class AboutusActivity extends BaseActivityWithGsonHandler<AboutBean> {

	private ImageView imageView_about;
	private TextView textView_content;

	public static final String ARG_TYPE = "arg_type";// 0: group, otherwise: company

	
	@Override
	protected int getContentViewID() {
		
		return R.layout.activity_aboutus;
	}

	@Override
	public String getThisTitle() {
		
		return "关于我们";
	}

	@Override
	public void findView() {
		imageView_about = (ImageView) findViewById(R.id.imageView_about);
		textView_content = (TextView) findViewById(R.id.textView_content);
	}

	@Override
	public void findData() {
		super.findData();
		// A missing extra defaults to 0, so the group request is the default. Any other value
		// fetches the page for the current AppContext.companyId.
		if (getIntent().getIntExtra(ARG_TYPE, 0) == 0) {
			RequstClient.getAboutUsForGroup(gsonResponseHander);
		} else {
			RequstClient.getAboutUsForCompanyId(AppContext.companyId,
					gsonResponseHander);
		}
	}

	@Override
	public void findListener() {

	}

	@Override
	public AboutBean parseResponse(String responseString) {
		
		return mGson.fromJson(responseString, AboutBean.class);
	}

	@Override
	public void onSuccess(String content, AboutBean obj) {
		
		ImageManager.Load(obj.data.PICTURE_URL, imageView_about);
		// CONTENT is rendered as HTML, not shown as raw markup.
		textView_content.setText(Html.fromHtml(obj.data.CONTENT));
	}

}
