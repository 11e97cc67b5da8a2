package com.zk.intelligentlock.Independentpart.nutils;

import android.app.Activity;

/**
 * 状态栏文字设为深色. Called only below API 23, where the platform has no dark status-bar text,
 * so nothing is changed.
 */
public class NStatusBarUtil {

    public static void StatusBarLightMode(Activity activity) {
    }
}
