/*
 * Public-field reply for a paged product list: paging counts in PageEntity and one row per product
 * with its id, name, quote price as a double and specification.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class ProductListBean extends BaseBean {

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
            public int ID;
            public String INVENTORY_NAME;
            public double QUOTEPRICE;
            public String SPECIFICATIONS;
        }
    }

}
