/*
 * Event object for an event bus, pairing a type string with a single text payload.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

/**
 * EventBus所需的带参数的类
 *
 */
public class MyEvent extends BaseBean{
	public String type;
	public String content;
	
	public MyEvent(String type,  String content) {
		this.type = type;
		this.content = content;
	}
}
