/*
 * Shows a title-less two-button message dialog whose message and button labels come from the
 * "msg", "confirm" and "cancel" arguments. onCreateView reads every argument before initView,
 * because initView uses them to fill the views and to choose the back-key handling. Confirm calls
 * OnHintCallback and cancel calls OnHintCancelCallback, and each then dismisses, so both callbacks
 * have to be set before the dialog is shown.
 */
package com.zk.intelligentlock.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zk.intelligentlock.R;

public class HintInfoDialog extends DialogFragment {

    private String canback;
    private String mMsg;
    private TextView msg;
    private TextView cancel;
    private TextView confirm;
    private View mView;
    private OnHintCallback onHintCallback;
    private OnHintCancelCallback onHintCancelCallback;
    private String textCancel;
    private String textConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same dialog_input_text_two_button layout as InputTextTwoButtonDialogFragment,
        // so the view ids below match that class.
        mView = inflater.inflate(R.layout.dialog_input_text_two_button,container);
        // Window features can only change before the dialog's content is set, and a DialogFragment
        // sets that content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The arguments must contain "canback", since initView calls equals on it directly.
        canback=getArguments().getString("canback");
        mMsg=getArguments().getString("msg");
        textCancel=getArguments().getString("cancel");
        textConfirm=getArguments().getString("confirm");
        initView();
        return mView;
    }

    private void initView() {
        // With "no", the back key closes the whole host activity instead of only the dialog. Any
        // other value keeps the default, where back cancels the dialog without calling either
        // callback.
        if (canback.equals("no")){
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Events with a repeat count of 0 finish the activity and are consumed.
                    // Auto-repeats from a held key return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        getActivity().finish();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        msg= (TextView) mView.findViewById(R.id.dialog_msg);
        msg.setText(mMsg);
        //设置确认按钮
        confirm= (TextView) mView.findViewById(R.id.dialog_two_button_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onHintCallback.onSuccess();
                    dismiss();
            }
        });
        //设置取消按钮
        cancel= (TextView) mView.findViewById(R.id.dialog_two_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHintCancelCallback.onCancel();
                dismiss();
           }
        });
        confirm.setText(textConfirm);
        cancel.setText(textCancel);
    }

    public void setOnCallback(OnHintCallback onHintCallback) {
        this.onHintCallback = onHintCallback;
    }
    public void setOnCancelCallback(OnHintCancelCallback onHintCancelCallback) {
        this.onHintCancelCallback = onHintCancelCallback;
    }

    public interface OnHintCallback{
        void onSuccess();
    }

    public interface OnHintCancelCallback{
        void onCancel();
    }

}
