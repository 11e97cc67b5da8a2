/*
 * Holds coupon items of type NewCouponList.DataBean.OtherBean together with a selected position.
 * changeSelected stores a new position and asks for a redraw only when it differs from the current
 * one.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.bean.NewCouponList;

import java.util.List;

/**
 * 优惠券适配器
 *
 */

public class CouponAdapter extends BaseAdapterWrapper<NewCouponList.DataBean.OtherBean> {

    /**
     * Starts at 9999, a position no shorter list reaches, so nothing counts as selected before the
     * first changeSelected call.
     */
    private int mSelect = 9999;   //选中项

    public CouponAdapter(Context context, List<NewCouponList.DataBean.OtherBean> datas_object) {
        super(context, datas_object);
    }
    public void changeSelected(int positon){ //刷新方法
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        return view;
    }
    private class ViewHolder{
        private TextView tv_coupon_money;  //金额
        private TextView tv_coupon_type;
        private TextView tv_time_limit;    //时间限制
        private TextView tv_coupon_min_money; //最小金额
        private TextView tv_coupon_use_type;


        private ImageView iv_coupon_select;   //选中图标
    }
}
