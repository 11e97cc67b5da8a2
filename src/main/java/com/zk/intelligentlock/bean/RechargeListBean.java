/*
 * Maps the recharge options. Each ReturnDataBean pairs a recharge_fee with its rebate_fee, both
 * strings, so "100" and "10" must be parsed before adding them to 110.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * rechargeList: the recharge amounts and their bonus.
 */
public class RechargeListBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String recharge_fee;
        private String rebate_fee;

        public String getRecharge_fee() {
            return recharge_fee;
        }

        public String getRebate_fee() {
            return rebate_fee;
        }
    }
}
