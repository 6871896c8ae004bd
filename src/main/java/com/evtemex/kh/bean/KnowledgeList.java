/*
 * Holds one page of knowledge entries together with its paging values, each kept as a string
 * exactly as passed in. The single constructor sets all five fields at once, the setters replace
 * them one by one, and toString prints every field for logging.
 */
package com.evtemex.kh.bean;

import java.util.List;

/**
 * 知识
 *
 */
public class KnowledgeList extends BaseBean{
	private static final long serialVersionUID = 1L;
	private List<KnowledgeInfo> data;
	/**
	 * Paging values are strings rather than numbers, so callers must parse them before comparing,
	 * e.g. pageNum "2" against totalPageNum "5".
	 */
	private String hasNextPage;
	private String totalSize;
	private String totalPageNum;
	private String pageNum;
	public KnowledgeList(List<KnowledgeInfo> data, String hasNextPage,
			String totalSize, String totalPageNum, String pageNum) {
		super();
		this.data = data;
		this.hasNextPage = hasNextPage;
		this.totalSize = totalSize;
		this.totalPageNum = totalPageNum;
		this.pageNum = pageNum;
	}
	public List<KnowledgeInfo> getData() {
		return data;
	}
	public void setData(List<KnowledgeInfo> data) {
		this.data = data;
	}
	public String getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(String hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public String getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	public String getTotalPageNum() {
		return totalPageNum;
	}
	public void setTotalPageNum(String totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	public String getPageNum() {
		return pageNum;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	/**
	 * Reads the class constant, not any instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "KnowledgeList [data=" + data + ", hasNextPage=" + hasNextPage
				+ ", totalSize=" + totalSize + ", totalPageNum=" + totalPageNum
				+ ", pageNum=" + pageNum + "]";
	}
	
}
