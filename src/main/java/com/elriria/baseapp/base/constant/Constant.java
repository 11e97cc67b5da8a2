package com.elriria.baseapp.base.constant;

import android.content.res.Resources;

public class Constant {
    /** Pixels per dp on this device. */
    public static int dp = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);
}
