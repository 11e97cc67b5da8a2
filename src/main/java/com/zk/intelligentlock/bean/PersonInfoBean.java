/*
 * Response model for a user's profile. Its return_data holds name, sex, nickname, two head-image
 * fields, and school, floor and hostel as numeric ids alongside their display names.
 * Numeric-looking values are typed as ints even where the sample quotes them, while names and
 * image links are strings. Callers read the nested object through getReturn_data.
 */
package com.zk.intelligentlock.bean;

public class PersonInfoBean extends BaseResponse {

    /**
     * return_code : 0
     * return_msg : null
     * return_data : {
     * "real_name":"水电费",
     * "sex":"1",
     * "nick_name":"",
     * "headimg":null,
     * "school_id":1,
     * "floor_id":"1",
     * "hostel_id":"123456",
     * "school_name":"示例大学",
     * "floor_name":"3F",
     * "hostel_name":"1号楼101"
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
     * Nested profile object; the sample quotes sex, floor_id and hostel_id as strings, although
     * they are declared as ints here.
     */
    public static class ReturnDataBean {
        /**
         * real_name : 水电费
         * sex : 1
         * nick_name :
         * headimg : null
         * school_id : 1
         * floor_id : 1
         * hostel_id : 123456
         * school_name : 示例大学
         * floor_name : 3F
         * hostel_name : 1号楼101
         * view_headimg : http://img3.tbcdn.cn/tfscom/TB1YOX_IXXXXXbdXpXXXXXXXXXX-46-54.png
         */

        private String real_name;
        /**
         * Declared int, while the sample sends "1" as a quoted string.
         */
        private int sex;
        /**
         * The sample carries an empty string rather than null, so emptiness and null both need
         * checks.
         */
        private String nick_name;
        /**
         * Null in the sample; it sits beside view_headimg, and the two fields are set
         * independently.
         */
        private String headimg;
        private int school_id;
        private int floor_id;
        /**
         * Declared int; the sample value "123456" fits, but a value with leading zeros would not
         * keep them.
         */
        private int hostel_id;
        private String school_name;
        private String floor_name;
        private String hostel_name;
        /**
         * Has no entry in the sample return_data; it stays null until set.
         */
        private String view_headimg;

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public int getFloor_id() {
            return floor_id;
        }

        public void setFloor_id(int floor_id) {
            this.floor_id = floor_id;
        }

        public int getHostel_id() {
            return hostel_id;
        }

        public void setHostel_id(int hostel_id) {
            this.hostel_id = hostel_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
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

        public String getView_headimg() {
            return view_headimg;
        }

        public void setView_headimg(String view_headimg) {
            this.view_headimg = view_headimg;
        }
    }
}
