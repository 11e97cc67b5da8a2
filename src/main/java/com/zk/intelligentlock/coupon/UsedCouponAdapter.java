/*
 * Binds NewCouponBean.ReturnDataBean entries to item_coupon1 rows, using the view ids that end in
 * 1. The rows show the same four coupon fields as the order coupon list. Recycled rows carry their
 * ViewHolder as the tag, so findViewById runs only when a row is first inflated.
 */
package com.zk.intelligentlock.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;

import java.util.List;

public class UsedCouponAdapter extends BaseAdapterWrapper<NewCouponBean.ReturnDataBean> {

    /**
     * Holds the last position passed to changeSelected and is 0 until the first change.
     */
    private int mSelect;//选中项

    public UsedCouponAdapter(Context mContext, List<NewCouponBean.ReturnDataBean> mList) {
        super(mContext, mList);
    }
    //修改选中的顾虑条件
    public void changeSelected(int positon){ //刷新方法
        // Equal positions skip the redraw. For example, calling 3 twice stores 3 and refreshes
        // only once.
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vi;
        // Only a fresh inflation creates a holder. A reused row must already carry the holder set
        // here, or the cast below would fail.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon1, null);
            vi = new ViewHolder(convertView);
            convertView.setTag(vi);
        } else {
            vi = (ViewHolder) convertView.getTag();
        }
        NewCouponBean.ReturnDataBean returnDataBean = getList_adapter().get(position);
        
        vi.tv_coupon_money1.setText(returnDataBean.getCoupon_money());
        // The order amount is concatenated as text, so 50 shows as "满50元可用".
        vi.tv_coupon_over_price1.setText("满"+returnDataBean.getOrder_amount()+"元可用");
        vi.tv_coupon_start_time1.setText(returnDataBean.getStart_time());
        vi.tv_coupon_end_time1.setText(returnDataBean.getEnd_time());

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_coupon_money1;//优惠金额
        private TextView tv_coupon_over_price1;//满多少
        private TextView tv_coupon_start_time1;//开时间
        private TextView tv_coupon_end_time1;//结束时间

        ViewHolder(View v) {
            tv_coupon_money1= (TextView) v.findViewById(R.id.tv_coupon_money1);
            tv_coupon_over_price1 = (TextView) v.findViewById(R.id.tv_coupon_over_price1);
            tv_coupon_start_time1 = (TextView) v.findViewById(R.id.tv_coupon_start_time1);
            tv_coupon_end_time1 = (TextView) v.findViewById(R.id.tv_coupon_end_time1);

        }
    }
}
