/*
 * Builds a full-width pop-up from popup_select_goods, sized to its content height, focusable and
 * drawn over a translucent black background. A touch listener on the root view closes the pop-up
 * when a touch ends below the top edge of the select_popup_goods view. setOnSelectRedCallback
 * stores a listener of the OnSelectRedCallback type.
 */
package com.zk.intelligentlock.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zk.intelligentlock.R;

public class SelectGoodsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mMenuView;
    private OnSelectRedCallback mOnSelectRedCallback;

    public SelectGoodsPopupWindow(Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_goods, null);

        this.setContentView(mMenuView);   // 设置弹出窗口的View

        this.setWidth(LayoutParams.MATCH_PARENT);  // 设置弹出窗口的宽
        this.setHeight(LayoutParams.WRAP_CONTENT); // 设置弹出窗口的高

        this.setFocusable(true);    // 设置弹出窗口可点击
        // The ARGB value is black with a partial alpha, so the screen behind shows through dimmed.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw); // 设置弹出窗口的背景

        // 点击内容区域上方以外时关闭弹出窗口
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top =mMenuView.findViewById(R.id.select_popup_goods).getTop();
                int y=(int)event.getY();
                // Screen y grows downward, so y greater than the view's top offset means the
                // finger lifted level with or below that edge. Touches above it, and any event
                // other than UP, leave the window open.
                if (event.getAction() == MotionEvent.ACTION_UP && y>top) {
                    dismiss();
                }
                // Returning true consumes every touch on the root view, including DOWN, which the
                // view needs to keep receiving the later UP.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }

    public void setOnSelectRedCallback(OnSelectRedCallback callback) {
        this.mOnSelectRedCallback = callback;
    }

    public interface OnSelectRedCallback {

        void onFinish(String count, String choose_type, String orderId);

    }

}
