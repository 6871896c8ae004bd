/*
 * Binds a list of OrderProduct to rows showing name, image, formatted specification, unit price,
 * weight with package count, and formatted amount. The order list adapter creates one per order.
 * It reads the passed list directly, so that list must be non-null, and changes to it appear on
 * the next redraw.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;

import java.util.ArrayList;

public class CustomerProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held rather than copied; getCount throws if it is null.
     */
    public ArrayList<OrderProduct> datas;

    public CustomerProductAdapter(Context context,ArrayList<OrderProduct> datas) {
        this.context = context;
        this.datas = datas;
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
        // A view is inflated and its children looked up only when there is nothing to recycle;
        // otherwise the tagged holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_item_two_customerorder, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.productname = (TextView) view.findViewById(R.id.product_name);
            holder.spec = (TextView) view.findViewById(R.id.spec);
            holder.bjj = (TextView) view.findViewById(R.id.bjj);
            holder.nums = (TextView) view.findViewById(R.id.nums);
            holder.totalMoney = (TextView) view.findViewById(R.id.totalmoney);
            holder.weight = (TextView) view.findViewById(R.id.dhl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderProduct orderProduct = datas.get(i);
        holder.productname.setText(orderProduct.inventoryName);
        holder.spec.setText(MathUtil.priceWithDividerstr(orderProduct.specifications));
        holder.bjj.setText(orderProduct.unitPrice + "元/包");
        // The count view is hidden on every bind; the package count appears inside the weight text
        // instead, e.g. orderWeight 1.5 and orderNum 30 give "1.5吨(30包)".
        holder.nums.setVisibility(View.GONE);
        holder.weight.setText(orderProduct.orderWeight + "吨" + "(" +orderProduct.orderNum+"包)");
        // The image is loaded on each bind so a recycled row shows the current product's picture.
        ImageManager.Load(orderProduct.productUrl, holder.img);
        holder.totalMoney.setText(MathUtil.priceWithDividerstr(orderProduct.orderAmount) + "元");

        return view;
    }
    class ViewHolder {
        ImageView img;
        TextView productname;
        TextView spec;
        TextView bjj;
        TextView nums;
        TextView totalMoney;
        TextView weight;
    }
}
