// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient. There is no
// positioning: startLocation reports, on the main thread, the place given by the Java system
// properties amap.adcode, amap.province, amap.city and amap.district (error code 0), or, when
// amap.adcode is not set, a location error (code 12).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Schedules one report; starting again before it is delivered still gives one report. */
    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    /** Drops a report not yet delivered. */
    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        String adCode = System.getProperty("amap.adcode");
        if (adCode == null) {
            return new AMapLocation(12, "no location permission/no location service", "", "", "", "");
        }
        return new AMapLocation(0, "success", System.getProperty("amap.province", ""),
                System.getProperty("amap.city", ""), System.getProperty("amap.district", ""), adCode);
    }
}
