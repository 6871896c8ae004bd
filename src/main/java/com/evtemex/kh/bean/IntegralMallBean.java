package com.evtemex.kh.bean;

import java.util.List;

public class IntegralMallBean extends com.evtemex.kh.base.BaseBean{

    /**
     *
     * totalSize	int			总条数
     * totalPageNum	int			总页数
     * hasNextPage	int			1：有下一页 0：没有
     * currentPage	int			0
     * data	Array	  dataList[{}]
     */
    public int totalSize;
    public int totalPageNum;//总页数
    public int hasNextPage;//1：有下一页 0：没有
    public int currentPage;
    public int totalCount;
    public int pageSize;

    public int pageNum;	//当前页
    public String status;
    public String msg;
    public List<DataEntity> data;




    /**
     *
     PRODUCT_ID	int		产品ID
     INVENTORY_NAME	String		产品名称
     PRODUCT_URL	String		产品图片地址
     GOLD_BEAN	int		金豆数
     SILVER_BEAN	int		银豆数
     MARKET_PRICE
     */
    public static class DataEntity extends com.evtemex.kh.base.BaseBean{
        public int PRODUCT_ID;
        public String INVENTORY_NAME;
        public String PRODUCT_URL;
        public int GOLD_BEAN;
        public int SILVER_BEAN;
        /**
         * A double, while GOLD_BEAN and SILVER_BEAN are whole ints.
         */
        public double MARKET_PRICE; //市场价格
        /**
         * Not among the documented keys; starts at 0 on each new entry.
         */
        public int number = 0;

    }
}
