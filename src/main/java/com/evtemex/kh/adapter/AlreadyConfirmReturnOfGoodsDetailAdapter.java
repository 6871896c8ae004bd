/*
 * Shows the returned products of an order, each row with image, name, unit price per bag, spec,
 * returned weight and bag count, and refund amount. Callers fill the list with add and empty it
 * with clear, and both redraw it at once. Rows reuse inflated views through a ViewHolder kept in
 * the view tag.
 */
package com.evtemex.kh.adapter;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

/*
 * 退货信息页面的adapter
 */
@SuppressLint("DefaultLocale")
public class AlreadyConfirmReturnOfGoodsDetailAdapter extends BaseAdapter {

	private Context context;
	private List<OrderProduct> datas = new ArrayList<OrderProduct>();


	public AlreadyConfirmReturnOfGoodsDetailAdapter(Context context) {
		this.context = context;
	}
	
	public void clear(){
		datas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends rather than replaces, so a reload needs clear first. The elements are copied into
	 * this adapter's own list, so later changes to the passed list are not seen here, and a null
	 * argument throws.
	 */
	public void add(ArrayList<OrderProduct> data){
		datas.addAll(data);
		notifyDataSetChanged();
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
		// The ID is just the position, so it does not stay with a product across clear and add.
		return position;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_item_alreadyconfirm_returnofgoodsdetail, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.spec = (TextView) convertView.findViewById(R.id.spec);
			vh.number = (TextView) convertView.findViewById(R.id.number);
			vh.returnmoney = (TextView) convertView.findViewById(R.id.returnmoney);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OrderProduct bean = datas.get(position);		
		ImageManager.Load(bean.productUrl, vh.img);		
		vh.name.setText(bean.inventoryName);
		vh.price.setText(MathUtil.priceWithDividerstr(bean.unitPrice)+"元/包");
		vh.spec.setText(MathUtil.priceWithDividerstr(bean.specifications));
		// Weight and count are joined as they are: returnWeight 1.5 and returnNum 30 give
		// 重量:1.5吨(30包).
		vh.number.setText("重量:" + bean.returnWeight + "吨(" + bean.returnNum + "包)");
		vh.returnmoney.setText(MathUtil.priceWithDividerstr(bean.returnAmount)+"元");
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView price;
		TextView spec;
		TextView number;
		TextView returnmoney;
	}
}
