package com.caldelix.mangrove.view.extendlistview;

import java.io.Serializable;

/**
 * One entry of an ExtendLevel. A title item only groups a child level; child is null for a leaf.
 */
public class ExtendItem implements Serializable {
	private String name;
	private String code;
	private boolean title;
	private boolean choice;
	private ExtendLevel child;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	public ExtendLevel getChild() {
		return child;
	}

	public void setChild(ExtendLevel child) {
		this.child = child;
	}
}
