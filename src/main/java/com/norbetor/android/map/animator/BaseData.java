/*
 * Base for animator state records, carrying an integer type tag set at construction.
 */
package com.norbetor.android.map.animator;

class BaseData {

	protected int type = 0;

	protected BaseData(int type) {
		this.type = type;
	}
}
