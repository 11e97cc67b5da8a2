/*
 * Shows a title-less two-button message dialog whose button labels and callback trigger depend on
 * the "type" argument. onCreateView reads "msg" and "type" before initView, which fills the text,
 * wires both buttons and sets the labels. The single OnTwoButtonCallback.onSuccess carries
 * different meanings: confirm fires it for types "1" and "3", and cancel fires it for type "2".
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
 * 自定义的DialogFragment（两个按钮）
 */

public class InputTextTwoButtonDialogFragment extends DialogFragment {
    private OnTwoButtonCallback mOnTwoButtonCallback;//接口回调
    private String type;//1为权限框，2为订单提醒框,3为常规提醒框
    private String mMsg;//消息内容
    private TextView msg;//消息内容文本框
    private TextView cancel;//取消按钮
    private TextView confirm;//确认按钮
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_input_text_two_button,container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mMsg=getArguments().getString("msg");//获取“msg”传过来的字符串
        // Must be present, since every branch in initView calls equals on it.
        type=getArguments().getString("type");//区分权限框和订单提醒框
        initView();
        return mView;
    }

    private void initView() {
        msg= (TextView) mView.findViewById(R.id.dialog_msg);
        msg.setText(mMsg);
        //设置确认按钮
        confirm= (TextView) mView.findViewById(R.id.dialog_two_button_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" is absent here, so its confirm button ("再看看") only dismisses. Type "1",
                // for example, calls onSuccess and then dismisses.
                if (type.equals("1")){
                    mOnTwoButtonCallback.onSuccess();//“权限框”确认
                }else if (type.equals("3")){
                    mOnTwoButtonCallback.onSuccess();//“常规提醒框”确认
                }
                dismiss();

            }
        });
        //设置取消按钮
        cancel= (TextView) mView.findViewById(R.id.dialog_two_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type "2" reports the cancel tap, as order cancellation. Types "1" and "3"
                // close without any callback.
                if (type.equals("2")){
                    mOnTwoButtonCallback.onSuccess();//“订单提醒框”取消订单
                }
                dismiss();

            }
        });
        //改变按钮内容
        if (type.equals("1")){
            confirm.setText("去设置");
            cancel.setText("稍后设置");
        }else if (type.equals("2")){
            confirm.setText("再看看");
            cancel.setText("取消订单");
        }else if (type.equals("3")){
            confirm.setText("确认");
            cancel.setText("取消");
        }
    }

    public void setOnTwoButtonCallback(OnTwoButtonCallback OnTwoButtonCallback) {
        this.mOnTwoButtonCallback = OnTwoButtonCallback;
    }

    public interface OnTwoButtonCallback{
        void onSuccess();
    }

}
