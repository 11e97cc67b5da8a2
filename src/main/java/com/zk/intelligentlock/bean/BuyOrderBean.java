/*
 * Maps a list of paid orders. Each ReturnDataBean holds the order number, creation time, item
 * count, paid amount and a list of goods lines.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * saleOrderList: the user's paid orders.
 */
public class BuyOrderBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String order_sn;
        private String create_time;
        private String total_number;
        /**
         * Unlike AddOrderBean, these orders carry no order_status. pay_fee stays a string and
         * needs parsing before arithmetic.
         */
        private String pay_fee;
        private List<GoodsInfoBean> goods_info;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTotal_number() {
            return total_number;
        }

        public String getPay_fee() {
            return pay_fee;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        /** A goods line of the order: the same shape as a restock order's goods line. */
        public static class GoodsInfoBean extends AddOrderBean.ReturnDataBean.GoodsInfoBean {
        }
    }
}
