/*
 * Simple row model with a name, image, spec text and integer count.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class StockCountItem extends BaseBean {
    public String name;
    public String img;
    public String spec;
    public int count;
}
