/*
 * Wraps a status, a message and one DataEntity holding RECEIVING_ADDRESS and PHONE strings.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class UserInfoBean extends BaseBean {

    public String status;
    public String msg;
    public DataEntity data;

    public static class DataEntity extends BaseBean {

        public String RECEIVING_ADDRESS;
        public String PHONE;
    }
}
