/*
 * Image view that clips its drawing to a rectangle with 12-pixel rounded corners. It uses the size
 * cached in onLayout and rebuilds the path on each onDraw.
 */
package com.zk.intelligentlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView extends AppCompatImageView{
    public RoundImageView(Context context) {
        this(context,null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Canvas.clipPath is not supported under hardware acceleration before API 18, so older
        // devices draw this view in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    float width,height;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view 12 pixels or smaller on either side draws unclipped. For a 100×50 view, the path
        // runs along the top from (12,0) to (88,0), then curves to (100,12) with (100,0) as the
        // control point, and does the same at each corner.
        if(width>12&&height>12) {
            Path path = new Path();
            float r = 12;
            float w = width;
            float h = height;
            path.moveTo(r, 0);
            path.lineTo(w - r, 0);
            path.quadTo(w, 0, w, r);
            path.lineTo(w, h - r);
            path.quadTo(w, h, w - r, h);
            path.lineTo(r, h);
            path.quadTo(0, h, 0, h - r);
            path.lineTo(0, r);
            path.quadTo(0, 0, r, 0);
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }
}
