/*
 * Parses a paged payment record list with a yuE value, keeping it only when the status of the
 * reply equals Constant.SUCCESS.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PayRecordbean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public ArrayList<PayEntity> data;
    public int hasNextPage;
    public String yuE;

    /**
     * The number, date and amount of each payment stay as strings as received.
     */
    public class PayEntity implements Serializable {
        public String ID;
        public String PAYMENT_NUMBER;  //付款单号
        public String PAYMENT_DATE;  //付款日期时间
        public String PAYMENT_AMOUNT;  //付款金额
    }

    public static PayRecordbean ParseJson(String json) {
        PayRecordbean bean = JsonParseUtils.json2bean(json, PayRecordbean.class);
        if (!Constant.SUCCESS.equals(bean.status)) {
            bean = null;
        }
        return bean;
    }
}
