package com.caldelix.mangrove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a ball running round it while a call waits for an answer.
 */
public class AroundCircleBall extends View implements Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean rotating;

    public AroundCircleBall(Context context) {
        super(context);
    }

    public AroundCircleBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        if (!rotating) {
            rotating = true;
            postDelayed(this, 50);
        }
    }

    @Override
    public void run() {
        if (rotating) {
            angle = (angle + 9) % 360;
            invalidate();
            postDelayed(this, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rotating = false;
        removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ball = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ball;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#f39800"));
        double rad = Math.toRadians(angle);
        canvas.drawCircle(cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), ball, paint);
    }
}
