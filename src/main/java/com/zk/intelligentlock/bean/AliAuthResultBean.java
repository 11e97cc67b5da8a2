/*
 * Holds a verification result as a serial number and a pass flag, which start as an empty string
 * and false.
 */
package com.zk.intelligentlock.bean;

public class AliAuthResultBean {
    private String biz_no = "";         //认证流水号
    private boolean passed = false;     //是否认证通过

    public String getBiz_no() {
        return biz_no;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
