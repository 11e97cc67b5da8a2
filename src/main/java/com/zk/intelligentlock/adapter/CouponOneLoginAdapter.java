/*
 * Renders new-user coupons from NewCouponList.DataBean.ListBean with the item_coupon_one layout:
 * the coupon amount cut to its whole-number part, the type name, and the minimum-spend text. Row
 * views are reused through a ViewHolder stored in the view's tag. changeSelected redraws the list
 * only when a different position is stored.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.NewCouponList;

import java.util.List;

/**
 * 新人专享优惠券
 *
 */

public class CouponOneLoginAdapter extends BaseAdapterWrapper<NewCouponList.DataBean.ListBean> {

    /**
     * Starts at 9999, a position no shorter list reaches, so nothing counts as selected at first.
     */
    private int mSelect = 9999;   //选中项

    public CouponOneLoginAdapter(Context context, List<NewCouponList.DataBean.ListBean> datas_object) {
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

        ViewHolder holder  = null;

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_one,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        NewCouponList.DataBean.ListBean item = getList_adapter().get(i);
        String money = item.getCoupon_fee();

        // 只显示整数部分
        String substr = null;
        if (item.getCoupon_fee().contains(".")) {
            substr = money.split("\\.")[0];
        }else {
            substr = item.getCoupon_fee();
        }

        holder.tv_one_login_money.setText(substr);
        holder.tv_new_type.setText(item.getType_name());
        // A fill_fee of 100 reads "满100元可用".
        holder.tv_use_min_money.setText("满"+item.getFill_fee()+"元可用");
        holder.tv_new_type.setText(item.getType_name());

        return view;
    }
    private class ViewHolder{
        private TextView tv_one_login_money;  //金额
        private TextView tv_new_type;   //来源
        private TextView tv_use_min_money;  //最小使用金额。
        private TextView tv_new_all;//查看全部

        ViewHolder(View view){
            tv_one_login_money = (TextView) view.findViewById(R.id.tv_one_login_money);
            tv_new_type = (TextView) view.findViewById(R.id.tv_new_type);
            tv_use_min_money = (TextView) view.findViewById(R.id.tv_use_min_money);
            tv_new_all = (TextView) view.findViewById(R.id.tv_new_all);

        }
    }
}
