package com.zk.intelligentlock.bean;

/**
 * getUserBalance: the wallet balance, a numeric string such as "12.50".
 */
public class GetUserBalanceBean extends BaseResponse {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
