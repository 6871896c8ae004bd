/*
 * Lists knowledge items with title, publish time and picture in recycled rows, keeping the three
 * views in a ViewHolder tag. Each bind sets a new click listener on the row, and that listener
 * starts the detail screen with the item's id.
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
import com.evtemex.kh.activity.breedknowledge.KnowledgeDetailActivity;
import com.evtemex.kh.bean.KnowledgeInfo;
import com.evtemex.kh.util.ImageManager;

import java.util.List;

/**
 * 养殖知识列表（养殖管理、疫病防治）。点击一行打开常识详情（KnowledgeDetailActivity，extra "id"）。
 * 与市场行情列表共用行布局。
 */
public class KnowledgeAdapter extends BaseAdapter {
	private Context context;
	private List<KnowledgeInfo> list;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference: the fragments refill it and call notifyDataSetChanged().
	 */
	public KnowledgeAdapter(Context context, List<KnowledgeInfo> list) {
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
	 * The position also serves as the id; rows have no stable identity.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final KnowledgeInfo info = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_marketlist, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, so findViewById runs only once for each row view.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView_title.setText(info.getTITLE());
		holder.textView_time.setText(info.getPUBLISH_TIME());
		ImageManager.Load(info.getPICTURE_URL(), holder.imageView);

		// Replaced on every bind; otherwise a recycled row would open the item it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, KnowledgeDetailActivity.class);
				// Sent under lower-case "id", unlike the upper-case "ID" that the category rows
				// send.
				intent.putExtra("id", info.getID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageView;
		public TextView textView_title;
		public TextView textView_time;
	}
}
