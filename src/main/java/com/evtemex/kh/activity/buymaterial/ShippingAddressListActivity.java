/*
 * Shows the user's receiving addresses from the server in a list. Tapping a row posts that address
 * entity on EventBus and closes the screen. Each row can also be made the default, or deleted
 * after a confirmation dialog. A successful default change marks the rows locally, posts the new
 * default entity and reloads the list. The adapter is built on the first successful load and
 * refilled on later ones. The string events "add_address_ok" and "update_address_ok" also trigger
 * a reload.
 */
package com.evtemex.kh.activity.buymaterial;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.adapter.AddressAdapter;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.bean.AddressBean;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class ShippingAddressListActivity extends
		BaseActivityWithGsonHandler<AddressBean> {

	private ListView listView;
	private Button newBtn;
	/**
	 * Built in onSuccess on the first load, so it is null until then; delet and delfault read and
	 * change its row list directly.
	 */
	private AddressAdapter adapter;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_shippingaddresslist;
	}

	@Override
	public void findView() {
		listView = (ListView) findViewById(R.id.listView);
		newBtn = (Button) findViewById(R.id.newBtn);
	}

	@Override
	public void findListener() {
		newBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						NewShippingAddressActivity.class));
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ShoppingCartActivity.onEvent(AddressBean.DataEntity) takes this entity and
				// writes its RECEIVING_ADDRESS into the cart header.
				EventBus.getDefault().post(adapter.getItem(position));
				back();
			}
		});
	}

	@Override
	public void findData() {
		super.findData();
		getHttpList();
	}

	/**
	 * 获取地址列表
	 */
	private void getHttpList() {
		// Sent without a user id argument; parseResponse below maps the body to AddressBean for
		// onSuccess.
		RequstClient.getReceivingAddressListByUserId(gsonResponseHander);
	}

	@Override
	public String getThisTitle() {
		return "收货地址列表";
	}

	@Override
	public AddressBean parseResponse(String response) {
		return mGson.fromJson(response, AddressBean.class);
	}

	@Override
	public void onSuccess(String responseString, AddressBean data) {
		// The row callbacks are bound only when the adapter is first built; later loads clear the
		// rows and add the new ones, so the listeners stay in place.
		if (adapter == null) {
			adapter = new AddressAdapter(mContext, data.data,
					R.layout.layout_item_shippingaddress,
					new AddressAdapter.ItemListener() {

						@Override
						public void setDelfault(int position, int id) {
							// 设为默认地址
							delfault(id);
						}

						@Override
						public void deletAddress(final int position,
								final int id) {
							TextDialog textDialog = new TextDialog(mContext,
									"是否确认删除？", new BaseDialog.OkListener() {

										@Override
										public void comfir(String text) {
											delet(position, id);
										}
									});
							textDialog.setWidthAndHeight(getWindowManager())
									.show();
						}
					});
			listView.setAdapter(adapter);
		} else {
			adapter.clear();
			adapter.addDatas(data.data);
		}
	}

	/**
	 * 删除地址
	 */
	private void delet(final int position, int id) {
		RequstClient.deleteReceivingAddressById(id, new JsonObjectHandler(
				mContext, this) {

			@Override
			public void onSuccess(JSONObject response) {
				if (response.optString("status").equals("000")) {
					// Deleting the default row removes it and then promotes the row now at index 0
					// through delfault. For example, with rows [A(default), B, C], deleting A
					// leaves [B, C] and makes B the default. Deleting a non-default row only
					// removes it.
					if (adapter.getmDatas().get(position).IS_DEFAULT == 1) {// 默认地址时才刷新
						adapter.getmDatas().remove(position);
						adapter.notifyDataSetChanged();
						// With no rows left, no default is set.
						if (adapter.getmDatas().size() > 0) {
							delfault(adapter.getmDatas().get(0).ID);
						}
					} else {
						adapter.getmDatas().remove(position);
						adapter.notifyDataSetChanged();
					}
				} else {
					UIHelper.showToast(mContext, response.optString("msg"));
				}
			}
		});
	}

	/**
	 * 设定默认地址
	 */
	private void delfault(final int id) {
		RequstClient.setReceivingAddressIsDefaultById(AppContext.INFO_ID, id,
				new JsonObjectHandler(mContext, this) {

					@Override
					public void onSuccess(JSONObject response) {

						if (response.optString("status").equals("000")) {
							AddressBean.DataEntity p = null;
							for (AddressBean.DataEntity item : adapter
									.getmDatas()) {
								// Exactly the row whose ID matches gets IS_DEFAULT 1 and every
								// other row gets 0, so at most one row shows as default.
								item.IS_DEFAULT = item.ID == id ? 1 : 0;
								if (item.ID == id) {
									p = item;
								}
							}
							adapter.notifyDataSetChanged();

							EventBus.getDefault().post(p);
							// Reloads from the server after the local marking so the list reflects
							// the stored state.
							getHttpList();
						} else {
							UIHelper.showToast(mContext,
									response.optString("msg"));
						}
					}
				});
	}

	@Override
	public void onEvent(String data) {
		// Other strings are ignored.
		if ("add_address_ok".equals(data) || "update_address_ok".equals(data)) {
			getHttpList();
		}
	}

}
