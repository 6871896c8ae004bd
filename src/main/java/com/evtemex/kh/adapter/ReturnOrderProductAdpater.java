/*
 * Shows returned order products as list rows, one row per OrderProduct. getView inflates the row
 * layout only when no recycled view is offered, keeps the child views in a ViewHolder stored as
 * the view's tag, then fills in the name, spec, price per bag, returned count, returned weight
 * with bag count and returned amount, and has ImageManager load the product picture.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;

import java.util.List;

/**
 * 退货信息item
 */
public class ReturnOrderProductAdpater extends BaseAdapter {
	public Context context;
	/**
	 * Kept by reference, so getCount and getView index the caller's own list directly.
	 */
	private List<OrderProduct> datas;

	public ReturnOrderProductAdpater(Context context, List<OrderProduct> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_item_returnofgoods, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.spec = (TextView) convertView.findViewById(R.id.spec);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.paymoney = (TextView) convertView.findViewById(R.id.paymoney);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.weight=(TextView) convertView.findViewById(R.id.weight);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProduct bean = datas.get(position);
		holder.name.setText(bean.inventoryName);
		holder.spec.setText(MathUtil.priceWithDividerstr(bean.specifications));
		holder.price.setText(MathUtil.priceWithDividerstr(bean.unitPrice)+"元/包");
		holder.number.setText("x "+bean.returnNum);
		// Weight and bag count share one line. For example, a returnWeight of 2 and a returnNum of
		// 4 read as the formatted 2, then 吨(4包), so returnNum shows twice in the row.
		holder.weight.setText(MathUtil.priceWithDividerstr(bean.returnWeight)+"吨("+bean.returnNum+"包)");
		holder.paymoney.setText(MathUtil.priceWithDividerstr(bean.returnAmount)+"元");  //退货金额
		ImageManager.Load(bean.productUrl, holder.img);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView name;
		TextView price;
		TextView spec;
		TextView paymoney;
		TextView number;
		ImageView img;
		TextView weight;
	}
}
