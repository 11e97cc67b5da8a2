/*
 * Unlike the other beans it does not extend BaseResponse. The message sits under data rather than
 * return_data, so no return_code is parsed here.
 */
package com.zk.intelligentlock.bean;

/**
 * User/getMessageInfo: one message, its body is HTML.
 */
public class MessageDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
