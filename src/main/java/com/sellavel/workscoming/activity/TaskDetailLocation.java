/*
 * Shows one task's position on an AMap map and offers navigation to it. onCreate creates the
 * MapView, then initData parses the lat, lon and address intent extras into MyTaskLocation before
 * initView builds the map, so the marker step can already see the location. When the map finishes
 * loading, the camera centres on the task, or on mylatlng when no coordinates came in. The
 * navigation button passes the task coordinates to AMapUtil only when the package
 * com.autonavi.minimap is installed, and lifecycle callbacks are forwarded to the MapView.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.AMapUtil;

import android.content.pm.PackageManager;

public class TaskDetailLocation extends BaseActivity implements
		AMap.OnMapLoadedListener {
	private TextView title;
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;

	private String getLat;
	private String getLon;
	private String getAddress;
	private double lat;
	private double lng;
	private LatLng MyTaskLocation;
	/**
	 * Fallback camera centre, used by onMapLoaded only when the intent carried no task
	 * coordinates.
	 */
	private LatLng mylatlng = new LatLng(30.27675649, 120.12493551);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_location);
		mapView = (MapView) findViewById(R.id.taskDetail_location_map);
		// The MapView must receive onCreate before init calls getMap, and initData must run before
		// initView because setUpMap places the marker from MyTaskLocation.
		mapView.onCreate(savedInstanceState);
		initData();
		initView();
	}

	@Override
	public void initData() {
		getLat = getIntent().getStringExtra("lat");
		getLon = getIntent().getStringExtra("lon");
		getAddress = getIntent().getStringExtra("address");

		// MyTaskLocation is set only when both extras are present; with either missing it stays
		// null, so no marker is drawn and the navigation click does nothing. Present extras must
		// be numeric text, since parseDouble throws NumberFormatException otherwise.
		if (getLat != null && getLon != null) {
			lat = Double.parseDouble(getLat);
			lng = Double.parseDouble(getLon);
			MyTaskLocation = new LatLng(lat, lng);
		}
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("任务定位");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.navigation).setOnClickListener(this);
		init();
	}

	private void init() {
		// The null check keeps the map from being fetched and configured a second time.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
	}

	private void setUpMap() {
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		// Only pan and zoom gestures are enabled; tilt and rotate gestures are turned off.
		mUiSettings.setTiltGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		aMap.setOnMapLoadedListener(this);
		addMarkersToMap();
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		if (MyTaskLocation == null) {
			return;
		}
		// Anchor 0.5,0.5 centres the icon on the task point.
		Marker marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(MyTaskLocation)
				.draggable(true)
				.icon(BitmapDescriptorFactory.fromResource(
						R.mipmap.ic_renwuzuobiao2x)));
		marker.showInfoWindow();

	}

	@Override
	public void onMapLoaded() {
		// Both branches use zoom level 14; only the centre differs.
		if (MyTaskLocation != null) {
			MyMoveCamera(MyTaskLocation, 14);
		} else {
			MyMoveCamera(mylatlng, 14);
		}
	}

	/*
	 * 定位到指定坐标的中心位置
	 */
	private void MyMoveCamera(LatLng target, int zoom) {
		// Centring and zooming are two separate updates applied in order, so the second changes
		// only the zoom and keeps the new centre.
		aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.navigation:
			// Without parsed coordinates there is nothing to navigate to, so the click is ignored.
			if (MyTaskLocation == null) {
				break;
			}
			boolean isGaode = isInstallByread("com.autonavi.minimap");
			if (isGaode) {
				// Concatenating with an empty string turns each double into its decimal text, e.g.
				// 30.5 becomes "30.5".
				String lat = "" + MyTaskLocation.latitude;
				String lon = "" + MyTaskLocation.longitude;
				AMapUtil.goToNaviGaoDeActivity(getApplicationContext(), "活来了",
						getAddress, lat, lon, "0", "0");
			} else {
				// When the package check fails, only a long toast is shown and nothing is
				// launched.
				Toast.makeText(this, "您的手机上没有安装高德地图", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * 判断app是否安装
	 */
	private boolean isInstallByread(String packageName) {
		// The app counts as installed when PackageManager knows the package.
		try {
			// Flag 0 asks for no extra package details; only whether the lookup succeeds matters.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle callback is passed on to the MapView, which needs these calls to manage
		// its rendering and state.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
