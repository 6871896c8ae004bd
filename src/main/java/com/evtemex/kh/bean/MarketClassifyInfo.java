package com.evtemex.kh.bean;

import java.util.List;

/**
 * 市场列表
 *
 */
public class MarketClassifyInfo extends BaseBean{
	private static final long serialVersionUID = 1L;
	/**
	 * data is null until set; toString then prints "null" for it.
	 */
	private List<MarketClassifyDetail> data;
	/**
	 * @return the data
	 */
	public List<MarketClassifyDetail> getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(List<MarketClassifyDetail> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "MarketClassifyInfo [data=" + data + "]";
	}
}
