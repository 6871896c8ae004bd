/*
 * Fragment counterpart of the Gson activity base: init builds a response handler for type T. The
 * handler routes parsed results to the subclass's onSuccess and marks the fragment loaded, so lazy
 * loading does not repeat. Paging works the same way as in the activity: pageNum starts at the
 * first-page value, and nextPage advances it until setEND(true).
 */
package com.evtemex.kh.base;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.http.GsonGenerator;
import com.evtemex.kh.http.GsonResponseHander;
import com.google.gson.Gson;

import org.apache.http.Header;

public abstract class BaseFragmentWithGsonHandler<T> extends
        BaseFragmentWithAsync {
    public GsonResponseHander<T> gsonResponseHander;
    public Gson mGson;
    private int DEFAULTFRISTPAGE = AppContext.FRISTPAGE;
    // 当前页数
    public int pageNum = DEFAULTFRISTPAGE;
    private boolean END = false;

    @Override
    public void init() {
        mGson = GsonGenerator.generator();
        // init runs from lazyLoad in onCreateView, which comes after onAttach, so mListener is the
        // host activity here; a subclass that overrides init must call super, or
        // gsonResponseHander stays null.
        gsonResponseHander = new GsonResponseHander<T>(mContext, mListener) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String response, T result) {
                BaseFragmentWithGsonHandler.this.onSuccess(response, result);
                // The fragment is marked loaded only on success, so after a failed request the
                // next lazyLoad tries again.
                BaseFragmentWithGsonHandler.this.setmHasLoadedOnce(true);
            }

            @Override
            protected T parseResponse(String responseBody, boolean isFromCache)
                    throws Throwable {
                super.parseResponse(responseBody, isFromCache);
                // The base class's parse result is not used; the subclass's parseResponse supplies
                // T.
                return BaseFragmentWithGsonHandler.this.parseResponse(responseBody);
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
        DEFAULTFRISTPAGE = fristPage;
        pageNum = fristPage;
    }

    /**
     * For example, with first page 1, two nextPage calls give 3; after setEND(true), it returns
     * false and leaves pageNum unchanged.
     */
    public boolean nextPage() {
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
