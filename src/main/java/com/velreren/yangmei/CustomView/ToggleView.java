/*
 * Two-segment switch drawn on a canvas: a bordered rounded bar split into left and right halves,
 * with the selected half filled and its label drawn in the contrasting color. onMeasure builds all
 * rectangles and the text size from the measured size, so it must run before onDraw or
 * onTouchEvent uses them. A touch-down picks a half by x position, stores position, redraws and
 * notifies the listener only when the selection changes. setToggle and setSring change the state
 * or labels and redraw without calling the listener.
 */
package com.velreren.yangmei.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圈子首页 切换标题
 */

public class ToggleView extends View {

    /**
     * Border thickness in pixels; the inner rectangles are inset by this amount.
     */
    private int kuangSize = 2;

    /**
     * Corner radius is height divided by this, in integer math, e.g. height 60 gives radius 6.
     */
    private int radiusSize = 10;

    private int mViewWidth;
    private int mViewHeight;
    private Paint paint;
    private String leftTxt = "更新圈子";
    private String rightTxt = "发布圈子";

    private RectF maxRectf;
    private RectF minRectf;

    private RectF leftRectf;
    private RectF rightRectf;

    /**
     * Bar fill and the text color of the selected half.
     */
    private int nor_color = 0xffE2433D;
    /**
     * Fill of the selected half and the text color of the unselected half.
     */
    private int sel_color = 0xffffffff;
    private int kuang_color = 0xffffffff;
    private float txtSize;

    /**
     * Any value other than 1 or 2 highlights neither half, and both labels are then drawn in
     * sel_color.
     */
    private int position = 1; //1为左侧 2为右侧

    OnToggleChange onToggle = null;
    public interface OnToggleChange {
        void onToggle(int position);

    }

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();


        // Text size is half the view height, so labels scale with the control.
        txtSize = mViewHeight/2F;

        maxRectf = new RectF(0,  0, mViewWidth, mViewHeight);
        // Inset by kuangSize on every side; filled over maxRectf, it leaves a border of
        // kuang_color.
        minRectf = new RectF(kuangSize,  kuangSize, mViewWidth-kuangSize, mViewHeight-kuangSize);

        // The split point is mViewWidth/2 in integer division, and onTouchEvent uses the same
        // boundary.
        leftRectf = new RectF(kuangSize, kuangSize, (mViewWidth/2), mViewHeight-kuangSize);
        rightRectf = new RectF((mViewWidth/2), kuangSize, mViewWidth-kuangSize, mViewHeight-kuangSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(kuang_color);
        // The full-size rectangle is painted first, so the inset one drawn next leaves only the
        // border visible.
        canvas.drawRoundRect(maxRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);
        paint.setColor(nor_color);
        canvas.drawRoundRect(minRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);

        Paint.FontMetricsInt fontMetricsInt;
        float baseline;

        if(position == 1){
            paint.setColor(sel_color);
            canvas.drawRoundRect(leftRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);

            paint.setColor(nor_color);
            paint.setTextSize(txtSize);

            fontMetricsInt = paint.getFontMetricsInt();
            // Centers text vertically: baseline = (rect top+bottom - font top - font bottom)/2.
            // E.g. rect 2..58 with font top -30 and bottom 8 gives (60+30-8)/2 = 41.
            baseline = (float) ((leftRectf.bottom + leftRectf.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(leftTxt, leftRectf.centerX(), baseline, paint);
        }else{

            paint.setColor(sel_color);
            paint.setTextSize(txtSize);

            fontMetricsInt = paint.getFontMetricsInt();
            // Unselected left label keeps its red background and is drawn in sel_color.
            baseline = (float) ((leftRectf.bottom + leftRectf.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(leftTxt, leftRectf.centerX(), baseline, paint);
        }
        // Checked separately from the left branch, so each half is always painted in exactly one
        // of its two styles.
        if(position == 2){
            paint.setColor(sel_color);
            canvas.drawRoundRect(rightRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);
            paint.setColor(nor_color);
            paint.setTextSize(txtSize);
            fontMetricsInt = paint.getFontMetricsInt();
            baseline = (float) ((rightRectf.bottom + rightRectf.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(rightTxt, rightRectf.centerX(), baseline, paint);
        }else{
            paint.setColor(sel_color);
            paint.setTextSize(txtSize);
            fontMetricsInt = paint.getFontMetricsInt();
            baseline = (float) ((rightRectf.bottom + rightRectf.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(rightTxt, rightRectf.centerX(), baseline, paint);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Left of the half-way boundary selects 1; anything at or right of it selects 2.
                if(event.getX()<(leftRectf.right)){
                    // A tap on the already selected half neither redraws nor notifies.
                    if(position != 1){
                        position = 1;
                        invalidate();
                        if(onToggle != null){
                            onToggle.onToggle(position);
                        }
                    }
                }else{
                    if(position != 2){
                        position = 2;
                        invalidate();
                        if(onToggle != null){
                            onToggle.onToggle(position);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        // Every event is consumed, which keeps the gesture stream coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Replaces both labels and redraws; the selection is unchanged.
     */
    public void setSring(String left, String right){
        this.leftTxt = left;
        this.rightTxt = right;
        invalidate();
    }

    // 改变值
    public void setToggle(int position){
        // Stored without range checks, and the listener is not notified, unlike a touch.
        this.position = position;
        invalidate();
    }

    // 改变的监听事件
    public void setOnToggleChangeListener(OnToggleChange onToggleChangeListener){
        // Pass null to stop notifications; onTouchEvent checks for null before calling.
        this.onToggle = onToggleChangeListener;
    }
}
