/*
 * Lets the user pick an address by moving a map. The camera starts at coordinates passed in the
 * intent, or at DEFAULT_LOCATION, and is moved to the device position when a location fix arrives.
 * Each time a camera movement finishes, the map centre is reverse-geocoded, and the nearby points
 * of interest in the reply replace the rows of a RecyclerView. Tapping a row returns that
 * AddressNameBean to the caller under ADDRESS with RESULT_CODE and closes the screen. The MapView
 * is driven through the activity lifecycle, and the location client is created on demand and
 * released on stop or destroy.
 */
package com.sellavel.workscoming.activity.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *           修改地址
 */
public class MapSelectActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Request code used by the permission check in autoLocation and matched in
     * onRequestPermissionsResult; both places must use the same value for a grant to start
     * location.
     */
    private static final int GET_LOC = 565;

    /**
     * Extra key under which the chosen AddressNameBean is put into the result intent.
     */
    public static final String ADDRESS = "ADDRESS";
    /**
     * Camera centre used by onMapLoaded when the intent carries no accepted coordinates.
     */
    public static final LatLng DEFAULT_LOCATION = new LatLng(30.29571, 120.32896);
    /**
     * LATITUDE and LONGITUDE are keys for double extras read in onCreate; a missing extra reads as
     * -1 and is then rejected.
     */
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    /**
     * Result code passed to setResult when a row is chosen, so a caller must compare against this
     * value and not RESULT_OK.
     */
    public static final int RESULT_CODE = 23413;
    private MapView mapView;
    private RecyclerView recyclerView;
    private AMap aMap;

    /**
     * Created lazily in initLocation and set back to null in onStop and onDestroy, so a later
     * initLocation builds a fresh client.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Reassigned for each POI in onRegeocodeSearched; after a reply it refers to the last bean
     * added.
     */
    private AddressNameBean address;
    private AddressAdapter addressAdapter;
    private PoiSearch query;
    /**
     * Backs the adapter and is cleared and refilled in place on each geocode reply, so the adapter
     * always reads the current list.
     */
    private List<AddressNameBean> addressItems;
    /**
     * Holds the intent coordinates, or null, until a successful fix replaces it; onMapLoaded reads
     * it to choose the first camera target.
     */
    private LatLng locationLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_map_select_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapView = (MapView) findViewById(R.id.activity_map_select_mapview);
        recyclerView = (RecyclerView) findViewById(R.id.activity_map_select_recyclerview);
        // The MapView must receive onCreate with the saved state before initMapUI calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        Intent intent = getIntent();
        // The -1 default means an absent extra fails the positivity check below.
        double latitude = intent.getDoubleExtra(LATITUDE, -1);
        double longitude = intent.getDoubleExtra(LONGITUDE, -1);

        // Only a pair where both values are strictly positive is accepted. Zero or negative
        // coordinates, such as latitude -12.5, are treated as absent, and the camera falls back to
        // DEFAULT_LOCATION.
        if (latitude > 0 && longitude > 0) {
            locationLatLng = new LatLng(latitude, longitude);
        }

        // The map and its listeners must exist before autoLocation can deliver a fix that moves
        // the camera, and the adapter must exist before a geocode reply calls
        // notifyDataSetChanged.
        initMapUI();
        initRecyclerView();
        autoLocation();
    }

    private void initRecyclerView() {
        addressItems = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper is given this activity, and every row's click is handed to it by
        // AddressHolder.onClick.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        addressAdapter = new AddressAdapter(this, helper);
        recyclerView.setAdapter(addressAdapter);
    }

    /**
     * 初始化AMap对象
     */
    private void initMapUI() {
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//隐藏缩放按钮
        uiSettings.setScaleControlsEnabled(true);//  显示地图默认的比例尺

        // The load callback sets the first camera position, and the camera callback drives every
        // address search.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);

        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Stops and releases the location client each time the screen leaves view; onResume does not
     * start it again.
     */
    @Override
    public void onStop() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }


    /**
     * Destroys the MapView and releases the location client if one is still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Location only starts with ACCESS_FINE_LOCATION available: initLocation runs either from the
     * pass callback or from onRequestPermissionsResult under GET_LOC.
     */
    private void autoLocation() {
        PermissionsUtil.checkPermissions(this, GET_LOC, new PermissionsUtil.OnPermissionsPass() {
            @Override
            public void onPermissionsPass() {
                initLocation();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case GET_LOC: {
                // On denial no location starts; the dialog has one button that only dismisses it
                // and one that opens the app settings screen.
                if (PermissionsUtil.verifyPermissions(grantResults)) {
                    initLocation();
                } else {
                    LAlertDialog.getInstance(this, "很抱歉,您未授权使用定位服务,我们无法进行自动定位.", "不授权", new LAlertDialog
                            .LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            PermissionsUtil.startAppSettings(MapSelectActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
                return;
            }
        }
    }


    /**
     * 初始化高德地图，定位
     */
    public void initLocation() {//定位功能

        // Reuses an existing client; after onStop or onDestroy the field is null, so a new client
        // is built.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();//初始化AMapLocationClientOption对象
        // Fixes and errors are delivered to onLocationChanged on this activity.
        mlocationClient.setLocationListener(this);
        // option为定位参数，可以用来设置最小更新距离、最小更新时间等其他定位参数

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为Hight_Accuracy，高精度模式。
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mLocationOption.setMockEnable(false); //可选，设置是否允许模拟位置,默认为false，不允许模拟位置

        mLocationOption.setWifiActiveScan(true);    //可选，设置是否开启wifi扫描。如果设置为false时同时会停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差，默认是开启的

        // With the 2000 ms interval, fixes repeat until onLocationChanged stops the client after
        // the first successful one.
        mlocationClient.setLocationOption(mLocationOption);//设置定位参数
        mlocationClient.startLocation();//启动定位
        S("开始定位");
    }


    /**
     * 搜索结果返回
     *
     * @param regeocodeResult
     * @param resultCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {

        // A null result or address ends the callback without touching the list, so the previous
        // suggestions stay shown.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        final RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        List<PoiItem> poiItems = regeocodeAddress.getPois();
        // A null POI list is treated the same way, leaving the old rows in place.
        if (poiItems == null) {
            return;
        }

        if (addressItems == null) {
            addressItems = new ArrayList<>();
        }
        // The list is cleared before refilling, so each reply replaces the rows and does not
        // append to them.
        addressItems.clear();

        for (PoiItem item : poiItems) {
            address = new AddressNameBean();
            address.detail = item.getSnippet();
            address.id = item.getPoiId();
            // Coordinates are kept as strings by concatenation, e.g. 30.29571 becomes "30.29571".
            address.latitude = item.getLatLonPoint().getLatitude() + "";
            address.longitude = item.getLatLonPoint().getLongitude() + "";
            address.address = item.getTitle();

            // Province, city and district are copied from the geocoded address when any of the
            // POI's own names is empty, and are the POI's own names otherwise.
            if (TextUtils.isEmpty(item.getProvinceName()) || TextUtils.isEmpty(item.getCityName()) || TextUtils.isEmpty(item.getAdName())) {
                address.provinceName = regeocodeAddress.getProvince();
                address.cityName = regeocodeAddress.getCity();
                address.districtName = regeocodeAddress.getDistrict();
            } else {
                address.provinceName = item.getProvinceName();
                address.cityName = item.getCityName();
                address.districtName = item.getAdName();
            }

            addressItems.add(address);
        }
        // Refreshes all rows at once; positions held by existing holders become stale until the
        // next layout.
        addressAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 对镜头移到结束后
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The centre of the finished camera position is what gets searched, so the list follows
        // wherever the map is dragged.
        LatLng target = cameraPosition.target;
        // A new GeocodeSearch is built for each movement, and its reply arrives asynchronously in
        // onRegeocodeSearched.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLng = new LatLonPoint(target.latitude, target.longitude);
        // Searches within 200 metres of the centre, with the point given in the AMap coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLng, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 对地图加载完成后的回调
     */
    @Override
    public void onMapLoaded() {
        // Coordinates from the intent take priority over DEFAULT_LOCATION. Both use zoom level 14.
        if (locationLatLng != null) {
            MyMoveCamera(locationLatLng, 14);
        } else {
            MyMoveCamera(DEFAULT_LOCATION, 14);
        }
    }

    /**
     * 移动地图视角并缩放
     *
     * @param lats
     * @param size
     */
    private void MyMoveCamera(LatLng target, int zoom) {
        // Two separate updates: the first centres on the target and the second sets the zoom,
        // which every caller passes as 14.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }


    /**
     * RecyclerView 的每个item的点击事件回调
     *
     * @param holder 被点击事件的Holder
     * @param v      被点击的那个View
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // getAdapterPosition returns NO_POSITION (-1) when the holder has no current position, as
        // can happen right after notifyDataSetChanged; addressItems.get(-1) would throw.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(ADDRESS, addressItems.get(holder.getAdapterPosition()));
        // The caller receives RESULT_CODE with the bean under ADDRESS, and finish closes the
        // picker.
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location or a non-zero error code leaves the camera where it is; errors are only
        // logged with their code and info.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Only the first successful fix moves the camera, because stopLocation ends the
                // repeating requests. Later drags are therefore not overridden by new fixes.
                locationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                MyMoveCamera(locationLatLng, 14);
                mlocationClient.stopLocation();
                logD("当前位置:", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                S("定位完成");
            } else {
                String location = "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo();
                logE("AmapError", location);
            }
        }
    }

    /**
     * Reads the activity's addressItems directly instead of keeping its own copy, so clearing that
     * list changes what the adapter reports.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressHolder> {

        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        AddressAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AddressHolder holder = new AddressHolder(inflater.inflate(R.layout.item_map_select, parent, false));
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(AddressHolder holder, int position) {
            holder.onBind(addressItems.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, giving 0 rows.
            return addressItems == null ? 0 : addressItems.size();
        }
    }

    private class AddressHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView detailView;
        private LItemTouchHelper helper;

        AddressHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_map_select_name);
            detailView = (TextView) itemView.findViewById(R.id.item_map_select_detail);
            // The whole row is clickable, not only its text views.
            itemView.setOnClickListener(this);
        }

        public void setHelper(LItemTouchHelper helper) {
            this.helper = helper;
        }

        void onBind(AddressNameBean bean) {

            // An empty or null detail hides the view with GONE, so the row shrinks to the name.
            // VISIBLE is set back explicitly because a recycled holder may still have it hidden
            // from an earlier bind.
            if (TextUtils.isEmpty(bean.detail)) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(bean.detail);
            }
            nameView.setText(bean.address);
        }

        @Override
        public void onClick(View view) {
            // The helper is set in onCreateViewHolder; the holder itself is passed so the click
            // handler can resolve its adapter position.
            helper.onItemViewClick(this, view);
        }
    }

}
