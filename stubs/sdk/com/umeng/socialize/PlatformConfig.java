// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig: keeps the WeChat app id the
// app registers at its start; ShareAction hands it to the WeChat SDK.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId;

    /** The secret serves Umeng's WeChat login, which the app does not use; only the id is kept. */
    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }
}
