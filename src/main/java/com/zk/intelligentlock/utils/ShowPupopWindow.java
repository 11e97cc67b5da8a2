/*
 * Builds full-screen popup windows anchored at the bottom of a parent view for picking a photo, a
 * sex, a payment method, goods, and for logging out. Each show method inflates a fresh layout,
 * overwrites the shared popupWindow and contentView fields, wires the backdrop and cancel views to
 * dismiss, applies the same tint and sizing, and shows it. Callers attach any further listeners
 * through getView after a show call, and read the chosen payment through getPayType after
 * showPayView. Because the fields are replaced on each call, getView, getPayType and dismiss act
 * on the popup opened most recently.
 */
package com.zk.intelligentlock.utils;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zk.intelligentlock.R;

public class ShowPupopWindow {

    /**
     * Latest popup created by a show method; it stays null until one runs, which dismiss checks
     * for.
     */
    private PopupWindow popupWindow;
    /**
     * Payment choice set by the pay rows: 0 while nothing is picked, 1 for the line_pay_wx row, 2
     * for line_pay_alipay, 3 for line_pay_wallet. No show method resets it, so a value carries
     * over into later popups.
     */
    private int payType=0;

    /**
     * The context is used only to obtain a LayoutInflater for the popup layouts.
     */
    public ShowPupopWindow(Context context) {
        mContext = context;
    }

    /**
     * Root of the latest inflated layout, handed to callers by getView.
     */
    private View contentView;
    private Context mContext;


//显示选择图片界面
    public void showPhotoView(View parent){
        // Inflating with a null root drops the layout root's own size parameters; the popup size
        // is set below instead.
        contentView=LayoutInflater.from(mContext).inflate(R.layout.layout_select_photo,null);
        popupWindow =new PopupWindow(contentView);
        // A tap on this backdrop view closes the popup, just as the cancel view below does.
        contentView.findViewById(R.id.iv_pay_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Alpha 50 out of 255 gives a faint grey tint over the screen behind the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 52, 53, 55)));
        // Both dimensions use MATCH_PARENT, so the popup covers the whole window and its backdrop
        // view receives taps around the panel.
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back, so the system can close it.
        popupWindow.setFocusable(true);
        // Bottom gravity with zero offsets places the popup against the bottom edge of the window
        // that holds parent.
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0,0);
    }


    //显示选择性别界面
    public void showSexView(View parent){
        // Same construction as the photo picker, but with the sex layout and its own backdrop and
        // cancel ids.
        contentView=LayoutInflater.from(mContext).inflate(R.layout.layout_select_sex,null);
        popupWindow =new PopupWindow(contentView);
        contentView.findViewById(R.id.iv_choice_sex_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sex_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 52, 53, 55)));
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0,0);
    }

    //显示支付方式选择界面
    public void showPayView(View parent,int useBalance,double balance){
        // When useBalance is 1, the wallet row becomes selectable and the balance is shown; with
        // any other value, only WeChat and Alipay can be chosen.
        contentView=LayoutInflater.from(mContext).inflate(R.layout.layout_select_pay,null);
        popupWindow =new PopupWindow(contentView);
        contentView.findViewById(R.id.iv_pay_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.iv_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Declared final so that the row click listeners below can switch all three indicator
        // icons.
        final ImageView iv_pay_wallet=(ImageView)contentView.findViewById(R.id.iv_pay_wallet);
        final ImageView iv_pay_wx=(ImageView)contentView.findViewById(R.id.iv_pay_wx);
        final ImageView iv_pay_alipay=(ImageView)contentView.findViewById(R.id.iv_pay_alipay);
        TextView tv_useBalance=(TextView)contentView.findViewById(R.id.tv_use_balance);
        // Both branches make tv_use_balance visible, but only this one fills in its text.
        if(useBalance==1){//余额支付
            contentView.findViewById(R.id.tv_use_balance).setVisibility(View.VISIBLE);
            // Concatenating a double uses Double.toString, so 12.5 shows as "12.5" and 10 shows as
            // "10.0".
            tv_useBalance.setText(balance+"");
            contentView.findViewById(R.id.line_pay_wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row listener sets exactly one icon to pay_select and the other two to
                    // pay_no_select, keeping a single visible choice in line with payType.
                    iv_pay_wallet.setImageResource(R.mipmap.pay_select);
                    iv_pay_wx.setImageResource(R.mipmap.pay_no_select);
                    iv_pay_alipay.setImageResource(R.mipmap.pay_no_select);
                    payType=3;
                }
            });

        }else{//正常支付
            contentView.findViewById(R.id.tv_use_balance).setVisibility(View.VISIBLE);
        }

        // The WeChat and Alipay rows get listeners whatever the value of useBalance.
        contentView.findViewById(R.id.line_pay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_pay_wallet.setImageResource(R.mipmap.pay_no_select);
                iv_pay_wx.setImageResource(R.mipmap.pay_select);
                iv_pay_alipay.setImageResource(R.mipmap.pay_no_select);
                payType=1;
            }
        });
        contentView.findViewById(R.id.line_pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_pay_wallet.setImageResource(R.mipmap.pay_no_select);
                iv_pay_wx.setImageResource(R.mipmap.pay_no_select);
                iv_pay_alipay.setImageResource(R.mipmap.pay_select);
                payType=2;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 52, 53, 55)));
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0,0);
    }

    //显示选择商品界面
    public void shoppingCar(View parent){
        // Only the backdrop closes this popup; no cancel view is wired here.
        contentView=LayoutInflater.from(mContext).inflate(R.layout.popup_select_goods,null);
        popupWindow =new PopupWindow(contentView);
        contentView.findViewById(R.id.iv_shopping_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 52, 53, 55)));
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0,0);
    }

    public void logout(View parent){
        // Only the backdrop and cancel views are wired; any other control in this layout must be
        // given a listener by the caller through getView.
        contentView=LayoutInflater.from(mContext).inflate(R.layout.layout_logout,null);
        popupWindow =new PopupWindow(contentView);
        contentView.findViewById(R.id.iv_logout_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 52, 53, 55)));
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0,0);
    }



    /**
     * The value reflects the last row tapped in any pay popup; it is 0 if none has been tapped
     * since this object was created.
     */
    public int getPayType(){
        return payType;
    }

    /**
     * Returns null until a show method has run.
     */
    public View getView() {
        return contentView;
    }




    public void dismiss() {
        // Skips the call when no popup has been created yet or when it is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


}
