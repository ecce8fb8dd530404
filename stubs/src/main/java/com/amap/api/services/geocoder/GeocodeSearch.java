// Stand-in for the AMap services SDK's GeocodeSearch (the geocoding service).
// A reverse geocode answers on the main looper with rCode 0 and an address made from the
// coordinates ("lat, lng" with five decimals).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

    // 坐标系：高德（火星）坐标
    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l == null) {
            return;
        }
        LatLonPoint point = query.getPoint();
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
                String.format(Locale.US, "%.5f, %.5f", point.getLatitude(), point.getLongitude())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRegeocodeSearched(result, 0);
            }
        });
    }
}
