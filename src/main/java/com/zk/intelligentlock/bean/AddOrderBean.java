/*
 * Maps a list of restock orders. Each ReturnDataBean is one order with its number, time, totals
 * and status, and nests one GoodsInfoBean per goods line. BuyOrderBean subclasses GoodsInfoBean
 * for its own goods lines, so changing that class changes both.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * supOrderList: the user's restock orders.
 */
public class AddOrderBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String sup_order_sn;
        private String create_time;
        /**
         * total_number and total_fee are kept as strings as sent, so comparing or summing them
         * needs parsing first.
         */
        private String total_number;
        private String total_fee;
        /**
         * order_status is the only int here; a missing key reads as 0, which cannot be told apart
         * from a real status 0.
         */
        private int order_status;
        private List<GoodsInfoBean> goods_info;

        public String getSup_order_sn() {
            return sup_order_sn;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTotal_number() {
            return total_number;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public int getOrder_status() {
            return order_status;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        /**
         * Subclassed by BuyOrderBean.ReturnDataBean.GoodsInfoBean, so its five string fields and
         * getters serve both order kinds.
         */
        public static class GoodsInfoBean {

            private String goods_name;
            private String goods_number;
            private String goods_price;
            private String goods_spec;
            private String goods_img;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_spec() {
                return goods_spec;
            }

            public String getGoods_img() {
                return goods_img;
            }
        }
    }
}
