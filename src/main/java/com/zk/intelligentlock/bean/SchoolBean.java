/*
 * Holds a parsed server answer: the return code and message from BaseResponse, plus a list of
 * schools, each carrying an id and a name as strings.
 */
package com.zk.intelligentlock.bean;

import java.util.List;

/**
 * schoolList: the schools of an area or matching a name.
 */
public class SchoolBean extends BaseResponse {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * One school row; its fields are only read through these getters, as the class has no setters.
     */
    public static class ReturnDataBean {

        private String school_id;
        private String school_name;

        public String getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }
    }
}
