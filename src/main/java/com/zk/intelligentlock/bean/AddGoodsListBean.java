/*
 * Maps a goods list answer. return_data holds one ReturnDataBean per product, with prices as
 * doubles and stock and quantity as ints. goods_num is the only field with a setter, so it is the
 * one value code changes after parsing.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * Goods of a box or of the restock catalog. ReturnDataBean is also the cart item
 * that ListDatasave keeps as JSON.
 */
public class AddGoodsListBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private int goods_id;
        private String goods_code;
        private String goods_name;
        private String goods_spec;
        private String goods_img;
        /**
         * Prices are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004 and needs
         * rounding before display.
         */
        private double goods_price;
        private double original_price;
        private int stock_num;
        /**
         * Both counts default to 0 when the JSON lacks them, as int fields do. Only goods_num can
         * be changed after parsing, through setGoods_num.
         */
        private int goods_num;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_code() {
            return goods_code;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public double getOriginal_price() {
            return original_price;
        }

        public int getStock_num() {
            return stock_num;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }
    }
}
