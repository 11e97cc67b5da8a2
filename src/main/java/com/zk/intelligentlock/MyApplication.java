package com.zk.intelligentlock;

import android.app.Application;

import com.umeng.socialize.PlatformConfig;
import com.zk.intelligentlock.wxapi.WXPay;

public class MyApplication extends Application {
    /** true: LoadUrl uses the test server's address. */
    public static boolean isDebug = false;

    /** SettingActivity's share to WeChat Moments goes through Umeng under the app's WeChat id. */
    @Override
    public void onCreate() {
        super.onCreate();
        PlatformConfig.setWeixin(WXPay.APP_ID, "YOUR_WX_APP_SECRET");
    }
}
