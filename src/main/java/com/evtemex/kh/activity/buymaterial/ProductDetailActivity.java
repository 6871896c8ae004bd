/*
 * Shows the descriptive texts of one product, fetched by the id passed in the Intent. onCreate
 * binds the title bar, back button and four text views, then initData reads the "id" extra and
 * requests the product detail. On a success reply the "data" object is mapped to
 * ProductInfoDetailBean, and its four strings fill the text views. Otherwise the server's msg is
 * shown as a toast.
 */
package com.evtemex.kh.activity.buymaterial;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.base.BaseBean;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.JsonParseUtils;

import org.apache.http.Header;

public class ProductDetailActivity  extends BaseActivity{
	protected static final String TAG = "ProductDetailActivity";
	
	private TextView text1;//指标体系
	private TextView text2;	//使用说明
	private TextView text3;	//产品特点
	private TextView text4;	//产品的备注
	private LinearLayout left_back;
	private String id;
	private TextView ab_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetail);
		initViews();
		// Views are bound before the request starts because the reply handler writes into text1 to
		// text4.
		initData();
	}
	@Override
	protected void initViews() {
		super.initViews();
		left_back = (LinearLayout) findViewById(R.id.left_back);
		left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		ab_title = (TextView) findViewById(R.id.ab_title);
		ab_title.setText("产品详情介绍");
		
		text1 = (TextView) findViewById(R.id.product_zb);
		text2 = (TextView) findViewById(R.id.product_desc);
		text3 = (TextView) findViewById(R.id.product_td);
		text4 = (TextView) findViewById(R.id.product_note);
	}
	@Override
	protected void initData() {
		super.initData();
		// A missing extra leaves id null, and that null is passed on to the request as is.
		id = getIntent().getStringExtra("id");
		Log.d("zd", " productdetail id = "+id);
		
		loaddata();
		
	}
	
	
	private void setData(ProductInfoDetailBean bean){
		// A null bean, e.g. when the data object could not be mapped, leaves the four views
		// unchanged.
		if(bean != null){
			text1.setText(bean.PRODUCT_INDEX);
			text2.setText(bean.PRODUCT_INSTRUCTIONS);
			text3.setText(bean.PRODUCT_FEATURES);
			text4.setText(bean.NOTE);
		}
	}
	
	private void loaddata(){
		CustomResponseHandler handler = new CustomResponseHandler(this, true){
			
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				if(JsonParseUtils.isSuccessJSONResult(content)){
					
					// The "data" object is taken out as a JSON string and then mapped onto the
					// bean class.
					String json = JsonParseUtils.getJSONObject(content, "data");
					ProductInfoDetailBean detailBean = JsonParseUtils.json2bean(json, ProductInfoDetailBean.class);
					setData(detailBean);
					
				}else{
					Toast.makeText(ProductDetailActivity.this.mContext, JsonParseUtils.getString(content, "msg"), Toast.LENGTH_SHORT).show();
				}
			}
			
		};
		RequstClient.getProductDetailById(id, handler);
		
	}
	
	
	/**
	 * Holder for the four text fields of the data object, filled by JsonParseUtils.json2bean.
	 */
	private class ProductInfoDetailBean extends BaseBean{
	
		public String PRODUCT_INDEX;//指标体系
		public String PRODUCT_INSTRUCTIONS;//使用说明
		public String PRODUCT_FEATURES; //产品特点
		public String NOTE;//产品的备注
	}
}
