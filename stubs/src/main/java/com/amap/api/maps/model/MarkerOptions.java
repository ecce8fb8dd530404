// Stand-in for the AMap maps SDK's MarkerOptions.
package com.amap.api.maps.model;

public class MarkerOptions {

    BitmapDescriptor icon;

    public MarkerOptions() {
    }

    // 锚点只影响绘制，这里不保存
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
