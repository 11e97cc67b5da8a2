/*
 * Flat status model that does not extend BaseResponse, so its fields sit at the top level rather
 * than under return_data. It carries a boolean state, a numeric status, a login token, a real
 * name, and the user's school, floor, hostel, box, receive, card-type and user numbers. Its
 * getters and setters only store and return values; callers act on status and card_type.
 */
package com.zk.intelligentlock.bean;

public class CheckStatusBean {

    /**
     * state : true
     * status : 2    1、学生 已经审核通过的 直接跳到首页  2、学生 未通过的 跳到 注册教务页面  $$$$$$$$$
     * login_token : fdefgs
     * school_id : 23
     * floor_id : 45
     * sex : 0
     * receive_id : 42
     * box_id : 55
     * real_name : fsefse
     * user_id : 3
     * card_type : 1   // 1、学生   2、教工
     * hostel_id : 23    学生学号  如果是出入kuaidi 取件码
     */

    private boolean state;
    /**
     * Held as an int, so status values are compared numerically, unlike the string flags in the
     * category beans.
     */
    private int status;
    private String login_token;
    private int school_id;
    private int floor_id;
    private int sex;
    private int receive_id;
    private int box_id;
    private String real_name;
    private int user_id;
    private int card_type;
    /**
     * Held as an int, so a value with leading zeros, or one that is not numeric, cannot be kept
     * exactly as sent.
     */
    private int hostel_id;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(int floor_id) {
        this.floor_id = floor_id;
    }

    public int getBox_id() {
        return box_id;
    }

    public void setBox_id(int box_id) {
        this.box_id = box_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(int receive_id) {
        this.receive_id = receive_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHostel_id() {
        return hostel_id;
    }

    public void setHostel_id(int hostel_id) {
        this.hostel_id = hostel_id;
    }

    /**
     * Named with the is prefix, following the bean convention for boolean fields.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
