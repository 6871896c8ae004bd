/*
 * Holds one page of Message entries plus paging values, with every paging value kept as a string
 * as passed in. The single constructor sets all five fields at once, the setters replace them one
 * by one, and toString prints them all.
 */
package com.evtemex.kh.bean;

import java.util.List;

/**
 * 消息
 *
 */
public class MessageList extends BaseBean{
	private static final long serialVersionUID = 1L;
	private List<Message> data;
	/**
	 * Held as text, not a boolean, so callers decide how to read it by comparing strings.
	 */
	private String hasNextPage;
	private String totalSize;
	private String totalPageNum;
	private String pageNum;
	public MessageList(List<Message> data, String hasNextPage,
			String totalSize, String totalPageNum, String pageNum) {
		super();
		this.data = data;
		this.hasNextPage = hasNextPage;
		this.totalSize = totalSize;
		this.totalPageNum = totalPageNum;
		this.pageNum = pageNum;
	}
	public List<Message> getData() {
		return data;
	}
	public void setData(List<Message> data) {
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
	@Override
	public String toString() {
		return "MessageList [data=" + data + ", hasNextPage=" + hasNextPage
				+ ", totalSize=" + totalSize + ", totalPageNum=" + totalPageNum
				+ ", pageNum=" + pageNum + "]";
	}
}
