/*
 * Paged response bean listing breeding batches. Unlike most beans here, it does not extend
 * BaseBean, so it is not Serializable.
 */
package com.evtemex.kh.bean;

import java.util.List;

public class BreedBatchBean {

    /**
     * totalPageNum : 1
     * totalSize : 2
     * currentPage : 0
     * pageNum : 1
     * pageSize : 20
     * data : [{"BULAN_NUM":"15","BREED_TYPE_ID":"29","BREED_TYPE_NAME":"锦鲤","BREED_START_TIME":"2020-09-02 00:00","SALES_NUM":"10","BREED_UNIT":"尾","ID":8311,"DIED_NUM":"10","REMAIN_NUM":"4","BREED_ORIGINAL_NUM":"41"},{"BULAN_NUM":0,"BREED_TYPE_ID":"29","BREED_TYPE_NAME":"锦鲤","BREED_START_TIME":"2020-09-02","SALES_NUM":0,"BREED_UNIT":"尾","ID":8414,"DIED_NUM":0,"REMAIN_NUM":500,"BREED_ORIGINAL_NUM":500}]
     * status : 000
     * paramMap :
     * msg : 查询列表成功
     */

    public int totalPageNum;
    public int totalSize;
    public int hasNextPage;
    public int currentPage;
    public int pageNum;
    public int pageSize;
    public String status;
    public Object paramMap;
    public String msg;
    public List<DataEntity> data;



    /**
     * The sample sends the count fields both as quoted strings and as bare numbers, so they are
     * typed String here; convert them before any arithmetic, for example with
     * Integer.parseInt(REMAIN_NUM).
     */
    public static class DataEntity {
        /**
         * BULAN_NUM : 15
         * BREED_TYPE_ID : 29
         * BREED_TYPE_NAME : 锦鲤
         * BREED_START_TIME : 2020-09-02 00:00
         * SALES_NUM : 10
         * BREED_UNIT : 尾
         * ID : 8311
         * DIED_NUM : 10
         * REMAIN_NUM : 4
         * BREED_ORIGINAL_NUM : 41
         */

        public String BULAN_NUM;
        public String BREED_TYPE_ID;
        public String BREED_TYPE_NAME;
        /**
         * The sample carries this value in both the yyyy-MM-dd HH:mm and the yyyy-MM-dd forms, so
         * parsing code must accept either.
         */
        public String BREED_START_TIME;
        public String SALES_NUM;
        public String BREED_UNIT;
        /**
         * The only numeric field in an entry; every other field is a String.
         */
        public int ID;
        public String DIED_NUM;
        public String REMAIN_NUM;
        public String BREED_ORIGINAL_NUM;
    }
}
