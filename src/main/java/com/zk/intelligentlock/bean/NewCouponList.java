/*
 * Only nests types. NewCouponList and DataBean hold no fields, and ListBean carries coupon_fee,
 * fill_fee and type_name as strings.
 */
package com.zk.intelligentlock.bean;

/**
 * Coupons shown by the coupon dialogs.
 */
public class NewCouponList {

    public static class DataBean {

        /**
         * The values stay strings, so comparing coupon_fee with fill_fee needs parsing first.
         */
        public static class ListBean {

            private String coupon_fee;
            private String fill_fee;
            private String type_name;

            public String getCoupon_fee() {
                return coupon_fee;
            }

            public String getFill_fee() {
                return fill_fee;
            }

            public String getType_name() {
                return type_name;
            }
        }

        public static class OtherBean {
        }
    }
}
