/*
 * Gives every screen the same start-up. onCreate stores the activity as mContext and creates a
 * Loading, then calls initView(), whose base version sets the layout from getContentViewId().
 * Subclasses that override initView() call super first so the views exist. getView() caches
 * lookups by id. initStatusBar() makes the status bar translucent, lays a tinted strip over it and
 * pads the content down by the bar's height.
 */
package com.elriria.baseapp.base.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elriria.baseapp.utils.Loading;
import com.elriria.baseapp.utils.SystemBarTintManager;
import com.elriria.baseapp.utils.ToastUtil;

/**
 * Base screen: subclasses return their layout from getContentViewId(), which initView() sets as
 * the content while onCreate runs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public Loading loading;
    private SparseArray<View> mViews = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView() so overrides can already use mContext and loading.
        mContext = this;
        loading = new Loading();
        initView();
    }

    protected abstract int getContentViewId();

    public void initView() {
        setContentView(getContentViewId());
    }

    /**
     * Each id is searched once and then served from mViews; a null result is stored too but reads
     * back as null, so that id is searched again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void showToast(String message) {
        ToastUtil.showToast(mContext, message);
    }

    /**
     * Below KitKat nothing changes; above it, setPadding replaces all four paddings of the content
     * frame, leaving left, right and bottom at 0.
     */
    protected void initStatusBar(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorResId);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // the content now starts at the top of the screen: keep it below the tinted bar
            findViewById(android.R.id.content).setPadding(0, SystemBarTintManager.getStatusBarHeight(getResources()), 0, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clears only the translucent flag, leaving the other window flags as they were.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
