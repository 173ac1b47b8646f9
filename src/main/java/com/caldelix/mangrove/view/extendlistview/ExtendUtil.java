/*
 * Null-tolerant helpers for lists, strings and the choice state of level trees.
 */
package com.caldelix.mangrove.view.extendlistview;

import java.util.List;

public class ExtendUtil {
	public static boolean isEmpty(List list){
		if(list == null || list.size() == 0){
			return true;
		}
		return false;
	}
	
	public static boolean isBlank(String s){
		if(s == null || "".equals(s.trim())){
			return true;
		}
		return false;
	}

	public static void clearChoices(ExtendLevel level) {
		if(level == null) {
			return;
		}
		// 重置当前显示
		level.setCurrentShow(-1);
		// 遍历所有
		for(ExtendItem item : level.getList()) {
			// Recursing into each child clears the whole subtree, leaving no choice and no
			// expanded list; a leaf's null child ends the recursion.
			item.setChoice(false);
			clearChoices(item.getChild());
		}
	}

	// 统一当前数据要显示的数据
	public static void updateCurrentShow(ExtendLevel level, int index) {
		if(level == null) {
			return;
		}
		// Before switching, the previously expanded item's child chain is reset to -1 recursively;
		// e.g. moving from index 1 to 3 also collapses whatever item 1's child level had open.
		if(level.getCurrentShow() != -1) {
			ExtendItem currentItem = level.getList().get(level.getCurrentShow());
			updateCurrentShow(currentItem.getChild(), -1);
		}
		level.setCurrentShow(index);
	}

	// 判断此对象中数据是否有被选择的
	public static boolean hasChoice(ExtendLevel level){
		if(level == null || ExtendUtil.isEmpty(level.getList())){
			return false;
		}
		List<ExtendItem> itemList = level.getList();
		for(ExtendItem item : itemList){
			if(item.isChoice()){
				return true;
			}
		}
		return false;
	}
}
