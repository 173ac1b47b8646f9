/*
 * Makes label bitmaps by copying a background image and drawing white text on it, centred
 * horizontally near one third of the height. setBackgroud must be called before generatorBitmap,
 * which reads the background's size.
 */
package com.norbetor.android.wrapmv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class FMWaterBitmapFactory {
	protected Bitmap mBg;
	protected Rect r;
	protected Paint mPaint;
	
	public FMWaterBitmapFactory() {
		r = new Rect();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void setBackgroud(Bitmap pBg) {
		mBg = pBg;
	}
	
	public Bitmap generatorBitmap(String pText) {
		int width = mBg.getWidth();
		int height = mBg.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(mBg, 0, 0, mPaint);
		
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(15);
		
		mPaint.getTextBounds(pText, 0, pText.length(), r);
		final float pTextHeight = r.bottom - r.top; 
		final float pTextWidth = mPaint.measureText(pText); 
		
		Paint.FontMetrics fm =mPaint.getFontMetrics();
		final float pPaintHeight = fm.bottom - fm.top; 
		// Example: with fm.top -16, fm.bottom 4 and an 11-pixel text box, the paint height is 20
		// and the spare space 4.5. The offset is then 5.5 - (4 - 4.5) = 6, so the baseline sits at
		// height / 3 + 6.
		final float pSpaceHeight = (pPaintHeight - pTextHeight) / 2; 
		final float pPaintOffset = pTextHeight / 2 - (fm.bottom - pSpaceHeight);
		canvas.drawText(
				pText, 
				width / 2 - pTextWidth / 2, 
				height / 3 + pPaintOffset,
				mPaint);
		
		return bitmap;
	}
	
}
