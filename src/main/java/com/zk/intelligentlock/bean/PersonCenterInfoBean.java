/*
 * Response model for the personal center screen. Its return_data groups the user's names, phone,
 * points, balance, coupon count, hostel and floor ids with their display names, box value and head
 * image link. Amounts that carry decimals stay as strings, while counts and ids are ints. Callers
 * read the nested object through getReturn_data and treat each field separately.
 */
package com.zk.intelligentlock.bean;

public class PersonCenterInfoBean extends BaseResponse {

    /**
     * {
     * "return_code":0,
     * "return_msg":"success!",
     * "return_data":{
     * "real_name":"软件测试3",
     * "user_name":"user001",
     * "telephone":"10000000000",
     * "point":0,
     * "balance":"2890.00",
     * "hostel_id":0,
     * "floor_id":0,
     * "nick_name":"AAA",
     * "view_headimg":null
     * }
     */

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    /**
     * Nested payload object. Primitive fields read 0 when absent, while object fields stay null.
     */
    public static class ReturnDataBean {
        /**
         * real_name : 软件测试3
         * user_name : user001
         * telephone : 10000000000
         * point : 0
         * balance : 2890.00
         * hostel_id :  宿舍id
         * floor_id 层id
         * nick_name : AAA
         * view_headimg : http://img3.tbcdn.cn/tfscom/TB1YOX_IXXXXXbdXpXXXXXXXXXX-46-54.png
         * coupon : 替换为卡券数量
         * floor_name : 3F
         * hostel_name : 32期F503/1
         * box : 8
         */

        private String real_name;               // 用户姓名
        private String user_name;
        private String telephone;
        /**
         * An int count; the sample shows 0.
         */
        private int point;
        /**
         * A String such as "2890.00", so the two decimal places stay exact; convert it before
         * comparing or adding.
         */
        private String balance;
        /**
         * The numeric id pairs with hostel_name, the text shown for the same place; floor_id and
         * floor_name pair the same way.
         */
        private int hostel_id;
        private int floor_id;
        private String nick_name;
        /**
         * The sample payload has null here, so callers must handle a missing image link.
         */
        private String view_headimg;
        /**
         * An int holding the count that the note above describes.
         */
        private int coupon;
        private String floor_name;
        private String hostel_name;
        /**
         * An int; the sample note gives 8.
         */
        private int box;

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public int getHostel_id() {
            return hostel_id;
        }

        public void setHostel_id(int hostel_id) {
            this.hostel_id = hostel_id;
        }

        public int getFloor_id() {
            return floor_id;
        }

        public void setFloor_id(int floor_id) {
            this.floor_id = floor_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getView_headimg() {
            return view_headimg;
        }

        public void setView_headimg(String view_headimg) {
            this.view_headimg = view_headimg;
        }

        public int getCoupon() {
            return coupon;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }

        public String getFloor_name() {
            return floor_name;
        }

        public void setFloor_name(String floor_name) {
            this.floor_name = floor_name;
        }

        public String getHostel_name() {
            return hostel_name;
        }

        public void setHostel_name(String hostel_name) {
            this.hostel_name = hostel_name;
        }

        public int getBox() {
            return box;
        }

        public void setBox(int box) {
            this.box = box;
        }
    }
}
