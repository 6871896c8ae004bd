package com.evtemex.kh.bean;

import java.util.List;

/**
 * 市场列表
 *
 */
public class MarketListInfo {
	/**
	 * Totals are strings; parse totalPageNum before comparing it with a page number.
	 */
	private List<MarketListDetail> data;
	private String totalPageNum;
	private String totalSize;
	/**
	 * @return the data
	 */
	public List<MarketListDetail> getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(List<MarketListDetail> data) {
		this.data = data;
	}
	/**
	 * @return the totalSize
	 */
	public String getTotalSize() {
		return totalSize;
	}
	/**
	 * @param totalSize the totalSize to set
	 */
	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	/**
	 * @return the totalPageNum
	 */
	public String getTotalPageNum() {
		return totalPageNum;
	}
	/**
	 * @param totalPageNum the totalPageNum to set
	 */
	public void setTotalPageNum(String totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	
}
