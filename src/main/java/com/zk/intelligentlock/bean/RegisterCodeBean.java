package com.zk.intelligentlock.bean;

/**
 * Answer of the verification-code calls: the id of the code sent.
 */
public class RegisterCodeBean extends BaseResponse {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String code_id;

        public String getCode_id() {
            return code_id;
        }
    }
}
