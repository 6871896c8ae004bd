/*
 * Holds one product's old and new counts and a price string, with equality decided by PRODUCT_ID
 * alone.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class StockSubmitBean extends BaseBean {

    public int PRODUCT_ID;
    public double OLD_COUNT;
    public double NEW_COUNT;

    public String price;

    public StockSubmitBean() {
    }

    public StockSubmitBean(int PRODUCT_ID, double OLD_COUNT, double NEW_COUNT,String price) {
        this.PRODUCT_ID = PRODUCT_ID;
        this.OLD_COUNT = OLD_COUNT;
        this.NEW_COUNT = NEW_COUNT;
        this.price=price;
    }

    /**
     * Beans with the same PRODUCT_ID are equal whatever their counts or price, so List.contains,
     * indexOf or remove find an existing entry for a product; e.g. (5, 1, 2, "3") equals (5, 9, 9,
     * null).
     */
    @Override
    public boolean equals(Object o) {
        if (o !=null && o instanceof StockSubmitBean){
            StockSubmitBean po= (StockSubmitBean) o;
            return this.PRODUCT_ID==po.PRODUCT_ID;
        }else {
            return false;
        }
    }
}
