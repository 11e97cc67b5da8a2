/*
 * Maps the user's message list. Each ReturnDataBean carries a title, content and creation time,
 * all strings, and return_data stays null when the answer lacks it.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * getUserJPushList: the user's messages.
 */
public class MessageBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String title;
        private String content;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
