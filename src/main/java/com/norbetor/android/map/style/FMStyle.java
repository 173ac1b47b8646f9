/*
 * Base for marker styles; its nested enum maps each height-offset mode to the int that getID
 * returns, 0 or 1.
 */
package com.norbetor.android.map.style;

/**
 * 标注样式基类
 */
public abstract class FMStyle {

	/**
	 * 标注的高度偏移方式
	 */
	public static enum FMNodeOffsetType {
		/** 位于模型之上 */
		FMNODE_MODEL_ABOVE(0),
		/** 自定义高度 */
		FMNODE_CUSTOM_HEIGHT(1);

		private int id;

		private FMNodeOffsetType(int id) {
			this.id = id;
		}

		/**
		 * 传给引擎的值
		 */
		public int getID() {
			return this.id;
		}
	}
}
