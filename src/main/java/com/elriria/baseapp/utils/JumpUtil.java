/*
 * Builds explicit Intents for a target Activity class, optionally attaching a Bundle of extras and
 * launch flags, and starts them either directly or for a result. The two-argument overload
 * delegates with no extras and zero flags.
 */
package com.elriria.baseapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 类描述：页面跳转工具类
 * 功能：通用工具类——页面跳转
 */
public class JumpUtil {

    public  void startBaseActivity(Context mContext, Class<?> cls) {
        startBaseActivity(mContext, cls, null, 0);
    }

    public  void startBaseActivity(Context context, Class<?> pClass, Bundle pBundle, int pFlags) {
        Intent intent = new Intent(context, pClass);

        // Zero means no flags are set, so the Intent keeps its default flags.
        if (pFlags != 0) {
            intent.setFlags(pFlags);
        }

        if (pBundle != null) {
            intent.putExtras(pBundle);
        }

        context.startActivity(intent);
    }

    public  void startBaseActivityForResult(Activity activity, Class<?> cls, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), cls);

        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // requestCode comes back in onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }
}
