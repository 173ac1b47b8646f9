/*
 * TextView that shifts the canvas right so the left drawable and the text sit centred as one
 * block.
 */
package com.norbetor.drpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标与文字一起居中显示的TextView
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Index 0 of the compound drawables is the left one; without it, the view draws normally.
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			// 图标+间距+文字的总宽度居中
			float contentWidth = getPaint().measureText(getText().toString())
					+ getCompoundDrawablePadding() + left.getIntrinsicWidth();
			// A width of 300, padding of 10 on each side and content of 180 shift the drawing by
			// 50.
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2, 0);
		}
		// The translation stays in effect here, so the drawable and text move together.
		super.onDraw(canvas);
	}
}
