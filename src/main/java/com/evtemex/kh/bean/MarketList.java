package com.evtemex.kh.bean;

/**
 * 市场列表
 *
 */
public class MarketList extends BaseBean{
	private static final long serialVersionUID = 1L;
	/**
	 * Entries and page totals sit inside data, not on this class.
	 */
	private MarketListInfo data;
	/**
	 * @return the data
	 */
	public MarketListInfo getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(MarketListInfo data) {
		this.data = data;
	}
}
