/*
 * Event object for an event bus, pairing a type string with an array of arbitrary payload values.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

/**
 * EventBus所需的带参数的类
 *
 */
public class MyBusEvent extends BaseBean{
	public String type;
	public Object[] content;
	
	public MyBusEvent(String type,  Object[] content) {
		this.type = type;
		this.content = content;
	}
}
