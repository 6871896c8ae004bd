/*
 * Gives activities a single loading dialog: beginAsync shows it, endAsync hides it, and the
 * isShowLoading flag keeps repeated calls from stacking dialogs or closing one twice. onDestroy
 * closes any open dialog and cancels the requests tied to this activity.
 */
package com.evtemex.kh.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.http.AsyncDialogInterface;
import com.evtemex.kh.http.RequstClient;

public abstract class BaseActivityWithAsync extends BaseActivityWithEventBus
        implements AsyncDialogInterface {
    protected UIHelper uiHelper;
    // 是否在加载动画
    public boolean isShowLoading = false;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new UIHelper();
    }

    @Override
    public void beginAsync() {
        // This guard makes beginAsync idempotent; a second call while loading does nothing.
        if (!isShowLoading) {
            isShowLoading = true;
            // Falls back to the loading string resource when no custom message was set, or when it
            // was set to empty.
            if (TextUtils.isEmpty(msg)){
                uiHelper.showLoadDialog(this, getString(R.string.loading));
            }else{
                uiHelper.showLoadDialog(this, msg);
            }
        }
    }

    @Override
    public void endAsync() {
        if (isShowLoading) {
            isShowLoading = false;
            uiHelper.cloesLoadDialog();
        }
    }

    /**
     * Affects only dialogs shown after this call; a dialog already on screen keeps its text.
     */
    public void setMsg(String msg){
        this.msg = msg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在销毁Activity时候一般需要取消网络请求
        endAsync();
        RequstClient.cancel(this);
    }

}
