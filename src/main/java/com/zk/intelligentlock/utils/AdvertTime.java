/*
 * Ticks once a second through the caller's Handler; the label text is captured before the first
 * tick overwrites it.
 */
package com.zk.intelligentlock.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * Counts the advert's seconds down on its label, in front of the label's own text.
 */
public class AdvertTime {

    private Handler handler;
    private TextView textView;
    private CharSequence text;
    private int seconds;

    public AdvertTime(Context context, Handler handler, int time, TextView textView) {
        this.handler = handler;
        this.textView = textView;
        text = textView.getText();
        // Milliseconds rounded up to whole seconds: 3000 gives 3, 2500 gives 3, 0 gives 0.
        seconds = (time + 999) / 1000;
        handler.post(tick);
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            textView.setText(seconds + "s " + text);
            // For 3 s the label shows 3s, 2s, 1s and 0s, then stops posting.
            if (seconds > 0) {
                seconds--;
                handler.postDelayed(this, 1000);
            }
        }
    };
}
