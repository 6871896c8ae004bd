package com.evtemex.kh.bean;

import java.util.List;

public class ExchangeRecordBean extends com.evtemex.kh.base.BaseBean{

    public int totalPageNum;
    public int totalSize;
    public int hasNextPage;
    public int currentPage;
    public int pageNum;	//当前页
    public int pageSize;//每页显示条数

    public String status;
    public String msg;
    public List<DataEntity> data;



    /**
     * Does not extend BaseBean, unlike its enclosing response.
     */
    public static class DataEntity{
        /**
         *
         CREATE_DATE	String	兑换时间
         INVENTORY_NAME	String	商品名称
         EXCHANGE_PRODUCT_NUM	String	兑换商品数量
         REQUIRED_BEAN	String	花费金豆数量
         IS_EXCHANGE	String	是否兑换 1：兑换成功 2：兑换不成功,库存不足
         */
        public String CREATE_DATE;
        public String INVENTORY_NAME;

        public String EXCHANGE_PRODUCT_NUM;
        public String REQUIRED_BEAN;
        /**
         * Held as a String, so compare it with "1" and "2", not with ints.
         */
        public String IS_EXCHANGE;
    }
}
