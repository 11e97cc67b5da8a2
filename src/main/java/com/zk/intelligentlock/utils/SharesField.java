/*
 * Holds string constants, mostly key names equal or close to their field names, plus three default
 * place-name values; several comments give each key's meaning.
 */
package com.zk.intelligentlock.utils;

public class SharesField {

    public static final String user_id="user_id";//用户id

    public static final String user_name="user_name";//用户账号
    public static final String telephone = "telephone";//电话号码
    public static final String info="info";//用户设置界面

    /**
     * The stored strings for access_token and openid start with a capital letter while the field
     * names do not, so lookups must go through these constants rather than retyped literals.
     */
    public static final String access_token = "Access_token";
    public static final String openid = "Openid";
    public static final String loginopenid = "loginopenid";
    public static final String wxlogintype = "wxlogintype";
    public static final String ZHIMA_STR="zhima_str";//芝麻验证字符串
    public static final String first_login="first_login";

    public static final String real_name="real_name";//真实姓名
    public static final String login_token="login_token";//用户登陆token
    public static final String sex="sex";//用户性别
    public static final String nick_name="nick_name";//昵称
    public static final String phone_one="phone_one";//是否为第一次设置手机号
    public static final String isOne="isOne";

    public static final String headimg="headimg";//大头像
    public static final String view_headimg="view_headimg";//小头像

    public static final String balance="balance";//余额
    public static final String point="point";//积分

    public static final String school_id="school_id";//学校id
    public static final String school_name="school_name";//学校名字

    public static final String ALIPAY_TYPE="ALIPAY_TYPE";//支付宝
    public static final String WX_TYPE="WX_TYPE";//微信

    /**
     * The key string is "floorAndRhostel", not the field name, so any code reading or writing this
     * entry must use the constant.
     */
    public static final String floorAndhostel="floorAndRhostel";//楼层
    public static final String boxId="boxId";//柜子ID
    /**
     * boxId, boxId_one and box_id are three distinct keys, so values stored under one are not
     * visible through the others.
     */
    public static final String boxId_one="boxId_one";
    public static final String box_no="box_no";//柜子编号

    /**
     * These three are default values (province, city, district), not key names.
     */
    public static final String DEFAULT_P="北京";
    public static final String DEFAULT_CITY="北京市";
    public static final String DEFAULT_district="东城区";

    public static final String is_pay="is_pay";//有无订单

    public static final String is_open_nearby="is_open_nearby";//打开附近
    public static final String order_amount="order_amount";//是否余额支付订单

    public static final String box_id="box_id";
    public static final String floor_id="floor_id";
    public static final String floor_name="floor_name";
    public static final String hostel_id="hostel_id";
    public static final String hostel_name="hostel_name";
    public static final String code_id="code_id";
    public static final String order_sn="order_sn";
    public static final String coupon="coupon";
    public static final String coupon_desc="coupon_desc";
    public static final String coupon_id="coupon_id";
    public static final String coupon_name="coupon_name";
    public static final String coupon_money="coupon_money";
    public static final String coupon_num="coupon_num";
    public static final String start_time="start_time";
    public static final String end_time="end_time";
    public static final String box="box";

}
