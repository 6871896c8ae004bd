package com.evtemex.kh.bean;

/**
 * 保存市场列表信息
 *
 */
public class MarketListDetail {
	/**
	 * Plain class, not Serializable, so it cannot be written to an object stream as is.
	 */
	private String ID;
	private String PICTURE_URL;
	private String TITLE;
	/**
	 * Each entry carries its own page fields as strings, separate from the totals held in
	 * MarketListInfo.
	 */
	private String currentPage;
	private String totalSize;
	private String totalCount;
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
	 * @return the pICTURE_URL
	 */
	public String getPICTURE_URL() {
		return PICTURE_URL;
	}
	/**
	 * @param pICTURE_URL the pICTURE_URL to set
	 */
	public void setPICTURE_URL(String pICTURE_URL) {
		PICTURE_URL = pICTURE_URL;
	}
	/**
	 * @return the tITLE
	 */
	public String getTITLE() {
		return TITLE;
	}
	/**
	 * @param tITLE the tITLE to set
	 */
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	/**
	 * @return the currentPage
	 */
	public String getCurrentPage() {
		return currentPage;
	}
	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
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
	 * @return the totalCount
	 */
	public String getTotalCount() {
		return totalCount;
	}
	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	@Override
	public String toString() {
		// The label reads MarketList, so log output does not name this class.
		return "MarketList [ID=" + ID + ", PICTURE_URL=" + PICTURE_URL
				+ ", TITLE=" + TITLE + ", currentPage=" + currentPage
				+ ", totalSize=" + totalSize + ", totalCount=" + totalCount
				+ "]";
	}
	
}
