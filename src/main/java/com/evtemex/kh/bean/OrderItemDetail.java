/*
 * Parses the detail reply for one order: OrderInfo holds the header values and dataList holds the
 * ordered products as OrderProduct rows.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItemDetail extends BaseBean {
    public OrderInfo data;
    public ArrayList<OrderProduct> dataList;

    /**
     * Amounts and dates in the header are strings as received, so callers must parse them before
     * doing arithmetic or date comparisons.
     */
    public class OrderInfo implements Serializable {
        public String id;
        public String companyId;
        public String customerId;//客户编号
        public String customerName; //客户名称
        public String documentNumber;
        public String orderNumber; //订单编号
        public String createDate2; // 订单创建日期
        public String auditorStatus; //审核状态
        public String receivingAddress; //收货地址
        public String orderAmount; //订单金额
        public String returnNumber;
        public String returnAmount;
        public String deliveryMethod; //配送方式
        public String deliveryDate2; //配送日期

        public int score;//送豆的数量
    }

    /**
     * Maps the full reply and returns null for any status other than Constant.SUCCESS.
     */
    public static OrderItemDetail ParsingJson(String json) {
        OrderItemDetail entity = JsonParseUtils.json2bean(json, OrderItemDetail.class);
        if (!Constant.SUCCESS.equals(entity.status)) {
            entity = null;
        }
        return entity;
    }
}
