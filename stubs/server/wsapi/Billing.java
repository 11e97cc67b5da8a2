// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * What the billing services (Alipay, WeChat Pay) would hand the app to start a payment. Nothing is
 * charged here: the order stays unpaid until {@link Trade#payCallback(String)} (tests only).
 */
final class Billing {

    private static final String ALIPAY_APP_ID = "2021000000000000";
    private static final String WX_APP_ID = "wx00000000standin";
    private static final String WX_MCH_ID = "1900000000";
    private static final String KEY = "wsapi-stand-in-key";

    private Billing() {
    }

    /** The answer that starts paying order {@code sn}: channel 2 Alipay's order string, else (1) WeChat's prepay fields. */
    static WsApiServer.Reply start(int channel, String sn, BigDecimal amount, String subject) {
        if (channel == 2) return WsApiServer.ok("正在跳转支付宝", WsApiServer.obj("sign", alipay(sn, amount, subject), "order_sn", sn));
        return WsApiServer.ok("正在跳转微信支付", WsApiServer.obj("msg", wechat(sn), "order_sn", sn));
    }

    /** An Alipay app-pay order string, its separators written "&amp;" as the app expects to strip. */
    private static String alipay(String sn, BigDecimal amount, String subject) {
        String biz = "{\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + Store.money(amount)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String content = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(Store.now()) + "&version=1.0";
        String sign = Base64.getEncoder().encodeToString(Store.md5(content + KEY).getBytes());
        return (content + "&sign=" + enc(sign)).replace("&", "&amp;");
    }

    /** WeChat prepay fields as the app's WXbean reads them ({@code return_data.msg}). */
    private static Map<String, Object> wechat(String sn) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + sn;
        String sign = Store.md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + WX_MCH_ID + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + KEY).toUpperCase();
        return WsApiServer.obj("appid", WX_APP_ID, "partnerid", WX_MCH_ID, "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", sign);
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
