/*
 * Status and message fields shared by every server response.
 */
package com.evtemex.kh.bean;

import java.io.Serializable;

/**
 * 服务器返回的公共字段
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
}
