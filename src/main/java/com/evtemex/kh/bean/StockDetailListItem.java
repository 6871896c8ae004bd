/*
 * Row model pairing type and number strings with integer count and remain values.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class StockDetailListItem extends BaseBean {
    public String type;
    public String number;
    public int count;
    public int remain;
}
