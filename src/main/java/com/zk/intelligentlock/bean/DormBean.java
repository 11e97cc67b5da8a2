/*
 * Maps a building list answer. Each ReturnDataBean pairs a floor_id with its floor_name as
 * strings. Nothing here sets them, so a missing key reads as null.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * floorList: the dormitory buildings of a school.
 */
public class DormBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String floor_id;
        private String floor_name;

        public String getFloor_id() {
            return floor_id;
        }

        public String getFloor_name() {
            return floor_name;
        }
    }
}
