// Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library, not served
// by any registry here): a plain View with the members the app calls. It draws no animation.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private String indicatorName;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    public void setIndicator(String indicatorName) {
        this.indicatorName = indicatorName;
    }
}
