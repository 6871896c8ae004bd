package com.evtemex.kh.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.kh.R;

/**
 * Inflates with its own theme and skips BaseFragment's lazy-loading path.
 */
public class TabStyleFragment extends BaseFragment{
    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views in the layout take styles from setThemeStyle rather than only from the activity
        // theme.
        Context context = new ContextThemeWrapper(getActivity(), setThemeStyle());
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View view = localInflater.inflate(setContentView(), container, false);
        bindView(view);
        setListener();
        // Called directly on every view creation; isPrepared and lazyLoad play no part here.
        init();
        return view;
    }

    /**
     * Set the resource layout of this fragment
     */
    @Override
    protected int setContentView() {
        return 0;
    }

    /**
     * Override to change the theme; the default is StyledIndicators_red.
     */
    protected int setThemeStyle(){
        return R.style.StyledIndicators_red;
    }

    /**
     * Bind the widget to this fragment
     */
    @Override
    protected void bindView(View view) {

    }

    /**
     * Set the listener to widget of this fragment
     */
    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

    }
}
