/*
 * Maps the WeChat pay answer. return_data holds msg, and MsgBean carries the appid, partner id,
 * prepay id, package, nonce, timestamp and signature, all strings as the server sent them.
 */
package com.zk.intelligentlock.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters of an order or a recharge (return_data.msg).
 */
public class WXbean extends BaseResponse {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private MsgBean msg;

        public MsgBean getMsg() {
            return msg;
        }

        public static class MsgBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * timestamp stays a string so it can be handed on unchanged; reformatting any signed
             * value would make it no longer match sign.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
