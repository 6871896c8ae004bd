/*
 * Shows stock movement records as rows of type, number, count and remaining amount. The
 * constructor passes its list to setList, which copies the entries into the adapter's own list.
 * Later setList calls append rather than replace. getView inflates a row once, keeps its four text
 * views in a ViewHolder tag, and fills them from the record at that position.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.StockDetailListItem;

import java.util.ArrayList;
import java.util.List;

public class StockDetailListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created on the first setList call and added to on every later one.
     */
    private List<StockDetailListItem> list;

    public StockDetailListAdapter(Context context, List<StockDetailListItem> list) {
        this.context = context;
        setList(list);

    }

    public void setList(List<StockDetailListItem> temp) {
		if(list==null){
			list=new ArrayList<StockDetailListItem>();
		}
        // Appends without clearing the old rows or calling notifyDataSetChanged.
        list.addAll(temp);
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_detail_list_item, null);
            holder = new ViewHolder();

            holder.stock_type = (TextView) convertView.findViewById(R.id.stock_type);
            holder.stock_number = (TextView) convertView.findViewById(R.id.stock_number);
            holder.stock_count = (TextView) convertView.findViewById(R.id.stock_count);
            holder.stock_remaining = (TextView) convertView.findViewById(R.id.stock_remaining);


            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.stock_type.setText(list.get(position).type);
        holder.stock_number.setText(list.get(position).number);
        // Joining with "" turns the values into text, so setText never reads a number as a
        // resource ID.
        holder.stock_count.setText(list.get(position).count + "");
        holder.stock_remaining.setText(list.get(position).remain+"");


        return convertView;
    }

    /**
     * Caches the four text views of a stock detail row.
     */
    static class ViewHolder {
        public TextView stock_type;
        public TextView stock_number;
        public TextView stock_count;
        public TextView stock_remaining;
    }
}
