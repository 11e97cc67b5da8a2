package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * orderCoupon: the coupons an order can use.
 */
public class OrderCouponBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private int user_coupon_id;
        private String coupon_money;
        private String order_amount;
        private String start_time;
        private String end_time;

        public int getUser_coupon_id() {
            return user_coupon_id;
        }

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
