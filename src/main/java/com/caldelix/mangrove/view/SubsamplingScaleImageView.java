/*
 * Fits one bitmap into the view with a shared Matrix and draws a coloured rectangle over each
 * room. updateMatrix recomputes the picture-to-view mapping from the current sizes. onDraw uses it
 * to map room rectangles onto the screen, and roomAt uses its inverse to map a tap back into
 * picture pixels. A tap is an ACTION_DOWN followed by an ACTION_UP that moved less than the touch
 * slop on both axes. setImage and setMapList only store their argument and invalidate, so either
 * one may come first.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Floor plan view: draws the picture fitted to the view and, over it, the rooms of the map list.
 * Each room map gives its rectangle in picture pixels under left, top, right and bottom, and its
 * state ("0" free, "2" bookable, others taken). A tap tells the listener which room was hit, or
 * null for none; without a listener the tap is an ordinary click.
 */
public class SubsamplingScaleImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * The platform's scaled touch slop, in pixels. Movement below it still counts as a tap.
     */
    private final int touchSlop;
    private Bitmap bitmap;
    private ArrayList<HashMap<String, String>> mapList;
    private SubsamplingScaleImageViewListener listener;
    private float downX, downY;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface SubsamplingScaleImageViewListener {
        void onClick(HashMap map);
    }

    public void setListener(SubsamplingScaleImageViewListener listener) {
        this.listener = listener;
    }

    public void setImage(ImageSource source) {
        bitmap = source.getBitmap();
        invalidate();
    }

    public void setMapList(ArrayList<HashMap<String, String>> mapList) {
        this.mapList = mapList;
        invalidate();
    }

    /**
     * Lets go of the picture; the bitmap itself belongs to whoever loaded it.
     */
    public void recycle() {
        bitmap = null;
        invalidate();
    }

    private boolean updateMatrix() {
        // Before the first layout the width is 0, and scaling to an empty rectangle would give a
        // degenerate matrix. Drawing and hit-testing are skipped instead.
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        // CENTER keeps the aspect ratio and centres the picture. Example: a 1000x500 bitmap in a
        // 500x500 view is scaled by 0.5 to 500x250 and shifted down by 125.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        // The room loop leaves a partly transparent colour on the shared paint, so full alpha is
        // restored before the bitmap is drawn on the next frame.
        paint.setAlpha(255);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (mapList == null) {
            return;
        }
        for (HashMap<String, String> room : mapList) {
            RectF rect = roomRect(room);
            if (rect == null) {
                continue;
            }
            // This maps picture pixels to view pixels in place. With the example matrix, a room at
            // left 200, top 100 is drawn at 100, 175.
            matrix.mapRect(rect);
            Object state = room.get("state");
            // Only "0" and "2" have colours of their own. Any other state, including a missing
            // one, gets the grey colour.
            paint.setColor("0".equals(state) ? Color.argb(90, 0, 170, 0)
                    : "2".equals(state) ? Color.argb(90, 243, 152, 0) : Color.argb(90, 128, 128, 128));
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on ACTION_DOWN is what makes the view receive the matching
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    if (listener != null) {
                        // A tap outside every room still reaches the listener, with null as the
                        // room.
                        listener.onClick(roomAt(event.getX(), event.getY()));
                    } else {
                        performClick();
                    }
                }
                return true;
        }
        // Actions other than down and up go to the default View handling.
        return super.onTouchEvent(event);
    }

    private HashMap<String, String> roomAt(float x, float y) {
        if (mapList == null || !updateMatrix()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse matrix turns a view point into picture pixels. With the example matrix, a
        // tap at 100, 175 becomes 200, 100, which is then tested against the rectangles as they
        // are stored in the map.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        for (HashMap<String, String> room : mapList) {
            RectF rect = roomRect(room);
            // Overlapping rooms resolve to the first match in list order.
            if (rect != null && rect.contains(point[0], point[1])) {
                return room;
            }
        }
        return null;
    }

    private static RectF roomRect(HashMap<String, String> room) {
        try {
            // A missing key becomes the string "null". parseFloat then throws, so a room with a
            // missing or non-numeric coordinate has no rectangle and is neither drawn nor hit.
            return new RectF(Float.parseFloat(String.valueOf(room.get("left"))), Float.parseFloat(String.valueOf(room.get("top"))),
                    Float.parseFloat(String.valueOf(room.get("right"))), Float.parseFloat(String.valueOf(room.get("bottom"))));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
