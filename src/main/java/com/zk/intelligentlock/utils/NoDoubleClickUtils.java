/*
 * Compares the current wall-clock time with one static timestamp shared by every caller, using a
 * ten-second threshold.
 */
package com.zk.intelligentlock.utils;

/**
 * @Description: 快速点击
 */

public final class NoDoubleClickUtils {
    private NoDoubleClickUtils() {
    }

    private static long mLastClickTime;

    /**
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Math.abs treats a clock moved backwards like one moved forwards.
        if (Math.abs(currentTime - mLastClickTime) > 10 * 1000) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }
}
