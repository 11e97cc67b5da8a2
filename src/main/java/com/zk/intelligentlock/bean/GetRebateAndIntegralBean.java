/*
 * Response model whose return_data is a single object holding a rebate amount and an integral
 * count.
 */
package com.zk.intelligentlock.bean;

public class GetRebateAndIntegralBean extends BaseResponse {

    /**
     * return_data : {"rebate_fee":"82.00","integral":8248}
     */

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    public static class ReturnDataBean {
        /**
         * rebate_fee : 82.00
         * integral : 8248
         */

        private String rebate_fee;
        private int integral;

        /**
         * Kept as a String such as "82.00", so the two decimal places stay as sent; parse it
         * before any arithmetic.
         */
        public String getRebate_fee() {
            return rebate_fee;
        }

        public void setRebate_fee(String rebate_fee) {
            this.rebate_fee = rebate_fee;
        }

        /**
         * An int, so the sample value 8248 arrives ready for arithmetic.
         */
        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
