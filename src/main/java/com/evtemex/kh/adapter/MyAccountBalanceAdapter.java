/*
 * Shows account entries as rows of document type, document number, balance and a signed amount;
 * getView holds the rules for the amount. Rows are appended with add and removed with clear, each
 * refreshing the list. datas is public, so direct changes to it show only after
 * notifyDataSetChanged.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.CurrentAccountBean;

import java.util.ArrayList;
import java.util.List;

public class MyAccountBalanceAdapter extends BaseAdapter {
    private Context context;
    /**
     * add copies element references into this list, so the caller's list is not held.
     */
    public List<CurrentAccountBean.AccountItem> datas = new ArrayList<CurrentAccountBean.AccountItem>();

    public MyAccountBalanceAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after existing rows; replacing them takes clear first.
     */
    public void add(ArrayList<CurrentAccountBean.AccountItem> data) {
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
        // Children are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_item_myaccountbalance, null);
            holder.text_sx = (TextView) view.findViewById(R.id.text_sx);
            holder.text_djh = (TextView) view.findViewById(R.id.text_djh);
            holder.text_je = (TextView) view.findViewById(R.id.je);
            holder.text_ye = (TextView) view.findViewById(R.id.ye);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CurrentAccountBean.AccountItem bean = datas.get(i);
        holder.text_sx.setText(bean.documentType);
        holder.text_djh.setText(bean.documentNumber);
        // The balance is concatenated as is, with no number formatting.
        holder.text_ye.setText(bean.balance + "元");
        // Types "1"/"2" show mmountOwed as is. Types "3"/"4" show paymentAmount with a leading
        // minus, e.g. 500 gives "-500元". Rows whose documentType is "上月余额", and other type
        // values, show no amount: a recycled row's amount is cleared first.
        holder.text_je.setText("");
        // type is compared with the literal first, so a null type falls through to the empty
        // amount.
        if ("1".equals(bean.type) || "2".equals(bean.type)){//借
            if (!"上月余额".equals(bean.documentType)){
                holder.text_je.setText(bean.mmountOwed+"元");
            }
        }else if ("3".equals(bean.type) || "4".equals(bean.type)){//贷
            if (!"上月余额".equals(bean.documentType)){
                holder.text_je.setText("-"+bean.paymentAmount+"元");
            }
        }
        return view;
    }
    class ViewHolder {
        TextView text_sx;
        TextView text_djh;
        TextView text_je;
        TextView text_ye;

    }
}
