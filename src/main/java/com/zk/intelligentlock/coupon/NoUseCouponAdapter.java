/*
 * List adapter that draws coupon entries from the shared list into item_coupon rows, showing the
 * amount, the minimum order amount, and the start and end times.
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

public class NoUseCouponAdapter extends BaseAdapterWrapper<NewCouponBean.ReturnDataBean> {

    private int mSelect;


    public NoUseCouponAdapter(Context mContext, List<NewCouponBean.ReturnDataBean> list_adapter) {
        super(mContext, list_adapter);

    }

    /**
     * Redraws only when the position actually changes, so selecting the current position again
     * does nothing.
     */
    public void changeSelected(int positions) {
        if (positions != mSelect) {
            mSelect = positions;
            notifyDataSetChanged();
        }
    }
    @Override
    public View getView(int posi, View conv, ViewGroup parent) {
        ViewHolder vh;
        // Rows are inflated once and then reused. The ViewHolder stored in the tag keeps the four
        // TextViews, so recycled rows skip findViewById.
        if (conv == null) {
            // Inflated with a null parent, so layout params declared on the item's root are not
            // applied against the list.
            conv = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
            vh = new ViewHolder(conv);
            conv.setTag(vh);
        } else {
            vh = (ViewHolder) conv.getTag();
        }
        NewCouponBean.ReturnDataBean couponBean = getList_adapter().get(posi);
        vh.tv_coupon_money.setText(couponBean.getCoupon_money());
        // The minimum order amount is wrapped in a fixed text prefix and suffix; the start and end
        // times are shown as given, without formatting.
        vh.tv_coupon_over_price.setText("满"+couponBean.getOrder_amount()+"元可用");
        String start_time = couponBean.getStart_time();
        String end_time = couponBean.getEnd_time();
        vh.tv_coupon_start_time.setText(start_time);
        vh.tv_coupon_end_time.setText(end_time);
        return conv;
    }


    private class ViewHolder {
        private TextView tv_coupon_money;
        private TextView tv_coupon_over_price;
        private TextView tv_coupon_start_time;
        private TextView tv_coupon_end_time;
        ViewHolder(View itemView) {
            tv_coupon_money = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            tv_coupon_over_price = (TextView) itemView.findViewById(R.id.tv_coupon_over_price);
            tv_coupon_start_time = (TextView) itemView.findViewById(R.id.tv_coupon_start_time);
            tv_coupon_end_time = (TextView) itemView.findViewById(R.id.tv_coupon_end_time);


        }


    }

}
