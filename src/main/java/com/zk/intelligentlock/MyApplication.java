package com.zk.intelligentlock;

import android.app.Application;

public class MyApplication extends Application {
    /** true: LoadUrl uses the test server's address. */
    public static boolean isDebug = false;
}
