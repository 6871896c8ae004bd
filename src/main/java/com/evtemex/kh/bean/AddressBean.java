/*
 * Response bean for a list of receiving addresses, each with an ID, the address text and an
 * IS_DEFAULT flag.
 */
package com.evtemex.kh.bean;

import java.util.List;

public class AddressBean extends com.evtemex.kh.base.BaseBean{

    public String status;
    public String msg;
    public List<DataEntity> data;

    public static class DataEntity {
        public int ID;
        public String RECEIVING_ADDRESS;
        /**
         * 1是默认地址，0不是默认地址
         */
        public int IS_DEFAULT;
    }
}
