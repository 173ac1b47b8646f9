/*
 * Records one chosen path as parallel lists, items[i] being the chosen item in levels[i], along
 * with the data type it belongs to. The copy constructor copies both lists element by element, so
 * extending a copy leaves the original path unchanged while the item and level objects themselves
 * stay shared.
 */
package com.caldelix.mangrove.view.extendlistview;

import java.util.ArrayList;
import java.util.List;

public class ExtendTag{
	private String tagType;
	private List<ExtendItem> items = new ArrayList<ExtendItem>();
	private List<ExtendLevel> levels = new ArrayList<ExtendLevel>();

	public ExtendTag(){
		super();
	}

	public ExtendTag(ExtendTag extendTag){
		this.tagType = extendTag.getTagType();
		if(extendTag != null && ! ExtendUtil.isEmpty(extendTag.getLevels())){
			List<ExtendItem> items = extendTag.getItems();
			for(ExtendItem item : items){
				this.addItem(item);
			}
			List<ExtendLevel> levels = extendTag.getLevels();
			for(ExtendLevel level : levels){
				this.addLevel(level);
			}
		}
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public List<ExtendItem> getItems() {
		return items;
	}

	public List<ExtendLevel> getLevels() {
		return levels;
	}

	public void addLevel(ExtendLevel level){
		levels.add(level);
	}

	public void addItem(ExtendItem item){
		items.add(item);
	}

	// 以 ">" 连接路径上所有 item 的名称
	public String getPath(){
		// E.g. items named Asia, Japan and Tokyo give Asia>Japan>Tokyo; an empty path gives an
		// empty string.
		StringBuilder sb = new StringBuilder();
		if(!ExtendUtil.isEmpty(items)){
			for(int index=0; index < items.size(); index++){
				sb.append(items.get(index).getName());
				if(index != items.size() - 1){
					sb.append(">");
				}
			}
		}
		return sb.toString();
	}
}
