/*
 * Parses a product catalogue reply into product rows, id and text product type pairs, a page total
 * and a count. ParsingJson maps the whole reply and returns null unless status equals
 * Constant.SUCCESS.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInformation extends BaseBean {
    public ArrayList<ProductInfoItem> productList;
    public ArrayList<ProductType> productClassList;
    public int totalPageNum;
    /**
     * A string, while totalPageNum is an int, so the two must be read differently.
     */
    public String totalCount;

    public class ProductInfoItem implements Serializable {
        public String ID;
        public long number;
        public String INVENTORY_NAME;
        public String PRODUCT_URL;
        public String PRICE;
        public String PRICE_TON;
        public String SPECIFICATIONS;
        public String CONVERSION_FACTOR;
    }

    public class ProductType {
        public String id;
        public String text;
    }

    public static ProductInformation ParsingJson(String result) {
        ProductInformation entity = JsonParseUtils.json2bean(result, ProductInformation.class);
        if (!Constant.SUCCESS.equals(entity.status)) {
            entity = null;
        }
        return entity;
    }

}
