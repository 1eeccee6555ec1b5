/*
 * Lets the user pick an address from a map whose camera position drives a nearby-place list, or
 * through a search field that opens AddressSearch. onCreate starts a one-shot high-accuracy
 * location request whose listener is a MyAMapLocationListener holding this activity as its
 * callback; getLocation stores the city used for searches and the point onMapLoaded centres on,
 * with HUAXING as the fallback. Every time the camera stops, its centre is looked up through a web
 * geocode request and through an AMap reverse geocode, and only the latter fills texts, which
 * backs the list. Choosing a list item, or an address returned from AddressSearch, ends the
 * activity with result code 377 and the chosen Address as the address extra.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.TaskMapListAdapter;
import com.sellavel.workscoming.bean.Address;
import com.sellavel.workscoming.bean.MapAdderssBean;
import com.sellavel.workscoming.listener.MyAMapLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskMap extends BaseActivity implements AMap.OnMapLoadedListener,
		AMapLocationListener, AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener,
		MyAMapLocationListener.MyLocationCallBack {

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Default centre when no device fix has been stored by the time the map loads.
	 */
	public static final LatLng HUAXING = new LatLng(30.276909, 120.12476);
	/**
	 * The same list object is handed to taskMapListAdapter and refilled in place by
	 * onRegeocodeSearched; onItemClick reads the tapped entry from it.
	 */
	private List<Address> texts = new ArrayList<Address>();
	private TextView title;
	private ListView listView;
	private EditText editSearch;
	/**
	 * Query parameters for the web geocode request, cleared and refilled on each getAddress call.
	 */
	private Map<String, String> map = new HashMap<String, String>();;
	private String uri = "http://maps.google.cn/maps/api/geocode/json?";
	private GeocodeSearch geocoderSearch;
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private LatLng latlng;
	private MapAdderssBean bean2;

	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private String locationCity;

	/**
	 * Static reference to the current instance, set in onCreate and cleared in onDestroy.
	 */
	public static AppCompatActivity taskMap;
	private TaskMapListAdapter taskMapListAdapter;
	private LatLng locationLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_map);
		taskMap = this;
//        软键盘始终隐藏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initData();
		mapView = (MapView) findViewById(R.id.task_map);
		// The MapView gets onCreate before initMap calls getMap, and the location request is
		// already under way when the map listeners are attached.
		mapView.onCreate(savedInstanceState);
		initLocation();
		initMap();
		initView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("获取地址");
		findViewById(R.id.btn_main_left).setOnClickListener(this);

		// 获取搜索的地点
		editSearch = (EditText) findViewById(R.id.task_map_search);
		
		editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field opens AddressSearch instead of accepting typing here, passing
				// the located city or the fixed fallback city when none has arrived yet; the reply
				// comes back through onActivityResult under request code 339.
				if (hasFocus) {
					Intent intent = new Intent(TaskMap.this,
							AddressSearch.class);
					if (locationCity != null) {
						intent.putExtra("city", locationCity);
					} else {
						intent.putExtra("city", "杭州");
					}
					startActivityForResult(intent, 339);
					// Clearing focus at once means the field is not left focused while
					// AddressSearch is shown.
					editSearch.clearFocus();
				}
			}
		});
		// 获取周边搜索的地点集合
		listView = (ListView) findViewById(R.id.task_map_listview);
		taskMapListAdapter = new TaskMapListAdapter(this, texts,
				null);
		listView.setAdapter(taskMapListAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes texts directly, matching the adapter built on the same list; the
		// Address goes back under the address extra with result code 377.
		intent.putExtra("address", texts.get(position));
		setResult(377, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 340 for request 339 carries a chosen address; any other reply, or a null
		// data intent, leaves this screen open.
		if (requestCode == 339 && resultCode == 340) {
			if (data != null) {
				Address getAddress = (Address) data
						.getSerializableExtra("address");
				Intent intent = new Intent();
				// The chosen Address is forwarded unchanged to this activity's caller with the
				// same result code as a list pick.
				intent.putExtra("address", getAddress);
				setResult(377, intent);
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		}
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			// The built-in zoom buttons are hidden.
			mUiSettings.setZoomControlsEnabled(false);
			setUpMap();
		}
	}

	private void setUpMap() {
		// These two listeners drive the initial centring and every address lookup after the camera
		// moves.
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mlocationClient = new AMapLocationClient(this);
		mlocationClient.setLocationListener(new MyAMapLocationListener(this));
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();// 启动定位
	}

	@Override
	public void onStop() {
		// Stopping here ends any ongoing request once the screen is no longer visible; the client
		// itself is released in onDestroy.
		mlocationClient.stopLocation();// 停止定位
		super.onStop();
	}

	@Override
	public void onMapLoaded() {
		// locationLatLng is set only after getLocation has run; if the map loads first, the camera
		// goes to HUAXING and getLocation does not move it later.
		if (locationLatLng != null) {
			MyMoveCamera(locationLatLng, 14);
		} else {
			MyMoveCamera(HUAXING, 14);
		}
	}

	/**
	 * 定位到指定坐标的中心位置
	 */
	private void MyMoveCamera(LatLng target, int zoom) {
		// The centre is applied first and the zoom second, as two separate camera updates.
		aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/**
	 * 定位监听
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();// 最后要进行销毁
		mlocationClient.onDestroy(); // 销毁定位客户端
		// The identity check keeps an older instance, destroyed after a newer one was created,
		// from clearing the newer reference.
		if (taskMap == this) {
			taskMap = null;
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	/**
	 * 当地图移动结束后调用此方法
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// 选中地图移动后位置的经纬度
		LatLng target = arg0.target;
		// Each camera stop starts two independent lookups for the same centre: the web request in
		// getAddress and the AMap reverse geocode below.
		getAddress(target);
		// 通过搜索获取地址信息
		geocoderSearch = new GeocodeSearch(this);
		// 设置搜索后的结果监听
		geocoderSearch.setOnGeocodeSearchListener(this);
		LatLonPoint latLonPoint = new LatLonPoint(target.latitude,
				target.longitude);
		// 根据上面的经纬度查询 来获取 当地信息 Radius:查找的范围
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// A new GeocodeSearch is built per camera stop and the query runs asynchronously;
		// onRegeocodeSearched receives the address and nearby POIs found within radius 200 of the
		// point.
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 通过谷歌地图的接口根据经纬度来获取当前位置
	 */
	private void getAddress(LatLng target) {
		// Latitude then longitude joined by a comma, e.g. 30.1 and 120.2 give "30.1,120.2".
		String latlng = target.latitude + "," + target.longitude;
		System.out.println("onCameraChangeFinish" + target.latitude);
		map.clear();
		map.put("sensor", "true");
		map.put("language", "zh-CN");
		map.put("latlng", latlng);
		// uri already ends in "?", so addUrl only has to append the parameter string.
		String addUrl = addUrl(map, uri);// 拼接地址
		HttpUtils http = new HttpUtils();
		// showDialog is paired with closeDialog in both the failure and the success callback.
		showDialog();
		http.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closeDialog();
				try {
					// Only formatted_address of the first result is read; a missing results array
					// or an empty one makes getJSONArray or getJSONObject throw JSONException,
					// which is caught and printed.
					String address = new JSONObject(arg0.result)
							.getJSONArray("results").getJSONObject(0)
							.optString("formatted_address");
					System.out.println("onSuccess" + address);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 进行地址拼接
	 */
	private String addUrl(Map<String, String> map, String strUrl) {
		// Each entry becomes key=value followed by "&", in the map's iteration order, which
		// HashMap leaves unspecified, and the trailing "&" is then dropped; e.g. sensor=true and
		// language=zh-CN give uri plus "sensor=true&language=zh-CN" in some order, while an empty
		// map leaves strUrl unchanged.
		StringBuffer sb = new StringBuffer();
		Set<String> set = map.keySet();
		for (String str : set) {
			String value = map.get(str);
			sb.append(str);
			sb.append("=");
			sb.append(value);
			sb.append("&");
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		strUrl += sb;
		return strUrl;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	/**
	 * 当搜索到地址后 触发的方法
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		// A null result or address ends the callback, leaving the current list as it was.
		if (arg0 == null || arg0.getRegeocodeAddress() == null) {
			return;
		}
		// bean2 is replaced with a fresh MapAdderssBean for every result, holding only the region
		// fields of the latest address.
		bean2 = new MapAdderssBean();
		System.out.println(arg0.getRegeocodeAddress().toString());
		RegeocodeAddress regeocodeAddress = arg0.getRegeocodeAddress();
		System.out.println(regeocodeAddress.toString());
		System.out.println(regeocodeAddress.getStreetNumber()
				+ regeocodeAddress.getCity());
		bean2.setProvince(regeocodeAddress.getProvince());
		bean2.setCity(regeocodeAddress.getCity());
		bean2.setDistrict(regeocodeAddress.getDistrict());
		bean2.setCitycode(regeocodeAddress.getCityCode());
		bean2.setAdcode(regeocodeAddress.getAdCode());

		poiItems = regeocodeAddress.getPois();
		Log.e("num", poiItems.size() + "");
		// texts is emptied before refilling, so the list shows only POIs around the latest camera
		// centre.
		texts.clear();
		for (int i = 0; i < poiItems.size(); i++) {
			String string = poiItems.get(i).toString();
			System.out.println("poiItems===地址：" + string + "\n***坐标："
					+ poiItems.get(i).getLatLonPoint());
			String lat = poiItems.get(i).getLatLonPoint().getLatitude() + "";
			String lon = poiItems.get(i).getLatLonPoint().getLongitude() + "";
			Address address = new Address();
			// Each Address takes the POI's toString text as its address and its coordinates as
			// decimal strings.
			address.setAddress(string);
			address.setLatitude(lat);
			address.setLongitude(lon);
			texts.add(address);
		}
		// The adapter is notified once, after the whole rebuild, because it shares texts.
		taskMapListAdapter.notifyDataSetChanged();
	}

	@Override
	public void getLocation(String errText, int errCode,
			AMapLocation amapLocation) {
		// Stores the located city for AddressSearch and the fix for onMapLoaded; neither value
		// moves the camera here.
		locationCity = amapLocation.getCity();
		locationLatLng = new LatLng(amapLocation.getLatitude(),
				amapLocation.getLongitude());
	}
	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap(AMapLocation amapLocation) {
		// Places a centred marker at the fix, opens its info window and centres the camera there
		// at zoom 14.
		latlng = new LatLng(amapLocation.getLatitude(),
				amapLocation.getLongitude());
		Marker marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(latlng)
				.draggable(true)
				.icon(BitmapDescriptorFactory.fromResource(
						R.mipmap.ic_renwuzuobiao2x)));
		marker.showInfoWindow();
		aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}
}
