/*
 * Shows the products of a shipped order in the editable order-detail row layout, with the minus,
 * plus and delete controls hidden and the quantity box disabled, so each row is display only. Rows
 * build up through add until clear empties them, and getDatas exposes the live list. Each bind
 * fills the name, picture, unit price, spec, amount, ordered count, shipped count and the
 * unshipped remainder.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发货订单的产品，只读：数量不能修改，也不能删除。
 */
public class MyOrderDetailsAlreadsendAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list; add copies the given items into it and does not keep the
     * caller's list.
     */
    private List<OrderProduct> datas = new ArrayList<OrderProduct>();

    public MyOrderDetailsAlreadsendAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows; call clear first to reload.
     */
    public void add(ArrayList<OrderProduct> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<OrderProduct> getDatas() {
        return datas;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_item_myorderdetails, null);
            viewHolder.editText = (EditText) convertView.findViewById(R.id.editText);
            viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.spec = (TextView) convertView.findViewById(R.id.spec);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.yfhNumber = (TextView) convertView.findViewById(R.id.yfhnumber);
            viewHolder.wfhNumber = (TextView) convertView.findViewById(R.id.wfh);
            // 只读：隐藏加减和删除
            convertView.findViewById(R.id.ll_jian).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_jia).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            // Disabled rather than hidden, so the ordered count stays visible but cannot be
            // edited.
            viewHolder.editText.setEnabled(false);
            // The hiding and disabling happen only when a row is first built; recycled rows keep
            // these settings because every row here comes from this branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderProduct orderProduct = datas.get(position);
        viewHolder.name.setText(orderProduct.inventoryName);
        ImageManager.Load(orderProduct.productUrl, viewHolder.img);
        viewHolder.price.setText("价格:" + MathUtil.priceWithDividerstr(orderProduct.unitPrice) + "元/包");
        viewHolder.spec.setText(MathUtil.priceWithDividerstr(orderProduct.specifications));
        viewHolder.money.setText(MathUtil.priceWithDividerstr(orderProduct.orderAmount) + "元");
        viewHolder.editText.setText(orderProduct.orderNum);
        // 已发货数量和未发货数量，未发货 = 订单数量 - 已发货数量
        viewHolder.yfhNumber.setText(orderProduct.deliveredNum);
        // Both counts must be decimal integer strings, because parseInt throws
        // NumberFormatException otherwise. For example, orderNum "10" and deliveredNum "4" show 6;
        // a blank or decimal value in either throws.
        viewHolder.wfhNumber.setText(((Integer.parseInt(orderProduct.orderNum)) - (Integer.parseInt(orderProduct.deliveredNum))) + "");
        return convertView;
    }

    class ViewHolder {
        EditText editText;
        TextView name;
        ImageView img;
        TextView price;
        TextView spec;
        TextView money;
        TextView yfhNumber;
        TextView wfhNumber;
    }
}
