/*
 * Public-field reply for a paged stock list: status and message at the top, a PageEntity with
 * paging counts, and a DataEntity row for each product.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class MyStockBean extends BaseBean {
    public String status;
    public String msg;
    public PageEntity page;

    public static class PageEntity extends BaseBean {
        public int currentPage;
        public int totalPageNum;
        public int totalSize;
        public int hasNextPage;
        public List<DataEntity> data;

        public static class DataEntity extends BaseBean {
            public String INVENTORY_NAME;
            public String SPECIFICATIONS;
            /**
             * Doubles, so stock and weight can hold fractional quantities.
             */
            public double STOCK;
            public int PRODUCT_ID;
            public String PRODUCT_URL;
            public double WEIGHT;
        }
    }
}
