/*
 * Maps the room list of a building. Each ReturnDataBean pairs a hostel_id with its hostel_name,
 * both strings, and return_data stays null when the answer lacks it.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * hostelList: the rooms of a building.
 */
public class HostelBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String hostel_id;
        private String hostel_name;

        public String getHostel_id() {
            return hostel_id;
        }

        public String getHostel_name() {
            return hostel_name;
        }
    }
}
