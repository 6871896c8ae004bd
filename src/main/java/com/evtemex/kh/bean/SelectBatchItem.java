/*
 * Batch entry holding a name, a date as text and a count.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class SelectBatchItem extends BaseBean {
    private int id;
    public String name;
    public String date;
    public int num;
}
