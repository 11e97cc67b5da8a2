/*
 * Maps the feedback type list. Each ReturnDataBean pairs an unusual_id with its display name,
 * unusual_name. Both stay strings exactly as the server sent them.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * unusualType: the feedback types.
 */
public class FeedbackBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String unusual_id;
        private String unusual_name;

        public String getUnusual_id() {
            return unusual_id;
        }

        public String getUnusual_name() {
            return unusual_name;
        }
    }
}
