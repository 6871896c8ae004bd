/*
 * Typed response handler that reports the start and end of a request to an optional
 * AsyncDialogInterface and drops successful bodies when LoginonOtherUtil reports a login on
 * another device. Failures are shown as a toast. parseResponse here only logs the raw text and
 * returns null, so the typed result passed to onSuccess and onFailure is null unless a subclass
 * overrides it. The typed onSuccess does nothing by default.
 */
package com.evtemex.kh.http;

import android.app.Activity;
import android.content.Context;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.util.LoginonOtherUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class GsonResponseHander<T> extends BaseJsonHttpResponseHandler<T> {

    public Context context;
    public AsyncDialogInterface listener;

    /**
     * Without a listener, no dialog callbacks are made.
     */
    public GsonResponseHander(Context context) {
        this(context, null);
    }

    public GsonResponseHander(Context context, AsyncDialogInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.beginAsync();
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.endAsync();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {

    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        LogUtil.dTraceUnable("返回Responce", rawJsonData);
        return null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
        // The cast requires context to be an Activity. Only when no other-device login is detected
        // does super continue the library's decoding and parsing toward the typed onSuccess.
        if (!LoginonOtherUtil.isLoginOnOther((Activity) context, new String(rawJsonResponse))) { // 如果账户没有在其他设备登陆
            super.onSuccess(statusCode, headers, rawJsonResponse);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
        LogUtil.eTraceUnable("返回Responce", rawJsonData);

        // The timeout types are checked before IOException, their superclass, so each keeps its
        // own message; anything unmatched shows rawJsonData.
        if (throwable instanceof HttpException) {

            onFailure(context.getString(R.string.networkFailure));

        } else if (throwable instanceof SocketTimeoutException) {

            onFailure(context.getString(R.string.responseTimeout));

        } else if (throwable instanceof ConnectTimeoutException) {

            onFailure(context.getString(R.string.requestTimeout));

        } else if (throwable instanceof IOException) {

            onFailure(context.getString(R.string.networkError));

        } else if (throwable instanceof JSONException) {

            onFailure(context.getString(R.string.jsonError));

        } else {

            onFailure(rawJsonData);
        }
    }

    public void onFailure(String str) {
        UIHelper.showToast(context, str);
    }
}
