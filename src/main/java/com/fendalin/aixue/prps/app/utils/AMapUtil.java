/*
 * Converts an AMap search-service LatLonPoint into the map SDK's LatLng by copying its latitude
 * and longitude.
 */
package com.fendalin.aixue.prps.app.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

    /**
     * 把 LatLonPoint 对象转化为 LatLng 对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
