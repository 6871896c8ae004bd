/*
 * Abstract handler for JSON object responses. It reports request start and end to an optional
 * AsyncDialogInterface, logs each response, and passes it to the subclass's onSuccess(JSONObject)
 * only when LoginonOtherUtil finds no login on another device. Failures that reach the
 * string-based onFailure are mapped from their exception type to a localized message and shown as
 * a toast by onFailure(String), which subclasses may override.
 */
package com.evtemex.kh.http;

import android.app.Activity;
import android.content.Context;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.util.LoginonOtherUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectHandler extends JsonHttpResponseHandler {

    private Context context;
    private AsyncDialogInterface dialogInterface;

    public JsonObjectHandler(Context context, AsyncDialogInterface dialogInterface) {
        this.context = context;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialogInterface != null) {
            dialogInterface.beginAsync();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialogInterface != null) {
            dialogInterface.endAsync();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        LogUtil.dTraceUnable("返回Responce", response.toString());
        // context must be an Activity here, or the cast throws ClassCastException.
        if (!LoginonOtherUtil.isLoginOnOther((Activity) context, response.toString())) { // 如果账户没有在其他设备登陆
            onSuccess(response);
        }
    }

    /**
     * Called only for object responses that passed the other-device login check.
     */
    public abstract void onSuccess(JSONObject response);


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        LogUtil.eTraceUnable("返回Responce", error.toString());
        // The timeout exceptions are IOException subclasses and are tested first, so they are not
        // reported as a generic network error; unmatched errors show responseString.
        if (error instanceof HttpException) {
            onFailure(context.getString(R.string.networkFailure));
        } else if (error instanceof SocketTimeoutException) {
            onFailure(context.getString(R.string.responseTimeout));
        } else if (error instanceof ConnectTimeoutException) {
            onFailure(context.getString(R.string.requestTimeout));
        } else if (error instanceof IOException) {
            onFailure(context.getString(R.string.networkError));
        } else if (error instanceof JSONException) {
            onFailure(context.getString(R.string.jsonError));
        } else {
            onFailure(responseString);
        }
    }

    public void onFailure(String str) {
        UIHelper.showToast(context, str);
    }
}
