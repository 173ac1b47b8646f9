/*
 * The rectangular background is replaced by a circle painted in onDraw before the text, so the
 * centred text sits on top of the circle.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView drawn on a filled circle of its background colour.
 */
public class CircleTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Colours the circle instead of the whole rectangle.
     */
    @Override
    public void setBackgroundColor(int color) {
        // The colour goes only into the paint, never into the view's real background; invalidate
        // makes onDraw repaint the circle.
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so an 80×40 view gets a circle of radius 20 that
        // fits its height.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
