/*
 * Lists the products of a return that is not yet confirmed, one row each. The user sets how many
 * packs of each to return with the +/- buttons or by typing, or removes the row. Every accepted
 * change writes the count back into the row's OrderProduct as a string. It then redraws that row's
 * refund as count times unit price and sends empty message 0 to the handler, so its owner can
 * recompute the total. The index field remembers the row whose count box was last touched, so
 * focus can be put back on it after rows are rebound.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.bean.OrderProduct;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class NotConfirmReturnOfGoodsDetailAdapter extends BaseAdapter {
    /**
     * Backing list for the rows. getDatas hands out this same list, so the caller sees each
     * returnNum edit and each removal.
     */
    private List<OrderProduct> datas = new ArrayList<OrderProduct>();
    private Context context;
    private Handler handler;
    /**
     * Position of the row whose count box last got a finger lift, or -1 for none. Every rebind
     * clears focus, and only this row asks for it again.
     */
    private int index =-1;
    public NotConfirmReturnOfGoodsDetailAdapter(Context context,Handler handler) {
        this.context = context;
        this.handler=handler;
    }

    public void clear() {
        datas.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so passing the same products twice shows each of them twice.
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
        // The id is just the position, so it shifts when a row above is deleted.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up only when a row is first inflated. Reused rows fetch the same holder
        // back from the view's tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_item_notconfirm_returnofgoodsdetail, null);
            holder.image = (ImageView)convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.spec = (TextView) convertView.findViewById(R.id.spec);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.editNum = (EditText) convertView.findViewById(R.id.edit_num);
            holder.maxNum = (TextView) convertView.findViewById(R.id.maxnums);
            holder.returnmoney = (TextView) convertView.findViewById(R.id.returnmoney);
            holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
            holder.img_del = (ImageView)convertView.findViewById(R.id.img_del);
            holder.ll_add = (LinearLayout)convertView.findViewById(R.id.ll_jia);
            holder.ll_jian = (LinearLayout)convertView.findViewById(R.id.ll_jian);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderProduct bean = datas.get(position);
        // 复用的行上先移除旧的监听，避免改动到其他商品的数量
        if (holder.textWatcher != null) {
            holder.editNum.removeTextChangedListener(holder.textWatcher);
        }
        ImageManager.Load(bean.productUrl, holder.image);
        holder.name.setText(bean.inventoryName);
        holder.price.setText("价格："+MathUtil.priceWithDividerstr(bean.unitPrice)+"元/包");
        holder.spec.setText(MathUtil.priceWithDividerstr(bean.specifications));
        holder.weight.setText(MathUtil.priceWithDividerstr(bean.returnWeight)+"吨");
        holder.editNum.setText(bean.returnNum);
        holder.maxNum.setText(bean.orderNumber+"");
        holder.returnmoney.setText(MathUtil.priceWithDividerstr(bean.returnAmount)+"元");
        Log.i("ZD","ZDZDZZD");
        holder.editNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift is recorded. Returning false leaves the touch to the EditText,
                // which still takes focus and places the cursor.
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    index = position;
                }
                return false;
            }
        });
        holder.ll_add.setTag(position);
        holder.ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag and the captured position are both set during this same bind, so the
                // check passes for the row as currently bound.
                int tag = (int)v.getTag();
                if(tag==position){
                    // bean.returnNum holds the box's count, and the last one while the box is empty
                    int num = Integer.valueOf(bean.returnNum);
                    num++;
                    // Example: with orderNumber 5 and a count of 5, num becomes 6, is clamped back
                    // to 5, and the toast is shown.
                    if(num>bean.orderNumber){//如果加完后大于最大值，那就以最大值返回，并且进行提示
                        num = bean.orderNumber;
                        UIHelper.showToast(context,"提示退货包数不能超过最大退货量");
                    }
                    // The bean is written before setText. The watcher then finds the text equal to
                    // returnNum and skips its own update, so changeData runs once, from here.
                    bean.returnNum = String.valueOf(num);
                    holder.editNum.setText(bean.returnNum+"");
                    changeData(bean,holder,num);//修改对应数据

                }
            }
        });
        holder.ll_jian.setTag(position);
        holder.ll_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int)v.getTag();
                if(tag==position){
                    int num = Integer.valueOf(bean.returnNum);
                    num--;
                    // Minus stops at 0. A press at 0 still calls changeData, which resends message
                    // 0.
                    if(num<=0){
                        num =0;
                    }
                    bean.returnNum = String.valueOf(num);
                    holder.editNum.setText(bean.returnNum+"");
                    changeData(bean,holder,num);//修改对应数据
                }
            }
        });
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal uses the position captured at bind time. notifyDataSetChanged rebinds
                // every row, so later rows move up one and get listeners with their new positions.
                datas.remove(position);//删掉这一项
                notifyDataSetChanged();
                handler.sendEmptyMessage(0);//合计计算
            }
        });
        // A new watcher is made on each bind, capturing this row's bean and holder. It is kept in
        // the holder so the next bind can detach it.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // An empty box changes nothing. str becomes the stored count, equals it, and the
                // update below is skipped.
                if (TextUtils.isEmpty(str)){
                    str = bean.returnNum;
                }else if(Integer.valueOf(str)>bean.orderNumber){
                    str = String.valueOf(bean.orderNumber);
                    holder.editNum.setText(str);
                    UIHelper.showToast(context,"提示退货包数不能超过最大退货量");
                }
                // A changed count updates the row and the total, as the +/- buttons do.
                if (!str.equals(bean.returnNum)) {
                    bean.returnNum = str;
                    changeData(bean,holder,Integer.valueOf(str));
                }
            }
        };
        holder.editNum.addTextChangedListener(holder.textWatcher);

        // The text is set after the watcher is attached. Because it equals returnNum, the watcher
        // skips its update. The cursor is then moved to the end.
        holder.editNum.setText(bean.returnNum+"");
        holder.editNum.setSelection(bean.returnNum.length());
        holder.editNum.clearFocus();
        if(index!=-1&&index==position){
            holder.editNum.requestFocus();
        }
        return  convertView;
    }

    /**
     * 修改对应立项的数据
     * @param bean
     * @param holder
     */
    private void changeData(OrderProduct bean,ViewHolder holder,int num){
        // The num argument is not read. The amount comes from returnNum times unitPrice as floats,
        // so callers must store returnNum first. Example: "3" × "12.5" gives 37.5, which is
        // formatted and followed by 元.
        float af = Float.valueOf(bean.returnNum)*Float.valueOf(bean.unitPrice);
        holder.returnmoney.setText(MathUtil.priceWithDividerstr(String.valueOf(af))+"元");
        // The adapter keeps no total itself. Message 0 only asks the handler's owner to recompute
        // the footer sum.
        handler.sendEmptyMessage(0);//底部合计的方法
    }
    public List<OrderProduct> getDatas() {
        return datas;
    }

    /**
     * Lives in the row view's tag. textWatcher is kept here so a rebind can remove the listener
     * belonging to the row's previous product.
     */
    class ViewHolder{
        ImageView image;
        TextView name;
        TextView price;
        TextView spec;
        TextView weight;
        TextView maxNum;
        TextView returnmoney;
        TextView zhekou;
        EditText editNum;
        LinearLayout ll_add,ll_jian;
        ImageView img_del;
        TextWatcher textWatcher;
    }
}
