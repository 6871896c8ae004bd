/*
 * Shows market categories in recycled rows, each with a name and an icon resource, keeping the
 * row's views in a ViewHolder tag. Tapping a row starts the list screen for that category and
 * passes its id under the extra key "ID".
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.market.MarketListActivity;
import com.evtemex.kh.bean.MarketClassify;

import java.util.List;

/**
 * 市场行情分类。点击一行打开该分类的行情列表（MarketListActivity，extra "ID"）。
 */
public class MarketClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<MarketClassify> list;
	private LayoutInflater inflater;

	public MarketClassifyAdapter(Context context, List<MarketClassify> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position also serves as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Final so that the click listener built below captures this row's category.
		final MarketClassify marketClassify = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_marketclassify, null);
			holder.imageView_name = (ImageView) convertView
					.findViewById(R.id.imageView_name);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView_name.setText(marketClassify.getName());
		// 服务器分类的图标为0，此时不显示图标
		holder.imageView_name.setImageResource(marketClassify.getImageResourceId());

		// Set again on every bind, so a recycled row opens its current category and not the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MarketListActivity.class);
				// The key here is upper-case "ID", while the list and knowledge rows use "id"; the
				// receiving screen must read this same key.
				intent.putExtra("ID", marketClassify.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageView_name;
		public TextView textView_name;
	}
}
