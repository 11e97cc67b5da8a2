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
