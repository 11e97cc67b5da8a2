/*
 * Maps an area list answer into read-only beans. Each ReturnDataBean pairs an area_id with its
 * area_name, both kept as the server's strings, and nothing here changes them after parsing.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * area: provinces, cities or districts below an area_id.
 */
public class AddressBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String area_id;
        private String area_name;

        public String getArea_id() {
            return area_id;
        }

        public String getArea_name() {
            return area_name;
        }
    }
}
