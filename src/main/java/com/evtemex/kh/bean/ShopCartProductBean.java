/*
 * Holds a paged list of product entries plus a RECEIVING_ADDRESS string, and builds one from a
 * JSON string through JsonParseUtils. ParseJson returns the parsed bean only when its inherited
 * status equals Constant.SUCCESS, and null for any other status, so callers must null-check the
 * result before reading page or its data list.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.util.List;

public class ShopCartProductBean extends BaseBean {

    public ShopPageEntity page;
    public String RECEIVING_ADDRESS;

    public class ShopPageEntity {

        public  int currentPage;
        public int totalSize;
        public int totalPageNum;
        public int hasNextPage;


        public List<ProductBean> data;
    }

    public class ProductBean{
        public String COMPANY_ID;
        public String CUST_ID;
        public String ID;
        public String INVENTORY_NAME;
        public String PRODUCT_ID;
        public String PRODUCT_URL;
        public String QUOTEPRICE;
        public String SPECIFICATIONS;
        public String CONVERSION_FACTOR;
        public String SUM;

    }



    public static ShopCartProductBean ParseJson(String str){
        ShopCartProductBean shopCartProductBean
                = JsonParseUtils.json2bean(str, ShopCartProductBean.class);

        if (!Constant.SUCCESS.equals(shopCartProductBean.status)) {
            shopCartProductBean = null;
        }
        return shopCartProductBean;
    }

}
