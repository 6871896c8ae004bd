/*
 * Banner carousel bean parsed from JSON; ParseJson returns null unless status equals
 * Constant.SUCCESS.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.util.JsonParseUtils;

import java.util.List;

public class BannerItem extends BaseBean {
    public List<BannerBean> data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing BannerItem.
     */
    public class BannerBean {
        public String SORT;//轮播顺序，1为第一张
        public String ACTION;//点击图片后跳转的链接
        public String PICTURE_URL;//图片地址
        // SORT       :     Integer   #轮播顺序，1为第一张
        //ACTION    :     String    #点击图片后跳转的链接，为空点击图片时页面不跳转
        //PICTURE_URL : String   #图片地址
    }

    public static BannerItem ParseJson(String jsonString) {
        BannerItem bannerItem = JsonParseUtils.json2bean(jsonString, BannerItem.class);
        // Any status other than "000", including a missing one, yields null, so callers must check
        // the result for null.
        if (!Constant.SUCCESS.equals(bannerItem.status)) {
            bannerItem = null;
        }
        return bannerItem;
    }
}
