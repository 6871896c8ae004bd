/*
 * Adapter over the OrderProduct items of an order whose goods are not yet sent. Each row shows the
 * ordered count, the delivered count and the product image. refresh adopts the caller's list
 * object as the backing list, and add appends to whichever list is current at the time. getView
 * takes its views from a holder stored in the row view's tag.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailNotSendAdapter extends BaseAdapter {
    private List<OrderProduct> datas = new ArrayList<OrderProduct>();
    private Context context;
    private Handler handler;

    public OrderDetailNotSendAdapter(Context context,Handler handler) {
        this.context = context;
        this.handler=handler;
    }
    /**
     * Empties the old list, then keeps the given list object itself. Later add calls append into
     * the caller's list, and getDatas returns that same list.
     */
    public void refresh(ArrayList<OrderProduct> list) {
        datas.clear();
        datas=null;
        datas=list;
        this.notifyDataSetChanged();
    }

    /**
     * Adds to the current backing list, which after refresh is the list the caller passed in.
     */
    public void add(ArrayList<OrderProduct> datas) {
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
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
        // The row id is simply the position.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderProduct orderProduct = datas.get(position);
        holder.text_dinghuonumber.setText(orderProduct.orderNum);
        holder.text_fahuonumber.setText(orderProduct.deliveredNum);
        ImageManager.Load(orderProduct.productUrl,holder.icon);
        // The box carries its position as the plain tag and itself under the key R.id.first_tag.
        // Keyed tags are stored apart from the plain tag, so both values are kept.
        holder.et_sendnumber.setTag(position);
        holder.et_sendnumber.setTag(R.id.first_tag, holder.et_sendnumber);
        // Ordered minus delivered, both parsed from strings. Example: "10" and "4" give 6.
        int sendNumber = Integer.valueOf(orderProduct.orderNum)-Integer.valueOf(orderProduct.deliveredNum);
        return convertView;
    }
    class ViewHolder{
        TextView text_dinghuonumber,text_fahuonumber,et_sendnumber;
        ImageView icon;
    }
    public List<OrderProduct> getDatas() {
        return datas;
    }

}
