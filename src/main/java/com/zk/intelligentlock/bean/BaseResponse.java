package com.zk.intelligentlock.bean;

/**
 * The envelope every answer of the server carries: return_code ("200" on success) and return_msg.
 */
public class BaseResponse {

    private String return_code;
    private String return_msg;

    public String getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
