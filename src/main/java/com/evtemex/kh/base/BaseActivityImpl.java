/*
 * Concrete activity with a blank layout, empty setup hooks and an empty title, so it gets the
 * loading dialog behaviour with no content of its own.
 */
package com.evtemex.kh.base;

import com.evtemex.kh.R;

public class BaseActivityImpl extends BaseActivityWithAsync {
    @Override
    protected int getContentViewID() {
        return R.layout.blank_layout;
    }

    @Override
    public void findView() {

    }

    @Override
    public void findData() {

    }

    @Override
    public void findListener() {

    }

    @Override
    public String getThisTitle() {
        return "";
    }
}
