/*
 * Shows stock items as rows with a name line and a specification line, each prefixed with a
 * Chinese label.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.MyStockItem;

import java.util.ArrayList;
import java.util.List;

public class MyStockListAdapter extends BaseAdapter {
	private List<MyStockItem> myStockItems;
	private Context context;

	public MyStockListAdapter(List<MyStockItem> myStockItems, Context context) {
		setList(myStockItems);
		this.context = context;
	}

	/**
	 * The field is still null when the constructor calls this, so it always creates a new list and
	 * copies the given items into it; later changes to the caller's list do not show, and a null
	 * argument throws from addAll.
	 */
	private void setList(List<MyStockItem> temp) {
		if (myStockItems == null) {
			// 没有数据，则创建
			myStockItems = new ArrayList<MyStockItem>();
		}
		// 有数据，则直接添加
		myStockItems.addAll(temp);
	}

	@Override
	public int getCount() {
		return myStockItems.size();
	}

	@Override
	public Object getItem(int position) {
		return myStockItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder in their tag, so only the two texts are reset on each
		// bind.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_stock_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.my_stock_item_name = (TextView) convertView.findViewById(R.id.my_stock_item_name);
			viewHolder.my_stock_item_spec = (TextView) convertView.findViewById(R.id.my_stock_item_spec);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.my_stock_item_name.setText("名称：" + myStockItems.get(position).name);
		viewHolder.my_stock_item_spec.setText("规格：" + myStockItems.get(position).spec);
		return convertView;
	}

	static class ViewHolder {
		public TextView my_stock_item_name;
		public TextView my_stock_item_spec;
	}

}
