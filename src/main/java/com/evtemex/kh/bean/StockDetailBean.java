/*
 * Carries one product's summary values (name, stock, price, specification, weight, image URL) with
 * a status, a message and a list of DataEntity rows of operation type, document number, stock
 * figures and product id.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class StockDetailBean extends BaseBean {

    public String status;
    public String msg;
    public String PRODUCT_NAME;
    public double STOCK;
    public double PRICE;
    public int SPECIFICATIONS;
    public double WEIGHT;
    public String PRODUCT_URL;

    public List<DataEntity> data;

    public static class DataEntity extends BaseBean {
        public String INVENTORY_NAME;
        public String OPERATION_TYPE;
        public double STOCK;
        public String DOCUMENT_NUMBER;
        public int PRODUCT_ID;
        public double STOCK_NUM;
        public int SPECIFICATIONS;
    }
}
