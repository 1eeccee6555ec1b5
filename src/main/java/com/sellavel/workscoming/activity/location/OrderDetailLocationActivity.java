/*
 * Shows a task's location on a map and offers navigation to it. Coordinates, address and title
 * come from string extras. onMapLoaded centres the camera at zoom 14 on the task position and
 * drops a marker there, or centres on a fixed fallback point when no position was given. The map's
 * my-location layer uses a custom LocationSource: activation stores the map's listener and
 * requests location permission, a grant starts a single high-accuracy fix, and a successful fix is
 * passed back to that listener. The floating button hands the task position and address to
 * AMapUtil for navigation when com.autonavi.minimap is installed, and shows a toast otherwise.
 */
package com.sellavel.workscoming.activity.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.utils.AMapUtil;

import java.util.ArrayList;

/**
 * 任务详情的地图界面
 */

public class OrderDetailLocationActivity extends BaseActivity implements AMap.OnMapLoadedListener, View.OnClickListener,
        AMapLocationListener {

    /**
     * Request code checked in both onPermissionsGrant and unAllowPermissions.
     */
    private static final int GET_LOC = 565; //Location Permission
    /**
     * These four keys are read as string extras by initData, including the coordinates.
     */
    public static final String ARG_LATITUDE = "lat";
    public static final String ARG_LONGITUDE = "lon";
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_TITLE = "title";
    /**
     * Stays null when either coordinate string is empty or absent; onMapLoaded then shows no
     * marker.
     */
    private LatLng MyTaskLocation;  //任务位置的坐标

    private MapView mapView;
    private AMap aMap;

    /**
     * Fallback camera centre that onMapLoaded uses when MyTaskLocation is null.
     */
    private LatLng mylatlng = new LatLng(30.27675649, 120.12493551);

    /**
     * Set in LocationSource.activate and used by onLocationChanged to push fixes into the map's
     * location layer.
     */
    private LocationSource.OnLocationChangedListener onMyLocationChangedListener;

    private String address; //传进来的显示在这里的地址
    /**
     * Created in initLocation, then released and set to null in the LocationSource's deactivate.
     */
    private AMapLocationClient mlocationClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_task_detail_location_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapView = (MapView) findViewById(R.id.taskDetail_location_map);
        mapView.onCreate(savedInstanceState);

        // initData runs before initView, so the location and address are set before the map can
        // report that it has loaded.
        initData();
        initView();
    }


    public void initData() {
        String getLat = getIntent().getStringExtra(ARG_LATITUDE);
        String getLon = getIntent().getStringExtra(ARG_LONGITUDE);
        address = getIntent().getStringExtra(ARG_ADDRESS);
        String title = getIntent().getStringExtra(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            // The toolbar title is replaced only when a non-empty title was passed.
            getSupportActionBar().setTitle(title);
        }
        double lat = 0;
        double lng = 0;
        // Parsing a null or malformed string throws; the catch shows a toast and leaves the failed
        // value, and any after it, at 0. For example, lat "30.1" with lon "abc" gives lat 30.1 and
        // lng 0.
        try {
            lat = Double.parseDouble(getLat);
            lng = Double.parseDouble(getLon);
        } catch (Exception e) {
            T("获取到错误的经纬度，可能无法正常展示位置信息");
        }

        // The location is set only when both strings are non-empty, so absent extras leave it
        // null. A non-empty pair is used with whatever values parsing produced.
        if (!TextUtils.isEmpty(getLat) && !TextUtils.isEmpty(getLon)) {
            MyTaskLocation = new LatLng(lat, lng);
        }

    }

    public void initView() {
        findViewById(R.id.activity_task_detail_location_fab).setOnClickListener(this);
        initMap();
    }


    private void initMap() {
        // The null check means the map is set up only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScrollGesturesEnabled(true); //设置地图可滑动
            uiSettings.setZoomGesturesEnabled(true);// 设置地图可缩放
            uiSettings.setZoomControlsEnabled(false);// 不显示缩放按钮
            uiSettings.setTiltGesturesEnabled(true);// 设置地图可倾斜

            uiSettings.setRotateGesturesEnabled(true);// 设置地图可旋转

            uiSettings.setCompassEnabled(true);
            aMap.setOnMapLoadedListener(this);

            //Location
            aMap.setMyLocationEnabled(true); //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

            aMap.setMyLocationType(3);       //设置定位类型

            // With the location layer enabled, the map calls activate on this source to obtain
            // positions and deactivate to stop them.
            aMap.setLocationSource(new LocationSource() {
                /**
                 * 通知激活定位，可通过LocationSource.OnLocationChangedListener对象的onLocationChanged方法传入定位结果。一般只在第一次激活时调用
                 *
                 * @param onLocationChangedListener 用于更新定位信息
                 */
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    // The listener is stored before autoLocation, so a later fix in
                    // onLocationChanged has somewhere to go.
                    onMyLocationChangedListener = onLocationChangedListener;
                    autoLocation();
                }

                @Override
                public void deactivate() {
                    //停止定位
                    if (mlocationClient != null) {
                        // Releasing the client and setting the field to null makes the next
                        // activation build a new client in initLocation.
                        mlocationClient.stopLocation();
                        mlocationClient.onDestroy();
                    }
                    mlocationClient = null;
                }
            });


            uiSettings.setMyLocationButtonEnabled(true); //定位按钮

        }
    }

    private void autoLocation() {
        // The outcome for GET_LOC comes back through onPermissionsGrant or unAllowPermissions.
        checkPermissions(GET_LOC, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        switch (requestCode) {
            case GET_LOC:
                // A grant for GET_LOC starts the location request.
                initLocation();
                break;
        }
    }

    @Override
    protected void unAllowPermissions(int requestCode, ArrayList<String> permissions) {
        super.unAllowPermissions(requestCode, permissions);
        switch (requestCode) {
            case GET_LOC:
                // A denial shows a dialog, and no location is requested.
                popPermissionsDialog("很抱歉,您未授权使用定位服务,我们无法进行自动定位.");
                break;
        }
    }

    /**
     * 初始化高德地图，定位
     */
    public void initLocation() {//定位功能

        if (mlocationClient == null) {
            // Reuses a client that still exists; after deactivate a new client is built.
            mlocationClient = new AMapLocationClient(this);
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();//初始化AMapLocationClientOption对象
        mlocationClient.setLocationListener(this);
        // option为定位参数，可以用来设置最小更新距离、最小更新时间等其他定位参数

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per startLocation, so each initLocation call yields at most one delivered
        // position.
        mLocationOption.setOnceLocation(true);  //定位一次
        mLocationOption.setMockEnable(false); //可选，设置是否允许模拟位置,默认为false，不允许模拟位置

        mlocationClient.setLocationOption(mLocationOption);//设置定位参数
        mlocationClient.startLocation();//启动定位
    }

    /**
     * Needs MyTaskLocation to be non-null; onMapLoaded calls it only after checking that.
     */
    private void addMarkersToMap() {
        // An anchor of 0.5, 0.5 centres the icon on the point; the title is fixed, and the snippet
        // is the passed address.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .title("位置")
                .snippet(address)
                .draggable(true)
                .position(MyTaskLocation)
                .setFlat(true));
        marker.setObject(-1);
        // The icon is rendered from an inflated layout view and not from a drawable.
        marker.setIcon(BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.ic_my_location_point, null)));
        // The info window opens right away, so the title and address show without a tap.
        marker.showInfoWindow();
    }

    /**
     * 对地图加载完成后的回调
     */
    @Override
    public void onMapLoaded() {
        // With a task position the camera goes there and the marker is added; without one only the
        // camera moves, to mylatlng.
        if (MyTaskLocation != null) {
            MyMoveCamera(MyTaskLocation, 14);
            addMarkersToMap();
        } else {
            MyMoveCamera(mylatlng, 14);
        }
    }

    /**
     * 移动地图视角并缩放
     *
     * @param lats
     * @param size
     */
    private void MyMoveCamera(LatLng target, int zoom) {
        aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_task_detail_location_fab:  //导航的图标
                // Navigation is handed off only when the package is present; otherwise a long
                // toast is shown.
                if (isInstallByread("com.autonavi.minimap")) {
                    //如果有高德
                    String lat = MyTaskLocation.latitude + "";
                    // The coordinates are passed as strings built by concatenation.
                    String lon = MyTaskLocation.longitude + "";
                    AMapUtil.goToNaviGaoDeActivity(getApplicationContext(), "示例应用", address, lat, lon, "0", "0");
                } else {
                    Toast.makeText(this, "您的手机上没有安装高德地图", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 判断是否安装了高德地图
     *
     * @param packageName
     * @return
     */
    private boolean isInstallByread(String packageName) {
        // The app counts as installed when PackageManager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This and the following lifecycle methods forward each event to the MapView, which needs them
     * to manage its own state.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * 定位回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 reach the map's location layer; failures are dropped
        // without a message.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            onMyLocationChangedListener.onLocationChanged(aMapLocation);
        }
    }
}
