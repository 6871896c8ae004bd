/*
 * Response bean for a batch's feed details: the feed's name, quantity, unit price and cost, plus
 * the batch's breed type, head counts and start time.
 */
package com.evtemex.kh.bean;

public class FeedDetailBean extends com.evtemex.kh.base.BaseBean {

    /**
     * data : {"EXPENDITURE_TIME":"2019-01-09","FEED_AMOUNT":572.13,"REMAIN_NUM":31000,"FEED_UNIT_PRICE":0.71,"BREED_TYPE_NAME":"金汇鲈鱼苗",
     * "BREED_ORIGINAL_NUM":31100,"FEED_NUM":805.82,"BREED_UNIT":"尾","FEED_NAME":"饲料test2","BREED_START_TIME":"2018-11-08"}
     * msg : 根据批次id查询饲料详情成功
     * status : 000
     */

    public DataEntity data;
    public String msg;
    public String status;


    public static class DataEntity extends com.evtemex.kh.base.BaseBean{
        /**
         * EXPENDITURE_TIME : 2019-01-09
         * FEED_AMOUNT : 572.13
         * REMAIN_NUM : 31000
         * FEED_UNIT_PRICE : 0.71
         * BREED_TYPE_NAME : 金汇鲈鱼苗
         * BREED_ORIGINAL_NUM : 31100
         * FEED_NUM : 805.82
         * BREED_UNIT : 尾
         * FEED_NAME : 饲料test2
         * BREED_START_TIME : 2018-11-08
         */

        public String EXPENDITURE_TIME;
        /**
         * In the sample, FEED_AMOUNT is FEED_NUM times FEED_UNIT_PRICE rounded to cents: 805.82 ×
         * 0.71 = 572.1322, which gives 572.13.
         */
        public double FEED_AMOUNT;
        public int REMAIN_NUM;
        public double FEED_UNIT_PRICE;
        public String BREED_TYPE_NAME;
        public int BREED_ORIGINAL_NUM;
        /**
         * A double, because feed quantities can be fractional, as with the sample's 805.82.
         */
        public double FEED_NUM;
        public String BREED_UNIT;
        public String FEED_NAME;
        public String BREED_START_TIME;
    }
}
