/*
 * Public-field holder for a lottery reply, carrying status, points figures and the Lucky prize
 * list.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

import java.util.List;

public class LotteryBean extends BaseBean{

	public String status;
	public String msg;
	public int currIntegral;

	public int beans;
	public List<Lucky> data;


}
