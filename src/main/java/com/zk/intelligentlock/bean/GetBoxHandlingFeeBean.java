/*
 * Maps one object, not a list: return_data holds a box's fee bounds as strings and its handling
 * and box fees as doubles.
 */
package com.zk.intelligentlock.bean;

/**
 * getBoxHandlingFee: the restock limits of a box.
 */
public class GetBoxHandlingFeeBean extends BaseResponse {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * min_fee and max_fee are strings while the two fees are doubles, so comparing a fee
         * against a bound needs parsing first.
         */
        private String min_fee;
        private String max_fee;
        private double handling_fee;
        private double box_fee;

        public String getMin_fee() {
            return min_fee;
        }

        public String getMax_fee() {
            return max_fee;
        }

        public double getHandling_fee() {
            return handling_fee;
        }

        public double getBox_fee() {
            return box_fee;
        }
    }
}
