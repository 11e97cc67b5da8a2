/*
 * Response body whose return_data lists coupons, each with its coupon amount, an order amount, and
 * a start and end time; every value stays the server's text, so any arithmetic or date comparison
 * must parse it first.
 */
package com.zk.intelligentlock.coupon;

import com.zk.intelligentlock.bean.BaseResponse;
import java.util.List;

/**
 * coupon: the user's coupons of one state.
 */
public class NewCouponBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String coupon_money;
        private String order_amount;
        private String start_time;
        private String end_time;

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
