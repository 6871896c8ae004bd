/*
 * Parses a paged list of return orders from JSON into public-field nested classes: DataObj holds
 * the paging numbers and the items, and each item lists its OrderProduct entries.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.util.ArrayList;

public class MyOrderReturnBean extends BaseBean {
    public DataObj data;

    public class DataObj {
        public int currentPage;
        public int hasNextPage;
        public int totalSize;
        public ArrayList<PageEntityItem> data;
    }

    /**
     * Maps the whole reply, then gives null unless the inherited status equals Constant.SUCCESS,
     * so a non-null result always carries the success status.
     */
    public static MyOrderReturnBean ParseJson(String json) {
        MyOrderReturnBean bean = JsonParseUtils.json2bean(json, MyOrderReturnBean.class);
        if (!Constant.SUCCESS.equals(bean.status)) {
            bean = null;
        }
        return bean;
    }

    public class PageEntityItem {
        public String id;
        public String returnNumber;
        public String returnAmountReceivable;
        public ArrayList<OrderProduct> dtoList2;
    }

}
