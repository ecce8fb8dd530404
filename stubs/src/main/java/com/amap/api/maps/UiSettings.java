// Stand-in for the AMap maps SDK's UiSettings (the map's on-screen controls).
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    // 没有渲染器，不显示定位按钮
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
