/*
 * Base screen that, in onCreate, makes the window title-less and portrait, registers the activity
 * with ActivityUtil, inflates the subclass layout through initView and getContentViewId, then sets
 * dark status-bar text. Subclasses supply only the layout id and may override initView, calling
 * super first so setContentView has run before they look up views with getView, which caches
 * lookups by id. initStatusBar tints the status bar with a color resource, and the toast helpers
 * show plain or custom centered messages.
 */
package com.zk.intelligentlock.Independentpart;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elriria.baseapp.utils.ActivityUtil;
import com.elriria.baseapp.utils.SystemBarTintManager;
import com.elriria.baseapp.utils.ToastUtil;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zk.intelligentlock.Independentpart.nutils.NStatusBarUtil;
import com.zk.intelligentlock.R;

public abstract class NBaseActivity extends AutoLayoutActivity implements View.OnClickListener{
    public Context mContext;
    /**
     * Lookup cache for getView, keyed by view id; a view found once is returned again even if the
     * layout is later replaced by another setContentView.
     */
    private SparseArray<View> mViews;
    private static final String TAG = NBaseActivity.class.getSimpleName();

    public NBaseActivity() {
        this.mViews = new SparseArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // The title feature must be requested before initView() calls
        // setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtil.getInstance().addActivity(this);
        this.mContext = this;
        this.initView();
        // Runs after initView, so on Android M and later it clears any FLAG_TRANSLUCENT_STATUS
        // that a subclass set through initStatusBar inside initView.
        setTitleTextBalck();
    }

    protected void initStatusBar(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorId);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    protected abstract int getContentViewId();

    /**
     * Returns the cached view for the id, or looks it up and caches it; a null lookup is stored as
     * null and so is looked up again on the next call. The cast is unchecked, so asking for the
     * wrong view type fails with ClassCastException at the caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = this.mViews.get(viewId);
        if(view == null) {
            view = this.findViewById(viewId);
            this.mViews.put(viewId, view);
        }

        return (T) view;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    public void initView() {
        this.setContentView(this.getContentViewId());
    }

    public void showToast(String message) {
        ToastUtil.showToast(this.mContext, message);
    }

    public void showToast(int message) {
        ToastUtil.showToast(this.mContext, message);
    }

    public void showImageToast(String message) {
        Toast toast = new Toast(this);
        View view = View.inflate(this, R.layout.layout_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_toast_text);
        tv.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void setTitleTextBalck() {
        // On M and later this asks for dark status-bar icons directly; older versions go through
        // NStatusBarUtil instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //状态栏文字设为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            NStatusBarUtil.StatusBarLightMode(this);
        }
    }
}
