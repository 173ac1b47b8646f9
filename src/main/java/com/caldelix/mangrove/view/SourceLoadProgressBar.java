/*
 * Draws a light grey track across the whole view and paints a filled part from the left edge whose
 * width is proportional to the stored progress. setProgress clamps the value and invalidates the
 * view so that onDraw repaints it.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar showing how much of the map data has loaded, 0 to 100.
 */
public class SourceLoadProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public SourceLoadProgressBar(Context context) {
        super(context);
    }

    public SourceLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Values are clamped, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.parseColor("#f39800"));
        // Float division keeps a fraction of a pixel. With a width of 400 and progress 25, the bar
        // ends at 100.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
