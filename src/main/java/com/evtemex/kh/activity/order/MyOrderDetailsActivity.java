/*
 * Shows one customer order's products in a pull-to-refresh list, with a header for choosing
 * delivery or pick-up, a delivery date and an address, and sends either the edited order or a
 * return request to the server. onCreate builds the views, then initData reads the order from the
 * intent and loadata fetches its details. The response goes through updateUI, which fills the
 * header and the adapter. Totals are rebuilt from the adapter's data after each load and whenever
 * a COMMPUTE_TOTALMONEY message reaches the handler, which is also given to the adapter.
 * updateOrder then submits the pickUp_Type, date text, address text and totalmoney left by these
 * steps.
 */
package com.evtemex.kh.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.buymaterial.ShippingAddressListActivity;
import com.evtemex.kh.activity.returnofgoods.NotConfirmReturnOfGoodsDetailActivity;
import com.evtemex.kh.adapter.MyOrderDetailsAdapter;
import com.evtemex.kh.base.BaseActivityImpl;
import com.evtemex.kh.bean.AddressBean;
import com.evtemex.kh.bean.OrderBean;
import com.evtemex.kh.bean.OrderItemDetail;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyOrderDetailsActivity extends BaseActivityImpl implements
		XListView.IXListViewListener {
	protected static final String TAG = "MyOrderDetailsActivity";
	/**
	 * Message code that makes the handler rebuild the totals; the handler is the one passed to
	 * MyOrderDetailsAdapter.
	 */
	public static final int COMMPUTE_TOTALMONEY = 16;
	 private TextView status,btn_return;
	private TextView btn_submit, code_number, mentioning_text, delivery_text,
			text_adress, text_date, text_size;

	public TextView text_totalmoney, text_totalnumber, text_totalweight;

	private ImageView editor_btn, img_date;
	private LinearLayout delivery, mentioning, address_root;

	private XListView xListView;
	private MyOrderDetailsAdapter myOrderDetailsAdapter;
	private OrderItemDetail bean;
	private OrderBean.OrderItem orderItem;

	/**
	 * Running totals, reset to zero on every getTotalMoneyAndWeight call; totalmoney is later sent
	 * as orderAmount.
	 */
	private float totalmoney = 0;
	private float totalweight = 0;
	private int totalnumber = 0;
	/**
	 * Set only by the two header click listeners. It starts at 1 to match the delivery option
	 * preselected in addHeaderView.
	 */
	private int pickUp_Type = 1;
	/**
	 * Seeds the date picker. updateUI overwrites only the date text, not these fields, so after a
	 * load the picker still opens at the initial date.
	 */
	private int year, month, day;

	/**
	 * Created while the activity field is initialised on the main thread, so handleMessage runs
	 * there and can update the total TextViews directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case COMMPUTE_TOTALMONEY:
				getTotalMoneyAndWeight();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_details);
		// initViews must run first, because initData attaches the adapter to xListView and
		// setListener uses the buttons found here.
		initViews();
		initData();
		setListener();
	}

	protected void initViews() {
		super.initViews();
		xListView = (XListView) findViewById(R.id.xListView);
		code_number = (TextView) findViewById(R.id.code_text);
		status = (TextView) findViewById(R.id.status_name);
		text_size = (TextView) findViewById(R.id.text_size);
		text_totalmoney = (TextView) findViewById(R.id.text_totalmoney);
		text_totalweight = (TextView) findViewById(R.id.text_totalweight);
		text_totalnumber = (TextView) findViewById(R.id.text_totalnumber);
		btn_return = (TextView) findViewById(R.id.btn_return);

		btn_submit = (TextView) findViewById(R.id.submit);

		// Only pull-to-refresh is enabled, which matches the empty onLoadMore.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		// The default date is worked out before addHeaderView, because the header's date text is
		// built from year, month and day.
		String date = DateUtil.getNextDay(1);
		year = DateUtil.getYearOfStr(date);
		month = DateUtil.getMonthOfStr(date);
		day = DateUtil.getDayOfStr(date);

		addHeaderView();

	}

	/**
	 * Inflates the delivery-options header, preselects delivery, wires its date, option and
	 * address-edit buttons, and adds it to the list.
	 */
	private void addHeaderView() {
		View view = View.inflate(mContext,
				R.layout.layout_shoppingcart_selector, null); // 配送地址及配送方式

		delivery = (LinearLayout) view.findViewById(R.id.delivery);
		mentioning = (LinearLayout) view.findViewById(R.id.mentioning);
		delivery_text = (TextView) view.findViewById(R.id.delivery_text);
		mentioning_text = (TextView) view.findViewById(R.id.mentioning_text);
		address_root = (LinearLayout) view.findViewById(R.id.address_root);
		editor_btn = (ImageView) view.findViewById(R.id.editor_btn);
		img_date = (ImageView) view.findViewById(R.id.date_btn);
		text_date = (TextView) view.findViewById(R.id.text_date);
		text_adress = (TextView) view.findViewById(R.id.text_adress);
		text_date.setText(year + "-" + MathUtil.intForTwoSize(month) + "-"
				+ MathUtil.intForTwoSize(day));
		delivery.setSelected(true);

		img_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {// 选择日期

				// The picker opens at the current year/month/day. Its callback stores the chosen
				// values back into those fields so the next opening starts from them.
				DatePikerDialog dialog = new DatePikerDialog(
						MyOrderDetailsActivity.this, year, month, day,
						new DatePikerDialog.DatecCallBack() {  
							@Override
							public void call(int select_year, int select_month,
									int select_day) {
								year = select_year;
								month = select_month;
								day = select_day;
								text_date.setText(year
										+ "-"
										+ MathUtil.intForTwoSize(month)
										+ "-"
										+ MathUtil
												.intForTwoSize(day));
							}
						}, false);
				dialog.setWidthAndHeight(getWindowManager());
				dialog.show();

			}
		});

		// Selecting delivery shows the address row, moves the check icon to the delivery label and
		// sets pickUp_Type to 1.
		delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delivery.setSelected(true);
				mentioning.setSelected(false);
				address_root.setVisibility(View.VISIBLE);

				// setCompoundDrawables draws a drawable only within its bounds, so the bounds are
				// set to its minimum size first.
				Drawable drawable = getResources().getDrawable(
						R.drawable.xuanzhong);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				delivery_text.setCompoundDrawables(drawable, null, null, null);
				mentioning_text.setCompoundDrawables(null, null, null, null);
				pickUp_Type = 1;
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
						EventIDConstants.USE_RATE_CLIENT.get("key2026"));
			}
		});

		// Mirror of the delivery listener: hides the address row, moves the check icon and sets
		// pickUp_Type to 2.
		mentioning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
						EventIDConstants.USE_RATE_CLIENT.get("key2027"));
				delivery.setSelected(false);
				mentioning.setSelected(true);
				address_root.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.xuanzhong);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				delivery_text.setCompoundDrawables(null, null, null, null);
				mentioning_text
						.setCompoundDrawables(drawable, null, null, null);
				pickUp_Type = 2;
			}
		});

		editor_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
						EventIDConstants.USE_RATE_CLIENT.get("key2028"));
				startActivity(new Intent(mContext,
						ShippingAddressListActivity.class));
			}
		});

		// The header is added here, before initData attaches the adapter.
		xListView.addHeaderView(view);

	}

	@Override
	protected void setListener() {
		super.setListener();
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commintReturnOrder();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateOrder();
			}
		});
	}

	/**
	 * Asks the server to create a return for this order. On a success result it opens the return
	 * detail screen with the returned "data" id; otherwise it shows the server's "msg".
	 */
	private void commintReturnOrder() {
		CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
				EventIDConstants.USE_RATE_CLIENT.get("key2022"));
		CustomResponseHandler handler = new CustomResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				Log.d("zd", content);
				if (JsonParseUtils.isSuccessJSONResult(content)) {
					String id = JsonParseUtils.getString(content, "data");
					Log.d("zd", "id -- " + id);
					startActivity(new Intent(mContext,
							NotConfirmReturnOfGoodsDetailActivity.class).putExtra(
							"id", id));
				} else {
					String msg = JsonParseUtils.getString(content, "msg");
					UIHelper.showToast(mContext, msg);
				}
			}
		};

		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("customerOrderId", orderItem.id);

		RequstClient.AppAddReturnList(params, handler);

	}

	@Override
	protected void initData() {
		// The launching intent must carry an OrderBean.OrderItem under "orderItemBean"; every
		// request in this screen reads its id.
		orderItem = (OrderBean.OrderItem) this.getIntent().getExtras()
				.getSerializable("orderItemBean");
		// The adapter is created only once. It receives the handler so it can request a total
		// recalculation.
		if (myOrderDetailsAdapter == null) {
			myOrderDetailsAdapter = new MyOrderDetailsAdapter(mContext, handler);
			xListView.setAdapter(myOrderDetailsAdapter);
		}
		loadata();

	}

	private void loadata() {
		CustomResponseHandler handler = new CustomResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				// Stored in the field because updateUI reads it.
				bean = OrderItemDetail.ParsingJson(content);
				// An unparsable response leaves the list unchanged and only stops the refresh.
				if (bean != null) {
					Log.d(TAG, "size : " + bean.dataList.size());
					updateUI();
				} else {
					xListView.finishRefresh();
				}
			}
		};

		RequestParams params = new RequestParams();
		params.put("companyId", AppContext.companyId);
		params.put("customerOrderId", orderItem.id);

		RequstClient.AppGetCustomerOrderInfo(params, handler);
	}

	private void updateUI() {
		code_number.setText(bean.data.documentNumber);
		text_size.setText(bean.dataList.size()+"");
		text_date.setText(bean.data.deliveryDate2);
		// performClick reuses the header listeners, so pickUp_Type and the address row follow the
		// server value, and the click is also counted. Any value other than "1", including null,
		// selects pick-up.
		if("1".equals(bean.data.deliveryMethod)){
			delivery.performClick();
		}else{
			mentioning.performClick();
		}
		text_adress.setText(bean.data.receivingAddress);
		// Clearing before adding makes a refresh replace the list rather than append to it.
		myOrderDetailsAdapter.clear();
		myOrderDetailsAdapter.add(bean.dataList);

		getTotalMoneyAndWeight();

		xListView.finishRefresh();
		xListView.stopRefresh();
	}


	/**
	 * Sums over the adapter's rows. For example, orderNum "10", unitPrice "36" and
	 * conversionNumber "0.05" give money 360, weight 0.5 and count 10. A non-numeric field throws
	 * NumberFormatException, which is not caught here.
	 */
	private void getTotalMoneyAndWeight() {
		totalmoney = 0;
		totalnumber = 0;
		totalweight = 0;
		List<OrderProduct> datas = myOrderDetailsAdapter.getDatas();
		if (datas != null) {
			for (OrderProduct temp : datas) {

				totalmoney += Float.valueOf(temp.orderNum)
						* Float.valueOf(temp.unitPrice);
				totalweight += Float.valueOf(temp.orderNum)
						* Float.valueOf(temp.conversionNumber);
				// Parsed as an integer, so a count such as "10.5" throws here even though the
				// Float parses above accept it.
				totalnumber += Integer.valueOf(temp.orderNum);
			}

			Log.d("zd", totalmoney + "  totalweight == " + totalweight
					+ "totalnumber == " + totalnumber);
			text_totalmoney.setText(MathUtil.priceWithDividerstr(String
					.valueOf(totalmoney)) + "元");
			text_totalnumber.setText(totalnumber + "包");
			// The separate count view is hidden; instead the count appears in parentheses after
			// the weight.
			text_totalnumber.setVisibility(View.GONE);
			text_totalweight.setText(MathUtil.priceWithDivider(totalweight)
					+ "吨(" + totalnumber + "包)");
		}
	}

	@Override
	public void onRefresh() {
		// Reloading clears the adapter and applies the server's delivery method again, so
		// unsubmitted choices on screen are replaced.
		loadata();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Receives a chosen address entry; null is ignored. The text set here is what updateOrder
	 * sends as receivingAddress.
	 */
	public void onEvent(AddressBean.DataEntity entity) {

		if (entity != null) {
			text_adress.setText(entity.RECEIVING_ADDRESS);
		}

	}
	
	/**
	 * 更新订单
	 */
	private void updateOrder(){
		// Every success callback shows the server's "msg" and broadcasts the order-list refresh,
		// without checking the result flag.
		CustomResponseHandler responseHandler = new CustomResponseHandler(this,
				true){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Log.d("zd", responseString);
				UIHelper.showToast(mContext, JsonParseUtils.getString(responseString, "msg"));
				sendBroadcast(new Intent("com.eims.refresh.order.action"));//通知订单列表更新状态
			}
			
		};
		RequestParams params = new RequestParams();
		
		params.put("companyId", AppContext.companyId);//公司ID
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);//客户ID
		params.put("customerOrderId", orderItem.id);//订单id
		// The date is sent exactly as displayed, either the server's deliveryDate2 or the picker's
		// formatted value.
		params.put("deliveryDate", text_date.getText().toString());//期望送达时间
		params.put("deliveryMethod", pickUp_Type);//配送方式：1、送货，2、自提，默认为1
		params.put("receivingAddress", text_adress.getText().toString());//收货地址
		// The plain total with two decimals, e.g. 360.00, not the formatted text shown.
		params.put("orderAmount", MathUtil.keep2decimal(totalmoney));//订单总金额
		String productsList = getJsonParams();
		if (productsList == null) {// 有产品的数字不能解析时不提交，以免丢掉订单产品
			UIHelper.showToast(mContext, "产品数量有误");
			return;
		}
		params.put("orderProductsList", productsList);
		RequstClient.AppUpdateCustomerOrderInfo(params, responseHandler);
	}

	/**
	 * 将订单商品列表转为 JSON 字符串，出错时返回 null
	 */
	private String getJsonParams() {
		// Each product's derived fields are rebuilt from its strings. With orderNum "10",
		// unitPrice "36", conversionNumber "0.05" and deliveredNum "4", this gives orderWeight
		// about 0.5, orderAmount 360 and deliveredWeight about 0.2.
		JSONArray jsonArray = new JSONArray();
		try {
			List<OrderProduct> datas =	myOrderDetailsAdapter.getDatas();
			for (OrderProduct temp : datas) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("productId", temp.productId);
				jsonObject.put("orderNum", temp.orderNum);
				jsonObject.put("orderWeight", Float.valueOf(temp.orderNum)* Float.valueOf(temp.conversionNumber));
				jsonObject.put("unitPrice", temp.unitPrice);
				jsonObject.put("orderAmount", Float.valueOf(temp.unitPrice) * Float.valueOf(temp.orderNum));
				jsonObject.put("deliveredNum", temp.deliveredNum);
				jsonObject.put("deliveredWeight", Float.valueOf(temp.deliveredNum) * Float.valueOf(temp.conversionNumber));
				jsonArray.put(jsonObject);
			}
		} catch (Exception e) {
			return null;
		}
		return jsonArray.toString();
	}
}
