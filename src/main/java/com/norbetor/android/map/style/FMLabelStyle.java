/*
 * Holds label text settings with defaults: size 14, the default typeface, a white stroke 2 wide
 * around black fill, and no frame because frameSize is -1. The fields and the constructor are
 * protected, so values are set by subclasses or same-package code, and the getters only read them.
 */
package com.norbetor.android.map.style;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * 地图文字标注(FMLabel)的样式，由主题给出，绘制文字时读取
 */
public class FMLabelStyle extends FMStyle {

	protected float fontSize = 14;
	protected Typeface typeface = Typeface.DEFAULT;
	protected float strokeWidth = 2;
	protected int strokeColor = Color.WHITE;
	protected int fillColor = Color.BLACK;
	/** 边框大小，小于0表示不画边框 */
	protected float frameSize = -1;
	protected int frameFillColor = Color.WHITE;
	protected int frameStrokeColor = Color.GRAY;

	protected FMLabelStyle() {
	}

	public float getFontSize() {
		return fontSize;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getFrameSize() {
		return frameSize;
	}

	public int getFrameFillColor() {
		return frameFillColor;
	}

	public int getFrameStrokeColor() {
		return frameStrokeColor;
	}
}
