/*
 * Shows market entries as a title and a picture in recycled rows, reusing the knowledge list's row
 * layout. The list starts empty, so the view shows no rows until setList supplies one. Each bind
 * attaches a listener that opens the detail screen for that entry's id.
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
import com.evtemex.kh.activity.market.MarketDetailActivity;
import com.evtemex.kh.bean.MarketListDetail;
import com.evtemex.kh.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场行情列表。点击一行打开行情详情（MarketDetailActivity，extra "id"）。
 */
public class MarketListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so that getCount works before setList and returns zero rows.
	 */
	private List<MarketListDetail> list = new ArrayList<MarketListDetail>();
	private LayoutInflater inflater;

	public MarketListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference; the caller changes it and then calls notifyDataSetChanged().
	 */
	public void setList(List<MarketListDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Final so that the listener below captures this position's entry instead of reading the
		// list at tap time.
		final MarketListDetail detail = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_marketlist, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView_title.setText(detail.getTITLE());
		ImageManager.Load(detail.getPICTURE_URL(), holder.imageView);

		// Replaced on every bind, so a recycled row opens the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MarketDetailActivity.class);
				intent.putExtra("id", detail.getID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageView;
		public TextView textView_title;
	}
}
