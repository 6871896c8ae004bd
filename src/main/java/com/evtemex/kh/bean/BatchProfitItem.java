/*
 * Paged response bean for a batch's account entries, plus the batch's income, pay and profit
 * totals. In the sample, BATCH_PROFIT is income minus pay: 70 - 34.8 = 35.2.
 */
package com.evtemex.kh.bean;

import java.util.List;

public class BatchProfitItem extends com.evtemex.kh.base.BaseBean {

    /**
     * totalPageNum : 1
     * hasNextPage : 0
     * currentPage : 0
     * pageNum : 1
     * totalSize : 40
     * pageSize : 10
     * data : [{"ACCOUNT_TYPE":2,"BREED_BATCH_ID":125,"ACCOUNT_TIME":"2019-01-04","ID":60,"AMOUNT":0.92},{"ACCOUNT_TYPE":2,"BREED_BATCH_ID":126,"ACCOUNT_TIME":"2019-01-04","ID":61,"AMOUNT":0.92},{"ACCOUNT_TYPE":2,"BREED_BATCH_ID":152,"ACCOUNT_TIME":"2019-02-14","ID":82,"AMOUNT":14.2},{"ACCOUNT_TYPE":1,"BREED_BATCH_ID":152,"ACCOUNT_TIME":"2019-02-14","ID":184,"AMOUNT":14.2},{"ACCOUNT_TYPE":2,"BREED_BATCH_ID":71,"ACCOUNT_TIME":"2019-02-27","ID":98,"AMOUNT":15},{"ACCOUNT_TYPE":1,"BREED_BATCH_ID":71,"ACCOUNT_TIME":"2019-02-27","ID":190,"AMOUNT":30},{"ACCOUNT_TYPE":2,"BREED_BATCH_ID":83,"ACCOUNT_TIME":"2019-02-28","ID":99,"AMOUNT":38.7},{"ACCOUNT_TYPE":1,"BREED_BATCH_ID":83,"ACCOUNT_TIME":"2019-02-28","ID":191,"AMOUNT":39},{"ACCOUNT_TYPE":2,"BREED_BATCH_ID":84,"ACCOUNT_TIME":"2019-02-28","ID":100,"AMOUNT":33.72},{"ACCOUNT_TYPE":1,"BREED_BATCH_ID":84,"ACCOUNT_TIME":"2019-02-28","ID":192,"AMOUNT":38}]
     * groupBy :
     * status : 000
     * paramMap :
     * totalCount :
     * msg : 根据登录用户获取的批次利润列表
     * BATCH_PROFIT : 35.2
     * BATCH_INCOME_AMOUNT : 70
     * BATCH_PAY_AMOUNT : 34.8
     */

    public int totalPageNum;
    /**
     * An int flag rather than a boolean; the sample sends 0 alongside totalPageNum 1.
     */
    public int hasNextPage;
    public int currentPage;
    public int pageNum;
    public int totalSize;
    public int pageSize;
    public String groupBy;
    public double BATCH_PROFIT;
    public double BATCH_INCOME_AMOUNT;
    public double BATCH_PAY_AMOUNT;
    public String status;
    /**
     * Typed Object, so any JSON value fits here; callers must check its runtime type before use.
     */
    public Object paramMap;
    public String msg;
    public List<DataEntity> data;


    /**
     * One account entry: ACCOUNT_TYPE 1 is income and 2 is expense, AMOUNT is the entry's value,
     * and BREED_BATCH_ID links it to a batch. One batch can have both types, as batch 152 does in
     * the sample with 14.2 each.
     */
    public static class DataEntity extends com.evtemex.kh.base.BaseBean {
        /**
         * ACCOUNT_TYPE : 2
         * BREED_BATCH_ID : 125
         * ACCOUNT_TIME : 2019-01-04
         * ID : 60
         * AMOUNT : 0.92
         */

        public int ACCOUNT_TYPE; // 1是收入，2是支出
        public int BREED_BATCH_ID;
        public String ACCOUNT_TIME;
        public int ID;
        /**
         * Stored as a double, so sums such as 0.92 + 0.92 can carry floating-point error; round
         * before display.
         */
        public double AMOUNT;
    }
}
