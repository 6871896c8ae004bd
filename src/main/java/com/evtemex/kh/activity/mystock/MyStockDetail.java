/*
 * Shows one stock item's detail for a chosen month. The header holds the image, name, stock and
 * weight, spec and the previous month's amount, and a list below holds the month's stock
 * movements. findData reads the product id from the Intent and sends the first request for the
 * inherited year and month. onSuccess fills every view and binds a new adapter. Tapping the month
 * label opens a date picker, and its callback writes the new year, month and day back into those
 * fields and sends the same request again.
 */
package com.evtemex.kh.activity.mystock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.StockDetailBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 库存明细
 */
public class MyStockDetail extends BaseActivityWithGsonHandler<StockDetailBean> {

	private XListView stockdeatillist;
	private TextView stockdetailmonth;
	private TextView stockdetailprice;
	private TextView stockdetailspec;
	private TextView stockdetailnum;
	private TextView stockdetailname;
	private ImageView stock_detail_img;
	public static final String PRODUCT_ID = "id";
	/**
	 * Comes from the PRODUCT_ID extra, and is 0 when the extra is absent; the date picker callback
	 * reuses it to query another month.
	 */
	private int product_id;//商品id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Pulling is off because this request takes no page number: the whole detail arrives in
		// one reply, and only the month picker fetches again. This relies on super.onCreate having
		// already run findView, or the list would still be null here.
		stockdeatillist.setPullRefreshEnable(false);
		stockdeatillist.setPullLoadEnable(false);
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.activity_my_stock_detail;
	}

	@Override
	public void findView() {
		stockdeatillist = (XListView) findViewById(R.id.stock_deatil_list);//库存流水明细
		stockdetailmonth = (TextView) findViewById(R.id.stock_detail_month);//查询月份
		stockdetailprice = (TextView) findViewById(R.id.stock_detail_price);//上个月金额
		stockdetailspec = (TextView) findViewById(R.id.stock_detail_spec);//商品规格
		stockdetailnum = (TextView) findViewById(R.id.stock_detail_num);//商品数量
		stockdetailname = (TextView) findViewById(R.id.stock_detail_name);//商品名称
		stock_detail_img = (ImageView) findViewById(R.id.stock_detail_img); //商品图片
	}

	@Override
	public void findData() {
		super.findData();
		product_id=getIntent().getIntExtra(PRODUCT_ID, 0);
		// The month argument is built by DateUtil.formatDateStr from the same year and month
		// fields that the picker later changes.
		RequstClient.findRepositoryProductMsgById(AppContext.INFO_ID,product_id,DateUtil.formatDateStr(year,month),gsonResponseHander);
	}

	@Override
	public StockDetailBean parseResponse(String result) {
		return mGson.fromJson(result, StockDetailBean.class);
	}

	@Override
	public void onSuccess(String content, StockDetailBean bean) {
		ImageLoader.getInstance().displayImage(bean.PRODUCT_URL, stock_detail_img); //商品图片
		stockdetailname.setText(String.format(getResources().getString(R.string.stock_name),bean.PRODUCT_NAME));
		
		// Both numbers fill one format string: the STOCK count and WEIGHT after
		// MathUtil.keep2decimal.
		stockdetailnum.setText(String.format(getResources().getString(R.string.stock_detail_kucun),bean.STOCK,MathUtil.keep2decimal(bean.WEIGHT)));
		stockdetailspec.setText(String.format(getResources().getString(R.string.stock_guige),bean.SPECIFICATIONS));
		// The label pairs DateUtil.getPreviewMonth(month) with PRICE formatted by
		// priceWithDivider, so it follows the month field at the time the reply arrives.
		stockdetailprice.setText(String.format(getResources().getString(R.string.stock_last_month_money),DateUtil.getPreviewMonth(month),MathUtil.priceWithDivider(bean.PRICE)));
		// Each reply gets a new adapter that replaces the old one, so rows from a previously
		// chosen month never mix with the new ones.
		CommonAdapter<StockDetailBean.DataEntity> adapter = new CommonAdapter<StockDetailBean.DataEntity>(mContext, bean.data, R.layout.stock_detail_list_item) {
			
			@Override
			public void convert(ViewHolder helper, StockDetailBean.DataEntity item) {
				helper.setText(R.id.stock_type, item.OPERATION_TYPE);
				helper.setText(R.id.stock_number, item.DOCUMENT_NUMBER);
				// Concatenating with an empty string turns the numbers into text for setText.
				helper.setText(R.id.stock_count, item.STOCK_NUM+"");
				helper.setText(R.id.stock_remaining, item.STOCK+"");
			}
		};
		stockdeatillist.setAdapter(adapter);
		// The label is set again after the reply, so it matches the month that was just loaded.
		stockdetailmonth.setText("库存查询："+year+"年"+month+"月");
	}

	@Override
	public void findListener() {
		stockdetailmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePikerDialog datePiker = new DatePikerDialog(MyStockDetail.this,year,month,day,new DatePikerDialog.DatecCallBack() {
					
					@Override
					public void call(int select_year, int select_month, int select_day) {
						// The fields change before the request, so the label, the request and the
						// previous-month text built later in onSuccess all use the picked month.
						year=select_year;
						month=select_month;
						day=select_day;
						stockdetailmonth.setText("库存查询："+year+"年"+month+"月");
						// This is the same request as in findData, with the new month; its reply
						// passes through onSuccess again and rebuilds the list.
						RequstClient.findRepositoryProductMsgById(AppContext.INFO_ID, product_id, DateUtil.formatDateStr(year, month), gsonResponseHander);
						
					}
				}, true);
				datePiker.setWidthAndHeight(getWindowManager());
				datePiker.show();
			}
		});
	}
	@Override
	public String getThisTitle() {
		return "库存明细";
	}
}
