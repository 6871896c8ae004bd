/*
 * Serializable product line used by the order and return beans. Most quantities and amounts are
 * strings, while orderNumber and canDeliveryNum are ints.
 */
package com.evtemex.kh.bean;

import java.io.Serializable;

public class OrderProduct implements Serializable {
    public String id;
    public String productId;
    public String productUrl; //图片地址
    public String netBag; //净含量
    public String conversionNumber; //箱子 转换系数
    public String specifications; //规格
    public String inventoryName; //产品名称
    public String marketPrice; // 市场价格

    public String orderWeight;
    public String unitPrice; //单价
    public String orderAmount; //订单金额
    public String orderNum; //订单数量
    public String refundableAmount;//可退金额
    public int orderNumber;
    public String deliveredNum;
    public String returnWeight;
    public String returnAmount;
    public String returnNum;

    /**
     * Starts at 0, so a line whose deliverable count is never set reads as having nothing to
     * deliver.
     */
    public int canDeliveryNum = 0;
}
