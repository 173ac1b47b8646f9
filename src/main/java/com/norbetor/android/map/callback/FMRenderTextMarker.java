/*
 * Renders a label's text to a bitmap, either bare or inside a rounded frame, and measures the bare
 * text size. draw casts the node to FMLabel, returns null for empty text, and takes the framed
 * path unless the style's frame size is negative. Every method reuses one paint, resetting its
 * text size, typeface, style and color on each call. The framed path creates its round-rect shapes
 * and drawable once per instance and keeps them.
 */
package com.norbetor.android.map.callback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.style.FMLabelStyle;

/**
 * 创建字符串，复制到bitmap上，返回bitmap
 */
class FMRenderTextMarker {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ShapeDrawable mShapeDrawable;
    RoundRectShape mFillRoundRectShape;
    RoundRectShape mStrokeRoundRectShape;
    /**
     * Corner radii shared by all instances are outer 10 on every corner and inner 8 for the ring's
     * inside edge. The inset rect makes the ring 2 pixels thick on each side.
     */
    static float outR = 10F;
    static float innerR = 8F;
    static float[] mOutR = new float[]{outR, outR, outR, outR, outR, outR, outR, outR};
    static RectF mInsetRect = new RectF(2, 2, 2, 2);
    static float[] mInnerR = new float[]{innerR, innerR, innerR, innerR, innerR, innerR, innerR, innerR};

    public FMRenderTextMarker() {
        paint.setAntiAlias(true);
    }

    public Bitmap draw(FMNode node) {
        FMLabel label = (FMLabel) node;
        FMLabelStyle style = (FMLabelStyle) label.getStyle();
        if ("".equals(label.getText()) || label.getText() == null) {
            return null;
        }
        if (style.getFrameSize() < 0) {
            return getTextBitmap(label, style);
        } else {
            return getTextFrameBitmap(label, style);
        }
    }

    private Bitmap getTextBitmap(FMLabel label, FMLabelStyle style) {
        paint.setTextSize(style.getFontSize());
        paint.setTypeface(style.getTypeface());

        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) paint.measureText(label.getText());
        // Height spans the full font box, e.g. top -32 and bottom 9 give 41. Width is truncated.
        // The baseline lies -top below the bitmap's top, so descenders end inside it.
        int h = (int) Math.ceil(fm.bottom - fm.top);
        int well = (int) Math.ceil(-fm.top);

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // The stroke is drawn first and the fill over it, so the fill covers the stroke's inner
        // half and the outline shows around the glyphs.
        if (style.getStrokeWidth() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawText(label.getText(), 0, well, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getFillColor());
        canvas.drawText(label.getText(), 0, well, paint);
        return bmp;
    }

    /**
     * 根据文本边框Size获取文本边框
     *
     * @param label 标注
     * @param style 标注样式
     * @return 文本边框
     */
    private Bitmap getTextFrameBitmap(FMLabel label, FMLabelStyle style) {
        paint.setTextSize(style.getFontSize());
        paint.setTypeface(style.getTypeface());

        Paint.FontMetrics fm = paint.getFontMetrics();

        int well = (int) Math.ceil(-fm.top);

        int w = (int) paint.measureText(label.getText());

        int h = (int) Math.ceil(fm.bottom - fm.top);

        // Two pixels of padding are added to each side of the width only.
        int padding = 2;
        w += padding * 2;

        // 1、先计算出外边框宽度和高度
        int deviation = (int) ((h / style.getFontSize())
                * (style.getFrameSize() - style.getFontSize()));
        // 用于计算偏移量
        int off = (int) ((Math.max(deviation, 0) + 1) / 2F);
        // Example: h 40, font size 20 and frame size 30 give deviation 2 * 10 = 20, and off 10 (21
        // / 2, truncated). A negative deviation leaves the size and the text's place unchanged.
        if (deviation > 0) {
            h += deviation;
            w += deviation;
        }

        // Both shapes are built together on first use and reused afterwards, since they depend
        // only on the static radii.
        if (mStrokeRoundRectShape == null || mFillRoundRectShape == null) {
            mStrokeRoundRectShape = new RoundRectShape(mOutR, mInsetRect, mInnerR);
            mFillRoundRectShape = new RoundRectShape(mOutR, null, null);
        }

        if (mShapeDrawable == null) {
            mShapeDrawable = new ShapeDrawable();
        }

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        mShapeDrawable.setShape(mFillRoundRectShape);
        mShapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        mShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        mShapeDrawable.getPaint().setAntiAlias(true);
        mShapeDrawable.getPaint().setColor(style.getFrameFillColor());
        mShapeDrawable.draw(canvas);

        // The stroke shape is a ring whose inner rect is inset 2 pixels, so filling it in the
        // frame stroke color paints a 2-pixel border over the fill.
        mShapeDrawable.setShape(mStrokeRoundRectShape);
        mShapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        mShapeDrawable.getPaint().setColor(style.getFrameStrokeColor());
        mShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        mShapeDrawable.draw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getFillColor());
        // The text starts off + 1 from the left, about half the added width, which places it near
        // the middle horizontally. With no deviation, off is 0 and x is 1. The baseline is not
        // moved by off, so any added height lies below the text.
        canvas.drawText(label.getText(), off + 1, well - 1,
                paint);

        return bmp;
    }

    /**
     * 获取文本内容大小
     *
     * @param node 标注
     * @return 文本宽高
     */
    public int[] getTextSize(FMNode node) {
        // Measures the way getTextBitmap does, so the result matches the bare text bitmap and
        // leaves out the frame's padding and growth. Returns null for empty or null text.
        int[] ret = null;
        FMLabel label = (FMLabel) node;
        FMLabelStyle style = (FMLabelStyle) label.getStyle();

        if (!"".equals(label.getText()) && label.getText() != null) {

            paint.setTextSize(style.getFontSize());
            paint.setTypeface(style.getTypeface());

            Paint.FontMetrics fm = paint.getFontMetrics();
            int w = (int) paint.measureText(label.getText());
            int h = (int) Math.ceil(fm.bottom - fm.top);
            ret = new int[]{w, h};
        }

        return ret;
    }
}
