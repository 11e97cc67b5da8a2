/*
 * Response model whose return_data holds a box number string and an integer box id.
 */
package com.zk.intelligentlock.bean;

public class IsHaveBoxBean extends BaseResponse {

    /**
     * return_data : {"return_code":"1",
     * "box_no":"ZK0000405"}
     */

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    /**
     * The return_code shown in the sample payload has no field here, so it is not held by this
     * class.
     */
    public static class ReturnDataBean {
        /**
         * return_code : 1
         * box_no : ZK0000405
         */

        private String box_no;
        /**
         * Not present in the sample payload; as a primitive it reads 0 until it is set.
         */
        private int box_id;

        public String getBox_no() {
            return box_no;
        }

        public void setBox_no(String box_no) {
            this.box_no = box_no;
        }

        public int getBox_id() {
            return box_id;
        }

        public void setBox_id(int box_id) {
            this.box_id = box_id;
        }
    }
}
