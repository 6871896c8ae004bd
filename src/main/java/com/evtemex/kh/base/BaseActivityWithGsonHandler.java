/*
 * Activities that fetch one JSON type T get a shared response handler built in findData. It passes
 * the raw body to the subclass's parseResponse and the parsed value to its onSuccess. It also
 * tracks a page number for paged lists: nextPage advances it until setEND(true) stops it, and each
 * screen can change the first-page value.
 */
package com.evtemex.kh.base;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.http.GsonGenerator;
import com.evtemex.kh.http.GsonResponseHander;
import com.google.gson.Gson;

import org.apache.http.Header;

public abstract class BaseActivityWithGsonHandler<T> extends
        BaseActivityWithAsync {
    public GsonResponseHander<T> gsonResponseHander;
    public Gson mGson;
    private int DEFAULTFRISTPAGE = AppContext.FRISTPAGE;
    // 当前页数
    public int pageNum = DEFAULTFRISTPAGE;
    private boolean END = false;

    @Override
    public void findData() {
        mGson = GsonGenerator.generator();
        // Built in findData, which AbstractBaseActivity calls after findView, so
        // gsonResponseHander is null before that point; this activity is passed as the
        // AsyncDialogInterface.
        gsonResponseHander = new GsonResponseHander<T>(mContext, this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String response, T result) {
                BaseActivityWithGsonHandler.this.onSuccess(response, result);
            }

            @Override
            protected T parseResponse(String responseBody, boolean isFromCache)
                    throws Throwable {
                // The base parse runs first, but its result is not returned; the subclass's
                // parseResponse decides the T that comes back.
                super.parseResponse(responseBody, isFromCache);
                return BaseActivityWithGsonHandler.this.parseResponse(responseBody);
            }
        };
    }

    public abstract T parseResponse(String responseBody);

    /**
     * 成功获得数据
     */
    public abstract void onSuccess(String response, T result);

    public boolean isFristPage() {
        return pageNum == DEFAULTFRISTPAGE;
    }

    public void setFristPage() {
        pageNum = DEFAULTFRISTPAGE;
    }

    /**
     * 设置第一页的标记
     */
    public void setFristPage(int fristPage) {
        // Changes both the stored first page and the current page, so later calls to isFristPage
        // and setFristPage() use the new value; for example, setFristPage(0) then nextPage() gives
        // pageNum 1, and isFristPage() returns false.
        DEFAULTFRISTPAGE = fristPage;
        pageNum = fristPage;
    }

    public boolean nextPage() {
        // Once END is true, pageNum stays where it is, and false tells the caller not to load
        // more.
        if (!END) {
            pageNum++;
            return true;
        } else {
            return false;
        }
    }

    public void setEND(boolean end) {
        this.END = end;
    }
}
