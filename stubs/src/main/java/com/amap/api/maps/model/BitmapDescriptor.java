// Stand-in for the AMap maps SDK's BitmapDescriptor (a marker icon).
// Keeps what the icon was made from: a drawable id, or 0 and a hue for the default marker.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
