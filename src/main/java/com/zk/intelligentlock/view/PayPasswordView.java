/*
 * The constructor builds every child: the input EditText first, then six equal-width bordered
 * boxes. One TextWatcher redraws all boxes after each change and calls the listener once the text
 * reaches six characters. A tap on the view focuses the EditText and asks for the soft keyboard.
 */
package com.zk.intelligentlock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位支付密码输入框: a hidden EditText takes the digits, six boxes show a dot for each one.
 * When the sixth digit is in, OnInputDoneListener gets the password.
 */
public class PayPasswordView extends LinearLayout {

    private static final int LENGTH = 6;

    private EditText editText;
    private TextView[] boxes = new TextView[LENGTH];
    private OnInputDoneListener onInputDoneListener;

    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;

        editText = new EditText(context);
        // The number class with the password variation asks for a numeric keyboard.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at six characters or fewer, so the watcher's length
        // test below can reach six but never pass it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // At 1x1 px the field still takes focus and the keyboard's input, while the boxes do all
        // the showing.
        addView(editText, new LayoutParams(1, 1));

        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke((int) density, Color.GRAY);
            box.setBackground(border);
            // Width 0 with weight 1 shares the row equally among the six boxes; the height is 48
            // dp, such as 144 px at density 3.
            addView(box, new LayoutParams(0, (int) (48 * density), 1));
            boxes[i] = box;
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // All six boxes are redrawn on every change, so deleting also clears dots: at
                    // length 4, boxes 0 to 3 show a dot and 4 and 5 are empty.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                // Fires each time the length becomes six, so deleting and retyping the last digit
                // calls the listener again.
                if (s.length() == LENGTH && onInputDoneListener != null) {
                    onInputDoneListener.onInputDone(s.toString());
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void setOnInputDoneListener(OnInputDoneListener onInputDoneListener) {
        this.onInputDoneListener = onInputDoneListener;
    }

    public void clear() {
        // Emptying the text runs the same watcher, which blanks all boxes without calling the
        // listener.
        editText.setText("");
    }

    public interface OnInputDoneListener {
        void onInputDone(String pwd);
    }
}
