/*
 * Ticks once a second through the caller's Handler, starting immediately from the constructor; the
 * label's text and enabled state are restored on the tick after the count reaches zero.
 */
package com.zk.intelligentlock.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * 验证码倒计时: the send-code button shows the seconds left and stays disabled for 60 s, then
 * gets its own text back.
 */
public class CountDownUtil {

    private static final int SECONDS = 60;

    private Handler handler;
    private TextView textView;
    private CharSequence text;
    private int seconds = SECONDS;

    public CountDownUtil(Context context, Handler handler, TextView textView) {
        this.handler = handler;
        this.textView = textView;
        text = textView.getText();
        textView.setEnabled(false);
        handler.post(tick);
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows 60s down to 1s, sixty updates; the next run, about 60 s after the first, puts
            // the captured text back and re-enables the view.
            if (seconds > 0) {
                textView.setText(seconds + "s");
                seconds--;
                handler.postDelayed(this, 1000);
            } else {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }
    };
}
