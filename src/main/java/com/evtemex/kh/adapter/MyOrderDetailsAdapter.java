/*
 * Binds each product of an order to a row with a quantity field, plus, minus and delete buttons,
 * and keeps the row's quantity, remaining-to-ship count and line amount in step with edits. The
 * plus and minus listeners and the text watcher all write the new quantity into the OrderProduct
 * held in datas, then send COMMPUTE_TOTALMONEY through the handler, so the handler's owner can
 * read the updated quantities from getDatas. Quantities are kept as digit strings and parsed each
 * time they are used. Any path that would go below the delivered count is pulled back up to it.
 * Rows are recycled, so each bind detaches the previous watcher before attaching a new one and
 * setting the field's text.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.order.MyOrderDetailsActivity;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the products of one order. Quantity edits are written back into the OrderProduct objects
 * in datas, and each change sends COMMPUTE_TOTALMONEY to the handler.
 */
public class MyOrderDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives COMMPUTE_TOTALMONEY whenever a row's quantity changes; the adapter sends it no
     * other message.
     */
    private Handler handler;
    /**
     * The adapter's own list; getDatas hands out this same instance, so quantity edits and
     * deletions made here show up for its caller without copying.
     */
    private List<OrderProduct> datas = new ArrayList<OrderProduct>();
    public ItemCallBackInterface mCallBackInterface;
    public interface ItemCallBackInterface {
        //回调
        void Delete(OrderProduct orderProduct);
    }
    public MyOrderDetailsAdapter(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows rather than replacing them; without a call to clear first,
     * reloading the same products shows them twice.
     */
    public void add(ArrayList<OrderProduct> data) {
        datas.addAll(data);
        notifyDataSetChanged();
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
        // The row position doubles as the id, so ids shift when a product is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A fresh row inflates the layout and caches its views in a ViewHolder tag; a recycled row
        // reuses that holder, so every field below must be set again on each bind.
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
            viewHolder.ll_jian = (LinearLayout) convertView.findViewById(R.id.ll_jian);
            viewHolder.ll_jia = (LinearLayout) convertView.findViewById(R.id.ll_jia);
            viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.img_jian = (ImageView) convertView.findViewById(R.id.img_jian);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderProduct orderProduct = datas.get(position);
        viewHolder.name.setText(orderProduct.inventoryName);
        ImageManager.Load(orderProduct.productUrl, viewHolder.img);
        // 单价
        viewHolder.price.setText("价格:" + MathUtil.priceWithDividerstr(orderProduct.unitPrice) + "元/包");
        // 规格
        viewHolder.spec.setText(MathUtil.priceWithDividerstr(orderProduct.specifications));
        // 商品总价
        viewHolder.money.setText(MathUtil.priceWithDividerstr(orderProduct.orderAmount) + "元");
        // 已发货数量和未发货数量
        viewHolder.yfhNumber.setText(orderProduct.deliveredNum);
        // Remaining to ship is ordered minus delivered, both parsed from strings; orderNum "5"
        // with deliveredNum "2" shows 3. A non-numeric string throws NumberFormatException here.
        viewHolder.wfhNumber.setText(((Integer.parseInt(orderProduct.orderNum)) - (Integer.parseInt(orderProduct.deliveredNum))) + "");
        // Tagging the button with this bind's position lets the click check that the row still
        // shows the product the listener captured.
        viewHolder.ll_jia.setTag(position);
        viewHolder.ll_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) viewHolder.ll_jia.getTag();
                if (index == position) {
                    // Counts on from the stored quantity, which stays a number when the field is
                    // cleared.
                    int num = Integer.valueOf(orderProduct.orderNum);
                    num++;
                    if (num > 0) {
                        viewHolder.img_jian.setImageResource(R.drawable.jianhao_chushi);
                    }
                    // setText fires this row's watcher first, which stores the text in orderNum
                    // and redraws the amount; the next lines then read the field back and store
                    // and redraw again.
                    viewHolder.editText.setText(num + "");
                    orderProduct.orderNum = viewHolder.editText.getText().toString();
                    // The line amount is unit price times quantity as floats, turned into a string
                    // for the formatter; unitPrice "12.5" with quantity 4 gives "50.0".
                    viewHolder.money.setText(MathUtil.priceWithDividerstr(Float.valueOf(orderProduct.unitPrice) * Float.valueOf(orderProduct.orderNum) + "") + "元");
                    viewHolder.wfhNumber.setText(((Integer.parseInt(orderProduct.orderNum)) - (Integer.parseInt(orderProduct.deliveredNum))) + "");
                    handler.sendEmptyMessage(MyOrderDetailsActivity.COMMPUTE_TOTALMONEY);
                }
            }
        });

        viewHolder.ll_jian.setTag(position);
        viewHolder.ll_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) viewHolder.ll_jian.getTag();
                if (index == position) {
                    // Counting down from 1 with nothing delivered reaches 0 and switches to the
                    // jianhao icon; a result below the delivered count is raised back to it with a
                    // toast, so orderNum 2 with 2 delivered stays 2.
                    int num = Integer.valueOf(orderProduct.orderNum);
                    num--;
                    if (num == 0) {
                        viewHolder.img_jian.setImageResource(R.drawable.jianhao);
                    }
                    if (num < Integer.parseInt(orderProduct.deliveredNum)) {
                        num = Integer.parseInt(orderProduct.deliveredNum);
                        UIHelper.showToast(context, "数量不能小于已发货数量");
                    }
                    viewHolder.editText.setText(num + "");
                    orderProduct.orderNum = viewHolder.editText.getText().toString();
                    // This path formats the amount with priceForAppWithSign from a float, while
                    // the plus button and the watcher pass a string to priceWithDividerstr.
                    viewHolder.money.setText(MathUtil.priceForAppWithSign(Float.valueOf(orderProduct.unitPrice) * Float.valueOf(orderProduct.orderNum)) + "元");
                    handler.sendEmptyMessage(MyOrderDetailsActivity.COMMPUTE_TOTALMONEY);
                }
            }
        });
        // Products with any delivered quantity cannot be removed, so the delete button is hidden
        // for them.
        if (Integer.valueOf(orderProduct.deliveredNum) > 0) {
            viewHolder.ll_delete.setVisibility(View.GONE);
        } else {
            viewHolder.ll_delete.setVisibility(View.VISIBLE);
        }

        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position matches the current list because every change ends in
                // notifyDataSetChanged, which rebinds visible rows with fresh positions; removal
                // changes the same list that getDatas returns.
                datas.remove(position);
                notifyDataSetChanged();
            }
        });
        // 复用的行上先移除旧的监听，避免改动到其他商品的数量
        if (viewHolder.textWatcher != null) {
            viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher);
        }
        viewHolder.textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str=s.toString();
                // Empty text shows a toast and keeps the delivered count as the quantity.
                if (StringUtils.isEmpty(str)) {
                    // Only the stored quantity falls back to the delivered count; the field itself
                    // stays empty and the line amount text keeps its last value.
                    str = orderProduct.deliveredNum;
                    orderProduct.orderNum = str;
                    UIHelper.showToast(context, "数量不能为空");
                    handler.sendEmptyMessage(MyOrderDetailsActivity.COMMPUTE_TOTALMONEY);
                } else {
                    // Integer.parseInt throws on anything that is not a plain integer in int
                    // range.
                    if (Integer.parseInt(str) < Integer.parseInt(orderProduct.deliveredNum)) {
                        str = orderProduct.deliveredNum;
                        UIHelper.showToast(context, "数量不能小于已发货数量");
                    }
                    // The icon follows the clamped count: jianhao at 0 and jianhao_chushi
                    // otherwise, the same rule the bind applies below.
                    if (Integer.parseInt(str) == 0) {
                        viewHolder.img_jian.setImageResource(R.drawable.jianhao);
                    } else {
                        viewHolder.img_jian.setImageResource(R.drawable.jianhao_chushi);
                    }
                    // A typed count below the delivered one is kept as the delivered count.
                    orderProduct.orderNum = str;
                    viewHolder.money.setText(MathUtil.priceWithDividerstr(Float.valueOf(orderProduct.unitPrice) * Float.valueOf(orderProduct.orderNum) + "") + "元");
                    handler.sendEmptyMessage(MyOrderDetailsActivity.COMMPUTE_TOTALMONEY);
                }
            }
        };
        // The watcher is attached before setText, so binding runs afterTextChanged. That writes
        // orderNum back and sends COMMPUTE_TOTALMONEY on every bind.
        viewHolder.editText.addTextChangedListener(viewHolder.textWatcher);
        viewHolder.editText.setText(orderProduct.orderNum);
        // The watcher has already run from setText, so orderNum holds the possibly clamped value;
        // a row with 0 ordered gets the jianhao icon.
        if (Integer.parseInt(orderProduct.orderNum) == 0) {
            viewHolder.img_jian.setImageResource(R.drawable.jianhao);
        } else {
            viewHolder.img_jian.setImageResource(R.drawable.jianhao_chushi);
        }
        return convertView;
    }

    /**
     * Caches one row's views; textWatcher is kept so the next bind of a recycled row can detach it
     * before adding its own.
     */
    class ViewHolder {
        TextView name;
        ImageView img;
        TextView price;
        TextView spec;
        TextView money;
        TextView yfhNumber;
        TextView wfhNumber;
        LinearLayout ll_jia;
        LinearLayout ll_jian;
        LinearLayout ll_delete;
        ImageView img_jian;
        EditText editText;
        TextWatcher textWatcher;
    }
    /**
     * 实例化回调接口
     *
     * @param mCallBackInterface
     */
    public void setCallBackListener(ItemCallBackInterface mCallBackInterface) {
        this.mCallBackInterface = mCallBackInterface;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes also change what the adapter
     * shows after the next notifyDataSetChanged.
     */
    public List<OrderProduct> getDatas(){
        return datas;
    }
}
