/*
 * Adds nothing to FMStyle, but its public constructor lets any caller create one.
 */
package com.norbetor.android.map.style;

/**
 * 文字标注样式，引擎按默认样式绘制
 */
public class FMTextMarkerStyle extends FMStyle {

	public FMTextMarkerStyle() {
	}
}
