package com.zk.intelligentlock.bean;

/**
 * The goods a box claim starts with, as comma lists of codes and numbers.
 */
public class GoodsInfo {

    private String goods_code;
    private String goods_num;

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }
}
