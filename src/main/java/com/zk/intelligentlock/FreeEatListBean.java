/*
 * Read-only holder: DataBean exposes a name, an image URL, a price as text and an int type through
 * getters alone, and the outer class has no members beyond that nested type.
 */
package com.zk.intelligentlock;

/**
 * Free-trial goods; type 1 is a free trial, 2 is sold out.
 */
public class FreeEatListBean {

    public static class DataBean {

        private String goods_name;
        private String imgUrl;
        private String price;
        private int type;

        public String getGoods_name() {
            return goods_name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }
    }
}
