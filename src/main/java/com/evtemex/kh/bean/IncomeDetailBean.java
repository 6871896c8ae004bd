/*
 * Response bean for a batch's income details. It splits sales of product from sales of breed
 * stock, each with a quantity, unit price and amount, plus the batch's breed type, head counts and
 * start time.
 */
package com.evtemex.kh.bean;

public class IncomeDetailBean extends com.evtemex.kh.base.BaseBean {

    /**
     * data : {"SALES_PRODUCT_UNIT":4,"SALES_PRODUCT_NUM":12,"SALES_BREED_AMOUNT":0,
     * "SALES_BREED_UNIT_PRICE":0,"REMAIN_NUM":33100,"SALES_BREED_NUM":0,"INCOME_TIME":"2018-08-19",
     * "SALES_PRODUCT_UNIT_PRICE":3.2,"BREED_TYPE_NAME":"蓝叉",
     * "BREED_ORIGINAL_NUM":35000,"SALES_PRODUCT_AMOUNT":38.4,"BREED_UNIT":"尾","BREED_START_TIME":"2018-08-01"}
     * msg : 根据批次id查询收入详情成功
     * status : 000
     */

    public DataEntity data;
    public String msg;
    public String status;


    public static class DataEntity extends com.evtemex.kh.base.BaseBean {
        /**
         * SALES_PRODUCT_UNIT : 4
         * SALES_PRODUCT_NUM : 12
         * SALES_BREED_AMOUNT : 0
         * SALES_BREED_UNIT_PRICE : 0
         * REMAIN_NUM : 33100
         * SALES_BREED_NUM : 0
         * INCOME_TIME : 2018-08-19
         * SALES_PRODUCT_UNIT_PRICE : 3.2
         * BREED_TYPE_NAME : 蓝叉
         * BREED_ORIGINAL_NUM : 35000
         * SALES_PRODUCT_AMOUNT : 38.4
         * BREED_UNIT : 尾
         * BREED_START_TIME : 2018-08-01
         */

        public int SALES_PRODUCT_UNIT;
        public double SALES_PRODUCT_NUM;
        /**
         * The breed-sale fields are all 0 in the sample, so an income record can come from product
         * sales alone.
         */
        public double SALES_BREED_AMOUNT;
        public double SALES_BREED_UNIT_PRICE;
        /**
         * Compare with BREED_ORIGINAL_NUM: 33100 against 35000 in the sample means 1900 are no
         * longer held.
         */
        public int REMAIN_NUM;
        public double SALES_BREED_NUM;
        public String INCOME_TIME;
        public double SALES_PRODUCT_UNIT_PRICE;
        public String BREED_TYPE_NAME;
        public int BREED_ORIGINAL_NUM;
        /**
         * In the sample, SALES_PRODUCT_AMOUNT is SALES_PRODUCT_NUM times SALES_PRODUCT_UNIT_PRICE:
         * 12 × 3.2 = 38.4.
         */
        public double SALES_PRODUCT_AMOUNT;
        public String BREED_UNIT;
        public String BREED_START_TIME;
    }
}
