/*
 * Shared string constants: event names passed between screens (AbstractBaseActivity.onEvent
 * matches NOUNREAD), two action strings, and response status codes compared against a bean's
 * status field.
 */
package com.evtemex.kh.bean;

public class Constant {
    public static final String NOUNREAD = "NOUNREAD";
    public static final String SUBMITCOUNTOK = "submit_count_ok";
    public static final String SAVEADDCOUNT = "save_add_count";
    public static final String ADDADDRESSOK = "add_address_ok";
    public static final String UPDATEADDRESSOK = "update_address_ok";
    public static final String SAVEBREEDBATCHOK = "save_breed_batch_ok";
    public static final String ENDBREEDPATCH = "end_breed_patch";
    public static final String EXCHANGEOK = "exchange_ok";
    public static final String refresh_order_list = "com.eims.refresh.order.action";//刷新订单列表
    public static final String refresh_returnorder_list = "com.eims.refresh.returnorder.action";//刷新退单列表

    /**
     * The ParseJson methods in BannerItem and CurrentAccountBean treat only this status as
     * success.
     */
    public static final String SUCCESS = "000";
    public static final String FAIL = "999";
    public static final String MULTIPLE_COMPAMIES = "200";
    public static final String LoginOther = "111";
}
