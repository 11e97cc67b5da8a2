/*
 * Hosts a QR-code CaptureFragment with a custom layout and reports the scan outcome to the calling
 * activity through setResult. onCreate wires up the close, torch and manual-entry views, puts the
 * fragment into fl_my_container, and then, on KitKat and later, makes the status bar translucent
 * and tinted. analyzeCallback ends the screen on both success and failure with RESULT_OK and tells
 * the two cases apart by result_type in the extras: 1 with the decoded text, 2 with an empty
 * string.
 */
package com.zk.intelligentlock.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.utils.SystemBarTintManager;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zk.intelligentlock.R;

public class ZxingActivity extends FragmentActivity {
    private CheckBox tv_zxing_light;
    private ImageView iv_zxing_close;
    private TextView tv_zxing_input;
    /**
     * Torch state for the checkbox: 1 means off and 2 means on, flipped on each tap.
     */
    private int isLight = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        tv_zxing_input = (TextView) findViewById(R.id.tv_zxing_input);
        tv_zxing_light = (CheckBox) findViewById(R.id.tv_zxing_light);
        iv_zxing_close = (ImageView) findViewById(R.id.iv_zxing_close);
        iv_zxing_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_zxing_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches the stored state and turns the camera light on or off through
                // CodeUtils to match.
                if (isLight == 1) {
                    isLight = 2;
                    CodeUtils.isLightEnable(true);
                } else {
                    isLight = 1;
                    CodeUtils.isLightEnable(false);
                }
            }
        });
        tv_zxing_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry replaces the scanner: finish() removes this screen, and because no
                // result is set the caller receives RESULT_CANCELED.
                startActivity(new Intent(ZxingActivity.this, InputBoxNumActivity.class));
                finish();
            }
        });
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_zxing);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace() puts the scanner into the container, dropping any fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bg);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // With the translucent, full-screen layout the content would draw under the status
            // bar, so it is padded down by the bar's height.
            findViewById(android.R.id.content).setPadding(0, SystemBarTintManager.getStatusBarHeight(getResources()), 0, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only true is passed in this class, so the translucent-status flag is only ever
            // added.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Success: result_type 1, with the decoded text under result_string.
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            ZxingActivity.this.setResult(RESULT_OK, resultIntent);
            ZxingActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            // Failure also returns RESULT_OK, so the caller must check result_type to tell it
            // apart from success.
            ZxingActivity.this.setResult(RESULT_OK, resultIntent);
            ZxingActivity.this.finish();
        }
    };

}
