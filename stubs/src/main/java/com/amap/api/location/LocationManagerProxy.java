// Stand-in for the AMap location SDK's LocationManagerProxy (the location device).
// There is no device here: requests are accepted and no fix is ever reported.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    // 不会回调 listener：没有定位结果
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    public void destory() {
    }
}
