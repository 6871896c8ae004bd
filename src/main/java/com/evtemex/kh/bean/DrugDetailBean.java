/*
 * Response bean for a batch's medication details: the medicine's name, unit, quantity and cost,
 * plus the batch's breed type, head counts and start time.
 */
package com.evtemex.kh.bean;

public class DrugDetailBean extends com.evtemex.kh.base.BaseBean {

    /**
     * data : {"EXPENDITURE_TIME":"2019-01-09","MEDICATION_AMOUNT":72,"MEDICATION_NAME":"鱼药test2","REMAIN_NUM":31000,"BREED_TYPE_NAME":"金汇鲈鱼苗",
     * "BREED_ORIGINAL_NUM":31100,"MEDICATION_UNIT":"片","BREED_UNIT":"尾","MEDICATION_NUM":24,"BREED_START_TIME":"2018-11-08"}
     * msg : 根据批次id查询用药详情成功
     * status : 000
     */

    public DataEntity data;
    public String msg;
    public String status;


    public static class DataEntity extends com.evtemex.kh.base.BaseBean{
        /**
         * EXPENDITURE_TIME : 2019-01-09
         * MEDICATION_AMOUNT : 72
         * MEDICATION_NAME : 鱼药test2
         * REMAIN_NUM : 31000
         * BREED_TYPE_NAME : 金汇鲈鱼苗
         * BREED_ORIGINAL_NUM : 31100
         * MEDICATION_UNIT : 片
         * BREED_UNIT : 尾
         * MEDICATION_NUM : 24
         * BREED_START_TIME : 2018-11-08
         */

        public String EXPENDITURE_TIME;
        /**
         * Total cost; in the sample, 24 units cost 72, which is 3 per unit, though no unit price
         * field is carried.
         */
        public double MEDICATION_AMOUNT;
        public String MEDICATION_NAME;
        /**
         * Compare with BREED_ORIGINAL_NUM: in the sample, 31000 of 31100 remain, so 100 are no
         * longer held.
         */
        public int REMAIN_NUM;
        public String BREED_TYPE_NAME;
        public int BREED_ORIGINAL_NUM;
        public String MEDICATION_UNIT;
        public String BREED_UNIT;
        /**
         * A double, so fractional quantities fit, though the sample sends 24.
         */
        public double MEDICATION_NUM;
        public String BREED_START_TIME;
    }
}
