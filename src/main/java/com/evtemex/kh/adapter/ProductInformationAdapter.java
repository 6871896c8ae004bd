/*
 * Shows product rows where the user picks a quantity and buys. Each row's ViewHolder listens to
 * its own count box and buttons and acts on whichever item showData last bound to it. Totals are
 * computed from the box text: price per pack × count, and conversion factor × count for the
 * weight. An item missing either price gets a placeholder string written into it; such items show
 * no totals and cannot be bought. Buying passes the item to the callback from setCallBackListener,
 * which must be set before a priced item's buy button is pressed.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.buymaterial.ProductDetailActivity;
import com.evtemex.kh.bean.ProductInformation;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductInformationAdapter extends BaseAdapter {

    private Context context;
    private ItemCallBackInterface mCallBackInterface;

    /**
     * Public, and replaced by the caller's list in the constructor, so add appends into that
     * caller's list.
     */
    public List<ProductInformation. ProductInfoItem> datas = new ArrayList<ProductInformation.ProductInfoItem>();

    public ProductInformationAdapter(Context context, ArrayList<ProductInformation.ProductInfoItem> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    public void add(ArrayList<ProductInformation.ProductInfoItem> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_productinformation, null);
            // The holder registers itself once as watcher and click listener. Later binds only
            // swap its infoItem.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final ProductInformation.ProductInfoItem infoItem = datas.get(position);
        // showData's setText fires afterTextChanged for the newly bound item.
        holder.showData(infoItem);

        return convertView;
    }

    /**
     * Receives the item whose buy button was pressed, and only when both its prices are present.
     */
    public interface ItemCallBackInterface {
        void ItemCallBack(ProductInformation.ProductInfoItem infoItem);
    }

    public void setCallBackListener(ItemCallBackInterface callBackInterface) {
        this.mCallBackInterface = callBackInterface;
    }


    class ViewHolder implements TextWatcher,View.OnClickListener {
        private ImageView img ;
        private TextView name;
        private TextView size ;
        private EditText number;
        private TextView totalprice ;
        private Button  btnBuy;
        /**
         * Item currently bound to this row. Every listener in the holder reads and writes this
         * object.
         */
        private ProductInformation.ProductInfoItem infoItem;
        private LinearLayout add,minus;
        private TextView item_name,text_unintprice,totalweight;

        ViewHolder(View view) {
            img = (ImageView)view.findViewById(R.id.img);
            name = (TextView)view.findViewById(R.id.name);
            item_name = (TextView)view.findViewById(R.id.item_name);
            size = (TextView)view.findViewById(R.id.size);
            number = (EditText)view.findViewById(R.id.number);
            totalprice = (TextView)view.findViewById(R.id.totalprice);
            btnBuy = (Button)view.findViewById(R.id.bottom_buy);
            add = (LinearLayout)view.findViewById(R.id.ll_add);
            minus = (LinearLayout)view.findViewById(R.id.ll_jianhao);
            text_unintprice = (TextView)view.findViewById(R.id.baojia);
            totalweight = (TextView)view.findViewById(R.id.totalweight);

            number.addTextChangedListener(this);
            img.setOnClickListener(this);
            add.setOnClickListener(this);
            minus.setOnClickListener(this);
            btnBuy.setOnClickListener(this);

        }

        private void showData(ProductInformation.ProductInfoItem infoItem) {
            this.infoItem = infoItem;
            ImageManager.Load(infoItem.PRODUCT_URL, img);
            name.setText(infoItem.INVENTORY_NAME);
            // The placeholder is written into the item itself, so later binds and every price
            // check in the listeners compare against this same string.
            if (StringUtils.isEmpty(infoItem.PRICE_TON)){
                infoItem.PRICE_TON = "暂无价格";
            }
            if (StringUtils.isEmpty(infoItem.PRICE)){
                infoItem.PRICE = "暂无价格";
            }
            // afterTextChanged compares this tag with infoItem.ID. It writes the typed count back
            // only when the box belongs to the shown item. It runs after the prices are marked,
            // since it computes the totals of a priced item.
            number.setTag(infoItem.ID);
            // This fires afterTextChanged. The tag was just set to this item's ID, so the watcher
            // stores the same number back and fills in the totals.
            number.setText(infoItem.number+"");
            if(!"暂无价格".equals(infoItem.PRICE)&&!"暂无价格".equals(infoItem.PRICE_TON)) {
                item_name.setText("价格:" + MathUtil.priceWithDividerstr(infoItem.PRICE_TON) + "元/吨");
                text_unintprice.setText("(" + MathUtil.priceWithDividerstr(infoItem.PRICE) + "元/包)");
            }else{
                // A reused row may still show the previous product's prices.
                item_name.setText("暂无价格");
                text_unintprice.setText("");
            }
            size.setText("规格:"+MathUtil.priceWithDividerstr(infoItem.SPECIFICATIONS));
            if(!"暂无价格".equals(infoItem.PRICE)&&!"暂无价格".equals(infoItem.PRICE_TON)) {
                Log.d("zd", infoItem.PRICE + " : " + number.getText().toString());
                // Example: PRICE "12.5" with "4" in the box gives 50.0, which is passed to the
                // formatter as the string "50.0".
                totalprice.setText(MathUtil.priceWithDividerstr((Float.valueOf(infoItem.PRICE) * Long.parseLong(number.getText().toString())) + "") + "元");
                totalweight.setText("(" + MathUtil.priceWithDividerstr((Float.valueOf(infoItem.CONVERSION_FACTOR) * Long.parseLong(number.getText().toString())) + "") + "吨)");
            }else{
                totalprice.setText("暂无价格");
                totalweight.setText("");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable str) {
            String newNum = str.toString();
            // An empty box only shows a toast. The item keeps its last number and the totals stay
            // as they were.
            if(newNum.equals("")){
                Toast.makeText(context,"数量不能为空！",Toast.LENGTH_SHORT).show();
            }else {
                String tag = number.getTag().toString();
                // Only writes back when the box's tag matches the bound item's ID, so text from
                // another product's bind is not stored on this item.
                if (infoItem.ID.equals(tag)) {
                    infoItem.number = Long.parseLong(newNum);
                    if(!"暂无价格".equals(infoItem.PRICE)&&!"暂无价格".equals(infoItem.PRICE_TON)) {
                        totalprice.setText(MathUtil.priceWithDividerstr((Float.valueOf(infoItem.PRICE) * Long.parseLong(number.getText().toString())) + "") + "元");
                        totalweight.setText("(" + MathUtil.priceWithDividerstr((Float.valueOf(infoItem.CONVERSION_FACTOR) * Long.parseLong(number.getText().toString())) + "") + "吨)");
                    }else{
                        totalprice.setText("暂无价格");
                    }
                }
            }
        }

        /**
         * onClick calls this after setText, which has already run afterTextChanged. The same
         * totals are therefore computed twice from the same box text.
         */
        private void showPrice(){
            if(!"暂无价格".equals(infoItem.PRICE)&&!"暂无价格".equals(infoItem.PRICE_TON)) {
                totalprice.setText(MathUtil.priceWithDividerstr((Float.valueOf(infoItem.PRICE) * Long.parseLong(number.getText().toString())) + "") + "元");
                totalweight.setText("(" + MathUtil.priceWithDividerstr((Float.valueOf(infoItem.CONVERSION_FACTOR) * Long.parseLong(number.getText().toString())) + "") + "吨)");
            }else{
                totalprice.setText("暂无价格");
            }
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img:
                    // Records a usage event, then opens the detail page with the item's ID under
                    // the extra "id".
                    CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2015"));

                    context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("id", infoItem.ID));
                    break;
                case  R.id.ll_jianhao:
                    // Nothing happens at 0, so the count never goes below zero from this button.
                    if(infoItem.number>0){//防止减到负数
                        infoItem.number -= 1;
                        number.setText(infoItem.number + "");//number中的数字改变会自动调用afterTextChanged(Editable s)方法
                        showPrice();
                    }
                    break ;
                case  R.id.ll_add:
                    //数量加减
                    String et_num_str = number.getText().toString().trim();
                    if(!TextUtils.isEmpty(et_num_str)) {
                        // Plus needs non-empty box text below 9999999. Example: "9999998" becomes
                        // 9999999, and the next press is ignored.
                        if(Long.parseLong(et_num_str)<9999999){//数量上限
                            infoItem.number += 1;
                            number.setText(infoItem.number + "");//number中的数字改变会自动调用afterTextChanged(Editable s)方法

                            showPrice();
                        }
                    }

                    break ;
                case R.id.bottom_buy:
                    if(!"暂无价格".equals(infoItem.PRICE)&&!"暂无价格".equals(infoItem.PRICE_TON)) {
                        mCallBackInterface.ItemCallBack(infoItem);
                    }else{//不可以购买
                        UIHelper.showToast(context,"该商品暂不可购买");
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
