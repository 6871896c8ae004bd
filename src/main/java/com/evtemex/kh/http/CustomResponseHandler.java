/*
 * Shows a loading dialog while a request runs and passes successful bodies on as text, unless
 * LoginonOtherUtil reports a login on another device. Failures become a long toast with a
 * localized message. Successful bytes go to onSuccess(int, Header[], String) and then to
 * onSuccess(int, String), which by default only logs; subclasses override either one to handle the
 * body. Every callback uses the Activity given to the constructor, so it must not be null.
 */
package com.evtemex.kh.http;

import android.app.Activity;
import android.widget.Toast;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.util.LoginonOtherUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class CustomResponseHandler extends AsyncHttpResponseHandler {

    private Activity mActivity;
    /**
     * When false, onStart shows no dialog and onFailure(String) does not close one.
     */
    public boolean isShowLoading = true;
    private UIHelper uiHelper;
    /**
     * An empty msg makes onStart use the R.string.loading text instead.
     */
    private String msg = "";

    @Override
    public void onStart() {
        super.onStart();
        if (isShowLoading && !mActivity.isFinishing()) {
            if (msg.equals("")) {
                // 显示正在加载的对话框
                uiHelper.showLoadDialog(mActivity, mActivity.getString(R.string.loading));
            } else {
                uiHelper.showLoadDialog(mActivity, msg);
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // 关闭正在加载的对话框
        if (!mActivity.isFinishing()) {
            uiHelper.cloesLoadDialog();
        }
    }

    public CustomResponseHandler(Activity mActivity) {
        this.mActivity = mActivity;
        uiHelper = new UIHelper();
    }

    public CustomResponseHandler(Activity mActivity, String msg) {
        this.mActivity = mActivity;
        this.msg = msg;
        uiHelper = new UIHelper();
    }

    public CustomResponseHandler(Activity mActivity, boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        this.mActivity = mActivity;
        uiHelper = new UIHelper();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (!LoginonOtherUtil.isLoginOnOther(mActivity, new String(responseBody))) { // 如果账户没有在其他设备登录
            onSuccess(statusCode, headers, new String(responseBody));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        LogUtil.d("zd", error.toString());
        // Both timeout types are subclasses of IOException, so they are tested before it;
        // otherwise they would get the generic network error message.
        if (error instanceof HttpException) {

            onFailure(mActivity.getString(R.string.networkFailure));

        } else if (error instanceof SocketTimeoutException) {

            onFailure(mActivity.getString(R.string.responseTimeout));

        } else if (error instanceof ConnectTimeoutException) {

            onFailure(mActivity.getString(R.string.requestTimeout));

        } else if (error instanceof IOException) {

            onFailure(mActivity.getString(R.string.networkError));

        } else if (error instanceof JSONException) {

            onFailure(mActivity.getString(R.string.jsonError));

        } else {
            // Any other error shows the raw response body as the toast text.
            onFailure(new String(errorResponse));
        }
    }


    public void onSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, content);
    }


    public void onSuccess(int i, String str) {
        LogUtil.dTraceUnable("返回Responce", str);
    }


    public void onFailure(String str) {
        if (isShowLoading) {
            // 关闭正在加载的对话框
            uiHelper.cloesLoadDialog();
        }

        Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
    }
}
