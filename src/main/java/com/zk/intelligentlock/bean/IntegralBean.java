/*
 * Maps one page of the points log. Each ReturnDataBean is one entry with a description, a creation
 * time and a point amount.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * integral: one page of the points log.
 */
public class IntegralBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String log_desc;
        private String create_time;
        /**
         * point stays a string, so a total over a page needs each value parsed before adding.
         */
        private String point;

        public String getLog_desc() {
            return log_desc;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPoint() {
            return point;
        }
    }
}
