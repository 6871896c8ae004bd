/*
 * Shows cart products as editable rows and keeps each row's count, weight and totals in step with
 * its ProductBean. getView binds a row, works out the price per ton, the total and the weight from
 * QUOTEPRICE, CONVERSION_FACTOR and the count, and wires the plus, minus, text-entry and delete
 * handlers. The count handlers write the new count to bean.SUM and then call the registered
 * DeletCallBack with null, while the delete button passes the bean itself. setDeleteItemListener
 * has to be called before rows are touched, because those handlers call mDeletCallBack directly.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.buymaterial.ProductDetailActivity;
import com.evtemex.kh.bean.ShopCartProductBean;
import com.evtemex.kh.util.ImageManager;
import com.evtemex.kh.util.MathUtil;

import java.util.List;

/**
 * 购物车item
 */
public class ShoppingCarAdapter extends BaseAdapter {
	/**
	 * Receives null for quantity changes and the affected bean for a delete.
	 */
	public DeletCallBack mDeletCallBack;
	private Context context;
	private List<ShopCartProductBean.ProductBean> datas;

	public ShoppingCarAdapter(Context context, List<ShopCartProductBean.ProductBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Changes the backing list in place, which is the caller's list because the constructor keeps
	 * the reference, then redraws.
	 */
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void add(List<ShopCartProductBean.ProductBean> data) {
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
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_item_shoppingcar, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.spec = (TextView) convertView.findViewById(R.id.text_spec);
			holder.text_paymoney = (TextView) convertView.findViewById(R.id.text_totalmoney);
			holder.num = (EditText) convertView.findViewById(R.id.num);
			holder.weight = (TextView) convertView.findViewById(R.id.weight);
			holder.add = (LinearLayout) convertView.findViewById(R.id.ll_add);
			holder.jian = (LinearLayout) convertView.findViewById(R.id.ll_jian);
			holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
			holder.text_baojia = (TextView) convertView.findViewById(R.id.baojia);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopCartProductBean.ProductBean bean = datas.get(position);
		holder.name.setText(bean.INVENTORY_NAME);
        // The per-ton price is the per-bag quote divided by tons per bag. For example, QUOTEPRICE
        // "2000" with CONVERSION_FACTOR "0.5" gives 4000 before formatting. Both strings must
        // parse as floats.
        holder.name2.setText("价格:"+MathUtil.priceWithDividerstr((Float.valueOf(bean.QUOTEPRICE) / Float.valueOf(bean.CONVERSION_FACTOR)) + "")+"元/吨");
        holder.text_baojia.setText("("+MathUtil.priceWithDividerstr(bean.QUOTEPRICE)+"元/包"+")");
		holder.spec.setText("规格:"+bean.SPECIFICATIONS);
		// The count field is filled first because the weight and total below parse it back. Its
		// text must be a whole number, or Integer.valueOf throws. A reused row's watcher is taken
		// off first, so filling the field leaves the row's previous product alone.
		holder.num.removeTextChangedListener(holder.watcher);
		holder.num.setText(bean.SUM);
		holder.weight.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR)*Integer.valueOf(holder.num.getText().toString()))+"")+"吨");
		ImageManager.Load(bean.PRODUCT_URL, holder.img);
		// Money and tons are shown together. With QUOTEPRICE 2000, CONVERSION_FACTOR 0.5 and a
		// count of 3, the values before formatting are 6000 元 and 1.5 吨.
		holder.text_paymoney.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.QUOTEPRICE)*Integer.valueOf(holder.num.getText().toString()))+"")
				+"元"+"("+MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR)*Integer.valueOf(holder.num.getText().toString()))+"")+"吨)");
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ProductDetailActivity.class)
						.putExtra("id", bean.PRODUCT_ID));
			}
		});
		// The row position, count field and total view are stored on the plus button, so its
		// handler reads them from the clicked view.
		holder.add.setTag(position);
		holder.add.setTag(R.id.first_tag,holder.num);
		holder.add.setTag(R.id.second_tag,holder.text_paymoney);
		final ViewHolder finalHolder = holder;
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int post = (int)view.getTag();
				EditText text = (EditText) view.getTag(R.id.first_tag);
				TextView totalprice = (TextView) view.getTag(R.id.second_tag);
				int num = Integer.valueOf(text.getText().toString().trim());
				Log.d("zd", "add clicl tag = " + post + "  addclicl(int postion)  ===" + position);
				// The handler acts only when the tagged position equals the position captured when
				// this listener was created.
				if (position == post) {
					num = num + 1;
					// The watcher attached below is already on the field when a click happens, so
					// this setText also runs it. It recomputes the totals and calls the listener
					// as well.
					text.setText(num+"");
					bean.SUM = String.valueOf(num);
					totalprice.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.QUOTEPRICE)*Integer.valueOf(text.getText().toString()))+"")
							+"元"+"("+MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR)*Integer.valueOf(text.getText().toString()))+"")+"吨)");
					finalHolder.weight.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR) * Integer.valueOf(finalHolder.num.getText().toString())) + "") + "吨");
					mDeletCallBack.DeleteItemCallBack(null);
				}
			}
		});
		holder.jian.setTag(position);
		// The minus button stores the same views under swapped keys: second_tag is the count field
		// and first_tag the total, the reverse of the plus button.
		holder.jian.setTag(R.id.second_tag,holder.num);
		holder.jian.setTag(R.id.first_tag,holder.text_paymoney);
		holder.jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int post = (int)view.getTag();
				EditText text = (EditText) view.getTag(R.id.second_tag);
				TextView totalprice = (TextView) view.getTag(R.id.first_tag);
				int num = Integer.valueOf(text.getText().toString().trim());
					Log.d("zd", "jian clicl tag = " + post + "  jian(int postion)  ===" + position);
				if (position == post) {
					// The count stops at 1. For example, 4 becomes 3, but 1 stays 1 and is written
					// back unchanged.
					if (num > 1) {
						num = num - 1;
					}
					text.setText(num+"");
					bean.SUM = String.valueOf(num);
					totalprice.setText( MathUtil.priceWithDividerstr((Float.valueOf(bean.QUOTEPRICE)*Integer.valueOf(text.getText().toString()))+"")+"元"+"("+MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR)*Integer.valueOf(text.getText().toString()))+"")+"吨)");
					finalHolder.weight.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR) * Integer.valueOf(finalHolder.num.getText().toString())) + "") + "吨");
					mDeletCallBack.DeleteItemCallBack(null);
				}
			}
		});
		// A new watcher is built on every bind and kept on the holder, so the next bind of this
		// reused row can remove it before refilling the count.
		holder.watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String value = s.toString();
				// Empty text only shows a toast. bean.SUM keeps its old value, and neither the
				// totals nor the callback run.
				if (s.toString().trim().equals("")) {
					Toast.makeText(context, "数量不能为空！", Toast.LENGTH_SHORT).show();
				} else{
					bean.SUM = value;
					finalHolder.text_paymoney.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.QUOTEPRICE)*Integer.valueOf(finalHolder.num.getText().toString()))+"")
							+"元"+"("+MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR)*Integer.valueOf(finalHolder.num.getText().toString()))+"")+"吨)");
					finalHolder.weight.setText(MathUtil.priceWithDividerstr((Float.valueOf(bean.CONVERSION_FACTOR) * Integer.valueOf(finalHolder.num.getText().toString())) + "") + "吨");
					mDeletCallBack.DeleteItemCallBack(null);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		// Attached after the count has been filled in, so binding itself does not trigger it.
		holder.num.addTextChangedListener(holder.watcher);
		holder.img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only reports the bean to the listener. This adapter does not remove it from
				// datas.
				mDeletCallBack.DeleteItemCallBack(bean);
			}
		});
		return convertView;
	}
	class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView name2;
		private TextView spec;
		private TextView text_paymoney;
		private EditText num;
		private LinearLayout add;
		private LinearLayout jian;
		private ImageView img_del;//删除
		private TextView text_baojia;
		private TextView weight;
		private TextWatcher watcher;
	}

	/**
	 * 商品数量或类型有变化----回调
	 */
	public interface DeletCallBack {
		void DeleteItemCallBack(ShopCartProductBean.ProductBean bean);
	}
	public void setDeleteItemListener(DeletCallBack mDeletCallBack) {
		this.mDeletCallBack = mDeletCallBack;
	}
	/**
	 * Returns the live backing list, whose SUM values hold the counts edited in the rows.
	 */
	public List<ShopCartProductBean.ProductBean> getDatas(){
		return datas;
	}
}
