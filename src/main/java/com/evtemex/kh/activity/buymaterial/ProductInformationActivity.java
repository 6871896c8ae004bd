/*
 * Lists a distributor's products page by page, filtered by a category chosen from a horizontal
 * strip or by the previous/next buttons, and adds chosen rows to the shopping cart. Every list
 * load goes through loaddata, which sends curTypeId and CurrentPage and fills both infoItems and
 * mProductTypes from the same reply. Refresh mode clears the product list first, while load-more
 * mode appends to it. typeItem and CurrentPage are shared state: each category change resets the
 * page to 0. The cart badge count is fetched on start, after each successful add, and whenever the
 * "com.eims.dfxw" broadcast arrives; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.evtemex.kh.activity.buymaterial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.adapter.ProductInformationAdapter;
import com.evtemex.kh.adapter.ProductTypeViewAdapter;
import com.evtemex.kh.base.BaseActivityImpl;
import com.evtemex.kh.bean.ProductInformation;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.wight.BadgeView;
import com.evtemex.kh.wight.HorizontialListView;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class ProductInformationActivity  extends BaseActivityImpl implements XListView.IXListViewListener{
	
	protected static final String TAG = "ProductInformationActivity";
	private XListView xListView;
	private HorizontialListView horizontialListView; 
	
	private ArrayList<ProductInformation.ProductInfoItem> infoItems = new  ArrayList<ProductInformation.ProductInfoItem>(); 
	private ProductInformationAdapter informationAdapter;
	
	private ArrayList<ProductInformation.ProductType> mProductTypes = new ArrayList<ProductInformation.ProductType>();

	private ProductTypeViewAdapter typeViewAdapter;
	
	/**
	 * Index of the highlighted category in the strip, kept in step with curTypeId by the click,
	 * previous and next handlers.
	 */
	private int typeItem = 0;
	/**
	 * Zero-based page index, sent as a string; load more raises it before the request and lowers
	 * it again when the request fails.
	 */
	private int CurrentPage = 0;
	/**
	 * Starts empty, so the first load is sent with an empty category id.
	 */
	private String curTypeId="";	//当前类别ID
	/**
	 * IS_REFRESH and IS_LOADMORE are only compared inside loaddata to choose between clearing and
	 * appending; their values just need to differ.
	 */
	private int IS_REFRESH = 0x10;
	private int IS_LOADMORE = 0x20;
	private LinearLayout before_btn;	// 上一个按钮
	private LinearLayout next_btn;	//下一个按钮
	private ImageView imageView_shopcar;//购物车图标
	private BadgeView badge1;
	
	private getShopCarCount mShopCarCount;
	
	public static final String ARGTYPE = "ARGTYPE";
	/**
	 * Read from ARGTYPE (0 when absent) and used only by bageCar to decide whether the badge is
	 * shown.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productinformation);
		// type is set before initData, whose cart-count request ends in bageCar, which reads it.
		type = getIntent().getIntExtra(ARGTYPE, 0);
		findBackAndTitle("产品信息");
		initViews();
		initData();
		setListener();
		registerRecevier();
	}
	
	@Override
	protected void initViews() {
		imageView_shopcar = (ImageView) findViewById(R.id.imageView_shopcar);
		badge1 = new BadgeView(mContext, imageView_shopcar);
		
		
		xListView = (XListView) findViewById(R.id.xListView);
		horizontialListView = (HorizontialListView) findViewById(R.id.horizontal);
		before_btn = (LinearLayout) findViewById(R.id.before_btn);
		next_btn = (LinearLayout) findViewById(R.id.next_btn);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
	}
	
	@Override
	protected void initData() {
		// Both adapters are created once around the same list objects that loaddata mutates, so
		// notifying them is enough to show new data.
		if(informationAdapter==null){
			informationAdapter = new ProductInformationAdapter(mContext, infoItems);
			xListView.setAdapter(informationAdapter);
		}
		
		if(typeViewAdapter==null){
			typeViewAdapter = new ProductTypeViewAdapter(this, mProductTypes);
			horizontialListView.setAdapter(typeViewAdapter);
			
		}
		getShoppingCarCount();
		loaddata(IS_REFRESH);
	}
	
	@Override
	protected void setListener() {
		horizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A new category always starts again from its first page.
				CurrentPage = 0 ;
				typeViewAdapter.refresh(position);
				typeItem = position;
			
				// The highlight has already moved; if the item is null, curTypeId and the list
				// stay as they were.
				ProductInformation.ProductType mProductType = (ProductInformation.ProductType)parent.getAdapter().getItem(position);
				
				if(mProductType != null){
					Log.d(TAG, "product type id =  "+mProductType.id);
					curTypeId = mProductType.id;
					loaddata(IS_REFRESH);
				}
			}
		});
		
		before_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CurrentPage = 0 ;
				// At index 0 nothing moves and no load is made, though CurrentPage has been reset.
				if(typeItem > 0){
					typeItem--;
					typeViewAdapter.refresh(typeItem);
					
					ProductInformation.ProductType mProductType = (ProductInformation.ProductType)horizontialListView.getAdapter().getItem(typeItem);
					if(mProductType != null){
						Log.d(TAG, "product type id =  "+mProductType.id);
						curTypeId = mProductType.id;
						loaddata(IS_REFRESH);
					}
				}
			}
		}); 
		
		
		next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CurrentPage = 0 ;
				// A next category exists only when the last index is at least typeItem+1; with 5
				// categories, typeItem 3 moves to 4 and stops there.
				if((typeViewAdapter.getCount()-1)>=(typeItem+1)){
					typeItem++;
					typeViewAdapter.refresh(typeItem);
					horizontialListView.getSelectedView();
					ProductInformation.ProductType mProductType = (ProductInformation.ProductType)horizontialListView.getAdapter().getItem(typeItem);
					if(mProductType != null){
						Log.d(TAG, "product type id =  "+mProductType.id);
						curTypeId = mProductType.id;
						loaddata(IS_REFRESH);
					}
					
					
				}
			}
		});
		informationAdapter.setCallBackListener(new ProductInformationAdapter.ItemCallBackInterface() {
			
			@Override
			public void ItemCallBack(ProductInformation.ProductInfoItem infoItem) {
				Log.d("zd", "name == "+infoItem.INVENTORY_NAME);
				// Compares the text "0" exactly, for either the unit price or the per-ton price;
				// "0.00" would not match.
				if("0".equals(infoItem.PRICE) || "0".equals(infoItem.PRICE_TON)){
					UIHelper.showToast(mContext, "请与服务站联系设置价格");
				}else{
					// number is the quantity held by the row item; zero is refused before any
					// request.
					if(0 == infoItem.number){
						UIHelper.showToast(mContext, "购买数量不能为0");
					}else{
						ComfirShopCar(infoItem);
					}
				}
				
			}
		});
		
		imageView_shopcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(mContext, ShoppingCartActivity.class));
				
			
			}
		});
		
	}
	
	
	
	@Override
	public void onRefresh() {
		CurrentPage = 0; 
		loaddata(IS_REFRESH);
		
	}
	
	@Override
	public void onLoadMore() {
		// The page is advanced before the request so loaddata sends the next index.
		CurrentPage ++;
		loaddata(IS_LOADMORE);
		
	}
	
	
	private void loaddata(final int  type) {
		CustomResponseHandler handler = new CustomResponseHandler(this, true){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				LogUtil.d("zd", content);
				// A null result from the parser is handled below like a failed page.
				ProductInformation information = ProductInformation.ParsingJson(content);
				 if(IS_REFRESH == type ){ // 下拉刷新需要将当前的数据 以前数据的清除
					 infoItems.clear();
					 
				 }
				 // The category list is replaced on every reply, in both modes, so the strip
				 // always reflects the latest reply.
				 mProductTypes.clear();
				 if(information != null){
					 infoItems.addAll(information.productList);
					 Log.d("zd", "load more total size : "+infoItems.size());
					 
					 mProductTypes.addAll(information.productClassList);
					 
					 informationAdapter.notifyDataSetChanged();
					 
					 // Re-applies the highlight and scroll position after the strip's data has
					 // been replaced.
					 typeViewAdapter.refresh(typeItem);
					 horizontialListView.setSelection(typeItem);
					 
				 }else{
					 // The lists were cleared above, so both views are told; a failed page is asked
					 // for again by the next load more.
					 informationAdapter.notifyDataSetChanged();
					 typeViewAdapter.notifyDataSetChanged();
					 // Only load more changed the page, so only it is rolled back.
					 if(IS_LOADMORE == type){
						 CurrentPage --;
					 }
				 }
				 
				 if(IS_LOADMORE == type && information != null){
					 // Scrolls to the first newly added row: with 20 rows after appending 10, the
					 // position is 20 - 10 = 10.
					 xListView.setSelection(informationAdapter.datas.size() - information.productList.size());
				 }
				 // Both spinners are stopped whatever the mode, since calling stop on the idle one
				 // is harmless here.
				 xListView.stopRefresh();
				 xListView.stopLoadMore();
				 
				 if(information != null ){
					 // totalPageNum is a count while CurrentPage is zero-based. With 3 pages, the
					 // footer hides after page index 2 loads; otherwise it shows, e.g. for the next category.
					 if(CurrentPage+1 == information.totalPageNum)	xListView.hideFooter();
					 else xListView.showFooter();
				 }
				
			}
			
			@Override
			public void onFailure(String str) {
				super.onFailure(str);
				// As for a failed reply above: the spinner stops and the page is asked for again.
				if(IS_LOADMORE == type){
					CurrentPage --;
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
			
		};
		
		
		// Sends the customer id, service station id, current category and page number as a string.
		RequstClient.getProductListByDistributorId(AppContext.INFO_ID, AppContext.SERVICE_STATION_ID, 
				curTypeId, String.valueOf(CurrentPage), handler);
		
	}
	
	/**
	 * Adds one product row to the cart with its chosen quantity; on success the badge count is
	 * fetched again, otherwise the server msg is toasted.
	 */
	private void ComfirShopCar(final ProductInformation.ProductInfoItem infoItem) {
		CustomResponseHandler handler = new CustomResponseHandler(this, true){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				Log.d(TAG, content);
				if(JsonParseUtils.isSuccessJSONResult(content)){
					UIHelper.showToast(mContext, "加入购物车成功");
					getShoppingCarCount();
				}else{
					UIHelper.showToast(mContext, JsonParseUtils.getString(content, "msg"));
				}
				
			}
			
		}; 
		
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("custId", AppContext.INFO_ID);
		params.put("productId", infoItem.ID);
		// sum carries the quantity, already checked to be non-zero by the item callback.
		params.put("sum", infoItem.number);
		
		RequstClient.saveShopCarProduct(params, handler);
		
		
	}
	
	

    /**
     * Styles the badge with the count; for type 1 or 2 the text is set but the badge is not
     * toggled or shown here.
     */
    private void bageCar(int msgNum){
    	badge1.setText(msgNum + "");
    	badge1.setBadgePosition(2);
    	badge1.setTextColor(Color.WHITE);
    	badge1.setBadgeBackgroundColor(Color.RED);
    	badge1.setTextSize(12);
    	badge1.setBadgeMargin(0, 10);
    	if(!(type==1||type==2)){
    		badge1.toggle();
    		badge1.show();
    	}
    	
    }
	
	private void getShoppingCarCount(){
		CustomResponseHandler handler = new CustomResponseHandler(this, false){

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.d("zd", "num=====: "+JsonParseUtils.getString(content, "num"));
				// A missing or non-numeric "num" makes Integer.valueOf throw inside the callback.
				bageCar(Integer.valueOf(JsonParseUtils.getString(content, "num")));
			}
			
		};
		
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("distributorId", AppContext.distributorManageId);
		params.put("custId", AppContext.INFO_ID);
		
		RequstClient.countShopCarNum(params, handler);
	}
	
	
	
	/**
	 * Refreshes the cart badge when the "com.eims.dfxw" broadcast arrives, e.g. after another
	 * screen changes the cart.
	 */
	private class getShopCarCount extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.eims.dfxw")){
				getShoppingCarCount();
			}
		}
		
	}
	
	/**
	 * Registered in onCreate so the badge follows cart changes made elsewhere while this screen
	 * exists.
	 */
	private void registerRecevier(){
		mShopCarCount = new getShopCarCount();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eims.dfxw");
		registerReceiver(mShopCarCount, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerRecevier; the receiver must be removed here or it would outlive the
		// activity.
		unregisterReceiver(mShopCarCount);
	}
	
	
}
