/*
 * Lists payment requests with their number, date and amount in recycled rows. Rows build up
 * through add until clear empties them; datas is public, so other code can also read or change it
 * directly. Tapping a row passes the whole entry to the edit screen.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.pay.PayEditorActivity;
import com.evtemex.kh.bean.PayRecordbean;
import com.evtemex.kh.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款申请记录。点击一行打开付款编辑（PayEditorActivity，Serializable extra "bean"）。
 */
public class PayRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Changes made directly to this list show only after notifyDataSetChanged.
     */
    public List<PayRecordbean.PayEntity> datas = new ArrayList<PayRecordbean.PayEntity>();

    public PayRecordAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * This appends to the current rows, so call clear() first to replace them.
     */
    public void add(ArrayList<PayRecordbean.PayEntity> data) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_item_payrecord, null);
            holder.account = (TextView) view.findViewById(R.id.account);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            // The holder is stored on the row, so recycled rows skip findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so that the click listener captures this row's entry.
        final PayRecordbean.PayEntity bean = datas.get(i);
        holder.account.setText("付款单号：" + bean.PAYMENT_NUMBER);
        holder.date.setText("付款日期：" + bean.PAYMENT_DATE);
        // The amount goes through MathUtil.priceWithDividerstr before "元" is added; the payment
        // number and date are shown as stored.
        holder.amount.setText(MathUtil.priceWithDividerstr(bean.PAYMENT_AMOUNT) + "元");
        // Set on every bind, so a recycled row opens the entry it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改这条付款记录
                Intent intent = new Intent(context, PayEditorActivity.class);
                // The entry is sent as a serialized copy, so edits on the next screen do not
                // change this row's object.
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView account;
        TextView date;
        TextView amount;
    }
}
