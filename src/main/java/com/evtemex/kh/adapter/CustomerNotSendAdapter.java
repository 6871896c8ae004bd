/*
 * Lists orders as rows showing order number, two dates, a formatted amount and a nested product
 * list, which CustomerProductAdapter builds from the order's dtoList2. The int type given to the
 * constructor picks both the action button's behaviour and the detail screen. Type 0 gives a fixed
 * enabled label and opens MyOrderDetailsActivity; any other value gives a label that depends on
 * score and opens MyOrderDetailAleardSendActivity. Rows are appended with add and emptied with
 * clear, and each refreshes the list. The action and question buttons pass the row's order to the
 * ItemCallBackInterface registered through setCallBackListener, which has to be set before either
 * button is tapped.
 */
package com.evtemex.kh.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.order.MyOrderDetailAleardSendActivity;
import com.evtemex.kh.activity.order.MyOrderDetailsActivity;
import com.evtemex.kh.bean.OrderBean;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerNotSendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: add copies element references into it, so the caller's list is not
     * held.
     */
    private List<OrderBean.OrderItem> datas = new ArrayList<OrderBean.OrderItem>();
    private int type;
    public CustomerNotSendAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after existing rows, so replacing the contents takes clear first; a null argument
     * makes addAll throw.
     */
    public void add(ArrayList<OrderBean.OrderItem> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across clear and add.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are recycled: children are looked up once when a row is inflated, the holder is
        // stored as the tag, and later binds of the same view reuse it.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_customernotsend, null);
            holder.number = (TextView) view.findViewById(R.id.text_number);
            holder.money = (TextView) view.findViewById(R.id.money);
            holder.text_delete = (TextView) view.findViewById(R.id.btn_delete);
            holder.text_question = (TextView) view.findViewById(R.id.btn_question);
            holder.mListView = (MyListView) view.findViewById(R.id.product_listview);
            holder.time1 = (TextView) view.findViewById(R.id.time1);
            holder.time2 = (TextView) view.findViewById(R.id.time2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OrderBean.OrderItem orderBean = datas.get(i);
        // Every branch sets both text and enabled state, because a recycled row may still carry a
        // previous order's state. With a non-zero type, score 0 gives an enabled label and any
        // other score disables the button.
        if (type == 0){
            holder.text_delete.setText("删除");
            holder.text_delete.setEnabled(true);
        }else {
            if (orderBean.score ==0){
                holder.text_delete.setText("评论");
                holder.text_delete.setEnabled(true);
            }else {
                holder.text_delete.setText("已评论");
                holder.text_delete.setEnabled(false);
            }
        }
        holder.time1.setText(orderBean.createDate2);
        holder.time2.setText(orderBean.deliveryDate2);
        holder.number.setText(orderBean.documentNumber);

        holder.money.setText(MathUtil.priceWithDividerstr(orderBean.orderAmount) + "元");

        // A fresh product adapter is built on each bind, so a recycled row's nested list always
        // shows the current order's dtoList2.
        CustomerProductAdapter myOrderProductAdapter = new CustomerProductAdapter(context,orderBean.dtoList2);
        holder.mListView.setAdapter(myOrderProductAdapter);
        // Tapping a product does the same as tapping the row below: it records a click event, then
        // opens the detail screen with the order under the key "orderItemBean".
        holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderItemBean", orderBean);
                CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2018"));//统计用户点击
                if (type == 0){
                    IntentUtil.openActivity((Activity) context, MyOrderDetailsActivity.class, bundle);
                }else {
                    IntentUtil.openActivity((Activity) context, MyOrderDetailAleardSendActivity.class, bundle);
                }
            }
        });
        
        // Listeners are attached again on every bind so they capture this position's orderBean
        // rather than the order the recycled view first showed.
        view.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderItemBean", orderBean);
                CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2018"));//统计用户点击
                if (type == 0){
                    IntentUtil.openActivity((Activity) context, MyOrderDetailsActivity.class, bundle);
                }else {
                    IntentUtil.openActivity((Activity) context, MyOrderDetailAleardSendActivity.class, bundle);
                }
            }
        }));
        // type is passed along so one callback can tell the two modes apart. mCallBackInterface is
        // read at click time, so a listener set after binding still receives the call.
        holder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackInterface.DeleteOrComment(orderBean, type);
            }
        });
        holder.text_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question button records its own click event before handing the order to the
                // callback.
                CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2020"));//统计用户点击
                mCallBackInterface.Question(orderBean);
            }
        });

        return view;
    }
    /**
     * Caches a row's child views so getView looks them up only when it inflates a new row.
     */
    class ViewHolder {
        TextView username;
        TextView number;
        TextView money;
        TextView text_delete;
        TextView text_question;
        MyListView mListView;
        TextView time1;
        TextView time2;
    }
    public ItemCallBackInterface mCallBackInterface;
    public void setCallBackListener(ItemCallBackInterface callBackListener) {
        this.mCallBackInterface = callBackListener;
    }
    public interface ItemCallBackInterface {
        void DeleteOrComment(OrderBean.OrderItem orderBean, int type);
        void Question(OrderBean.OrderItem orderBean);

    }
}
