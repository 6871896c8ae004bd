/*
 * Lists redeemable items, storing the chosen quantity in each DataEntity's number field so the
 * count survives scrolling and row recycling. The minus button, the plus button and typing in the
 * quantity box all update number and recompute the required points as SILVER_BEAN times number.
 * The exchange button rejects a quantity of zero with a toast. Otherwise it passes the product id
 * and number to the SubmitListener given to the constructor. setItems appends to the held list
 * instead of replacing it.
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
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.bean.IntegralMallBean;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.ExtendEditText;

import java.util.ArrayList;
import java.util.List;

public class DailyNecessitiesAdapter extends BaseAdapter {
    private List<IntegralMallBean.DataEntity> items;
    private Context context;
    private SubmitListener listener;
    public DailyNecessitiesAdapter(Context context, List<IntegralMallBean.DataEntity> items, SubmitListener listener) {
        this.context = context;
        setItems(items);
        this.listener = listener;
    }
    public List<IntegralMallBean.DataEntity> getItems() {
        return items;
    }

    /**
     * The first call creates the list, so the constructor's list is copied, not held. Later calls
     * append: passing the same three-item list twice yields six rows.
     */
    public void setItems(List<IntegralMallBean.DataEntity> items) {
        if (this.items == null) {
            this.items = new ArrayList<IntegralMallBean.DataEntity>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_dailynecessities, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final IntegralMallBean.DataEntity item = items.get(i);
        holder.product_name.setText(item.INVENTORY_NAME);
        ImageManager.Load(item.PRODUCT_URL, holder.img);
        holder.point_duihuan.setText(StringUtils.fromatText(context, R.string.point_duihuan, item.SILVER_BEAN));
        holder.market_price.setText(StringUtils.fromatText(context, R.string.market_price, MathUtil.priceWithDivider(item.MARKET_PRICE)));
        // Required points scale with the chosen quantity, e.g. SILVER_BEAN 20 and number 3 give
        // 60.
        holder.need_point.setText(StringUtils.fromatText(context, R.string.need_point, item.SILVER_BEAN * item.number));
        // This runs before setText, and the watcher for this bind is added only at the end, so the
        // initial text is set before this bind's watcher is attached.
        holder.edit_num.clearTextChangedListeners();
        holder.edit_num.setText(item.number + "");
        // The buttons and the edit box each carry the bound position as a tag. Handlers compare
        // that tag with their captured i and act only while the view still shows the position they
        // were created for.
        holder.decrease.setTag(i);
        holder.decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) holder.decrease.getTag();
                if (position == i) {
                    // Floors at zero: number 0 stays 0, and the exchange button then shows the
                    // toast.
                    item.number = Math.max(0, item.number - 1);
                    // This setText also fires the watcher attached below, which parses the same
                    // value back into number.
                    holder.edit_num.setText(item.number + "");
                    holder.need_point.setText(StringUtils.fromatText(context, R.string.need_point, item.SILVER_BEAN * item.number));
                }
            }
        });
        holder.increase.setTag(i);
        holder.increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) holder.decrease.getTag();
                if (position == i) {
                    // There is no upper bound; each tap adds one to the item's stored number.
                    item.number++;
                    holder.edit_num.setText(item.number + "");
                    holder.need_point.setText(StringUtils.fromatText(context, R.string.need_point, item.SILVER_BEAN * item.number));
                }
            }
        });
        holder.edit_num.setTag(i);

        // Only afterTextChanged does anything: a typed value updates number and the points label,
        // and the box's text is left as typed.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = (int) holder.edit_num.getTag();
                // Empty text leaves number unchanged, so clearing the field keeps the previous
                // count. Text that does not parse as an int, including values beyond int range,
                // is treated the same way.
                if (position == i && s != null && s.length() > 0) {
                    try {
                        item.number = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    holder.need_point.setText(StringUtils.fromatText(context, R.string.need_point, item.SILVER_BEAN * item.number));
                }
            }
        };
        holder.edit_num.addTextChangedListener(watcher);
        holder.duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero is rejected; with no listener a non-zero tap does nothing.
                if (item.number == 0) {
                    UIHelper.showToast(context, "请输入兑换数量");
                } else if (listener != null) {
                    // PRODUCT_ID is turned into a String by concatenation with an empty string.
                    listener.submit(item.PRODUCT_ID + "", item.number);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        private ImageView img;
        private TextView point_duihuan;
        private TextView market_price;
        private ImageView decrease;
        private ExtendEditText edit_num;
        private ImageView increase;
        private TextView bao_text;
        private TextView duihuan;
        private TextView need_point;
        private TextView product_name;
        /**
         * Called once per inflated row; the resulting holder is then kept as the view's tag.
         */
        private void bindViews(View convert){
            img = (ImageView) convert.findViewById(R.id.img);
            point_duihuan = (TextView) convert.findViewById(R.id.point_duihuan);
            market_price = (TextView) convert.findViewById(R.id.market_price);
            decrease = (ImageView) convert.findViewById(R.id.decrease);
            edit_num = (ExtendEditText) convert.findViewById(R.id.edit_num);
            increase = (ImageView) convert.findViewById(R.id.increase);
            bao_text = (TextView) convert.findViewById(R.id.bao_text);
            duihuan = (TextView) convert.findViewById(R.id.duihuan);
            need_point = (TextView) convert.findViewById(R.id.need_point);
            product_name = (TextView) convert.findViewById(R.id.product_name);
        }
    }

    private TextWatcher watcher;
    public interface SubmitListener {
        void submit(String id, int num);
    }
}
