/*
 * Read-only model of an answer: a numeric return_code, a message and a list of ReturnDataBean
 * rows. Each row gives goods_name, exchange_time and use_point, all as strings, through getters
 * with no setters.
 */
package com.zk.intelligentlock.Independentpart.nbean;

import java.util.List;

/**
 * shopExchangeRecords: the user's points exchanges. Read through OkGo, so return_code is a number here.
 */
public class NDuiHuanJiLu {

    private int return_code;
    private String return_msg;
    private List<ReturnDataBean> return_data;

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    /**
     * Null when the field was never set, so callers check it before iterating.
     */
    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String goods_name;
        private String exchange_time;
        private String use_point;

        public String getGoods_name() {
            return goods_name;
        }

        public String getExchange_time() {
            return exchange_time;
        }

        public String getUse_point() {
            return use_point;
        }
    }
}
