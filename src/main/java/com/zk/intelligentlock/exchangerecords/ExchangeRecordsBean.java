/*
 * Data holder for an exchange-records response: the fields inherited from BaseResponse plus a
 * return_data list. Each ReturnDataBean carries one record's goods name, exchange time and points
 * value through plain getters and setters with no checks.
 */
package com.zk.intelligentlock.exchangerecords;

import com.zk.intelligentlock.bean.BaseResponse;

import java.util.List;

public class ExchangeRecordsBean extends BaseResponse {


    /**
     * Stays null until it is set, so a caller reading it before then gets null rather than an
     * empty list.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public void setReturn_data(List<ReturnDataBean> return_data) {
        this.return_data = return_data;
    }

    public static class ReturnDataBean {

        private String goods_name;

        private String exchange_time;

        /**
         * Primitive int, so a record that never sets it reads as 0.
         */
        private int use_point;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getExchange_time() {
            return exchange_time;
        }

        public void setExchange_time(String exchange_time) {
            this.exchange_time = exchange_time;
        }

        public int getUse_point() {
            return use_point;
        }

        public void setUse_point(int use_point) {
            this.use_point = use_point;
        }
    }
}
