package com.evtemex.kh.bean;

import java.io.Serializable;

/**
 * 保存市场详情商品分类信息
 *
 */
public class MarketClassifyDetail implements Serializable{
	/**
	 * Fixed UID 1; each entry refers to its parent through PARENT_BREED_ID, which holds that
	 * entry's ID.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	/**
	 * LEAF is held as a string, so any leaf test compares text, not a boolean.
	 */
	private String LEAF;
	private String BREED_TYPE_NAME;
	private String PARENT_BREED_ID; //父品种的id值
	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}
	/**
	 * @param iD the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * @return the lEAF
	 */
	public String getLEAF() {
		return LEAF;
	}
	/**
	 * @param lEAF the lEAF to set
	 */
	public void setLEAF(String lEAF) {
		LEAF = lEAF;
	}
	/**
	 * @return the bREED_TYPE_NAME
	 */
	public String getBREED_TYPE_NAME() {
		return BREED_TYPE_NAME;
	}
	/**
	 * @param bREED_TYPE_NAME the bREED_TYPE_NAME to set
	 */
	public void setBREED_TYPE_NAME(String bREED_TYPE_NAME) {
		BREED_TYPE_NAME = bREED_TYPE_NAME;
	}
	/**
	 * @return the pARENT_BREED_ID
	 */
	public String getPARENT_BREED_ID() {
		return PARENT_BREED_ID;
	}
	/**
	 * @param pARENT_BREED_ID the pARENT_BREED_ID to set
	 */
	public void setPARENT_BREED_ID(String pARENT_BREED_ID) {
		PARENT_BREED_ID = pARENT_BREED_ID;
	}
	/**
	 * Printing a list of these calls this per entry, so keep it free of side effects.
	 */
	@Override
	public String toString() {
		return "MarketClassifyDetail [ID=" + ID + ", LEAF=" + LEAF
				+ ", BREED_TYPE_NAME=" + BREED_TYPE_NAME + ", PARENT_BREED_ID="
				+ PARENT_BREED_ID + "]";
	}
}
