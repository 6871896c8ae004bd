/*
 * Response bean for one breeding batch's details: identifiers for the user, staff, area, company
 * and breed type, plus start dates, head counts and survival figures.
 */
package com.evtemex.kh.bean;

public class BreedDetailBean extends com.evtemex.kh.base.BaseBean {

    public DataEntity data;
    public String msg;
    public String status;


    public static class DataEntity extends com.evtemex.kh.base.BaseBean {
        public int BREED_END_MARK;
        public int BREED_TYPE_ID;
        public String BELONG_SERVICE_STATION_NAME;
        public int REMAIN_NUM;
        public int SURVIVE_NUM;
        public String BREED_START_TIME;
        public int USER_ID;
        public String AREA_NAME;
        public int BATCH_TYPE;
        public String STAFF_NAME;
        public int SALES_NUM;
        public String UPDATE_DATE;
        public int EDITER;
        public int ID;
        /**
         * A double beside the int SURVIVE_NUM; nothing here computes it, and it only carries what
         * the response sends.
         */
        public double SURVIVE_RATE;
        public int COMPANY_ID;
        public int CREATER;
        public String CREATE_DATE;
        public String USER_CODE;
        public String STAFF_CODE;
        public int AREA_ID;
        public String USER_NAME;
        public String BREED_TYPE_NAME;
        public int BREED_ORIGINAL_NUM;
        public int DIED_NUM;
        public String BREED_UNIT;
        public String BATCH_SERIAL;
        public int BULAN_NUM;
        /**
         * Both BREED_START_TIME and BREED_START_DATE are plain strings, and neither is parsed
         * here.
         */
        public String BREED_START_DATE;
    }
}
