/*
 * Holds a status, a message and a list of DataEntity rows, each with USER_NAME, PRODUCT_NAME and
 * LUCK_DATE strings.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class WinningListBean extends BaseBean {

    public String status;
    public String msg;
    public List<DataEntity> data;

    public static class DataEntity extends BaseBean {

        public String USER_NAME;
        public String PRODUCT_NAME;
        public String LUCK_DATE;
    }
}
