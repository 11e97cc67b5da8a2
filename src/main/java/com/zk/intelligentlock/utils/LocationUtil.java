/*
 * Obtains the device's province, city and district through the AMap location SDK and caches them
 * in static fields that start at fixed defaults. init creates one client bound to the application
 * context, registers the shared listener, sets high-accuracy mode with the location cache off, and
 * restarts it. Each callback overwrites only the fields for which it got a non-empty value, and
 * the getters return whatever is cached, so callers before the first fix get the defaults. unInit
 * stops and destroys the client and needs init to have run first.
 */
package com.zk.intelligentlock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil {
    private static AMapLocationClient mLocationClient;
    private static AMapLocationClientOption option;

    private static String mCity = "北京市";//默认城市
    private static String mProvince = "北京";//默认省份
    private static String mDistrict = "东城区";//默认区县

    public static String getCity() {
        return mCity;
    }

    public static String getProvince() {
        return mProvince;
    }

    public static String getDistrict() {
        return mDistrict;
    }

    public AMapLocationClientOption mLocationOption = null;

    public static AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            loc.getAddress();
            loc.getCountry();
            String province = loc.getProvince();
            String city = loc.getCity();
            String disTrict = loc.getDistrict();
            loc.getStreet();
            // A null or empty value leaves the previous name, or the default, in place, so a
            // partial result never blanks a field.
            if (!TextUtils.isEmpty(city)) {
                mCity = city;
            }
            if (!TextUtils.isEmpty(province)) {
                mProvince = province;
            }
            if (!TextUtils.isEmpty(disTrict)) {
                mDistrict = disTrict;
            }
        }
    };

    public static void init(Context context) {
        // The application context keeps the client from holding a reference to a short-lived
        // component such as an activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        option = new AMapLocationClientOption();
        /**
         * 设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
         */
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocationLatest(true);
            option.setLocationCacheEnable(false);
            mLocationClient.setLocationOption(option);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    public static void unInit() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
}
