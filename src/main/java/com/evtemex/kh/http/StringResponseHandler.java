/*
 * Abstract text response handler that reports request start and end to an optional
 * AsyncDialogInterface and turns failures into a localized toast. The success callback is left to
 * subclasses. Unlike the other handlers here, it does no other-device login check.
 */
package com.evtemex.kh.http;

import android.content.Context;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public abstract class StringResponseHandler extends TextHttpResponseHandler {

    private Context context;
    private AsyncDialogInterface dialogInterface;

    public StringResponseHandler(Context context, AsyncDialogInterface dialogInterface) {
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
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        // The order matters: the two timeout types extend IOException and must be matched before
        // it. Any other error shows the raw responseString.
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

    /**
     * Override to change how the failure message is shown; by default it is a toast.
     */
    public void onFailure(String str) {
        UIHelper.showToast(context, str);
    }
}
