/*
 * Parses the detail reply for one return order: DataObj carries the order header and dataList the
 * per-product return lines. ParseJson maps the JSON and keeps the result only when the inherited
 * status matches Constant.SUCCESS.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.util.ArrayList;

public class MyOrderReturnBeanDetail extends BaseBean {
    public DataObj data;
    public ArrayList<ReturnDetailProductBean> dataList;

    public class DataObj {
        public String id;
        public String returnNumber;
        public String auditorStatus;
        public String returnAmountReceivable;
        public String returnWeight;
    }

    public class ReturnDetailProductBean {
        public String id;
        public String returnOrderId;
        public String productId;
        public String productUrl;
        public String netBag;
        public String specifications;
        public String conversionNumber;
        public String returnWeight;
        public String discountAmount1;
       //要退数量
        public int maxNums;
        //已退数量
        public int returnNums;
        /**
         * A count separate from maxNums and returnNums; nothing in this class keeps the three
         * consistent, so the code that fills them must do so.
         */
        public int returnNum;
        //原来订单数量
        public int srcNums;

        public String returnAmount;
        public String marketPrice;
        public String inventoryName;
        public String refundableAmount;
    }

    /**
     * Returns null for any status other than the success constant, so callers can treat null as a
     * failed request.
     */
    public static MyOrderReturnBeanDetail ParseJson(String json) {
        MyOrderReturnBeanDetail bean = JsonParseUtils.json2bean(json, MyOrderReturnBeanDetail.class);
        if (!Constant.SUCCESS.equals(bean.status)) {
            bean = null;
        }
        return bean;
    }

}
