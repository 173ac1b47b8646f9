/*
 * Holds a title and a list of maps from String to Class; toString prints both fields.
 */
package com.caldelix.mangrove.common;

import com.caldelix.mangrove.util.MyHashMap;

import java.util.ArrayList;

public class MenuEntity {
	// 标题
	public String title;
	// 列表
	public ArrayList<MyHashMap<String, Class>> menus;
    @Override
    public String toString() {
	return "MenuEntity [title=" + title + ", menus=" + menus + "]";
    }
}
