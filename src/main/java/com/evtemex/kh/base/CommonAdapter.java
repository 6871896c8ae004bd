/*
 * Narrows CommonAdapterWithPosition so subclasses implement convert without the position argument;
 * the positional convert passes the call on to it.
 */
package com.evtemex.kh.base;

import android.content.Context;

import java.util.List;

/**
 * Like CommonAdapterWithPosition, for rows that don't need their position.
 */
public abstract class CommonAdapter<T> extends CommonAdapterWithPosition<T> {

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, T item) {
        // The position is dropped here.
        convert(helper, item);
    }

    public abstract void convert(ViewHolder helper, T item);
}
