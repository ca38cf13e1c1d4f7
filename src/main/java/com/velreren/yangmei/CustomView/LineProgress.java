/*
 * Draws a horizontal progress bar as two lines: a full-width background stroke, then a foreground
 * stroke whose length is proportional to progress out of max. onMeasure records the view's size,
 * onDraw uses it, and setProgress triggers a redraw.
 */
package com.velreren.yangmei.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * 水平线  进度
 */

public class LineProgress extends View {
    // 背景色
    private int bgColor = 0xffffffff;
    // 前景色
    private int fgColor = 0xff4e82ec;

    /**
     * Placeholder size used until onMeasure replaces it with the measured values.
     */
    private float mViewWidth = 1000;
    private float mViewHeight = 5;
    private int max = 100;
    private int progress = 0;
    private Paint mPaint;
    public LineProgress(Context context) {
        this(context, null);
    }

    public LineProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(bgColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width equals the view height, and both lines are drawn at half height, so each
        // stroke fills the full height of the view.
        mPaint.setStrokeWidth(mViewHeight);
        mPaint.setColor(bgColor);

        // 背景线
        canvas.drawLine(0,mViewHeight/2,mViewWidth,mViewHeight/2,mPaint);

        // 进度
        float pro = mViewWidth/max * progress;
        // Length is width/max*progress, e.g. width 1000, max 100, progress 40 gives 400. progress
        // is not clamped, so values above max draw past the right edge.
        mPaint.setColor(fgColor);
        canvas.drawLine(0,mViewHeight/2,pro,mViewHeight/2,mPaint);


    }

    // 设置进度
    public void setProgress(int progress){
        // Store the value, then invalidate so onDraw repaints with the new length.
        this.progress = progress;
        invalidate();
    }
}
