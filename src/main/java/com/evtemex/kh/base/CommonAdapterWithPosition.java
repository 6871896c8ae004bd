/*
 * Wraps a caller's list as a list adapter. getView gets a ViewHolder for the row layout, lets the
 * subclass's convert bind the item at that position, and returns the holder's view. clear and
 * addDatas change the same list the caller passed in, so both the adapter and the caller see the
 * change.
 */
package com.evtemex.kh.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list, one itemLayoutId row per item, bound in convert with the row's position.
 */
public abstract class CommonAdapterWithPosition<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Set at construction; every row uses this one layout.
     */
    protected final int mItemLayoutId;

    public CommonAdapterWithPosition(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView and parent are passed to ViewHolder.get, and the row returned below is the
        // view that this holder wraps, not necessarily convertView.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(position, viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(int position, ViewHolder helper, T item);

    /**
     * 数据列表本身（非副本），改动后需 notifyDataSetChanged
     */
    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * 清空数据并刷新
     */
    public void clear() {
        // Empties the caller's own list, because mDatas is not a copy.
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void addDatas(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
