/*
 * Describes one column of the cascading list: its items, its level number, the choice mode and
 * which item's child list is expanded. currentShow is an index into list, with -1 meaning no child
 * list is open; other code indexes list with it directly, so while not -1 it has to stay within
 * the list's bounds.
 */
package com.caldelix.mangrove.view.extendlistview;

import java.io.Serializable;
import java.util.List;

public class ExtendLevel implements Serializable{
	/**
	 * These mode values are static and writable through the setters below, so a change affects
	 * every level in the process.
	 */
	public static int CHOICE_MODE_SINGLE = 1;
	public static int CHOICE_MODE_MULTIPLE = 2;

	public static int getChoiceModeSingle() {
		return CHOICE_MODE_SINGLE;
	}

	public static void setChoiceModeSingle(int choiceModeSingle) {
		CHOICE_MODE_SINGLE = choiceModeSingle;
	}

	public static int getChoiceModeMultiple() {
		return CHOICE_MODE_MULTIPLE;
	}

	public static void setChoiceModeMultiple(int choiceModeMultiple) {
		CHOICE_MODE_MULTIPLE = choiceModeMultiple;
	}

	private int choiceMode = CHOICE_MODE_SINGLE; // 多选 , 单选
	private int currentShow = -1; // 当前显示的 item
	private int level; // 当前等级
	private List<ExtendItem> list;	// 当前等级的 item 列表
	private boolean cleanButton = true; // 显示清除按钮

	public ExtendLevel(int choiceMode, boolean cleanButton){
		this.choiceMode = choiceMode;
		this.cleanButton = cleanButton;
	}

	public int getChoiceMode() {
		return choiceMode;
	}

	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

	public int getCurrentShow() {
		return currentShow;
	}

	public void setCurrentShow(int currentShow) {
		this.currentShow = currentShow;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isCleanButton() {
		return cleanButton;
	}

	public void setCleanButton(boolean cleanButton) {
		this.cleanButton = cleanButton;
	}

	public List<ExtendItem> getList() {
		return list;
	}

	public void setList(List<ExtendItem> list) {
		this.list = list;
	}
}
