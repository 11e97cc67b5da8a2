// Stand-in for the zxing scanner library's com.uuzuche.lib_zxing.activity.CodeUtils. There is no
// camera: the torch switch does nothing and the scan screen is CaptureFragment's empty preview.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {

    /** Receives a scan's outcome. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * Names the custom scan layout. The stand-in's preview is built in code, so the layout is not
     * used.
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
    }

    /** Turns the torch on or off: no torch here, so nothing happens. */
    public static void isLightEnable(boolean isEnable) {
    }
}
