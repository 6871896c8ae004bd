/*
 * Shows the detail of an already shipped customer order: the order item arrives as the intent
 * extra "orderItemBean", and its id is used to fetch the full detail from the server. The fetched
 * header fields go into the text views, the product lines go into the list adapter, and the totals
 * are then recomputed from that adapter's data. Pull to refresh reruns the same fetch. The comment
 * button opens the evaluation screen, and the return button submits a return request whose
 * returned id opens the return detail screen. initViews must run before initData, because the
 * adapter is attached to xListView and the fetch reads orderItem.
 */
package com.evtemex.kh.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.returnofgoods.NotConfirmReturnOfGoodsDetailActivity;
import com.evtemex.kh.adapter.MyOrderDetailsAlreadsendAdapter;
import com.evtemex.kh.bean.OrderBean;
import com.evtemex.kh.bean.OrderItemDetail;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**已发货订单详情
 *
 */
@SuppressLint("NewApi")
public class MyOrderDetailAleardSendActivity extends BaseActivity implements XListView.IXListViewListener{
	protected static final String TAG = "MyOrderDetailAleardSendActivity";
	public TextView text_totalmoney;//合计金额
	public TextView text_totalweight;//合计吨数
	public TextView text_totalnumber;//合计数量（包数）
	private XListView xListView;
	private MyOrderDetailsAlreadsendAdapter myOrderDetailsAdapter;
	private TextView code_number;//编号
	private TextView status;//状态
	private TextView text_size,type;//数量，配送方式
	private TextView text_date;//日期
	private TextView text_adress;//收货地址
	private TextView btn_return;//退货
	private TextView btn_comment;//评论
	private OrderBean.OrderItem orderItem;
	private LinearLayout ll_adress;
	private OrderItemDetail bean;
	/**
	 * Running totals, rebuilt from the adapter rows each time the detail loads.
	 */
	private float totalmoney = 0;//合计金额
	private float totalweight = 0;//合计吨数
	private int totalnumber = 0;//合计数量（包数）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alreadysendorder);
		initViews();
		initData();
		setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		xListView = (XListView) findViewById(R.id.xListView);
		code_number=(TextView)findViewById(R.id.code_text);
		status=(TextView)findViewById(R.id.status_name);
		text_size=(TextView)findViewById(R.id.text_size);
		text_date=(TextView)findViewById(R.id.text_date);
		btn_comment=(TextView)findViewById(R.id.comment);
		btn_return=(TextView)findViewById(R.id.btn_returnorder);
		
		text_totalmoney=(TextView)findViewById(R.id.text_totalmoney);
		text_totalweight=(TextView)findViewById(R.id.text_totalweight);
		text_totalnumber=(TextView)findViewById(R.id.text_totalnumber);
		
		ll_adress=(LinearLayout)findViewById(R.id.ll_adress);
		text_adress=(TextView)findViewById(R.id.adress);
		type=(TextView)findViewById(R.id.type);
		
		// Only pull to refresh is enabled, so onLoadMore is never expected to do work.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
	}
	
	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without any extras, getExtras returns null and this line throws, so the launching intent
		// must carry the order item.
		orderItem=(OrderBean.OrderItem) bundle.getSerializable("orderItemBean");
		// The adapter is created once and reused on every refresh.
		if (myOrderDetailsAdapter == null) {
			myOrderDetailsAdapter = new MyOrderDetailsAlreadsendAdapter(mContext);
			xListView.setAdapter(myOrderDetailsAdapter);
		}
		loadata();
	}

	/**
	 * Sums every adapter row: money is orderNum times unitPrice, weight is orderNum times
	 * conversionNumber, and packs add orderNum. For example, orderNum "3", unitPrice "12.5" and
	 * conversionNumber "0.05" give 37.5, 0.15 and 3. orderNum must be an integer string, since
	 * Integer.valueOf parses it.
	 */
	private void getTotalMoneyAndWeight(){
		// Reset first so a refresh does not add onto the previous totals.
		totalmoney = 0;
		totalnumber = 0;
		totalweight = 0;
		 List<OrderProduct> datas = myOrderDetailsAdapter.getDatas();
		if (datas != null) {
			for(OrderProduct temp: datas){
				totalmoney += Float.valueOf(temp.orderNum)*Float.valueOf(temp.unitPrice);
				totalweight += Float.valueOf(temp.orderNum)*Float.valueOf(temp.conversionNumber);
				totalnumber += Integer.valueOf(temp.orderNum);
			}
			Log.d("zd", totalmoney  +"  totalweight == "  + totalweight + "totalnumber == " + totalnumber );
			text_totalmoney.setText(MathUtil.priceWithDividerstr(String.valueOf(totalmoney))+"元") ;
			text_totalweight.setText(totalweight+"吨("+totalnumber+"包)");
		}
	}
	/**
	 * Requests the order detail by company id and order id; on a parsed result it fills the screen
	 * through updateUI.
	 */
	private void loadata() {
		CustomResponseHandler rh = new CustomResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				super.onSuccess(statusCode, headers, response);
				
				// A response that fails to parse leaves the screen unchanged and only stops the refresh.
				bean=OrderItemDetail.ParsingJson(response);
				if(bean!=null)
				{
					Log.d(TAG, "size : "+bean.dataList.size());
					updateUI();
				}
				else
				{
					xListView.finishRefresh();
				}
			}

		};
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);// 公司id
		params.put("customerOrderId", orderItem.id);// 订单id
		RequstClient.AppGetCustomerOrderInfo(params, rh);
	}
	
	private void updateUI()
	{
		
		// A score of 0 means the order is not yet rated, so commenting is allowed; any other score
		// disables the button.
		if (bean.data.score==0) {
			btn_comment.setText("评论");
			btn_comment.setEnabled(true);
		} else {
			btn_comment.setText("已评论");
			btn_comment.setEnabled(false);
		}
		code_number.setText(bean.data.documentNumber);
		// The count shown is the number of product lines returned.
		text_size.setText(bean.dataList.size()+"");
		text_date.setText(bean.data.deliveryDate2);			
		
		// Only delivery method "1" shows the receiving address; any other value, null included, is
		// shown as self pickup with the address row hidden.
		if ("1".equals(bean.data.deliveryMethod)) {
			type.setText("服务站安排");
			ll_adress.setVisibility(View.VISIBLE);
			text_adress.setText(bean.data.receivingAddress);
		} else {
			type.setText("上门自提");
			ll_adress.setVisibility(View.GONE);	
		}	
		
		// Clearing before adding makes a refresh replace the rows instead of appending duplicates.
		myOrderDetailsAdapter.clear();
		myOrderDetailsAdapter.add(bean.dataList);
		xListView.finishRefresh();
		xListView.stopRefresh();
		// Must run after the adapter is filled, because the totals are read from the adapter's
		// data.
		getTotalMoneyAndWeight();
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 数据统计

				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2029"));
				// The evaluation screen receives the order id under "customerOrderId".
				startActivity(new Intent(mContext, EvaluationActivity.class)
				.putExtra("customerOrderId", orderItem.id));
			}
		});
		btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//提交退货单
				commintReturnOrder();
			}

		});
	}


	/**
	 * Submits a return for the whole order. On a success result, the "data" field is taken as the
	 * new return record's id and passed on; otherwise the server's "msg" is shown as a toast.
	 */
	private void commintReturnOrder() {
		CustomResponseHandler rh = new CustomResponseHandler(this,true ) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("zd", response);
				if (JsonParseUtils.isSuccessJSONResult(response)) {
					//跳转
					String id = JsonParseUtils.getString(response, "data");
					startActivity(new Intent(mContext, NotConfirmReturnOfGoodsDetailActivity.class).putExtra("id",id));
				}else{
					String msg = JsonParseUtils.getString(response, "msg");//错误信息
					UIHelper.showToast(mContext, msg);
				}
			}
		};
		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("customerOrderId", orderItem.id);// 订单id
		RequstClient.AppAddReturnList(params, rh);

	}
	@Override
	public void onRefresh() {
		// A refresh is simply a full reload of the order detail.
		loadata();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	
}
