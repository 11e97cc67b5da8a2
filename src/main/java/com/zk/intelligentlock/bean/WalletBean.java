/*
 * Response body for one wallet log page: return_data holds one entry per log line with its
 * description, creation time and amount, each kept as the server's text with no parsing here.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * balance: one page of the wallet log.
 */
public class WalletBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String log_desc;
        private String create_time;
        private String total;

        public String getLog_desc() {
            return log_desc;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTotal() {
            return total;
        }
    }
}
