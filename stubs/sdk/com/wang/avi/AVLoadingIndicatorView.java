// Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library, not served
// by any registry here): a plain View with the members the app calls. It draws no animation.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    /** There is no animation to choose, so the name is not kept. */
    public void setIndicator(String indicatorName) {
    }
}
