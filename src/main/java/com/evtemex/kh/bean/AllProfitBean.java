/*
 * Response bean for an overall profit summary: TOTAL_PROFIT, one ProfitListEntity per breed type
 * with its profit and head counts, and one RemainListEntity per breed type with the count still
 * held. In the sample, TOTAL_PROFIT is the sum of the batch profits: 600 + -43.2 = 556.8.
 */
package com.evtemex.kh.bean;

import java.util.List;

public class AllProfitBean extends com.evtemex.kh.base.BaseBean {

    /**
     * profitList : [{"BREED_TYPE_NAME":"佛系鱼苗","BATCH_PROFIT":600,"BREED_ORIGINAL_NUM":10,"SALES_NUM":5,"BULAN_NUM":2,"DIED_NUM":1},{"BREED_TYPE_NAME":"鲫鱼苗","BATCH_PROFIT":-43.2,"BREED_ORIGINAL_NUM":100,"SALES_NUM":99,"BULAN_NUM":1,"DIED_NUM":0}]
     * TOTAL_PROFIT : 556.8
     * remainList : [{"BREED_TYPE_ID":15,"BREED_TYPE_NAME":"佛系鱼苗","REMAIN_NUM":2},{"BREED_TYPE_ID":16,"BREED_TYPE_NAME":"超级白鲢","REMAIN_NUM":1},{"BREED_TYPE_ID":17,"BREED_TYPE_NAME":"鲫鱼苗","REMAIN_NUM":1},{"BREED_TYPE_ID":4,"BREED_TYPE_NAME":"斑点叉尾鮰","REMAIN_NUM":22500},{"BREED_TYPE_ID":1,"BREED_TYPE_NAME":"奥尼罗非鱼(降龙鱼)","REMAIN_NUM":3400},{"BREED_TYPE_ID":6,"BREED_TYPE_NAME":"金汇鲈鱼苗","REMAIN_NUM":31000},{"BREED_TYPE_ID":12,"BREED_TYPE_NAME":"草鱼","REMAIN_NUM":220000},{"BREED_TYPE_ID":7,"BREED_TYPE_NAME":"金蟾","REMAIN_NUM":155000}]
     * status : 000
     * msg : 操作成功
     */

    public double TOTAL_PROFIT;
    public String status;
    public String msg;
    public List<ProfitListEntity> profitList;
    /**
     * BREED_TYPE_ID : 15
     * BREED_TYPE_NAME : 佛系鱼苗
     * REMAIN_NUM : 2
     */

    public List<RemainListEntity> remainList;

    /**
     * In the first sample entry, the counts balance against the remain list: 10 original minus 5
     * sold, 2 BULAN_NUM and 1 died leaves 2, which matches REMAIN_NUM for BREED_TYPE_ID 15.
     */
    public static class ProfitListEntity extends com.evtemex.kh.base.BaseBean{
        /**
         * BREED_TYPE_NAME : 佛系鱼苗
         * BATCH_PROFIT : 600.0
         * BREED_ORIGINAL_NUM : 10
         * SALES_NUM : 5
         * BULAN_NUM : 2
         * DIED_NUM : 1
         */

        public String BREED_TYPE_NAME;
        /**
         * Can be negative, as with -43.2 in the sample, so any total must allow for losses.
         */
        public double BATCH_PROFIT;
        public int BREED_ORIGINAL_NUM;
        public int SALES_NUM;
        public int BULAN_NUM;
        public int DIED_NUM;
    }

    /**
     * Keyed by BREED_TYPE_ID; REMAIN_NUM is an int, which holds counts the size of the sample's
     * 220000 easily.
     */
    public static class RemainListEntity extends com.evtemex.kh.base.BaseBean{
        public int BREED_TYPE_ID;
        public String BREED_TYPE_NAME;
        public int REMAIN_NUM;
    }
}
