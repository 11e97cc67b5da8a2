/*
 * Maps a points-mall goods list answer. return_data holds one ReturnDataBean per goods item. Its
 * picture, name and point price are read through getters, while its request fields are only
 * written through setters.
 */
package com.zk.intelligentlock;

import java.util.List;

/**
 * Points-mall goods. ReturnDataBean also carries the request row (school_id, user_id, login_token).
 */
public class ShopListBean {

    /**
     * Nothing in this class assigns it, so it stays null unless the parsed answer carries
     * return_data; check it before iterating.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String school_id;
        private String user_id;
        private String login_token;
        private String goods_img;
        private String goods_name;
        /**
         * pay_points keeps the server's text, not a number, so comparing or subtracting points
         * needs parsing first.
         */
        private String pay_points;

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPay_points() {
            return pay_points;
        }
    }
}
