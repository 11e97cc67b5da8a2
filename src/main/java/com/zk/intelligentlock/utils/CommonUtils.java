/*
 * Static helpers: hiding the soft keyboard of an activity's focused view, and two-decimal money
 * text delegated to MoneyUtils.
 */
package com.zk.intelligentlock.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elriria.baseapp.utils.MoneyUtils;

public class CommonUtils {

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 格式化金额，保留2位小数
     */
    public static String moneyFormatTwo(double number) {
        return MoneyUtils.moneyFormatTwo(number);
    }
}
