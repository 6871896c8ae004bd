/*
 * Lazy-loading fragment base: onCreateView inflates the layout, binds views, sets listeners, marks
 * the fragment prepared and tries lazyLoad. lazyLoad calls init only when laziness is off, or when
 * the view is prepared, the inherited isVisible flag is set and no load has yet succeeded. After
 * setmHasLoadedOnce(true), later visibility changes do not reload; after setLazy(false), every
 * lazyLoad call runs init.
 */
package com.evtemex.kh.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.kh.util.DateUtil;

public class BaseFragment extends LazyFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    // 用作懒加载是否初始化过标记
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private boolean isLazy = true;
    public Context mContext;

    protected int year;
    protected int month;
    protected int day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set in onCreate, so it is null before then, for example in onAttach.
        mContext = getActivity();
        year = DateUtil.getYear();
        month = DateUtil.getMonth();
        day = DateUtil.getDay();
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflateView(inflater, container);
        bindView(view);
        setListener();
        // isPrepared is set only after views and listeners exist, so init never runs against
        // unbound views.
        isPrepared = true;
        lazyLoad();

        return view;
    }

    /**
     * Inflate the layout of this fragment
     */
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(setContentView(), container, false);
    }

    /**
     * Set the resource layout of this fragment
     */
    protected int setContentView() {
        // Returns 0 unless overridden; subclasses that keep the default inflateView must return a
        // real layout id here.
        return 0;
    }

    /**
     * Bind the widget to this fragment
     */
    protected void bindView(View view) {

    }

    /**
     * Set the listener to widget of this fragment
     */
    protected void setListener() {

    }
    protected void init() {

    }

    @Override
    protected void lazyLoad() {
        // 第三个判断是是否初始化过
        if (!isLazy || isPrepared && isVisible && !mHasLoadedOnce) {

            init();

        }
    }

    public void setmHasLoadedOnce(boolean mHasLoadedOnce) {
        this.mHasLoadedOnce = mHasLoadedOnce;
    }

    public void setLazy(boolean lazy){
        this.isLazy = lazy;
    }
}
