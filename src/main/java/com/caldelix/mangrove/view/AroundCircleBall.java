/*
 * Draws a grey ring with a filled ball on its right-hand side, then spins the whole view with a
 * RotateAnimation so the ball seems to orbit. onDraw itself never moves the ball.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A ring with a ball on it that runs round while a call waits for an answer.
 */
public class AroundCircleBall extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AroundCircleBall(Context context) {
        super(context);
    }

    public AroundCircleBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the view round its centre once every 1.5 s until it goes away.
     */
    public void startRotate() {
        // The pivot is at half the view's own width and height, which is its centre and also the
        // ring's centre, so the ball stays on the ring as it turns. INFINITE keeps it repeating,
        // and the linear interpolator keeps the speed even through each turn.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes come from the shorter side. In a 120×120 view the ball radius is 10 and the ring
        // radius is 50, so the ball's outer edge reaches 60 from the centre, which is the view's
        // edge.
        float ball = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ball;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#f39800"));
        canvas.drawCircle(cx + radius, cy, ball, paint);
    }
}
