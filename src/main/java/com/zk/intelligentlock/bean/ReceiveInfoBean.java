/*
 * Maps one object: return_data holds the claim status, the card type and path, and a refusal
 * reason, all strings.
 */
package com.zk.intelligentlock.bean;

/**
 * receiveInfo: the state of the user's box claim.
 */
public class ReceiveInfoBean extends BaseResponse {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * status is a string code compared with equals. A missing key leaves it null, and calling
         * equals on null throws, so compare with the literal first.
         */
        private String status;
        private String card_type;
        private String card_path;
        private String refuse_reason;

        public String getStatus() {
            return status;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getCard_path() {
            return card_path;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }
    }
}
