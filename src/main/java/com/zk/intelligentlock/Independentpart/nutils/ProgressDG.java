/*
 * Centered progress dialog with a spinning image and optional message text, which a touch outside
 * does not cancel. The static show builds it from the ProgressHUD style and the progress_hud
 * layout, and hides the message view when the text is null or empty. It then dims what lies behind
 * to 0.2, displays the dialog and returns it so the caller can dismiss it.
 */
package com.zk.intelligentlock.Independentpart.nutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.intelligentlock.R;

public class ProgressDG extends Dialog {
	public ProgressDG(Context context) {
		super(context);
	}

	public ProgressDG(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}

	/**
	 * Only acts on non-empty text: it makes the message view visible and sets the text, but empty
	 * text does not hide it again.
	 */
	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	public static ProgressDG show(Context context, CharSequence message) {
        ProgressDG dialog = new ProgressDG(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

}
