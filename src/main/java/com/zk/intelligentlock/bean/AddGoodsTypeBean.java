/*
 * Response model whose return_data is a list of category entries. Each entry has a name, a sale
 * flag, an id and a sort order. All four are held as strings, matching the quoted values in the
 * sample payload, so callers parse them before doing any numeric work.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

public class AddGoodsTypeBean extends BaseResponse {


    /**
     * return_data : [{"cate_name":"食品饮料",
     * "on_sale":"1",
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

    /**
     * One category entry; a missing field stays null, because every field is an object reference.
     */
    public static class ReturnDataBean {
        /**
         * cate_name : 食品饮料
         * on_sale : 1
         * cate_id : 1
         * cate_sort : 1
         */

        private String cate_name;
        /**
         * Compared as text: the sample carries "1", not the number 1.
         */
        private String on_sale;
        private String cate_id;
        /**
         * A string, so sorting on it directly orders "10" before "2".
         */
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
