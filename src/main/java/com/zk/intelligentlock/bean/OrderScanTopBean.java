/*
 * Maps a box's discount activities. return_data is a list of ReturnDataBean, each carrying only a
 * display name, so nothing here says what discount applies.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * orderScanTopActivity: the discount activities of a box.
 */
public class OrderScanTopBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String discount_activity_name;

        public String getDiscount_activity_name() {
            return discount_activity_name;
        }
    }
}
