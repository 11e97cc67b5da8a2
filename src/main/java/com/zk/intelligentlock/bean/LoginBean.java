/*
 * Maps the login answer. return_data is one ReturnDataBean holding the user's identity, school,
 * session token, flags, box, push token and a list of CouponBean. Every scalar is a String, so
 * flags such as first_login or is_pay arrive as text and are compared as strings.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * userLogin: the logged-in user; every value is kept in SharedPreferences as a String.
 */
public class LoginBean extends BaseResponse {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String user_id;
        private String user_name;
        private String real_name;
        private String nick_name;
        private String school_id;
        private String school_name;
        private String sex;
        private String telephone;
        private String is_open_nearby;
        /**
         * login_token travels with user_id and school_id in request rows such as
         * ShopListBean.ReturnDataBean.
         */
        private String login_token;
        /**
         * first_login, is_open_nearby and is_pay are flag strings. Compare them with equals, since
         * == on Strings checks identity, not content.
         */
        private String first_login;
        /**
         * coupon_num is a count sent as text, apart from the coupon list; the two are not checked
         * against each other here.
         */
        private String coupon_num;
        private String is_pay;
        private String box_id;
        private String box_no;
        private String jpush_token;
        /**
         * Null when the answer has no coupon key, so code iterating it should check first.
         */
        private List<CouponBean> coupon;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getSex() {
            return sex;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getIs_open_nearby() {
            return is_open_nearby;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getFirst_login() {
            return first_login;
        }

        public String getCoupon_num() {
            return coupon_num;
        }

        public String getIs_pay() {
            return is_pay;
        }

        public String getBox_id() {
            return box_id;
        }

        public String getBox_no() {
            return box_no;
        }

        public String getJpush_token() {
            return jpush_token;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        /**
         * Coupon rows nested in the login answer. Its four string fields have no setters, so only
         * JSON binding fills them.
         */
        public static class CouponBean {

            private String coupon_money;
            private String coupon_name;
            private String start_time;
            private String end_time;

        }
    }
}
