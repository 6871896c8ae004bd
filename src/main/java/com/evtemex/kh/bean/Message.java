/*
 * One message in the message list: id, title, date and read flag as strings, plus a local selected
 * flag for edit mode. FLAG and selected are the only fields with setters, so marking a message
 * read and toggling its selection change just these two.
 */
package com.evtemex.kh.bean;

import java.io.Serializable;

/**
 * 消息列表中的一条消息
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String TITLE;
	private String MESSAGE_DATE;
	/**
	 * "0" 未读，"1" 已读
	 */
	private String FLAG;
	/**
	 * 编辑时是否选中，只在本地使用，服务器不返回
	 */
	private boolean selected;

	public String getID() {
		return ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getMESSAGE_DATE() {
		return MESSAGE_DATE;
	}

	public String getFLAG() {
		return FLAG;
	}

	public void setFLAG(String fLAG) {
		FLAG = fLAG;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
