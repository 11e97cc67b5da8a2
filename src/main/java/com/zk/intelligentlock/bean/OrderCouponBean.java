package com.zk.intelligentlock.bean;

import com.zk.intelligentlock.coupon.NewCouponBean;

import java.util.List;

/**
 * orderCoupon: the coupons an order can use.
 */
public class OrderCouponBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /** A coupon row as the coupon list sends it, with the id the order applies. */
    public static class ReturnDataBean extends NewCouponBean.ReturnDataBean {

        private int user_coupon_id;

        public int getUser_coupon_id() {
            return user_coupon_id;
        }
    }
}
