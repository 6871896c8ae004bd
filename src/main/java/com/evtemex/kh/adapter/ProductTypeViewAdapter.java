/*
 * Left-hand list of product categories that highlights one chosen row. The chosen row gets
 * selected text and an orange bottom bar; the others get an unselected text state and a
 * transparent bar. selectedPosition starts at 0, so the first row is highlighted until refresh is
 * called. The category list is kept by reference.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.ProductInformation;

import java.util.ArrayList;

/**
 * 商品分类中左边类型显示的页面
 */
public class ProductTypeViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 0, so the first category is highlighted before refresh is ever called.
     */
    private int selectedPosition = 0;
    private ArrayList<ProductInformation.ProductType> data;
    public ProductTypeViewAdapter(Context context,ArrayList<ProductInformation.ProductType> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Moves the highlight to row selectedPosition and redraws. Exactly one row is highlighted at a
     * time.
     */
    public void refresh(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_producttype_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.view = convertView.findViewById(R.id.tag_bottom);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text state and the bar colour. Rows are reused, and without the
        // else a recycled row would keep the orange bar.
        if(position==selectedPosition) {
            holder.text.setSelected(true);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.actionbar_orange));
        }else {
            holder.text.setSelected(false);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        // Shows the text field of the ProductType at this position.
        holder.text.setText(data.get(position).text);
        return convertView;
    }

    private class ViewHolder{
        TextView text;
        View view;
    }
}
