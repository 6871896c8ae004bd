/*
 * Data holder for a status, a message and a list of DataEntity rows, each carrying a name, image
 * URL, id, stock number, specification, price, count_num and an isAdd flag that starts false.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class StockCountBean extends BaseBean {

    public String status;
    public String msg;
    public List<DataEntity> data;

    public static class DataEntity extends BaseBean {

        public String INVENTORY_NAME;
        public String PRODUCT_URL;
        public int ID;
        public double STOCK_NUM;
        public int SPECIFICATIONS;
        public double price;
        public String SPECIFICATIONS_2;
        public double count_num;

        public boolean isAdd=false;
    }
}
