/*
 * Public-field reply for a points listing: a score, paging counts and rows that each give a rule
 * name with its gold and silver bean values as strings.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class PointsBalanceBean extends BaseBean {

    public String status;
    public String msg;
    public int score;
    public List<DataEntity> data;
    public int currentPage;
    public int totalPageNum;
    public int totalCount;
    public int pageSize;
    public int hasNextPage;
    public int pageNum;

    public static class DataEntity {
        //金豆
        public String GOLD_BEAN;
        //规则名
        public String RULE_NAME;
        //银豆
        public String SILVER_BEAN;
    }
}
