/*
 * A form that adds a product to the user's stock. Tapping the name row opens ProductListActivity.
 * The chosen product comes back through onEvent, which fills the name, spec, price and productId.
 * The OK button runs submit, which checks the input and calls saveRepositoryProduct. If the
 * reply's status is "000", it posts a "save_add_count" MyBusEvent and closes the form.
 */
package com.evtemex.kh.activity.mystock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.bean.MyBusEvent;
import com.evtemex.kh.bean.ProductListBean;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.IntentUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 将产品提交到服务器
 * 
 * 
 */
public class StockAddActivity extends BaseActivityWithAsync implements
		View.OnClickListener {

	private RelativeLayout rladdname;
	private Button addok;
	private EditText addnum;
	private EditText addprice;
	private TextView addspec;
	private TextView addname;
	/**
	 * 0 means no product has been chosen yet. Only onEvent sets it, and submit refuses to send
	 * while it is 0.
	 */
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_stock_add;
	}

	@Override
	public void findView() {
		addok = (Button) findViewById(R.id.add_ok);
		addnum = (EditText) findViewById(R.id.add_num);
		addprice = (EditText) findViewById(R.id.add_price);

		addspec = (TextView) findViewById(R.id.add_spec);
		rladdname = (RelativeLayout) findViewById(R.id.rl_add_name);
		addname = (TextView) findViewById(R.id.add_name);
	}

	/**
	 * Nothing is loaded up front; the form gets its values only when a product is picked.
	 */
	@Override
	public void findData() {

	}

	@Override
	public void findListener() {
		addok.setOnClickListener(this);
		rladdname.setOnClickListener(this);
	}

	@Override
	public String getThisTitle() {
		return "增加产品";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_name:
			IntentUtil.startActivity(this, ProductListActivity.class);
			break;
		case R.id.add_ok:
			submit();
			break;
		}

	}

	/**
	 * The price is filled from QUOTEPRICE and stays editable, and submit sends whatever the field
	 * holds at that point.
	 */
	public void onEvent(ProductListBean.PageEntity.DataEntity event) {
		if (event != null) {
			addname.setText(event.INVENTORY_NAME);
			addspec.setText(event.SPECIFICATIONS + "kg");
			addprice.setText(event.QUOTEPRICE +"");
			productId=event.ID;
		}
	}

	private void submit() {
		
		// The checks run in order: product, then price, then quantity. The first one that fails
		// shows a toast, and no request is sent.
		if (productId==0) {
			UIHelper.showToast(mContext, "请选择产品");
		} else if (CheckUtil.isNull(addprice)) {
			UIHelper.showToast(mContext, "请输入价格");
		} else if (CheckUtil.isNull(addnum)) {
			UIHelper.showToast(mContext, "请输入数量");
		} else {
			

			// The quantity goes through Integer.valueOf, so text such as "1.5" throws
			// NumberFormatException before any request. The price is sent as the raw field text.
			RequstClient.saveRepositoryProduct(AppContext.INFO_ID,productId,Integer.valueOf(CheckUtil.text(addnum)),addprice.getText().toString(),new JsonObjectHandler(mContext, this){

				@Override
				public void onSuccess(JSONObject response) {
					// The server's msg is shown whatever the status is.
					UIHelper.showToast(StockAddActivity.this.mContext,response.optString("msg"));
					if (response.optString("status").equals("000")) {
						// The payload order is: ID, name and spec from the reply, then 0, then the
						// quantity field as a Double (for example "12" becomes 12.0), then
						// SPECIFICATIONS_2, then price from optDouble, which is NaN when the key
						// is missing.
						MyBusEvent myEvent=new MyBusEvent("save_add_count",new Object[]{response.optString("ID"), response.optString("INVENTORY_NAME"),response.optString("SPECIFICATIONS"), 0, Double.valueOf(CheckUtil.text(addnum)),response.optString("SPECIFICATIONS_2") ,response.optDouble("price")});
						EventBus.getDefault().post(myEvent);
						// The form closes only on status "000"; any other status keeps it open so
						// the user can edit and send again.
						back();
					}
				}
			});
		}
	}
}
