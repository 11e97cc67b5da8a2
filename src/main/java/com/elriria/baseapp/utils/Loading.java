/*
 * Shows a modal loading dialog built from an inflated layout with a tip TextView and an animated
 * indicator, and dismisses it on hide(). The public fields dialogStyle and canCancelable must be
 * set before show() to take effect. Each show() call creates a fresh Dialog and stores it in
 * mLoadingDialog, which hide() later dismisses.
 */
package com.elriria.baseapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriria.baseapp.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 类描述：数据加载等待对话框
 * 功能：通用工具类——数据加载等待对话框
 */

public class Loading {
    public Dialog mLoadingDialog; //数据加载等待对话框
    public DialogStyle dialogStyle = DialogStyle.BallBeatIndicator; // 动画样式
    public boolean canCancelable = false; //不能用”返回键“取消

    public void show(Context mContext, String tips) {
        show(mContext, tips, true);
    }

    public void show(Context mContext, String tips, boolean isShowText) {
        //数据为空时
        if (tips == null) {
            // A null tip falls back to this default text; an empty string is shown as is.
            tips = "数据请求中...";
        }
        // 获取自定义弹框布局
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_dialog, null);// 得到加载view
        // 加载布局容器
        TextView tvTips = (TextView) v.findViewById(R.id.id_tv_loading_dialog_text);// 提示文字
        AVLoadingIndicatorView aviImg = (AVLoadingIndicatorView) v.findViewById(R.id.AVLoadingIndicatorView);
        // 获取图片指示器

        tvTips.setText(tips);// 设置加载信息

        //如果显示文字参数设置为false，则把【id_tv_loading_dialog_text】的文本TextView隐藏掉
        if (!isShowText) {
            tvTips.setVisibility(View.GONE);
        }

        // 创建自定义样式dialog
        mLoadingDialog = new Dialog(mContext, R.style.dialog);
        // 不可以用“返回键”取消
        mLoadingDialog.setCancelable(false);
        // 设置布局
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 显示/开始 动画
        aviImg.smoothToShow();
        // The indicator name is the string form of dialogStyle, read again on each show().
        aviImg.setIndicator(dialogStyle.toString());

        //监听加载对话框取消事件
        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed here by hiding the dialog rather than dismissing it; other keys
                // return false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键时，隐藏掉加载进度框
                    mLoadingDialog.hide();
                    return true;
                }
                return false;
            }
        });
        // Replaces the earlier setCancelable(false) with the configured value just before showing.
        mLoadingDialog.setCancelable(canCancelable);
        mLoadingDialog.show();
    }

    public void hide() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
