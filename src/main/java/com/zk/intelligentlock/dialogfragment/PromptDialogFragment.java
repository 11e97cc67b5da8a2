/*
 * Shows a title-less dialog with one message and one button, taking both texts from the "msg" and
 * "btn" arguments in onCreateView before initView binds them. Tapping the button calls
 * OnPromptCallback.onSuccess and then dismisses, so setPromptCallback has to be called before the
 * user can tap.
 */
package com.zk.intelligentlock.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zk.intelligentlock.R;

/**
 * 自定义的提示DialogFragment（一个按钮）
 */

public class PromptDialogFragment extends DialogFragment {
    private OnPromptCallback mOnPromptCallback;//接口回调
    private String mMsg;//消息内容
    private String btn;//按钮文字
    private TextView msg;//消息内容文本框
    private TextView confirm;//确认按钮
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_prompt,container);
        // Requested while the view is being built, before the dialog's content is attached, which
        // is when window features can still change.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mMsg=getArguments().getString("msg");//消息内容
        btn=getArguments().getString("btn");//按钮内容
        initView();
        return mView;
    }

    private void initView() {
        msg= (TextView) mView.findViewById(R.id.tv_prompt_text);
        msg.setText(mMsg);
        //设置确认按钮
        confirm= (TextView) mView.findViewById(R.id.tv_prompt_btn);
        confirm.setText(btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, while the dialog is still showing, and dismissal
                // follows.
                mOnPromptCallback.onSuccess();
                dismiss();
            }
        });
    }

    public void setPromptCallback(OnPromptCallback OnPromptCallback) {
        this.mOnPromptCallback = OnPromptCallback;
    }

    public interface OnPromptCallback{
        void onSuccess();
    }

}
