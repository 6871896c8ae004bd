/*
 * Lists stock items for counting and gathers the entered counts and prices into JSON for
 * submission. getView shows the name, spec and stock level, and attaches watchers to the row's two
 * ExtendEditText fields that write the entered count and price back into that row's DataEntity.
 * jsonList rebuilds submitList from the entities with a non-zero count_num and serializes it with
 * Gson. addEntity inserts at the top without calling notifyDataSetChanged.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.bean.StockCountBean;
import com.evtemex.kh.bean.StockSubmitBean;
import com.evtemex.kh.wight.ExtendEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StockCountAdapter extends BaseAdapter {
    private List<StockCountBean.DataEntity> data;
    /**
     * Rebuilt from scratch by getSubmitList, so it only matters between that call and
     * serialization.
     */
    private List<StockSubmitBean> submitList;
    private Context context;

    public StockCountAdapter(Context context, List<StockCountBean.DataEntity> data) {
        this.context = context;
        this.data = data;
        submitList = new ArrayList<>();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_count_item, null);
            holder = new ViewHolder();
            holder.stock_item_name = (TextView) convertView.findViewById(R.id.stock_item_name);
            holder.stock_item_spec = (TextView) convertView.findViewById(R.id.stock_item_spec);
            holder.stock_item_count = (TextView) convertView.findViewById(R.id.stock_item_count);
            holder.stock_item_edit = (ExtendEditText) convertView.findViewById(R.id.stock_item_edit);
            holder.stock_item_edit_price = (ExtendEditText) convertView.findViewById(R.id.stock_item_edit_price);
            holder.ll_stock_price = (LinearLayout) convertView.findViewById(R.id.ll_stock_price);
            holder.stock_item_image = (ImageView) convertView.findViewById(R.id.stock_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockCountBean.DataEntity item = data.get(position);
        holder.stock_item_name.setText(item.INVENTORY_NAME);
        holder.stock_item_spec.setText("规格：" + item.SPECIFICATIONS_2);
        holder.stock_item_count.setText("库存量：" + item.STOCK_NUM + "包");
        ImageLoader.getInstance().displayImage(item.PRODUCT_URL, holder.stock_item_image);

        // Old watchers are cleared before new ones are attached, so a recycled field writes only
        // into the item it now shows. The setText calls below run after attaching, so they fire
        // these watchers and write the shown values back into the item.
        holder.stock_item_edit.clearTextChangedListeners();
        holder.stock_item_edit.addTextChangedListener(new MyTextWatch(item));

        holder.stock_item_edit_price.clearTextChangedListeners();
        holder.stock_item_edit_price.addTextChangedListener(new MyTextWatch2(item));
        //库存量为0时，输入价格
        if (item.STOCK_NUM == 0) {
            holder.ll_stock_price.setVisibility(View.VISIBLE);
        } else {
            holder.ll_stock_price.setVisibility(View.GONE);
        }

        //判断是不是新增item
        if (item.isAdd) {
            // Added items show their stored count and price as they are. Other items show an empty
            // count when it is zero and always an empty price.
            holder.stock_item_edit.setText(item.count_num + "");
            holder.stock_item_edit_price.setText(item.price + "");
        } else {
            // A count typed earlier shows again when the row comes back into view.
            holder.stock_item_edit.setText(item.count_num == 0 ? "" : item.count_num + "");
            // MyTextWatch2 ignores empty text, so a price entered earlier stays in item.price even
            // though the field is blank again.
            holder.stock_item_edit_price.setText("");

        }

        return convertView;
    }

    /**
     * Null is ignored. Inserting at index 0 moves every existing row down by one position.
     */
    public void addEntity(StockCountBean.DataEntity entity) {
        if (entity != null) {
            this.data.add(0, entity);
        }
    }

    //设置提交接口的list
    public void getSubmitList() {
        // Cleared first so repeated calls do not duplicate entries. Each counted item is added
        // with its ID, current STOCK_NUM, entered count and price as text.
        submitList.clear();
        for (StockCountBean.DataEntity item : data) {
            if (0 != item.count_num) {
                StockSubmitBean submitBean = new StockSubmitBean(item.ID, item.STOCK_NUM, item.count_num, item.price + "");
                submitList.add(submitBean);
            }
        }
    }

    /**
     * Returns null rather than an empty JSON array when no item has a count.
     */
    public String jsonList() {
        getSubmitList();
        String s1 = null;
        //将数据转换为json string
        if (submitList.size() > 0) {
            // The TypeToken gives Gson the full generic list type for serialization.
            Type collectionType = new TypeToken<List<StockSubmitBean>>() {
            }.getType();
            s1 = new Gson().toJson(submitList, collectionType);
        }
        return s1;
    }

    //edittext text change ipm
    private class MyTextWatch implements TextWatcher {
        /**
         * Bound to one entity when its row is bound, so what it writes goes to that entity.
         */
        private StockCountBean.DataEntity item;

        private MyTextWatch(StockCountBean.DataEntity item) {
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // An emptied field withdraws the count (0 is not submitted), and so does text that is
            // not yet a number, such as ".".
            if (s != null && s.length() > 0) {
                try {
                    // For example, "12" gives 12.0 and "1.5" gives 1.5.
                    item.count_num = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    item.count_num = 0;
                }
            } else {
                item.count_num = 0;
            }

        }
    }


    /**
     * Writes the entered price into the entity. Unlike the count watcher, it never resets the
     * value.
     */
    private class MyTextWatch2 implements TextWatcher {
        private StockCountBean.DataEntity item;

        private MyTextWatch2(StockCountBean.DataEntity item) {
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


            // Clearing the field keeps the previous price, and so does text that is not yet a
            // number, such as ".".
            if (s != null && s.length() > 0) {
                try {
                    item.price = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    // the previous price stays
                }
            }


        }
    }

    /**
     * Holds a stock row's views so they are looked up only when the row is inflated.
     */
    static class ViewHolder {
        public TextView stock_item_name;
        public TextView stock_item_spec;
        public TextView stock_item_count;
        public ExtendEditText stock_item_edit;
        public ExtendEditText stock_item_edit_price;
        public ImageView stock_item_image;
        public LinearLayout ll_stock_price;
    }
}
