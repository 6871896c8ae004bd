/*
 * Shows one market report. onCreate reads the "id" extra before getMarketDetail runs, because that
 * request sends the stored id. A "000" reply fills the title, the release date, an HTML body in a
 * WebView and a picture loaded through Universal Image Loader. The top bar's back button leaves
 * the screen and its right button opens InformationActivity.
 */
package com.evtemex.kh.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 市场行情详情
 */
public class MarketDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imageView;
	private TextView textView_title;// 标题
	private TextView textView_time;// 时间
	private WebView webView; // 详情
	private Intent intent;
	/**
	 * Starts empty but getIntentData replaces it with the "id" extra, which is null when the extra
	 * is absent.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_marketdetail);
		this.getIntentData();
		this.initViews();
		this.setListener();
		this.getMarketDetail();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTopViewMessage();
		textView_center.setText("市场行情详情");
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_time = (TextView) findViewById(R.id.textView_time);
		imageView = (ImageView) findViewById(R.id.imageView);
		webView = (WebView) findViewById(R.id.webView);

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
		case R.id.imageView_right:// 右上角按钮
			IntentUtil.startActivity(this, InformationActivity.class);
			break;
		default:
			break;
		}

	}

	// 获取市场行情详情
	private void getMarketDetail() {
		RequstClient.getMarketDetail(id, new CustomResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					// All four fields are read with getString, which throws when a key is missing.
					// The views are set only after every read, so a reply lacking any field leaves
					// the page blank and shows the parse-error message.
					String status = obj.getString("status");

					if ("000".equals(status)) {
						JSONObject object = obj.getJSONObject("data");
						String titleInfo = object.getString("TITLE");
						String dateInfo = object.getString("RELEASEDATE");
						String contentInfo = object.getString("CONTENT");
						String imageUrl = object.getString("PICTURE_URL");
						textView_title.setText(titleInfo);
						textView_time.setText(dateInfo);
						// CONTENT is HTML markup, rendered directly as UTF-8 with no base URL.
						webView.loadDataWithBaseURL(null, contentInfo,
								"text/html", "utf-8", null);

						ImageLoader.getInstance().displayImage(imageUrl,
								imageView);

					} else if ("999".equals(status)) {
						// "999" shows the server message as a toast; other statuses leave the page
						// unfilled.
						Utils.showToast(MarketDetailActivity.this,
								obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showParseError(MarketDetailActivity.this);
				}

			}
		});

	}

	/**
	 * Stores the "id" extra in the field that getMarketDetail sends.
	 */
	private String getIntentData() {
		intent = getIntent();
		id = intent.getStringExtra("id");
		return id;
	}

}
