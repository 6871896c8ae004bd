/*
 * Read-only entry of the knowledge list: id, title, publish time and picture URL, all strings.
 * Only getters are declared.
 */
package com.evtemex.kh.bean;

import java.io.Serializable;

/**
 * 养殖知识列表中的一条
 */
public class KnowledgeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String TITLE;
	private String PUBLISH_TIME; // 发布时间
	private String PICTURE_URL; // 图片地址

	public String getID() {
		return ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getPUBLISH_TIME() {
		return PUBLISH_TIME;
	}

	public String getPICTURE_URL() {
		return PICTURE_URL;
	}
}
