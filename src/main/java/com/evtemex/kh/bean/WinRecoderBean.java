/*
 * Paged holder with status and message, paging counters (page number and size, totals, current
 * page, next-page flag) and a list of entries holding CREATE_DATE, INVENTORY_NAME and IS_EXCHANGE
 * strings.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class WinRecoderBean extends BaseBean {

    public String status;
    public String msg;
    public int pageNum;
    public int pageSize;
    public int totalSize;
    public int totalPageNum;
    public int currentPage;
    public int hasNextPage;

    public List<DataEntity> data;

    public static class DataEntity {
        public String CREATE_DATE;
        public String INVENTORY_NAME;
        public String IS_EXCHANGE;



    }
}
