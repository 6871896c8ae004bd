/*
 * Shows the user's shopping cart in a pull-to-refresh list, with a header for the requested
 * delivery date, home delivery or self pickup, and the receiving address. onCreate runs initViews,
 * which builds the header and sets the default date, then initData, which attaches the adapter and
 * runs the first load, then setListener. Every load replaces the rows, recomputes the total amount
 * and weight, and chooses what the back button does. Deleting a row and submitting an order both
 * broadcast resfresh_shopcar_count. Leaving a non-empty cart asks whether to save the quantities;
 * saving sends them and then closes the screen. An address picked in ShippingAddressListActivity
 * arrives through onEvent.
 */
package com.evtemex.kh.activity.buymaterial;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.order.MyOrderActivity;
import com.evtemex.kh.adapter.ShoppingCarAdapter;
import com.evtemex.kh.base.BaseActivityImpl;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.bean.AddressBean;
import com.evtemex.kh.bean.ShopCartProductBean;
import com.evtemex.kh.dialog.DatePikerDialog;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.ActionbarTitle;
import com.evtemex.kh.wight.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivityImpl implements
        XListView.IXListViewListener {

    /**
     * Intent action broadcast after a row is deleted and after an order is submitted, so a
     * receiver can refresh its cart count.
     */
    public static final String resfresh_shopcar_count = "com.eims.dfxw";

    private ActionbarTitle actionbarTitle;

    private TextView text_date, text_adress, mentioning_text, delivery_text,
            all_money, total_weight;
    private ImageView img_date, editor_btn;
    private XListView xListView;
    private LinearLayout address_root, delivery, mentioning, submit;

    private List<ShopCartProductBean.ProductBean> datas;

    private ShoppingCarAdapter shoppingCarAdapter;

    private ArrayList<String> data = new ArrayList<String>();

    /**
     * Sent as pageNum; onRefresh and a successful delete reset it to 0.
     */
    private int currentPage = 0;
    /**
     * Passed as loaddata's type; only IS_REFRESH clears the rows before the new ones are added.
     */
    private int IS_REFRESH = 0x10;
    private int IS_LOADMORE = 0x20;

    /**
     * Sent as deliveryMethod. When it is 1, check() requires a non-empty address.
     */
    private int pickUp_Type = 1;// 1:送货上门 2：自己提货
    private double totalweight;

    private TextDialog mDialog;
    /**
     * Recomputed by computAll from the current rows and sent as orderAmount on submit.
     */
    private double all_amount;// 购物车中的总金额
    /**
     * The requested delivery date. It is shown in text_date, changed by the date picker and
     * formatted with DateUtil.formatDateStr on submit.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        initViews();
        initData();
        setListener();
    }

    @Override
    protected void initViews() {
        super.initViews();
        submit = (LinearLayout) findViewById(R.id.submit);
        all_money = (TextView) findViewById(R.id.all_money);
        xListView = (XListView) findViewById(R.id.xListView);
        total_weight = (TextView) findViewById(R.id.total_weight);
        // Only pull-to-refresh is used; onLoadMore is empty and loaddata turns load-more off again
        // after each load.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        actionbarTitle = (ActionbarTitle) findViewById(R.id.actionbarTitle);

        // The default delivery date comes from DateUtil.getNextDay(1), split into the year, month
        // and day fields that the picker, header text and submit share.
        String nextDay = DateUtil.getNextDay(1);
        year = DateUtil.getYearOfStr(nextDay);
        month = DateUtil.getMonthOfStr(nextDay);
        day = DateUtil.getDayOfStr(nextDay);

        addHeaderView();
    }

    private void addHeaderView() {
        View headerview = View.inflate(mContext,
                R.layout.layout_shoppingcart_selector, null);
        text_date = (TextView) headerview.findViewById(R.id.text_date);
        img_date = (ImageView) headerview.findViewById(R.id.date_btn);
        delivery = (LinearLayout) headerview.findViewById(R.id.delivery);
        mentioning = (LinearLayout) headerview.findViewById(R.id.mentioning);
        delivery_text = (TextView) headerview.findViewById(R.id.delivery_text);
        mentioning_text = (TextView) headerview
                .findViewById(R.id.mentioning_text);
        address_root = (LinearLayout) headerview
                .findViewById(R.id.address_root);
        text_adress = (TextView) headerview.findViewById(R.id.text_adress);
        editor_btn = (ImageView) headerview.findViewById(R.id.editor_btn);

        // Matches the initial pickUp_Type of 1 (home delivery), with the address row left visible.
        delivery.setSelected(true);
        text_date.setText(year + "-" + MathUtil.intForTwoSize(month) + "-"
                + MathUtil.intForTwoSize(day));
        img_date.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                // The picker opens on the current fields. Its callback overwrites those fields and
                // the header text, so check() and submit() see the chosen date.
                final DatePikerDialog datePiker = new DatePikerDialog(
                        ShoppingCartActivity.this, year, month, day,
                        new DatePikerDialog.DatecCallBack() {

                            @Override
                            public void call(int select_year,
                                             int select_month, int select_day) {
                                year = select_year;
                                month = select_month;
                                day = select_day;
                                text_date.setText(year + "-"
                                        + MathUtil.intForTwoSize(month) + "-"
                                        + MathUtil.intForTwoSize(day));
                            }
                        }, false);
                datePiker.setWidthAndHeight(getWindowManager());
                datePiker.show();
            }
        });
        delivery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delivery.setSelected(true);
                mentioning.setSelected(false);
                address_root.setVisibility(View.VISIBLE);
                // setCompoundDrawables draws using the drawable's bounds, so setBounds must run
                // first or the check mark would not show.
                Drawable drawable = getResources().getDrawable(
                        R.drawable.xuanzhong);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                delivery_text.setCompoundDrawables(drawable, null, null, null);
                mentioning_text.setCompoundDrawables(null, null, null, null);
                // Home delivery shows the address row; the mentioning handler below hides it and
                // sets type 2, so the address is not required.
                pickUp_Type = 1;
            }
        });
        mentioning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
                // The address picked there comes back through onEvent below.
                startActivity(new Intent(mContext,
                        ShippingAddressListActivity.class));
            }
        });

        // Called from initViews, which onCreate runs before initData attaches the adapter.
        // ListView needs the header in place before setAdapter on older Android versions.
        xListView.addHeaderView(headerview);
    }

    @Override
    protected void initData() {
        super.initData();
        // A fresh list is handed to the adapter. loaddata clears this list on refresh, and
        // computAll and onKeyDown read it.
        datas = new ArrayList<ShopCartProductBean.ProductBean>();
        if (shoppingCarAdapter == null) {
            shoppingCarAdapter = new ShoppingCarAdapter(mContext, datas);
            xListView.setAdapter(shoppingCarAdapter);
        }
        // The first load passes true as the handler's second argument. The reloads after a delete
        // or a submit pass false.
        loaddata(IS_REFRESH, true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        shoppingCarAdapter
                .setDeleteItemListener(new ShoppingCarAdapter.DeletCallBack() {

                    @Override
                    public void DeleteItemCallBack(
                            final ShopCartProductBean.ProductBean productBean) {
                        // Deletion happens only after the dialog is confirmed. computAll still
                        // runs at once on the current rows, and the reload after a successful
                        // delete recalculates the totals again.
                        if (productBean != null) {
                            mDialog = new TextDialog(mContext, "是否删除?",
                                    new BaseDialog.OkListener() {

                                        @Override
                                        public void comfir(String text) {
                                            delProdcut(productBean.ID);
                                        }
                                    });
                            mDialog.setWidthAndHeight(getWindowManager())
                                    .show();
                        }
                        computAll();
                    }
                });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * 加载数据
     */
    private void loaddata(final int type, boolean isload) {
        CustomResponseHandler handler = new CustomResponseHandler(this, isload) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                Log.d("zd", content);
                ShopCartProductBean bean = ShopCartProductBean
                        .ParseJson(content);
                // On a parse failure the rows stay as they were; only the refresh indicator is
                // stopped.
                if (bean == null) {
                    UIHelper.showToast(mContext, "操作失败");
                    xListView.finishRefresh();
                    return;
                }
                Log.d("zd", "shopcart bean : " + bean.page.data.size());
                // Refresh replaces the rows. Any other type would append to them.
                if (type == IS_REFRESH) {
                    datas.clear();
                }
                shoppingCarAdapter.add(bean.page.data);
                // Each load overwrites the header address with the server value, including one
                // picked earlier through onEvent.
                text_adress.setText(bean.RECEIVING_ADDRESS);
                xListView.setPullLoadEnable(false);
                computAll();
                xListView.finishRefresh();
                xListView.stopLoadMore();

                // Back behaviour follows the rows returned: with rows it asks whether to save;
                // with none it closes the screen with the slide-right animation.
                if (bean.page.data.size() > 0) {
                    actionbarTitle.setLeftBack(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showShopCloseTips();
                        }
                    });
                } else {
                    Log.d("zd", "finsh activity -----");
                    actionbarTitle.setLeftBack(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            AppManager.getAppManager().finishActivity(
                                    ShoppingCartActivity.this);
                            overridePendingTransition(0,
                                    R.anim.base_slide_right_out);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure the rows and totals are left as they were; both loading indicators
                // are stopped.
                super.onFailure(errorMessage);
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
        };

        RequestParams params = new RequestParams();
        params.put("companyId", AppContext.companyId);
        params.put("distributorId", AppContext.SERVICE_STATION_ID);
        params.put("custId", AppContext.INFO_ID);
        // currentPage stays 0 here, since onLoadMore is empty and only resets set it.
        params.put("pageNum", currentPage);

        RequstClient.findShopCarProduct(params, handler);
    }

    /**
     * 删除商品
     */
    private void delProdcut(String id) {
        CustomResponseHandler handler = new CustomResponseHandler(this, true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                Log.d("zd", content);
                // Only when isSuccessJSONResult(content) is true does it reset to page 0, reload and
                // broadcast the count change.
                if (JsonParseUtils.isSuccessJSONResult(content)) {
                    currentPage = 0;
                    loaddata(IS_REFRESH, false);
                    sendBroadcast(new Intent(resfresh_shopcar_count));
                }
            }
        };

        RequestParams params = new RequestParams();
        // Only the row ID is sent; the reload that follows a success rebuilds the list and the
        // totals.
        params.put("id", id);

        RequstClient.deleteShopCarProduct(params, handler);
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        loaddata(IS_REFRESH, true);
    }

    /**
     * Empty, since load-more is disabled in initViews and after every load.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * EventBus subscriber for the entity that ShippingAddressListActivity posts on a row tap or a
     * default change. A null entity leaves the address unchanged.
     */
    public void onEvent(AddressBean.DataEntity item) {
        if (item != null) {
            text_adress.setText(item.RECEIVING_ADDRESS);
        }
    }

    /**
     * Sums price × quantity and conversion factor × quantity over datas. For example, QUOTEPRICE
     * 2.5, SUM 4 and CONVERSION_FACTOR 0.05 give an amount of 10.0 and a weight of 0.2. That
     * weight is shown as 200 kg and 0.2 tonnes.
     */
    private void computAll() {
        totalweight = 0;
        all_amount = 0;
        for (ShopCartProductBean.ProductBean item : datas) {
            all_amount += Double.valueOf(item.QUOTEPRICE)
                    * Integer.valueOf(item.SUM);
            totalweight += Double.valueOf(item.CONVERSION_FACTOR)
                    * Integer.valueOf(item.SUM);
        }
        all_money.setText(MathUtil.priceWithDivider(all_amount));
        total_weight.setText(MathUtil.keep2decimal(totalweight * 1000)
                + "kg(" + MathUtil.keep2decimal(totalweight) + "吨)");
    }

    /**
     * Builds one order line per adapter row, with money and weight computed as in computAll and
     * rounded by keep2decimal. Any exception while building returns null instead of a partial
     * array.
     */
    private String jsonList() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (ShopCartProductBean.ProductBean temp : shoppingCarAdapter.getDatas()) {
                Double money = Double.valueOf(temp.QUOTEPRICE)
                        * Integer.valueOf(temp.SUM);// 实际支付金额
                Double weight = Double.valueOf(temp.CONVERSION_FACTOR)
                        * Integer.valueOf(temp.SUM);
                JSONObject obj = new JSONObject();
                obj.put("productId", temp.PRODUCT_ID);// 产品ID#必填#
                obj.put("orderNum", temp.SUM);// 订货数量#必填#
                obj.put("orderWeight", MathUtil.keep2decimal(weight));// 订货重量#必填#
                obj.put("unitPrice", temp.QUOTEPRICE);// 销售单价#必填#
                obj.put("orderAmount", MathUtil.keep2decimal(money));// 订货金额#必填#
                jsonArray.put(obj);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nothing is sent unless check() passes. On a success response it shows the server msg,
     * reloads the cart, broadcasts the count change and opens MyOrderActivity.
     */
    private void submit() {
        if (check()) {
            CustomResponseHandler handler = new CustomResponseHandler(this,
                    true) {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    UIHelper.showToast(mContext,
                            JsonParseUtils.getString(responseString, "msg"));
                    loaddata(IS_REFRESH, false);
                    sendBroadcast(new Intent(resfresh_shopcar_count));
                    IntentUtil.startActivity(mContext, MyOrderActivity.class);
                }
            };

            RequestParams params = new RequestParams();
            params.put("companyId", AppContext.companyId);
            params.put("distributorId", AppContext.SERVICE_STATION_ID);
            params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
            params.put("customerId", AppContext.INFO_ID);
            // Uses the total from the last computAll, not one recomputed from jsonList's rounded
            // lines.
            params.put("orderAmount", Double.valueOf(all_amount));// 订单金额#必填#
            params.put("deliveryDate", DateUtil.formatDateStr(year, month, day));// 要求交货日期#必填#
            params.put("deliveryMethod", pickUp_Type);// 提货方式#必填#1:物流，2：自提
            params.put("receivingAddress", text_adress.getText().toString());// 收货地址#提货方式物流时必填#
            params.put("customerOrderProductsList", jsonList());// JSONArray客户订单产品#必填#
            RequstClient.AddAppCustomerOrder(params, handler);
        }
    }

    /**
     * The checks run in order, and only the first failure shows a toast. For delivery (type 1) an
     * address is needed. Then compare_date(today, chosen) returning 1 rejects the date as earlier
     * than today. Last, the cart must have at least one row.
     */
    private boolean check() {
        boolean isok = false;
        String currentDate = DateUtil.getStringDateShort();
        if (pickUp_Type == 1
                && (text_adress.getText() == null || text_adress.getText()
                .toString().equals(""))) {
            UIHelper.showToast(mContext, "请选择收货地址");
        } else if (DateUtil.compare_date(currentDate, text_date.getText()
                .toString()) == 1) {
            UIHelper.showToast(mContext, "提货日期不能小于当前日期");
        } else {
            // Uses the adapter's count, which is the number of rows the order would contain.
            if (shoppingCarAdapter == null || shoppingCarAdapter.getCount() == 0) {
                UIHelper.showToast(mContext, "请先购料");
            } else {
                isok = true;
            }
        }
        return isok;
    }

    /**
     * Confirming saves the quantities and closes the screen once the update call succeeds.
     * Cancelling closes at once without saving.
     */
    private void showShopCloseTips() {
        mDialog = new TextDialog(mContext, "是否保存数据?", new BaseDialog.OkListener() {
            @Override
            public void comfir(String text) {
                updateShopCarProduct();
            }
        }, new BaseDialog.NoListener() {
            @Override
            public void cancel(String text) {
                AppManager.getAppManager().finishActivity(ShoppingCartActivity.this);
                overridePendingTransition(0, R.anim.base_slide_right_out);
            }
        });
        mDialog.setWidthAndHeight(getWindowManager()).show();
    }

    /**
     * Overrides the two-argument onSuccess(int, String), unlike the other handlers here. The
     * screen closes only from that success path.
     */
    private void updateShopCarProduct() {
        CustomResponseHandler handler = new CustomResponseHandler(this, true) {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                UIHelper.showToast(mContext,
                        JsonParseUtils.getString(responseString, "msg"));
                AppManager.getAppManager().finishActivity(ShoppingCartActivity.this);
                overridePendingTransition(0, R.anim.base_slide_right_out);
            }
        };

        RequestParams params = new RequestParams();
        params.put("shopCarProduct", getJsonParams());
        RequstClient.updateShopCarProduct(params, handler);
    }

    /**
     * Sends only id and sum for each adapter row; a building error returns null.
     */
    private String getJsonParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (ShopCartProductBean.ProductBean temp : shoppingCarAdapter.getDatas()) {
                JSONObject obj = new JSONObject();
                obj.put("id", temp.ID);// 主键
                obj.put("sum", temp.SUM);// 数量
                jsonArray.put(obj);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The save prompt appears only when the cart has rows; the dialog then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && datas.size() > 0) {
            showShopCloseTips();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
