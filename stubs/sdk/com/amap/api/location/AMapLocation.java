// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: one location report.
// Error code 0 means located; any other code comes with an error text and no place names.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final String province;
    private final String city;
    private final String district;
    private final String adCode;

    AMapLocation(int errorCode, String errorInfo, String province, String city, String district, String adCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    /** No street-level data: always "". */
    public String getAddress() {
        return "";
    }

    /** No country data: always "". */
    public String getCountry() {
        return "";
    }

    /** No street-level data: always "". */
    public String getStreet() {
        return "";
    }
}
