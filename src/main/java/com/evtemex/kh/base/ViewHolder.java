/*
 * Inflates a list row once and caches its child views by id, so later lookups on a recycled row
 * skip findViewById. get() is the entry point: a null convertView inflates a new row and stores
 * the holder in the row's tag, and a recycled row gives back that stored holder. setText and
 * setImageByUrl find their view through getView, then set text or hand the URL to ImageManager.
 */
package com.evtemex.kh.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.util.ImageManager;

/**
 * One inflated row of a CommonAdapter, with its child views cached by id.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the adapter, not the inflater, adds the row to the list;
        // the parent still supplies the layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Expects a row that came from get(), because only the constructor puts a holder in the
        // tag.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过id获取控件；行的根布局本身也可（如 simple_list_item_1 的 text1）
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 加载网络图片，相对地址加上图片服务器地址
     */
    public void setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageManager.Load(url, view);
    }
}
