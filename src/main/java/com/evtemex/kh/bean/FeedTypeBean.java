/*
 * Response bean listing feed products inside the usual status and msg envelope; each entry carries
 * a productName and an int ID.
 */
package com.evtemex.kh.bean;

import java.util.List;

public class FeedTypeBean extends com.evtemex.kh.base.BaseBean {

    /**
     * msg : 用户产品集合查询成功
     * productList : [{"productName":"饲料test1a","productId":6},{"productName":"饲料test2","productId":7},{"productName":"饲料test3","productId":8},{"productName":"饲料test4","productId":9}]
     * status : 000
     */

    public String msg;
    public String status;
    public List<ProductListEntity> productList;

    /**
     * Extends BaseBean, so each entry is Serializable.
     */
    public static class ProductListEntity extends com.evtemex.kh.base.BaseBean{
        /**
         * productName : 饲料test1a
         * productId : 6
         */

        public String productName;
        public int ID;//自己添加
    }
}
