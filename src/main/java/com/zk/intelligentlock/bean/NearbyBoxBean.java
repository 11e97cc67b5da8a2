/*
 * Maps the boxes near the user. Each ReturnDataBean holds an owner's head image, name, building
 * name, phone number and box number, all as strings.
 */
package com.zk.intelligentlock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * orderNearbyBox: boxes near the user and their owners.
 */
public class NearbyBoxBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * Serializable, so a whole row can be passed on, for example as an Intent extra. Every field
     * is a String, so default serialization covers it.
     */
    public static class ReturnDataBean implements Serializable {

        private String headimg;
        private String user_name;
        private String floor_name;
        private String telephone;
        private String box_no;

        public String getHeadimg() {
            return headimg;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getFloor_name() {
            return floor_name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getBox_no() {
            return box_no;
        }
    }
}
