/*
 * A RadioButton whose two constructors pass the context, and for XML inflation the attributes,
 * straight to RadioButton with no further setup.
 */
package com.caldelix.mangrovetreelibray.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 可带角标的 RadioButton（GalleryActivity 只声明了该类型的字段）
 */
public class BadgeRaioButtonView extends RadioButton {

	public BadgeRaioButtonView(Context context) {
		super(context);
	}

	public BadgeRaioButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
