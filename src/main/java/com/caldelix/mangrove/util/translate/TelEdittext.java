/*
 * Draws a ruled horizontal line under each visible text line of an EditText. onDraw finds the
 * first line boundary below the scroll offset, then steps down by the line height until the
 * visible bottom. Every line is shifted down by the top padding, and the normal text is drawn
 * afterwards on top.
 */
package com.caldelix.mangrove.util.translate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;

public class TelEdittext extends EditText {

    /**
     * Kept so onDraw can reach the window service.
     */
    Context mContext;

    public TelEdittext(Context context) {
        super(context);
        this.mContext = context;
    }

    public TelEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TelEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //得到屏幕的操作窗口
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //getDefaultDisplay:得到默认的显示方式
        //getWidth()：得到屏幕的宽度
        int width=manager.getDefaultDisplay().getWidth();
        //getHeight():得到屏幕的高度
        int height=manager.getDefaultDisplay().getHeight();
        //创建一个画笔
        Paint paint = new Paint();
        //设置样式
        paint.setStyle(Paint.Style.FILL);
        //设置颜色
        paint.setColor(Color.BLACK);
        // The top padding shifts every line down.
        int paddingTop=getPaddingTop();
        int paddingBottom=getPaddingBottom();
        int scrollY=getScrollY();
        // Lines run to the screen width past the horizontal scroll, not to the view's own width.
        int lineEnd=getScrollX()+width;
        // Lines stop before the visible content area ends, measured in scrolled coordinates
        // without padding.
        int bottomLimit=getHeight() + scrollY -paddingTop-paddingBottom;
        int lineHeight = this.getLineHeight();
        //计算第一条线的位置
        //getScrollY(): Return the scrolled top position of this view
        int line=lineHeight-scrollY% lineHeight + scrollY;
        for(;line<bottomLimit;line+=lineHeight){
            /*在每一行的底部画横线*/
            canvas.drawLine(8,line + paddingTop, lineEnd, line+paddingTop, paint);
        }
        // Called last, so the text paints over the lines.
        super.onDraw(canvas);
    }
}
