/*
 * Minimal product reference holding an id, a specification and a name.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class MyStockItem extends BaseBean {
    public int id;//产品id
    public String spec; //规格
    public String name;//名称
}
