/*
 * Shows a child's position on an AMap map and lets the user switch between the latest fix and a
 * history track. On open, and when the current tab is chosen, it requests period code 1; the
 * history tab and its today, yesterday and week tabs request 2, 3 or 4. Each reply is decoded with
 * Des3 and parsed as ServerData JSON. A current-location reply becomes a marker with an info
 * window, plus a reverse-geocode lookup whose address is toasted. A history reply is deduplicated
 * and drawn as a blue line between start and end markers. Tab selection lives in the views'
 * enabled flags, which the refresh button reads to repeat the last request.
 */
package com.fendalin.aixue.prps.app.ui.child.location;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.http.HttpUtlis;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.LocationBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.AMapUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @comment 孩子地理位置
 */

@SuppressLint("InflateParams")
public class ChildLocation extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, View.OnClickListener, LocationSource,
		AMapLocationListener {

	/**
	 * Obtained once in init; both handlers clear it before drawing, so nothing from one reply
	 * survives the next drawn reply.
	 */
	private AMap aMap;

	private MapView mapView;

	/**
	 * Read from the "child_model" extra; its uguid keys every request and its nickname titles the
	 * marker, so it must be present when onCreate runs.
	 */
	private ChildBean mChildBean = null;

	private TextView tv_center_title;// 标题

	private ImageView iv_left_back;// 返回

	private ImageView iv_right_refresh;// 刷新按钮

	private LinearLayout linear_period_location;// 特定时间段查看位置

	/**
	 * The disabled tab marks the selected period; refresh reads these flags to choose code 2, 3 or
	 * 4.
	 */
	private TextView tv_today, tv_yesterday, tv_weekday;// 查看位置：今天，昨天，本周

	/**
	 * The current and history tabs follow the same rule: whichever is disabled is the active mode.
	 */
	private TextView tv_current_location;// 当前位置

	private TextView tv_history_location;// 历史位置

	/**
	 * Overwritten by each reply; after a history reply they hold the last track point.
	 */
	public double lat, lng;// 纬度，经度

	/**
	 * Taken from the latest current-location reply and joined into the marker snippet.
	 */
	private String location_time, location_desc, accuracy;

	/**
	 * regeoMarker shows the current fix, while startMarker and endMarker bound the history track;
	 * aMap.clear() removes all of them before each redraw.
	 */
	private Marker regeoMarker, startMarker, endMarker;

	/**
	 * Created in init with this activity as listener, so results arrive in onRegeocodeSearched.
	 */
	private GeocodeSearch geocoderSearch;// 地址寻找

	/**
	 * Receives replies to period code 1 (the latest location).
	 */
	AsyncHttpResponseHandler locationHandler = new AsyncHttpResponseHandler() {

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

		public void onStart() {
			super.onStart();
		}

		public void onSuccess(String response) {
			super.onSuccess(response);
			try {
				// The body is decoded before JSON parsing; a decoding or parsing error goes to the
				// catch and shows the failure toast.
				String json = Des3.decode(response);
				ServerData mServerData = JSON.parseObject(json,
						ServerData.class);
				if (mServerData.getCode() == 200) {
					LocationBean locationBean = JSON.parseObject(
							mServerData.getData(), LocationBean.class);
					// Cleared before the null check, so old markers disappear even when the reply
					// has no location.
					aMap.clear();
					if (locationBean != null
							&& !locationBean.equals("null")) {
						L.e("result", locationBean.toString());
						// A non-numeric coordinate throws here; the catch below then shows the
						// failure message on the already cleared map.
						lat = Double.valueOf(locationBean.getGeo_lat());
						lng = Double.valueOf(locationBean.getGeo_lng());
						// Only starts the asynchronous lookup; the address later shows as a toast,
						// separate from the marker's info window.
						getAddress(new LatLonPoint(lat, lng));
						location_time = locationBean.getLocation_time();
						location_desc = locationBean.getLocation_desc();
						accuracy = locationBean.getAccuracy();
						// A new marker is needed because clear() removed the one made in init;
						// this one uses hue 0 instead of 240.
						regeoMarker = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.icon(BitmapDescriptorFactory.defaultMarker(0)));
						// Centers on the fix at zoom level 15.
						aMap.animateCamera(CameraUpdateFactory
								.newLatLngZoom(
										AMapUtil.convertToLatLng(new LatLonPoint(
												lat, lng)), 15));
						regeoMarker
								.setPosition(AMapUtil.convertToLatLng(new LatLonPoint(
										lat, lng)));
						regeoMarker.setTitle(mChildBean.getNickname() + "的位置");
						// The newline-separated lines are drawn in grey by getInfoWindow.
						regeoMarker.setSnippet("误差范围:" + accuracy + "\n地理位置:"
								+ location_desc + "\n定位时间:" + location_time);
						// Opens the window right away through the adapter set in setUpMap.
						regeoMarker.showInfoWindow();
					} else {
						T.showShort(ChildLocation.this, "暂无数据");
					}
				} else {
					T.showShort(ChildLocation.this, "未获取到信息！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(ChildLocation.this, "未获取到信息！");
			}
		}

	};

	/**
	 * Created in activate and released in deactivate; it is null while the map's my-location layer
	 * is inactive.
	 */
	public LocationManagerProxy mAMapLocationManager;

	/**
	 * Set by activate and cleared by deactivate; device fixes are forwarded only while it is
	 * non-null.
	 */
	public LocationSource.OnLocationChangedListener mListener;

	/**
	 * Replaced by the list parsed from each history reply.
	 */
	public List<LocationBean> locations = new ArrayList<LocationBean>();

	/**
	 * Built from the deduplicated list; it supplies the start and end positions and the polyline.
	 */
	public List<LatLng> latLngs = new ArrayList<LatLng>();

	/**
	 * Receives replies to period codes 2, 3 and 4.
	 */
	AsyncHttpResponseHandler historyHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			T.showShort(ChildLocation.this, "加载失败刷新重试！");
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			try {
				String json = Des3.decode(response);
				ServerData mServerData = JSON.parseObject(json,
						ServerData.class);
				// Any other code keeps the previous drawing and shows no message.
				if (mServerData.getCode() == 200) {
					if (locations != null && locations.size() > 0) {
						locations.clear();
					}
					// parseArray returns a new list, so the clear above only empties the old list
					// object.
					locations = JSON.parseArray(mServerData.getData(),
							LocationBean.class);
					aMap.clear();
					latLngs.clear();
					if (locations != null && locations.size() > 0) {
						// 去掉重复的坐标点
						for (int i = 0; i < locations.size() - 1; i++) {
							// j counts down, so removing index j never shifts an index still to be
							// checked. Matches are exact string comparisons: A,B,A,C becomes A,B,C
							// when i is 0.
							for (int j = locations.size() - 1; j > i; j--) {
								String str_lng1 = locations.get(i).getGeo_lng();
								String str_lat1 = locations.get(i).getGeo_lat();
								String str_lng2 = locations.get(j).getGeo_lng();
								String str_lat2 = locations.get(j).getGeo_lat();
								if (str_lng1.equals(str_lng2)
										&& str_lat1.equals(str_lat2)) {
									locations.remove(j);
								}
							}
						}
						// A line needs two distinct points, so a single remaining point gets the
						// no-data toast.
						if (locations.size() > 1) {
							startMarker = aMap.addMarker(new MarkerOptions()
									.anchor(0.5f, 0.5f).icon(
											BitmapDescriptorFactory
													.fromResource(R.drawable.start)));
							endMarker = aMap.addMarker(new MarkerOptions()
									.anchor(0.5f, 0.5f).icon(
											BitmapDescriptorFactory
													.fromResource(R.drawable.end)));
							for (int i = 0; i < locations.size(); i++) {
								L.e("result",
										locations.get(i).getGeo_lat() + "\\\\"
												+ locations.get(i).getGeo_lng());
								// A non-numeric coordinate throws NumberFormatException, which the
								// catch turns into the reload toast.
								lat = Double
										.valueOf(locations.get(i).getGeo_lat());
								lng = Double
										.valueOf(locations.get(i).getGeo_lng());
								latLngs.add(new LatLng(lat, lng));
								// Called once per point; the last call aims the camera at the
								// final point.
								aMap.animateCamera(CameraUpdateFactory
										.newLatLngZoom(latLngs.get(i), 15));
							}
							// Start and end are the first and last points left after
							// deduplication, in reply order.
							startMarker.setPosition(latLngs.get(0));
							endMarker.setPosition(latLngs.get(latLngs.size() - 1));
							// Joins every remaining point in reply order.
							aMap.addPolyline(new PolylineOptions()
									.addAll(latLngs)
									.geodesic(true)
									.color(Color.BLUE));
						} else {
							T.showShort(ChildLocation.this, getString(R.string.no_location_data));
						}
					} else {
						T.showShort(ChildLocation.this, getString(R.string.no_location_data));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or drawing error ends here after the map and points were already
				// cleared.
				T.showShort(ChildLocation.this, "加载失败刷新重试！");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_child_main);
		mChildBean = (ChildBean) getIntent()
				.getSerializableExtra("child_model");
		mapView = (MapView) findViewById(R.id.mapView);
		// Must run before init, which calls mapView.getMap().
		mapView.onCreate(savedInstanceState);
		init();
		initUI();
		initEvent();
		// Sent last, once the map, views and listeners exist; the handler draws into aMap.
		ApiClient.getChildLocation(mChildBean.getUguid(), String.valueOf(1),
				locationHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops device location updates while the screen is paused.
		deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Asks HttpUtlis to cancel this activity's requests before the map view is destroyed.
		HttpUtlis.cancelRequest(this, true);
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void initUI() {
		iv_left_back = (ImageView) findViewById(R.id.iv_top_left_back);
		iv_left_back.setVisibility(View.VISIBLE);
		iv_left_back.setImageResource(R.drawable.title_top_left_back);

		tv_center_title = (TextView) findViewById(R.id.tv_top_center_text);
		tv_center_title.setText(getString(R.string.title_child_location));

		iv_right_refresh = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_right_refresh.setImageResource(R.drawable.title_top_right_refresh);

		linear_period_location = (LinearLayout) findViewById(R.id.linear_check_period_location);
		tv_today = (TextView) findViewById(R.id.tv_today_location);
		tv_yesterday = (TextView) findViewById(R.id.tv_yesterday_location);
		tv_weekday = (TextView) findViewById(R.id.tv_weeked_location);

		tv_current_location = (TextView) findViewById(R.id.tv_child_current_location);
		tv_history_location = (TextView) findViewById(R.id.tv_child_history_location);

		// The current tab starts selected, matching the code 1 request sent in onCreate.
		tv_current_location.setEnabled(false);
		tv_history_location.setEnabled(true);
	}

	@Override
	public void initEvent() {
		iv_left_back.setOnClickListener(this);
		iv_right_refresh.setOnClickListener(this);
		tv_today.setOnClickListener(this);
		tv_yesterday.setOnClickListener(this);
		tv_weekday.setOnClickListener(this);
		tv_current_location.setOnClickListener(this);
		tv_history_location.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_back:
			finish();
			break;
		case R.id.iv_top_right_set:
			// Repeats the request for whichever mode and period is marked by a disabled view; if
			// no period tab is disabled, nothing is sent.
			if (tv_current_location.isEnabled() == false) { // 刷新当前位置
				tv_current_location.setEnabled(false);
				tv_history_location.setEnabled(true);
				linear_period_location.setVisibility(View.GONE);
				ApiClient.getChildLocation(mChildBean.getUguid(),
						String.valueOf(1), locationHandler);
			} else if (tv_history_location.isEnabled() == false) { // 刷新历史位置
				tv_history_location.setEnabled(false);
				tv_current_location.setEnabled(true);
				linear_period_location.setVisibility(View.VISIBLE);
				if (tv_today.isEnabled() == false) {
					ApiClient.getChildLocation(mChildBean.getUguid(),
							String.valueOf(2), historyHandler);
				} else if (tv_yesterday.isEnabled() == false) {
					ApiClient.getChildLocation(mChildBean.getUguid(),
							String.valueOf(3), historyHandler);
				} else if (tv_weekday.isEnabled() == false) {
					ApiClient.getChildLocation(mChildBean.getUguid(),
							String.valueOf(4), historyHandler);
				}
			}
			break;
		case R.id.tv_child_current_location:
			tv_current_location.setEnabled(false);
			tv_history_location.setEnabled(true);
			linear_period_location.setVisibility(View.GONE);
			ApiClient.getChildLocation(mChildBean.getUguid(),
					String.valueOf(1), locationHandler);
			break;
		case R.id.tv_child_history_location:
			// Opening the history mode always resets the period to today (code 2).
			tv_history_location.setEnabled(false);
			tv_current_location.setEnabled(true);
			linear_period_location.setVisibility(View.VISIBLE);
			tv_today.setEnabled(false);
			tv_yesterday.setEnabled(true);
			tv_weekday.setEnabled(true);
			ApiClient.getChildLocation(mChildBean.getUguid(),
					String.valueOf(2), historyHandler);
			break;
		case R.id.tv_today_location:
			// Each period tab disables itself and re-enables the other two, so only one period is
			// ever marked.
			tv_today.setEnabled(false);
			tv_yesterday.setEnabled(true);
			tv_weekday.setEnabled(true);
			ApiClient.getChildLocation(mChildBean.getUguid(),
					String.valueOf(2), historyHandler);
			break;
		case R.id.tv_yesterday_location:
			tv_yesterday.setEnabled(false);
			tv_today.setEnabled(true);
			tv_weekday.setEnabled(true);
			ApiClient.getChildLocation(mChildBean.getUguid(),
					String.valueOf(3), historyHandler);
			break;
		case R.id.tv_weeked_location:
			tv_weekday.setEnabled(false);
			tv_today.setEnabled(true);
			tv_yesterday.setEnabled(true);
			ApiClient.getChildLocation(mChildBean.getUguid(),
					String.valueOf(4), historyHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guards against building the map and geocoder twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			// This marker only lasts until a handler's first aMap.clear().
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.defaultMarker(240.0f)));
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Turning on the my-location layer makes the map call activate with its listener.
		aMap.setMyLocationEnabled(true);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Passes the device's own fix to the map's my-location layer.
			mListener.onLocationChanged(amapLocation);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.setGpsEnable(true);
			// Uses the "lbs" provider with a 2000 ms minimum interval and a 10 m minimum distance
			// between updates.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// The listener is dropped first so a late fix is not passed to the map.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Cleared so the next activate builds a fresh manager.
		mAMapLocationManager = null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker-click handling.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.view_custom_info_window, null);
		getInfoWindow(marker);
		return infoContent;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A new view is inflated on every call and filled from the marker's title and snippet.
		final View infoWindow = getLayoutInflater().inflate(
				R.layout.view_custom_info_window, null);

		ImageView small = (ImageView) infoWindow.findViewById(R.id.small);
		small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides only this inflated view; the marker's window state itself is not changed.
				infoWindow.setVisibility(View.GONE);
			}
		});

		String title = marker.getTitle();
		String snippet = marker.getSnippet();
		TextView titleUi = ((TextView) infoWindow.findViewById(R.id.tv_title));
		SpannableString titleText = new SpannableString(title);
		// The title is black at 15 sp; the snippet below is grey at 12 sp.
		titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
				titleText.length(), 0);
		titleUi.setTextSize(15);
		titleUi.setText(titleText);

		TextView snippetUi = ((TextView) infoWindow.findViewById(R.id.tv_snippet));
		SpannableString snippetText = new SpannableString(snippet);
		snippetText.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
				snippetText.length(), 0);
		snippetUi.setTextSize(12);
		snippetUi.setText(snippetText);

		return infoWindow;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 is success and shows the address found; 27 and 32 get network and key messages,
		// and any other code is shown after the generic error text.
		if (rCode == 0) {
			// A successful code with no result or no formatted address gets the no-result toast.
			if (result == null || result.getRegeocodeAddress() == null
					|| result.getRegeocodeAddress().getFormatAddress() == null) {
				T.showShort(this, getString(R.string.no_result));
			} else {
				T.showShort(this, result.getRegeocodeAddress().getFormatAddress());
			}
		} else if (rCode == 27) {
			T.showShort(this, getString(R.string.error_network));
		} else if (rCode == 32) {
			T.showShort(this, getString(R.string.error_key));
		} else {
			T.showShort(this, getString(R.string.error_other) + rCode);
		}
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// Returns at once; the outcome is delivered to onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

}
