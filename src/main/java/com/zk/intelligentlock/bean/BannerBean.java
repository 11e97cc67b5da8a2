package com.zk.intelligentlock.bean;

/**
 * Home banners: the picture and the page it opens.
 */
public class BannerBean {

    public static class ReturnDataBean {

        private String banner_img;
        private String url;

        public String getBanner_img() {
            return banner_img;
        }

        public String getUrl() {
            return url;
        }
    }
}
