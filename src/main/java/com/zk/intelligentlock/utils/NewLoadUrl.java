/*
 * Lists a second set of endpoint addresses, all joined onto one fixed https root under
 * /userapi/v1/, with no debug switch and no wsapi.host override, unlike LoadUrl. Many field names
 * match LoadUrl yet map to different paths here, so which of the two classes a caller imports
 * decides which server route it reaches. Several fields also share one path.
 */
package com.zk.intelligentlock.utils;

public class NewLoadUrl {
    /**
     * A literal root makes every field here a compile-time constant, which the Java compiler
     * copies into each class that reads it; a changed path takes effect only once those callers
     * are recompiled.
     */
    private static final String BaseUrl = "https://api.vendor.example/userapi/v1/";
    /**
     * Only this entry uses the Common/ prefix.
     */
    public static final String version = BaseUrl + "Common/version";
    public static final String advert = BaseUrl + "startup";

    public static final String sendCode = BaseUrl + "getRegisterCode";
    public static final String forgetPassword = BaseUrl + "forgetPasswordCode";
    public static final String checkCode = BaseUrl + "checkCode";
    public static final String register = BaseUrl + "userRegister";
    public static final String wechatLogin = BaseUrl + "accredit";
    public static final String noticeList = BaseUrl + "notice";
    public static final String noticeInfo = BaseUrl + "noticeInfo";
    public static final String bannerList = BaseUrl + "banner";
    public static final String registerProtocol = BaseUrl + "agreement";
    public static final String rechargeProtocol = BaseUrl + "User/rechargeProtocol";
    public static final String getProvinceByCity = BaseUrl + "area";
    public static final String selectSchool = BaseUrl + "schoolList";//选择学校
    public static final String selectFloor = BaseUrl + "floorList";
    public static final String selectHostel = BaseUrl + "hostelList";
    public static final String writeInfo = BaseUrl + "saveUserInfo";
    public static final String addPayPassword = BaseUrl + "setPayPassword";
    public static final String login = BaseUrl + "userLogin";
    /**
     * forgetPayPassword goes to sevaPayPassword while revisePayPassword goes to savePayPassword;
     * the two spellings are separate paths.
     */
    public static final String forgetPayPassword = BaseUrl + "sevaPayPassword";

    /**
     * userInfo reads personalCenter, and couponList uses coupon while coupon uses User/coupon, so
     * names do not mirror paths.
     */
    public static final String userInfo = BaseUrl + "personalCenter";
    public static final String shoppingOrder = BaseUrl + "saleOrderList";
    public static final String supOrderList = BaseUrl + "supOrderList";
    public static final String accountLog = BaseUrl + "balance";
    /**
     * getBalance here targets getUserBalance; the balance path belongs to accountLog.
     */
    public static final String getBalance = BaseUrl + "getUserBalance";
    public static final String rechargeList = BaseUrl + "rechargeList";
    public static final String recharge = BaseUrl + "recharge";
    public static final String couponList = BaseUrl + "coupon";
    public static final String unusualList = BaseUrl + "unusualType";
    public static final String feedBack = BaseUrl + "unusualSubmit";
    public static final String informationList = BaseUrl + "User/informationList";
    public static final String delMessage = BaseUrl + "User/delMessage";
    public static final String reviseHead = BaseUrl + "saveFile";
    public static final String reviseTelephone = BaseUrl + "saveTelephone";
    public static final String serverTel = BaseUrl + "User/serverTel";
    public static final String refuseReason = BaseUrl + "User/refuseReason";
    public static final String revisePassword = BaseUrl + "sevaLoginPassword";
    public static final String revisePayPassword = BaseUrl + "savePayPassword";
    public static final String coupon = BaseUrl + "User/coupon";
    public static final String sendCoupon = BaseUrl + "User/sendCoupon";
    public static final String getWechatLoginParam = BaseUrl + "getWeixinData";
    public static final String initiative = BaseUrl + "User/initiative";
    public static final String telephoneWeChat = BaseUrl + "User/telephoneWeChat";
    public static final String logout = BaseUrl + "logOut";
    public static final String judgeTelephone = BaseUrl + "User/judgeTelephone";
    public static final String getMessageInfo = BaseUrl + "User/getMessageInfo";
    public static final String searchSchool = BaseUrl + "schoolList";
    /**
     * checkOldPay shares the checkCode path with the checkCode field above.
     */
    public static final String checkOldPay = BaseUrl + "checkCode";
    /**
     * boxGoodsList and getGoodsType point at orderScanList and orderScan; repairList and
     * getRepairType below likewise map to orderReplenishmentGoods and orderReplenishment.
     */
    public static final String boxGoodsList = BaseUrl + "orderScanList";
    public static final String cancelOrder = BaseUrl + "cancelSaleOrder";
    public static final String getOrderInfo = BaseUrl + "User/getOrderInfo";
    public static final String getDeliverPrice = BaseUrl + "User/getDeliverPrice";
    public static final String pay = BaseUrl + "payOrder";
    public static final String getRebate = BaseUrl + "User/getRebate";
    public static final String test2 = BaseUrl + "User/test2";

    /**
     * applyBox reaches boxReceive, where LoadUrl uses User/applyBox.
     */
    public static final String applyBox = BaseUrl + "boxReceive";
    public static final String boxMax = BaseUrl + "User/boxMax";
    /**
     * Same schoolList path as selectSchool and searchSchool.
     */
    public static final String getSchoolList = BaseUrl + "schoolList";
    public static final String buyGoods = BaseUrl + "User/buyGoods";
    public static final String repairList = BaseUrl + "orderReplenishmentGoods";
    public static final String getRepairType = BaseUrl + "orderReplenishment";
    public static final String apply = BaseUrl + "User/apply";
    public static final String applyRepair = BaseUrl + "replenishment";// 申请补货
    public static final String getGoodsType = BaseUrl + "orderScan";
    public static final String getBoxHandlingFee = BaseUrl + "getBoxHandlingFee";
}
