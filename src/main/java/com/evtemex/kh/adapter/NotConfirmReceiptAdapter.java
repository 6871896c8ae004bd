/*
 * Lists return orders, each row showing its number, refund amount, creation time and a nested list
 * of its products built with ReturnOrderProductAdpater. The type given at construction decides
 * whether the delete button shows and which detail activity a click opens, passing the return
 * order id. Delete and question clicks go to the CallBack set through setCallBackListener;
 * question clicks and detail clicks also record a usage event through CountUserClickAPI.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.returnofgoods.AlreadyConfirmReturnOfGoodsDetailActivity;
import com.evtemex.kh.activity.returnofgoods.NotConfirmReturnOfGoodsDetailActivity;
import com.evtemex.kh.bean.OrderBackBean.OrderBackItem;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.wight.MyListView;

import java.util.ArrayList;
import java.util.List;

public class NotConfirmReceiptAdapter extends BaseAdapter {
	private Context context;
	private int type;// 0.未确认收货 ，1.已确认收货
	private List<OrderBackItem> datas = new ArrayList<OrderBackItem>();
	/**
	 * Must be set through setCallBackListener before any delete or question click, since both call
	 * it directly.
	 */
	public CallBack mCallBack;

	public interface CallBack {

		void QustionCallBack(OrderBackItem item);

		void DelCallBack(OrderBackItem item);

	}

	public NotConfirmReceiptAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void clear() {
		if (datas != null) {
			datas.clear();
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces; pair with clear to reload the list.
	 */
	public void add(ArrayList<OrderBackItem> data) {
		datas.addAll(data);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_item_unapproved, null);
			viewHolder.number = ((TextView) convertView.findViewById(R.id.number));
			viewHolder.return_money = ((TextView) convertView.findViewById(R.id.text_returnmoney));
			viewHolder.mListView = ((MyListView) convertView.findViewById(R.id.product_listview));
			viewHolder.del_btn = ((TextView) convertView.findViewById(R.id.delete_btn));
			viewHolder.question_btn = ((TextView) convertView.findViewById(R.id.notice_btn));
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderBackItem bean = datas.get(position);
		// 退货单号
		viewHolder.number.setText(bean.returnNumber);
		// 退货金额
		viewHolder.return_money.setText(MathUtil.priceWithDividerstr(bean.returnAmount) + "元");
		// A new product adapter is built on every bind, so a recycled row always shows the
		// products of the order now at this position.
		viewHolder.mListView.setAdapter(new ReturnOrderProductAdpater(context, bean.dtoList2));
		viewHolder.time.setText(bean.createDate2);
		// 删除未确认退货单
		viewHolder.del_btn.setTag(position);
		viewHolder.del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was rewritten with this bind's position, so the delete callback fires
				// only when it matches the position this listener captured.
				int index = (Integer) v.getTag();
				if (index == position) {
					mCallBack.DelCallBack(bean);
				}
			}
		});
		viewHolder.question_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records usage under the key2041 event before handing the order to the question
				// callback.
				CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2041"));
				mCallBack.QustionCallBack(bean);
			}
		});
		// Only type 0 can delete; other types hide the line and button with INVISIBLE, which keeps
		// their space, and also disable the button.
		if (type == 0) {
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.del_btn.setVisibility(View.VISIBLE);
			viewHolder.del_btn.setEnabled(true);
		} else {
			viewHolder.line.setVisibility(View.INVISIBLE);
			viewHolder.del_btn.setVisibility(View.INVISIBLE);
			viewHolder.del_btn.setEnabled(false);
		}
		// Tapping a product in the nested list does what tapping the row does: it records key2042
		// and opens the detail screen for the whole return order, whichever product was tapped.
		viewHolder.mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2042"));
				if (type == 0) {
					context.startActivity(new Intent(context, NotConfirmReturnOfGoodsDetailActivity.class).putExtra("id", bean.id));
				} else {
					context.startActivity(new Intent(context, AlreadyConfirmReturnOfGoodsDetailActivity.class).putExtra("id", bean.id));
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2042"));
				if (type == 0) {
					context.startActivity(new Intent(context, NotConfirmReturnOfGoodsDetailActivity.class).putExtra("id", bean.id));
				} else {
					context.startActivity(new Intent(context, AlreadyConfirmReturnOfGoodsDetailActivity.class).putExtra("id", bean.id));
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView number;
		TextView return_money;
		MyListView mListView;
		TextView del_btn;
		TextView question_btn;
		View line;
		TextView time;
	}

	public void setCallBackListener(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

}
