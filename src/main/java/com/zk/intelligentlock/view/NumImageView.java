/*
 * Image view that draws a red circular badge with a white count near its top-right corner, on top
 * of the normal image. setNum stores the count and calls invalidate; onDraw then draws the badge
 * only when the count is positive, sizing it from the view width and placing it using the padding.
 */
package com.zk.intelligentlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 数字的显示
 */

public class NumImageView extends AppCompatImageView {

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A zero or negative count hides the badge.
     */
    private int num = 0;
    /**
     * Recomputed on every draw from the current width, so the badge scales with the view.
     */
    private float radius;
    private float textSize;

    private int paddingRight;
    private int paddingTop;

    /**
     * invalidate schedules onDraw, so the badge updates right after the count changes.
     */
    public void setNum(int num){
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num > 0){
            //设置圆点的大小
            radius = getWidth()/6;
            //根据圆点大小，设置字体的大小（主要是数字大于9时候的）
            if(num<10){
                // getWidth()/6 is integer division: a width of 60 gives radius 10, so one digit
                // draws at size 15 and two digits at size 10 to fit the circle.
                textSize = radius+5;
            }else{
                textSize = radius;
            }
            //获取父控件的requestPadding (因为图片现在是背景，而圆点是在前景上加的，所以相对于图片而言的paddding)
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();


            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xffff4444);
            mPaint.setStyle(Paint.Style.FILL);
            // With width 60 and no padding, the circle centre is at (50, 10) with radius 10; half
            // of each padding shifts it inward.
            canvas.drawCircle(getWidth()-radius -(paddingRight / 2) , paddingTop / 2 + radius, radius, mPaint);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setTextSize(textSize);
            // Counts above 99 are shown as 99. The text is moved left by a quarter of textSize for
            // one digit and half for two, to roughly centre it: for width 60 and num 5, x = 46.25
            // and y = 15.
            canvas.drawText((num >= 99 ? 99 : num) + "", num < 10 ? (getWidth()-radius-textSize/4 - paddingRight/2):(getWidth()-radius-textSize/2 - paddingRight/2), radius + textSize/3 + paddingTop/2, mPaint);
        }
    }


}
