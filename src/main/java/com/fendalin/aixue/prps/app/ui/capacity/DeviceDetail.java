/*
 * Shows one watch device on an AMap map. onCreate picks the device from the cached device list
 * using the intent's position, builds the views and the map, then requests the watch's info.
 * watchHandler decodes the reply into currWatch and draws the current position, an accuracy
 * circle, home and school fence circles and an info popup. The radio group then asks for position
 * history, which historyHandler turns into a deduplicated track with start and end markers, while
 * the bottom buttons pass currDevice and currWatch to WindowHelper popups. The phone's own
 * location layer is switched on only when the watch reports no position, and location updates stop
 * whenever the activity pauses.
 */
package com.fendalin.aixue.prps.app.ui.capacity;

import android.app.Dialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.DeviceInfo;
import com.fendalin.aixue.prps.app.entity.IwatchBean;
import com.fendalin.aixue.prps.app.entity.LocationBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.AMapUtil;
import com.fendalin.aixue.prps.app.utils.CacheObject;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for reverse geocoding, info windows, marker and map clicks, button
 * clicks and map location, so all these callbacks share the fields below.
 */
public class DeviceDetail extends BaseActivity implements
        GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
        View.OnClickListener, LocationSource, AMap.OnMapClickListener,
        AMapLocationListener {
    /**
     * Point tapped on the map in selection mode; it centres the camera and places regeoMarker.
     */
    LatLng latLng;
    /**
     * Centres of the home and school fence circles, read from the watch's coordinate data.
     */
    LatLng latLng1, latLng2;
    private AMap aMap;
    private MapView mMapView;
    private GeocodeSearch geocoderSearch;

    private ImageView iv_top_back, iv_top_refresh, iv_back, iv_sure;// 头部的控制
    private TextView tv_top_center, tv_bottom_01, tv_bottom_02, tv_bottom_03,
            tv_bottom_04;
    /**
     * Location of the watch from the last successful info load.
     */
    private LocationBean currLocation = null;
    private SeekBar seekbar_self;
    private TextView textView_progress;

    /**
     * Marker for the watch position, or for the tapped point in selection mode.
     */
    private Marker regeoMarker;

    /**
     * circle is the accuracy circle or the selection circle; circle1 and circle2 are the home and
     * school fences.
     */
    private Circle circle, circle1, circle2;

    private AppContext appContext;

    private LinearLayout linearLayout_rail, linearLayout_select_child;
    /**
     * onMapClick draws something only while this equals 1.
     */
    int FLG = 0;// 圈选
    /**
     * Selection radius in meters; 0 makes onMapClick fall back to 1000 meters.
     */
    int radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        appContext = (AppContext) getApplication();
        // Throws if the intent carries no extras, and the index must be valid for the cached
        // device list.
        int i = getIntent().getExtras().getInt("position");// 获取传过来的position
        currDevice = CacheObject.GetDeviceList().get(i);// 主要是应用到手表uguid
        appContext = (AppContext) getApplication();
        // The MapView must receive onCreate before init calls getMap, so this step comes before
        // init.
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // initUI must run before initEvent, which attaches listeners to the views initUI looks up.
        initUI();
        initEvent();
        // init creates aMap before the watch request is sent, because watchHandler draws on it.
        init();
        // 加载手表信息
        ApiClient.getWatchInfo(currDevice.getDevice_code(), watchHandler);
    }

    @Override
    public void initUI() {
        iv_top_back = (ImageView) this.findViewById(R.id.iv_top_left_back);
        iv_top_refresh = (ImageView) this.findViewById(R.id.iv_top_right_set);
        linearLayout_select_child = (LinearLayout) this
                .findViewById(R.id.linearLayout_select_child);

        tv_top_center = (TextView) this.findViewById(R.id.tv_top_center_text);
        tv_bottom_01 = (TextView) this.findViewById(R.id.textView_bottom_01);
        tv_bottom_02 = (TextView) this.findViewById(R.id.textView_bottom_02);
        tv_bottom_03 = (TextView) this.findViewById(R.id.textView_bottom_03);
        tv_bottom_04 = (TextView) this.findViewById(R.id.textView_bottom_04);

        mLocationGroup = (RadioGroup) findViewById(R.id.radiogroup_location_cycle);
        radio_now = (RadioButton) findViewById(R.id.radio_location_now);
        // The 'now' button is checked before initEvent attaches the listener, so checking it here
        // sends no request.
        radio_now.setChecked(true);
        radio_today = (RadioButton) findViewById(R.id.radio_location_today);
        radio_yesterday = (RadioButton) findViewById(R.id.radio_location_yesterday);
        radio_weekday = (RadioButton) findViewById(R.id.radio_location_weekday);

        linearLayout_rail = (LinearLayout) this
                .findViewById(R.id.linearLayout_rail);
        seekbar_self = (SeekBar) this.findViewById(R.id.seekbar_self);
        textView_progress = (TextView) this.findViewById(R.id.textView_progress);

        iv_back = (ImageView) this.findViewById(R.id.iv_device_back);
        iv_sure = (ImageView) this.findViewById(R.id.iv_device_sure);

    }

    @Override
    public void initEvent() {
        iv_top_back.setOnClickListener(this);
        iv_top_refresh.setOnClickListener(this);
        tv_bottom_01.setOnClickListener(this);
        tv_bottom_02.setOnClickListener(this);
        tv_bottom_03.setOnClickListener(this);
        tv_bottom_04.setOnClickListener(this);
        mLocationGroup.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    /**
     * Each checked button sends one request: 'now' reloads watch info by device code, and the
     * others ask for history by watch code with period values "2", "3" and "4". History is
     * requested only once currWatch has loaded; before that, those buttons do nothing.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.radio_location_now:
                ApiClient.getWatchInfo(currDevice.getDevice_code(), watchHandler);// 当前位置
                break;
            case R.id.radio_location_today:
                if (currWatch != null) {
                    ApiClient.getDeviceLocation(currWatch.getIwatch_code(),
                            String.valueOf(2),
                            historyHandler);// 今天
                }
                break;
            case R.id.radio_location_yesterday:
                if (currWatch != null) {
                    ApiClient.getDeviceLocation(currWatch.getIwatch_code(),
                            String.valueOf(3),
                            historyHandler);// 昨天
                }
                break;
            case R.id.radio_location_weekday:
                if (currWatch != null) {
                    ApiClient.getDeviceLocation(currWatch.getIwatch_code(),
                            String.valueOf(4),
                            historyHandler);// 最近一周
                }
                break;
            default:
                break;
            }

        }

    };

    @Override
    public void onClick(View v) {
        // Clicks from iv_top_refresh also reach this method but match no case, so nothing happens.
        switch (v.getId()) {
        case R.id.iv_top_left_back:
            finish();
            break;
        case R.id.textView_bottom_01:
            // currWatch is passed as it stands and is still null if the watch info has not loaded
            // yet.
            WindowHelper.callWatch(this, v, currDevice, currWatch);

            break;
        case R.id.textView_bottom_02:
            WindowHelper.backCallPhone(this, v, currWatch);

            break;
        case R.id.textView_bottom_03:
            WindowHelper.showRailWindow(this, v);

            break;
        case R.id.textView_bottom_04:
            WindowHelper.setCapacityWatch(this, v, currWatch);
            break;
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard makes init idempotent, so the geocoder and map listeners are set up once per
        // aMap.
        if (aMap == null) {
            aMap = mMapView.getMap();
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
        // As the location source, this activity gets activate and deactivate calls when the map's
        // location layer is switched on or off; the layer starts off, and watchHandler switches it
        // on only when the watch has no position.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each activity lifecycle callback must be forwarded to the MapView.
        mMapView.onResume();
        flag = true;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops location updates and drops the listener while paused; after resuming, updates
        // start again only if the map calls activate.
        deactivate();
        flag = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
            flag = false;
        }
        super.onDestroy();
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The result arrives asynchronously in onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    boolean flag = true;// 标识界面是否处于活动状态

    /**
     * These come from the plain location listener interface that AMapLocationListener inherits;
     * fixes arrive through the AMapLocation overload below instead.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but a new manager is created only when none
        // exists.
        mListener = listener;

        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.setGpsEnable(true);
            // Asks the provider named "lbs" for a fix every 2000 ms or after 10 m of movement.
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener first makes onLocationChanged ignore any fix that is still delivered.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        // Resetting to null lets a later activate build a fresh manager.
        mAMapLocationManager = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Null fixes, and fixes that arrive after deactivate, are dropped.
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map carry out its default click handling for the marker.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflates the same layout as getInfoWindow but returns it unfilled; the view built by the
        // getInfoWindow call is discarded.
        View infoContent = getLayoutInflater().inflate(
                R.layout.view_custom_info_window, null);
        getInfoWindow(marker);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Builds a new popup view from the marker's title and snippet each time the map asks for
        // one.
        final View view = getLayoutInflater().inflate(
                R.layout.view_custom_info_window, null);
        ImageView small = (ImageView) view.findViewById(R.id.small);// 关闭window
        // The close icon hides only this inflated view.
        small.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
            }
        });
        TextView title = (TextView) view.findViewById(R.id.tv_title);// 标题
        TextView snippet = (TextView) view.findViewById(R.id.tv_snippet);// 内容

        // Title and snippet are set only on the marker placed by UpdateCurrLocation; the track's
        // start and end markers and the selection marker get an empty popup.
        String value = marker.getSnippet() == null ? "" : marker.getSnippet();

        // A null title becomes an empty string, so the span below covers 0 to 0 instead of
        // failing.
        SpannableString ss = new SpannableString(marker.getTitle() == null ? "" : marker.getTitle());// 字符添加颜色

        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.BLACK);

        // Black covers the whole title, and gray covers the whole snippet further down.
        ss.setSpan(span2, 0, ss.length(), 0);

        title.setTextSize(15);
        title.setText(ss);

        SpannableString snippetSS = new SpannableString(value);// 字符添加颜色

        ForegroundColorSpan span_snippet = new ForegroundColorSpan(Color.GRAY);

        snippetSS.setSpan(span_snippet, 0, value.length(), 0);

        snippet.setTextSize(12);
        snippet.setText(snippetSS);// 获取marker的内容地址
        return view;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Code 0 counts as success, and a found address is not shown here; only a missing result
        // or a nonzero code produces a toast. Codes 27, 32 and 23 have their own messages, and any
        // other code is appended to the generic one, so code 30 shows the error_other text
        // followed by 30.
        if (rCode == 0) {
            if (result == null || result.getRegeocodeAddress() == null
                    || result.getRegeocodeAddress().getFormatAddress() == null) {
                T.showShort(this, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            T.showShort(this, getString(R.string.error_network));
        } else if (rCode == 32) {
            T.showShort(this, getString(R.string.error_key));
        } else if (rCode == 23) {
            T.showShort(this, "地图搜索连接超时");
        } else {
            T.showShort(this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    /**
     * 单击地图事件回调
     */
    @Override
    public void onMapClick(LatLng latLngPoint) {
        // Each tap in selection mode wipes the whole map, including fences and any track, then
        // draws one circle and one marker at the tapped point.
        if (FLG == 1) {// 圈选模式
            latLng = latLngPoint;
            if (aMap != null) {
                aMap.clear();
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    AMapUtil.convertToLatLng(new LatLonPoint(latLng.latitude,
                            latLng.longitude)), 15));// 地图触发动画
            // A radius of 40 draws a 40 m circle; a radius of 0 draws a 1000 m circle.
            if (radius == 0) {
                circle = aMap.addCircle(new CircleOptions()
                        .center(latLngPoint)
                        .radius(1000)
                        .strokeColor(Color.argb(50, 1, 1, 1))
                        .fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(5f));// 初始化
            } else {
                circle = aMap.addCircle(new CircleOptions()
                        .center(latLngPoint)
                        .radius(radius)
                        .strokeColor(Color.argb(50, 1, 1, 1))
                        .fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(5f));
            }

            // defaultMarker with hue 0 gives the red default pin, and the 0.5 anchor centres it on
            // the point.
            regeoMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(0.0f)));// 不可拖动
            regeoMarker.setPosition(AMapUtil.convertToLatLng(new LatLonPoint(
                    latLng.latitude, latLng.longitude)));// 设置marker的位置

        }
    }

    private RadioGroup mLocationGroup;
    private RadioButton radio_now, radio_today, radio_yesterday, radio_weekday;// 定位radiobutton

    /**
     * Set by activate and cleared by deactivate.
     */
    public OnLocationChangedListener mListener;
    /**
     * Created by activate and destroyed in deactivate.
     */
    public LocationManagerProxy mAMapLocationManager;
    /**
     * Watch info from the last successful watchHandler reply; it stays null until then, which
     * blocks history requests.
     */
    private IwatchBean currWatch = null;
    private DeviceInfo currDevice = null;

    /**
     * Scratch coordinates shared by historyHandler and UpdateCurrLocation, each of which
     * overwrites them.
     */
    private double lat, lng;
    /**
     * History points from the last reply, deduplicated in place.
     */
    public List<LocationBean> locations = new ArrayList<LocationBean>();
    /**
     * Track points parsed from locations; after deduplication, index i here matches index i there.
     */
    public List<LatLng> latLngs = new ArrayList<LatLng>();
    private Marker startMarker, endMarker;
    /**
     * Handles history replies; a failure only reaches the superclass, so the user sees no message.
     */
    AsyncHttpResponseHandler historyHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);

            try {

                // The body is decoded with Des3 and then parsed, and any decode or parse failure
                // lands in the catch, which shows the no-data toast.
                ServerData serverData = JSON.parseObject(
                        Des3.decode(content), ServerData.class);

                // Replies with any other code are ignored and leave the map as it was.
                if (serverData.getCode() == 200) {
                    if (locations != null) {// 先清空
                        if (locations.size() > 0) {
                            locations.clear();
                        }
                    }
                    locations = JSON.parseArray(serverData.getData(),
                            LocationBean.class);
                    // Clearing the map removes the watch marker, the fence circles and any earlier
                    // track before the new one is drawn.
                    aMap.clear();
                    latLngs.clear();
                    if (locations != null && locations.size() > 0) {

                        // 去除data中的重复数据
                        for (int i = 0; i < locations.size() - 1; i++) {
                            // Removes each later entry whose latitude and longitude strings both
                            // equal those of entry i, walking j downward so that a removal never
                            // skips an index. For A, B, A, C, the pass at i = 0 removes the second
                            // A and leaves A, B, C. Points are compared as text, so 22.5 and 22.50
                            // count as different, and a null coordinate throws into the catch.
                            for (int j = locations.size() - 1; j > i; j--) {
                                String x1 = locations.get(i).getGeo_lng();
                                String y1 = locations.get(i).getGeo_lat();
                                String x2 = locations.get(j).getGeo_lng();
                                String y2 = locations.get(j).getGeo_lat();
                                if (x1.equals(x2) && y1.equals(y2)) {// 如果有重复项，去除
                                    locations.remove(j);
                                }
                            }
                        }

                        // A track needs at least two distinct points; a single point gives the
                        // no-data toast.
                        if (locations.size() > 1) {
                            // The start and end markers are added before their positions are known
                            // and are placed after the loop.
                            startMarker = aMap
                                    .addMarker(new MarkerOptions()
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.start)));
                            endMarker = aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.end)));
                            for (int i = 0; i < locations.size(); i++) {

                                L.e("result",
                                        locations.get(i).getGeo_lat()
                                                + "\\\\"
                                                + locations.get(i)
                                                        .getGeo_lng());
                                // A coordinate string that does not parse throws. The catch below
                                // then ends the update with the map already cleared and the track
                                // only partly built, and reports no location data.
                                lat = Double.valueOf(locations.get(i)
                                        .getGeo_lat());
                                lng = Double.valueOf(locations.get(i)
                                        .getGeo_lng());
                                latLngs.add(new LatLng(lat, lng));
                                // The camera moves for every point, so it ends on the last one at
                                // zoom 15.
                                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        latLngs.get(i), 15));
                            }
                            // The first and last entries, in server order, mark the start and end
                            // of the track.
                            startMarker.setPosition(latLngs.get(0));
                            endMarker
                                    .setPosition(latLngs.get(latLngs.size() - 1));
                            // geodesic makes each blue segment follow the Earth's curve.
                            aMap.addPolyline((new PolylineOptions())
                                    .addAll(latLngs).geodesic(true)
                                    .color(Color.BLUE));

                        } else {
                            T.showShort(DeviceDetail.this,
                                    getString(R.string.no_location_data));
                        }
                    } else {
                        T.showShort(DeviceDetail.this,
                                getString(R.string.no_location_data));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(DeviceDetail.this, getString(R.string.no_location_data));
            }

        }
    };
    /**
     * Waiting dialog shown while a watch info request runs.
     */
    Dialog waitDialog = null;
    AsyncHttpResponseHandler watchHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            // A new dialog is created for every request, including reloads from the 'now' button.
            waitDialog = UIHelper.getDialog(DeviceDetail.this, "正在加载信息...");
            waitDialog.show();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ServerData serverData = JSON.parseObject(
                        Des3.decode(content), ServerData.class);
                // A non-200 reply only dismisses the dialog, leaving currWatch and the map
                // unchanged.
                if (serverData.getCode() == 200) {
                    currWatch = JSON.parseObject(
                            serverData.getData(), IwatchBean.class);

                    // Clears everything drawn before, including any history track.
                    aMap.clear();
                    L.d("Device", "当前手表信息：" + JSON.toJSONString(currWatch));
                    if (currWatch != null && !currWatch.equals("null")) {
                        if (currWatch.getLocation() != null) {// 经纬度
                            currLocation = currWatch.getLocation();
                            // The phone's own location layer is off while the watch position is
                            // shown; it is switched on below when the watch has no position, which
                            // makes the map call activate.
                            aMap.setMyLocationEnabled(false);

                            UpdateCurrLocation(currLocation);
                        } else {
                            T.showShort(DeviceDetail.this, "暂无数据");
                            aMap.setMyLocationEnabled(true);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Called only after currWatch has been checked for null. Draws the fence circles, the accuracy
     * circle and the watch marker, starts a reverse geocode and opens the popup. If a coordinate,
     * radius or accuracy string does not parse, it throws into watchHandler's catch and leaves the
     * map partly drawn.
     */
    private void UpdateCurrLocation(LocationBean location) {
        String energy, phone;
        if (currWatch.getEnergy() == null) {
            energy = "未知";
        } else {
            energy = currWatch.getEnergy();
        }

        // 围栏
        if (currWatch.getCoordinate() != null) {
            // Only the latitude is checked; the longitude and radius strings are parsed as given,
            // with the radius as a whole number of meters.
            if (currWatch.getCoordinate().getHome_lat() != null) {// 家
                latLng1 = new LatLng(Double.valueOf(currWatch.getCoordinate()
                        .getHome_lat()), Double.valueOf(currWatch
                        .getCoordinate().getHome_lng()));
                // A red stroke marks the home fence, and the school fence below uses a green
                // stroke.
                circle1 = aMap.addCircle(new CircleOptions()
                        .center(latLng1)
                        .radius(Integer.valueOf(currWatch.getCoordinate()
                                .getHome_radius()))
                        .strokeColor(Color.argb(50, 255, 0, 0)).fillColor(Color.argb(50, 1, 1, 1))
                        .strokeWidth(5f));
            }
            if (currWatch.getCoordinate().getSchool_lat() != null) {// 学校
                latLng2 = new LatLng(Double.valueOf(currWatch.getCoordinate()
                        .getSchool_lat()),
                        Double.valueOf(currWatch.getCoordinate()
                                .getSchool_lng()));
                circle2 = aMap.addCircle(new CircleOptions().center(latLng2)
                        .radius(Integer.valueOf(currWatch.getCoordinate()
                                .getSchool_radius()))
                        .strokeColor(Color.argb(50, 0, 255, 0))
                        .fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(5f));
            }
        }
        if (currWatch.getPhone_no() != null) {
            phone = currWatch.getPhone_no();
        } else {
            phone = "未设置";
        }
        // These parsed coordinates feed the reverse geocode request, the marker and the accuracy
        // circle.
        lat = Double.valueOf(location.getGeo_lat());
        lng = Double.valueOf(location.getGeo_lng());
        getAddress(new LatLonPoint(lat, lng));
        regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f)));

        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                AMapUtil.convertToLatLng(new LatLonPoint(lat, lng)), 15));
        LatLng geoLatLng = new LatLng(lat, lng);
        // The accuracy string gives the circle's radius in meters, so "35" draws a 35 m circle
        // around the watch.
        double accuracy = Double.valueOf(location.getAccuracy());
        circle = aMap.addCircle(new CircleOptions().center(geoLatLng)
                .radius(accuracy).strokeColor(Color.argb(50, 1, 1, 1))
                .fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(5f));

        regeoMarker.setPosition(AMapUtil.convertToLatLng(new LatLonPoint(lat,
                lng)));
        regeoMarker.setTitle(currDevice.getSt_nickname() + "的位置");

        // Newlines put each field on its own line in the popup's snippet view.
        regeoMarker.setSnippet("误差范围:" + location.getAccuracy() + "\n地理位置:"
                + location.getLocation_desc() + "\n定位时间:"
                + location.getLocation_time() + "\n定位类型：" + "GPS定位"
                + "\n最后在线时间：" + currWatch.getLast_online_time() + "\n状态："
                + currWatch.getStatus() + " 手表电量：" + energy + "\n手机号：" + phone);

        // Opening the popup makes the map call getInfoWindow, which renders this title and
        // snippet.
        regeoMarker.showInfoWindow();// 显示自定义marker样式
    }

}
