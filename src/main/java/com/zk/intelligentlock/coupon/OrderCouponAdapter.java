/*
 * Shows OrderCouponBean.ReturnDataBean entries from BaseAdapterWrapper's list as item_coupon rows.
 * Each row holds the amount, the minimum spend, and the start and end time. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, so view lookups run once per inflated
 * row.
 */
package com.zk.intelligentlock.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.OrderCouponBean;

import java.util.List;

public class OrderCouponAdapter extends BaseAdapterWrapper<OrderCouponBean.ReturnDataBean> {

    /**
     * Starts at 0, the default for an int field, so position 0 already counts as selected.
     */
    private int mSelect;//选中项

    public OrderCouponAdapter(Context mContext, List<OrderCouponBean.ReturnDataBean> mList) {
        super(mContext, mList);
    }
    //修改选中的顾虑条件
    public void changeSelected(int positon){ //刷新方法
        // The list refreshes only when the position changes. On a new adapter, changeSelected(0)
        // does nothing, while changeSelected(2) stores 2 and redraws the rows.
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vi;
        // A null convertView means no recycled row exists, so a row is inflated and its holder is
        // attached. Otherwise the holder stored at inflation is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
            vi = new ViewHolder(convertView);
            convertView.setTag(vi);
        } else {
            vi = (ViewHolder) convertView.getTag();
        }
        OrderCouponBean.ReturnDataBean returnDataBean = getList_adapter().get(position);

        vi.tv_coupon_money.setText(returnDataBean.getCoupon_money());
        // Wraps the order amount in the minimum-spend pattern, so an amount of 100 gives
        // "满100元可用".
        vi.tv_coupon_over_price.setText("满"+returnDataBean.getOrder_amount()+"元可用");
        vi.tv_coupon_start_time.setText(returnDataBean.getStart_time());
        vi.tv_coupon_end_time.setText(returnDataBean.getEnd_time());

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_coupon_money;//优惠金额
        private TextView tv_coupon_over_price;//满多少
        private TextView tv_coupon_start_time;//开时间
        private TextView tv_coupon_end_time;//结束时间

        ViewHolder(View v) {
            tv_coupon_money= (TextView) v.findViewById(R.id.tv_coupon_money);
            tv_coupon_over_price = (TextView) v.findViewById(R.id.tv_coupon_over_price);
            tv_coupon_start_time = (TextView) v.findViewById(R.id.tv_coupon_start_time);
            tv_coupon_end_time = (TextView) v.findViewById(R.id.tv_coupon_end_time);

        }
    }
}
