/*
 * Response model whose return_data is a list of category entries, each with a name, a sale flag,
 * an id and a sort order held as strings. The layout matches the entries of AddGoodsTypeBean, but
 * the nested type is separate, so lists of the two types are not interchangeable.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

public class GoodsClassListBean extends BaseResponse {

    /**
     * return_data : [{"cate_name":"汉堡系列",
     * "on_sale":"2",
     * "cate_id":"1",
     * "cate_sort":"1"}]
     */

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public void setReturn_data(List<ReturnDataBean> return_data) {
        this.return_data = return_data;
    }

    public static class ReturnDataBean {
        /**
         * cate_name : 汉堡系列
         * on_sale : 2
         * cate_id : 1
         * cate_sort : 1
         */

        private String cate_name;
        /**
         * Text, not a number: the sample carries "2", so comparisons must use string values.
         */
        private String on_sale;
        private String cate_id;
        private String cate_sort;

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getOn_sale() {
            return on_sale;
        }

        public void setOn_sale(String on_sale) {
            this.on_sale = on_sale;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getCate_sort() {
            return cate_sort;
        }

        public void setCate_sort(String cate_sort) {
            this.cate_sort = cate_sort;
        }
    }
}
