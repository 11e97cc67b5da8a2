package com.zk.intelligentlock.Independentpart.nutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字设为深色
 */
public class NStatusBarUtil {

    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
