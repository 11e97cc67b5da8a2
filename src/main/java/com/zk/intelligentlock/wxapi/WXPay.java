package com.zk.intelligentlock.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a WeChat pay request with the fields the server returned for an order or a recharge. The
 * answer comes to WXPayEntryActivity.
 */
public class WXPay {

    /**
     * WeChat app id of this app, for the WeChat login, the share and the answers' handler. A pay
     * request uses the id in the server's answer.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static void pay(Activity act, String appId, String partnerId, String prepayId, String packageValue,
                           String nonceStr, String timeStamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(act, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
