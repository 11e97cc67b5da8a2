/*
 * Holds the HTTP endpoint addresses the app calls, as static string constants. Two roots are
 * picked once, when the class initializes: BaseUrl, ending in /wsapi/v1/, and mainUrl, which is
 * scheme and host with no trailing slash. Each is chosen by MyApplication.isDebug and then passed
 * through host(), so the wsapi.host system property can redirect it. Every endpoint is one of
 * these roots plus a relative path, so endpoints built on mainUrl spell out their own leading
 * slash and /wsapi/ segment. Several constants resolve to the same path, and changing one does not
 * change its aliases.
 */
package com.zk.intelligentlock.utils;

import com.zk.intelligentlock.MyApplication;

public class LoadUrl {
    //须根据情况变化
    private static final String BaseUrl = host(MyApplication.isDebug ? "http://192.168.3.145/wsapi/v1/" : "https://api.vendor.example/wsapi/v1/");
    /**
     * Same selection as BaseUrl but without a path, so anything appended to it must begin with a
     * slash; appending a bare name would fuse it onto the host name.
     */
    private static final String mainUrl = host(MyApplication.isDebug ? "http://192.168.3.145" : "https://api.vendor.example");

    // The system property wsapi.host (e.g. http://127.0.0.1:18080), when set, replaces scheme and host.
    private static String host(String url) {
        // The property is read only here, during class initialization, so setting it after LoadUrl
        // has loaded has no effect on any constant.
        String host = System.getProperty("wsapi.host");
        // The pattern matches the scheme and everything up to the first slash after the host, so
        // only that prefix is swapped and the path survives; for mainUrl, which has no path, the
        // whole string is replaced. The property value is used as a regex replacement string, so a
        // $ or backslash in it is read as a group reference or escape. With no property set the
        // input comes back unchanged.
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }


    /**
     * Static fields initialize in textual order, and because BaseUrl comes from a method call it
     * is not a compile-time constant; these concatenations run at class load and depend on BaseUrl
     * and mainUrl being declared above them, since a field moved above them would see null and
     * produce a string starting with "null".
     */
    public static final String sendCode = BaseUrl + "getRegisterCode";
    public static final String forgetPasswordCode = BaseUrl + "forgetPasswordCode";
    /**
     * sendTelCode and saveTelephoneCode below share the saveTelephoneCode path.
     */
    public static final String sendTelCode = BaseUrl + "saveTelephoneCode";
    public static final String checkTelCode = BaseUrl + "checkCode";
    public static final String saveTelephoneCode = BaseUrl + "saveTelephoneCode";
    /**
     * Despite its name this constant points at the forgetPayPasswordCode path; the checkCode path
     * is reached through checkTelCode.
     */
    public static final String checkCode = BaseUrl + "forgetPayPasswordCode";
    public static final String version = BaseUrl + "version";
    public static final String register = BaseUrl + "userRegister";
    public static final String login = BaseUrl + "userLogin";
    public static final String tokenCheck = BaseUrl + "tokenCheck";
    public static final String userInfo = BaseUrl + "getUserInfo";
    public static final String logout = BaseUrl + "logOut";
    public static final String advert = BaseUrl + "User/advert";
    public static final String judgeTelephone = BaseUrl + "User/judgeTelephone";
    public static final String getWechatLoginParam = BaseUrl + "User/getWechatLoginParam";
    public static final String wechatLogin = BaseUrl + "User/wechatLogin";
    public static final String initiative = BaseUrl + "User/initiative";
    public static final String telephoneWeChat = BaseUrl + "User/telephoneWeChat";
    public static final String sevaPassword = BaseUrl + "sevaPassword";
    public static final String registerProtocol = BaseUrl + "agreement";
    public static final String noticeList = BaseUrl + "notice";
    /**
     * The notice detail, user info, push log and send endpoints sit under /wsapi/notice/ on
     * mainUrl, outside the versioned v1 prefix.
     */
    public static final String noticeDetail = mainUrl + "/wsapi/notice/notice_detail";
    public static final String noticeUserInfo = mainUrl + "/wsapi/notice/notice_userinfo";
    public static final String noticeMsgTip = mainUrl + "/wsapi/notice/notice_pushlog";
    public static final String noticePushSend = mainUrl + "/wsapi/notice/notice_besend";


    public static final String bannerList = BaseUrl + "banner";
    public static final String boxGoodsList = BaseUrl + "User/boxGoodsList";
    public static final String getProvinceByCity = BaseUrl + "area";
    /**
     * getSchoolList, searchSchool and selectSchool all resolve to the same schoolList path.
     */
    public static final String getSchoolList = BaseUrl + "schoolList";
    public static final String searchSchool = BaseUrl + "schoolList";
    public static final String selectSchool = BaseUrl + "schoolList";
    public static final String selectFloor = BaseUrl + "floorList";
    public static final String selectHostel = BaseUrl + "hostelList";
    public static final String getGoodsType = BaseUrl + "orderMyBoxCategory";
    public static final String writeInfo = BaseUrl + "saveUserInfo";
    public static final String sevaLoginPassword = BaseUrl + "sevaLoginPassword";
    public static final String getOrderInfo = BaseUrl + "User/getOrderInfo";
    public static final String pay = BaseUrl + "payOrder";
    public static final String buyGoods = BaseUrl + "prepayOrderAndroid";
    public static final String getDeliverPrice = BaseUrl + "User/getDeliverPrice";
    public static final String boxMax = BaseUrl + "User/boxMax";
    public static final String getRebate = BaseUrl + "User/getRebate";
    public static final String repairList = BaseUrl + "User/repairList";
    public static final String getRepairType = BaseUrl + "User/getRepairType";
    public static final String applyRepair = BaseUrl + "replenishmentAndroid";// 申请补货
    public static final String informationList = BaseUrl + "getUserJPushList";
    public static final String getMessageInfo = BaseUrl + "User/getMessageInfo";
    public static final String delMessage = BaseUrl + "User/delMessage";
    public static final String reviseHead = BaseUrl + "saveFile";
    public static final String balance = BaseUrl + "balance";
    public static final String getBalance = BaseUrl + "User/getBalance";
    public static final String addPayPassword = BaseUrl + "setPayPassword";
    public static final String revisePayPassword = BaseUrl + "User/revisePayPassword";
    public static final String checkOldPay = BaseUrl + "User/checkOldPay";
    public static final String forgetPayPassword = BaseUrl + "User/forgetPayPassword";
    public static final String recharge = BaseUrl + "recharge";
    public static final String rechargeList = BaseUrl + "rechargeList";
    public static final String apply = BaseUrl + "User/apply";
    public static final String applyBox = BaseUrl + "User/applyBox";
    public static final String supOrderList = BaseUrl + "supOrderList";
    public static final String saleOrderList = BaseUrl + "saleOrderList";
    public static final String couponList = BaseUrl + "User/couponList";
    public static final String coupon = BaseUrl + "coupon";
    public static final String sendCoupon = BaseUrl + "User/sendCoupon";
    public static final String refuseReason = BaseUrl + "User/refuseReason";
    public static final String cancelOrder = BaseUrl + "cancelSupOrder";
    public static final String reviseTelephone = BaseUrl + "saveTelephone";
    public static final String unusualList = BaseUrl + "unusualType";
    public static final String feedBack = BaseUrl + "unusualSubmit";
    public static final String serverTel = BaseUrl + "User/serverTel";
    public static final String test2 = BaseUrl + "User/test2";
    public static final String shopList = BaseUrl + "shopList";
    public static final String receiveInfo = BaseUrl + "receiveInfo";
    public static final String sesameAuth = BaseUrl + "sesameAuth";
    public static final String isExistOperator = BaseUrl + "isExistOperator";
    public static final String orderReplenishment = BaseUrl + "orderReplenishment";
    public static final String orderReplenishmentGoods = BaseUrl + "orderReplenishmentGoods";
    public static final String getBoxHandlingFee = BaseUrl + "getBoxHandlingFee";
    public static final String boxReceive = BaseUrl + "boxReceiveAndroid";
    /**
     * Same address as writeInfo; likewise cancelSupOrder matches cancelOrder and setPayPassword
     * matches addPayPassword.
     */
    public static final String saveUserInfo = BaseUrl + "saveUserInfo";
    public static final String personalCenter = BaseUrl + "personalCenter";
    public static final String applyEnter = BaseUrl + "applyEnter";
    public static final String integral = BaseUrl + "integral";
    public static final String shopExchangeRecords = BaseUrl + "shopExchangeRecords";
    public static final String orderNearbyBox = BaseUrl + "orderNearbyBox";
    public static final String orderOnorderReplenishment = BaseUrl + "orderOnorderReplenishment";
    public static final String cancelSupOrder = BaseUrl + "cancelSupOrder";
    public static final String confirmReceived = BaseUrl + "confirmReceived";
    public static final String deleteSupOrder = BaseUrl + "deleteSupOrder";
    public static final String orderScan = BaseUrl + "orderScan";
    public static final String orderScanList = BaseUrl + "orderScanList";
    public static final String orderScanTopActivity = BaseUrl + "orderScanTopActivity";
    public static final String orderCoupon = BaseUrl + "orderCoupon";
    public static final String orderPreCalculate = BaseUrl + "orderPreCalculateAndroid";
    public static final String getUserBalance = BaseUrl + "getUserBalance";
    public static final String isOpenNearby = BaseUrl + "isOpenNearby";
    public static final String setPayPassword = BaseUrl + "setPayPassword";
    public static final String checkPayPassword = BaseUrl + "checkPayPassword";
    public static final String getRebateAndIntegral = BaseUrl + "getRebateAndIntegral";

    /*芝麻开锁*/
    public static final String zhima_init_url = mainUrl + "/wsapi/zhima/init";
    /**
     * The zhima group is built on mainUrl under /wsapi/zhima/, so it follows the debug switch and
     * host override but not the v1 prefix.
     */
    public static final String boxReq = mainUrl + "/wsapi/zhima/androidreqbox";
    public static final String zhima_init = mainUrl + "/wsapi/zhima/initandroid";
    public static final String zhima_init_auth = mainUrl + "/wsapi/zhima/auth";
    public static final String zhima_search_url = mainUrl + "/wsapi/zhima/search";
    public static final String zhima_receive_url = mainUrl + "/wsapi/zhima/receive";
    public static final String zhima_checkstatus = mainUrl + "/wsapi/zhima/checkstatus";
    /**
     * Unlike the rest of its group, this one is built on BaseUrl, so it lives under the v1 path.
     */
    public static final String zhima_clearUserInfo = BaseUrl + "clearUserInfo";

    // 取消微信预支付
    public static final String weisoft_wx_cancelOrder = mainUrl + "/wsapi/weixin/cancelSaleOrder";
    // 地图上获取保存学校地理位置
    public static final String weisoft_save_user_school = mainUrl + "/wsapi/user_school/baocun";
    // 获取学校地理位置
    public static final String weisoft_get_school_info = mainUrl + "/wsapi/user_school/schoolinfo";

}
