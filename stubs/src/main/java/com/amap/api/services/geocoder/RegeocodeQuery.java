// Stand-in for the AMap services SDK's RegeocodeQuery (a reverse-geocode request).
// Only the point is used; the radius and coordinate type change nothing here.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
