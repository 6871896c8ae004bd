/*
 * One selectable category with an id, a name and two icon resource ids, one for each selection
 * state. Everything but the selection flag is fixed at construction. selected starts false and is
 * the only field with a setter.
 */
package com.evtemex.kh.bean;

/**
 * 分类（市场行情分类、养殖知识分类）。在代码中构建，不由Gson解析。
 */
public class MarketClassify {
	private String id;
	private int imageResourceId; // 未选中图标，0 表示无图标
	private int imageResourceId_selected; // 选中图标
	private String name;
	private boolean selected = false;

	public MarketClassify(String id, int imageResourceId,
			int imageResourceIdSelected, String name) {
		this.id = id;
		this.imageResourceId = imageResourceId;
		this.imageResourceId_selected = imageResourceIdSelected;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public int getImageResourceId_selected() {
		return imageResourceId_selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
