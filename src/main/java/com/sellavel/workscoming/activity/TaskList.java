/*
 * Shows nearby tasks both as map markers and as rows in a slide-up list, with four filter buttons
 * that open drop-down pickers. On creation it reads a latitude and longitude from the launching
 * intent and posts them to a server. The reply is parsed into filter options, a nearby-people
 * count and the task list, and handler message 71 then refreshes the label, the adapter and the
 * markers. Marker i and list row i refer to the same entry of taskBeanList, and scrollClick keeps
 * their highlight and each bean's clicked flag in step. The search box hands off to TaskType,
 * whose result replaces the tasks and markers, while the map's location layer keeps the user's own
 * position in mylatlng.
 */
package com.sellavel.workscoming.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.Interface.TypeChooseItemClick;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.TaskListAdapter;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.bean.TaskParentBean;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;
import com.sellavel.workscoming.listener.MyAMapLocationListener;
import com.sellavel.workscoming.utils.DisplayUtil;
import com.sellavel.workscoming.view.ChoosePopwindow;
import com.sellavel.workscoming.view.ChoosePopwindow2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity serves as its own location source and location listener, marker and info-window
 * handler, click listener, picker callback and popup dismiss listener, so all of these callbacks
 * share the fields below.
 */
public class TaskList extends BaseActivity implements
        LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, TypeChooseItemClick, PopupWindow.OnDismissListener {
    public static final LatLng HUAXING = new LatLng(30.276909, 120.12476);
    private ListView listview;
    private ImageView arrow;
    private TaskListAdapter listAdapter;
    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last known user position, set by onLocationChanged from a fix or, after a failed fix, from
     * the intent coordinates; it stays null until the first callback, which addMarkersToMap checks
     * before drawing the user marker and moving the camera.
     */
    private LatLng mylatlng;
    /**
     * True while the list panel is expanded; the arrow click reads it to choose between
     * listviewHide and listviewCoverd.
     */
    private boolean isListViewCoverd = false;
    /**
     * Collapsed translationY of the panel in pixels, the screen height minus 305dp, so the panel's
     * top rests 305dp above the bottom edge.
     */
    private int hideLayoutHeight;
    private MyAMapLocationListener mLocationListener;
    /**
     * Task markers in the same order as taskBeanList; each marker's index is also stored as its
     * object, so this list must be emptied whenever the tasks are replaced.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private List<LatLng> latLngs;
    private TextView tv_around;
    private View backView;
    private ChoosePopwindow choosePop;
    private ChoosePopwindow2 choosePopwindow2;
    private String[] childs = {"全部", "水电维修", "家电维修", "数码维修", "家具维修", "家装维修"};
    private String[] parents = {"维修", "搬运", "家政", "兼职", "娱乐", "建筑工程", "婚庆摄影", "IT软件"};
    private TextView chooseText1;
    private TextView chooseText2;
    private TextView chooseText3;
    private TextView chooseText4;
    private List<TaskTypeParentBean> parentBeanLists = new ArrayList<TaskTypeParentBean>();
    private List<TaskTypeChildBean> childBeanLists = new ArrayList<TaskTypeChildBean>();
    /**
     * Options for the second, third and fourth filter buttons, filled from the server's range,
     * time and condition arrays; an empty list makes its button show a toast instead of a picker.
     */
    private List<TaskTypeParentBean> sortTask2 = new ArrayList<TaskTypeParentBean>();
    private List<TaskTypeParentBean> sortTask3 = new ArrayList<TaskTypeParentBean>();
    private List<TaskTypeParentBean> sortTask4 = new ArrayList<TaskTypeParentBean>();
    private EditText search;
    /**
     * Which filter button opened the current picker, 1 to 4, so clickedItem knows which label to
     * rewrite; it stays 0 until a button is pressed.
     */
    private int currentClickItem = 0;
    private String TAG = "TaskList";
    /**
     * Coordinates from the launching intent, kept as strings, sent with the first request and
     * parsed as a fallback position when a location fix fails.
     */
    private String getLat;
    private String getLng;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same object.
     */
    private List<TaskBean> taskBeanList = new ArrayList<TaskBean>();
    private String nearByPeopleNum;
    private LinearLayout hideLinear;
    /**
     * Width of the around-people label plus its left padding, used as the distance the label
     * slides out; views have zero width before layout, so it is measured once the window has
     * focus.
     */
    private int tv_width;
    private int screenHeight;
    float translationX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call has to come
        // before super.onCreate and setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        mapView = (MapView) findViewById(R.id.map);
        // The map view needs its lifecycle calls forwarded, starting with onCreate, before getMap
        // in initMap can be used.
        mapView.onCreate(savedInstanceState);
        // The keyboard stays hidden because the search box only launches another screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;  //获取手机屏幕高度

        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);


        // Worked example: with a 1920-pixel-high screen where 305dp converts to 915 pixels, the
        // panel starts 1005 pixels below its layout position.
        hideLayoutHeight = screenHeight - DisplayUtil.dp2px(this, 305);
        initMap();
        // initData must run before doApply, because the request body is built from getLat and
        // getLng.
        initData();
        initView();
        doApply();
    }

    @Override
    public void initData() {
        getLat = getIntent().getStringExtra("lat");
        getLng = getIntent().getStringExtra("lng");
    }

    @Override
    public void initView() {
        tv_around = (TextView) findViewById(R.id.tv_around_people);
        backView = findViewById(R.id.backView);

        chooseText1 = (TextView) findViewById(R.id.task_choose_text1);
        chooseText2 = (TextView) findViewById(R.id.task_choose_text2);
        chooseText3 = (TextView) findViewById(R.id.task_choose_text3);
        chooseText4 = (TextView) findViewById(R.id.task_choose_text4);

        findViewById(R.id.btn_task_choose1).setOnClickListener(this);
        findViewById(R.id.btn_task_choose2).setOnClickListener(this);
        findViewById(R.id.btn_task_choose3).setOnClickListener(this);
        findViewById(R.id.btn_task_choose4).setOnClickListener(this);
        findViewById(R.id.task_list_back).setOnClickListener(this);
        findViewById(R.id.view_location_myplace).setOnClickListener(this);

        search = (EditText) findViewById(R.id.edit_task_search);
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the box opens TaskType with request code 339; focus is cleared
                // at once, so the next tap focuses it again and reopens the picker instead of
                // typing.
                if (b) {
                    Intent i = new Intent(TaskList.this, TaskType.class);
                    startActivityForResult(i, 339);
                    search.clearFocus();
                }
            }
        });
        hideLinear = (LinearLayout) findViewById(R.id.layout_hide_linear);
        arrow = (ImageView) findViewById(R.id.view_frag3_arrow);
        findViewById(R.id.item_frag3_arrow).setOnClickListener(this);

        listview = (ListView) findViewById(R.id.task_listview);

        listAdapter = new TaskListAdapter(this, taskBeanList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's view carries its index as tag. The first tap on a row only selects it
                // through scrollClick, and a second tap on the already selected row opens
                // TaskDetail with its task id; for example, tapping row 2 highlights marker 2 and
                // sets its clicked flag, so the next tap on row 2 starts the detail screen.
                int index = (Integer) v.getTag();
                TaskBean bean = taskBeanList.get(index);
                if (bean.isClicked()) {
                    Intent intent = new Intent(TaskList.this, TaskDetail.class);
                    intent.putExtra("id", taskBeanList.get(index).getTaskID());
                    startActivity(intent);
                } else {
                    scrollClick(index);
                }
            }
        });
        listview.setAdapter(listAdapter);

        // While collapsed the list is held to 240dp high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(this, 240));
        listview.setLayoutParams(params);
        // A zero-duration animation puts the panel at its collapsed offset at once with no visible
        // motion, matching isListViewCoverd being false.
        ObjectAnimator.ofFloat(hideLinear, "translationY", new float[]{0, hideLayoutHeight}).setDuration(0).start();

    }

    @Override
    public void onDismiss() {
        // The dim overlay shown under a picker is hidden whenever that popup closes.
        backView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputed on every focus change so the slide distance follows the label's laid-out
        // width.
        tv_width = tv_around.getWidth() + tv_around.getPaddingLeft();
    }

    /**
     * Expands the panel: the arrow turns 0 to 180 degrees, the label slides left by tv_width plus
     * 10 pixels out of view, and the panel rises over one second to 40dp below its layout top.
     */
    private void listviewCoverd() {
        ObjectAnimator.ofFloat(arrow, "rotation", new float[]{0, 180}).setDuration(300).start();
        ObjectAnimator.ofFloat(tv_around, "translationX", new float[]{0, -(tv_width + 10)}).setDuration(300).start();

        // Starting from the current translation rather than a fixed value avoids a jump if this
        // runs while a collapse is still sliding.
        float translationY = hideLinear.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(hideLinear, "translationY", new float[]{translationY, DisplayUtil.dp2px(this, 40)});
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        animator.setDuration(1000).start();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list becomes full height right away, before the slide finishes, so rows fill the
        // panel as it comes up.
        listview.setLayoutParams(params);
        isListViewCoverd = true;
    }

    /**
     * Collapses the panel, reversing listviewCoverd: the arrow turns from 180 to 360 degrees, the
     * label slides back over 500 ms and the panel drops from the 40dp offset to hideLayoutHeight
     * over one second.
     */
    private void listviewHide() {
        ObjectAnimator.ofFloat(arrow, "rotation", new float[]{180, 360}).setDuration(300).start();
        ObjectAnimator.ofFloat(tv_around, "translationX", new float[]{-(tv_width + 10), 0}).setDuration(500).start();

        ObjectAnimator anim = ObjectAnimator.ofFloat(hideLinear, "translationY", new float[]{DisplayUtil.dp2px(this, 40), hideLayoutHeight});
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The 240dp height is restored only when the slide ends, so the full-height list
                // stays visible while the panel moves down.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(TaskList.this, 240));
                listview.setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        anim.setDuration(1000).start();

        // The flag flips as soon as the animation starts, not when it ends, so a quick second tap
        // on the arrow expands again.
        isListViewCoverd = false;
        // Jumps back to the first row so the collapsed view shows the top of the list.
        listview.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_list_back:
                finish();
                break;
            case R.id.view_location_myplace:
                // Recenters on the user's last known position at zoom 16.
                MyMoveCamera(mylatlng, 16);
                break;
            case R.id.item_frag3_arrow:
                if (isListViewCoverd) listviewHide();
                else listviewCoverd();
                break;
            case R.id.btn_task_choose1:
                // The first button always opens its picker with the category tree, even when no
                // categories have arrived, unlike the other three.
                currentClickItem = 1;
                backView.setVisibility(View.VISIBLE);
                choosePopwindow2 = new ChoosePopwindow2(TaskList.this, parentBeanLists, this);
                choosePopwindow2.showAsDropDown(v);
                choosePopwindow2.setOnDismissListener(TaskList.this);
                break;
            case R.id.btn_task_choose2:
                currentClickItem = 2;
                backView.setVisibility(View.VISIBLE);
                // With no range options loaded, the overlay just shown is hidden again and a toast
                // appears instead of a popup.
                if (sortTask2.size() > 0) {
                    choosePop = new ChoosePopwindow(TaskList.this, sortTask2, this);
                    choosePop.showAsDropDown(v);
                    choosePop.setOnDismissListener(TaskList.this);
                } else {
                    backView.setVisibility(View.GONE);
                    Toast.makeText(TaskList.this, "未获取到数据", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_task_choose3:
                currentClickItem = 3;
                backView.setVisibility(View.VISIBLE);
                if (sortTask3.size() > 0) {
                    choosePop = new ChoosePopwindow(TaskList.this, sortTask3, this);
                    choosePop.showAsDropDown(v);
                    choosePop.setOnDismissListener(TaskList.this);
                } else {
                    backView.setVisibility(View.GONE);
                    Toast.makeText(TaskList.this, "未获取到数据", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_task_choose4:
                currentClickItem = 4;
                backView.setVisibility(View.VISIBLE);
                if (sortTask4.size() > 0) {
                    choosePop = new ChoosePopwindow(TaskList.this, sortTask4, this);
                    choosePop.showAsDropDown(v);
                    choosePop.setOnDismissListener(TaskList.this);
                } else {
                    backView.setVisibility(View.GONE);
                    Toast.makeText(TaskList.this, "未获取到数据", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void initMap() {
        // The null check keeps this setup to a single run; registering this activity as location
        // source makes the map call activate and deactivate on it.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        }
    }

    /**
     * Draws the user marker, if a position is known, and one marker per task.
     */
    private void addMarkersToMap() {
        if (mylatlng != null) {
            Marker marker1 = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(mylatlng).draggable(true).icon(null));
            marker1.showInfoWindow();
            marker1.setTitle("您的位置");
        }

        for (int i = 0; i < taskBeanList.size(); i++) {
            // Coordinates arrive as strings; Double.parseDouble throws on null or non-numeric
            // text.
            Double lat = Double.parseDouble(taskBeanList.get(i).getLatitude());
            Double lng = Double.parseDouble(taskBeanList.get(i).getLongitude());
            LatLng latLng = new LatLng(lat, lng);
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).draggable(true).
                            icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_ditudingweidanzi_nor3x))
            );
            // Marker i gets zIndex i and object i, so later tasks draw on top and a click maps
            // back to row i; this lines up only when markers was empty before the call.
            marker.setZIndex(i);// 设置Marker的zIndex
            marker.setObject(i);// 设置本地数据
            markers.add(marker);
        }
        if (mylatlng != null) MyMoveCamera(mylatlng, 16);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 地图显示定位的位置，则需要实现AMapLocationListener接口，并且实现onLocationChanged回调方法
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                double lat = amapLocation.getLatitude();
                double lng = amapLocation.getLongitude();
                mylatlng = new LatLng(lat, lng);
                Log.i(TAG, "onLocationChanged: 定位成功后回调函数===lat==" + lat+"\nlng===" + lng);
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String s = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                double lat = Double.parseDouble(getLat);
                double lng = Double.parseDouble(getLng);
                mylatlng = new LatLng(lat, lng);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only on first activation; it requests continuous high-accuracy fixes
        // every 180000 ms, that is every three minutes.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(180000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    private void doLocation() {
        mlocationClient.startLocation();
    }

    private List<LatLng> sortSmallUpMax(List<LatLng> latLngs2) {
        List<LatLng> latLngs = new ArrayList<>();
        Map<Double, LatLng> map = new TreeMap<Double, LatLng>();
        for (int i = 0; i < latLngs2.size(); i++) {
            map.put((double) AMapUtils.calculateLineDistance(mylatlng, latLngs2.get(i)), latLngs2.get(i));
        }
        for (Map.Entry<Double, LatLng> entry : map.entrySet()) {
            Double key = entry.getKey();
            LatLng value = entry.getValue();
            latLngs.add(value);
        }
        for (int i = 0; i < latLngs.size(); i++) {
            System.out.println("latLngs" + AMapUtils.calculateLineDistance(mylatlng, latLngs.get(i)));
        }
        return latLngs;
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        // Only task markers carry an index object; others return false at once.
        if (object == null) return false;
        int index = (Integer) object;
        System.out.println("onMarkerClick--index:" + index);
        scrollClick(index);
        // Returning false does not consume the event, so the map still runs its own marker click
        // handling after scrollClick.
        return false;
    }

    /**
     * Centers the map on the chosen marker, gives it the highlighted icon and sets its bean's
     * clicked flag while clearing all others, then refreshes and scrolls the list. Example: with
     * three tasks and index 1, markers 0 and 2 get the normal icon and clicked false, marker 1
     * gets the highlight and clicked true, and the list scrolls to row 1. Requires markers to hold
     * at least as many entries as taskBeanList.
     */
    private void scrollClick(int index) {
        MyMoveCamera(markers.get(index).getPosition(), 16);
        for (int i = 0; i < taskBeanList.size(); i++) {   //更换图标，标记选中项
            if (i == index) {
                markers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_ditudingweidanzi_li3x));
                taskBeanList.get(index).setClicked(true);
            } else {
                markers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_ditudingweidanzi_nor3x));
                taskBeanList.get(i).setClicked(false);
            }
        }
        listAdapter.notifyDataSetChanged();
        listview.setSelection(index);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String msg = "你点击了infoWindow窗口" + marker.getTitle();
        System.out.println(msg);
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Two instant camera moves, centering first and zooming second, so the target stays centered
     * at the new level; nothing is animated.
     */
    private void MyMoveCamera(LatLng target, int zoom) {
        aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
    }

    @Override
    protected void onResume() {
        // Each lifecycle call is forwarded to the map view, which needs them to run and release
        // its rendering.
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
        mapView.onDestroy();
    }

    @Override
    public void clickedItem(String id, int index, String text) {
        if (backView.getVisibility() == View.VISIBLE) backView.setVisibility(View.GONE);
        if (text != null) {
            switch (currentClickItem) {
                case 1:
                    chooseText1.setText(text);
                    break;
                case 2:
                    chooseText2.setText(text);
                    break;
                case 3:
                    chooseText3.setText(text);
                    break;
                case 4:
                    chooseText4.setText(text);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search box's request code 339 is handled here.
        if (requestCode == 339) {
            // Result code 340 only expands the panel and leaves the tasks unchanged.
            if (340 == resultCode && data != null) {
                String id = data.getStringExtra("id");
                listviewCoverd();
            }
            if (RESULT_OK == resultCode && data != null) {
                // RESULT_OK carries a serialized TaskParentBean under "parent" holding the
                // replacement task list.
                TaskParentBean parentBean = (TaskParentBean) data.getSerializableExtra("parent");
                System.out.println(parentBean + "====111333bean");
                if (parentBean != null) {
                    taskBeanList.clear();
                    taskBeanList.addAll(parentBean.getParentTaskList());
                    // Old markers leave the map and the list is emptied before addMarkersToMap, so
                    // marker indices restart at 0 and match the new rows.
                    for (Marker m : markers) m.remove();
                    markers.clear();
                    addMarkersToMap();
                }
                // This runs even when no bean came back, so the panel still expands over the
                // unchanged list.
                listAdapter.notifyDataSetChanged();
                listviewCoverd();
            }
        }
    }

    private void doApply() {
        // Posts the intent coordinates as form body parameters; the "doApply" tag routes the reply
        // to parsonJsonResult.
        RequestParams params = new RequestParams();
        params.addBodyParameter("longitude", getLng);
        params.addBodyParameter("latitude", getLat);
        uploadByxUtils(params, "http://api.example/Admin/Interface/receive", "doApply");
    }

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // The progress dialog shown before sending is closed in both the success and the failure
        // callback.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println(TAG + "====" + responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        // The type string passed in travels unchanged to parsonJson, which uses it
                        // to choose the parser.
                        if (result != null) parsonJson(result, type);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDialog();
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        myHandler.sendEmptyMessage(70);
                    }
                });
    }

    protected void parsonJson(String result, String type) {
        // Dispatches by request tag; any tag other than "doApply" is ignored.
        if ("doApply".equals(type)) parsonJsonResult(result);
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            // Only a "result" of "1" counts as success; anything else shows a toast and leaves all
            // lists untouched.
            if ("1".equals(getResult)) {
                // Each key of typeDic becomes a parent category named after the key, and its array
                // items become children built from sortId and sortName; for example
                // {"A":[{"sortId":"3","sortName":"B"}]} yields parent A with one child whose id is
                // 3.
                JSONObject sortList = obj.optJSONObject("typeDic");
                Iterator<String> iterator = sortList.keys();
                parentBeanLists.clear();
                while (iterator.hasNext()) {
                    String keys = iterator.next();
                    // The cast throws if a typeDic value is not an array; that and a missing
                    // array, which gives null, both land in the catch block below.
                    JSONArray values = (JSONArray) sortList.get(keys);
                    TaskTypeParentBean parentBean = new TaskTypeParentBean();
                    List<TaskTypeChildBean> childs = new ArrayList<>();
                    if (values.length() > 0) {
                        for (int i = 0; i < values.length(); i++) {
                            TaskTypeChildBean childBean = new TaskTypeChildBean();
                            JSONObject childObject = values.optJSONObject(i);
                            childBean.setId(childObject.optString("sortId"));
                            childBean.setName(childObject.optString("sortName"));
                            childs.add(childBean);
                        }
                    }
                    parentBean.setName(keys);
                    parentBean.setTaskChilds(childs);
                    parentBeanLists.add(parentBean);
                }
                sortTask2.clear();
                JSONArray rangeArray = obj.optJSONArray("rangeArr");
                for (int i = 0; i < rangeArray.length(); i++) {
                    TaskTypeParentBean bean = new TaskTypeParentBean();
                    JSONObject childObject = rangeArray.optJSONObject(i);
                    bean.setId(childObject.optString("rangeId"));
                    // Range names gain an "m" suffix, so a rangeName of "500" is shown as "500m".
                    bean.setName(childObject.optString("rangeName") + "m");
                    sortTask2.add(bean);
                }

                sortTask3.clear();
                JSONArray timeArray = obj.optJSONArray("timeArr");
                for (int i = 0; i < timeArray.length(); i++) {
                    TaskTypeParentBean bean = new TaskTypeParentBean();
                    JSONObject childObject = timeArray.optJSONObject(i);
                    bean.setId(childObject.optString("timeId"));
                    bean.setName(childObject.optString("timeName"));
                    sortTask3.add(bean);
                }

                sortTask4.clear();
                JSONArray conditionArray = obj.optJSONArray("conditionArr");
                for (int i = 0; i < conditionArray.length(); i++) {
                    TaskTypeParentBean bean = new TaskTypeParentBean();
                    // The condition array holds plain strings, so these beans get a name and no
                    // id.
                    bean.setName(conditionArray.optString(i));
                    sortTask4.add(bean);
                }
                nearByPeopleNum = obj.optString("nearbyNnt");
                taskBeanList.clear();
                JSONArray getTasks = obj.optJSONArray("twoCellArr");
                for (int i = 0; i < getTasks.length(); i++) {
                    TaskBean task = new TaskBean();
                    Gson gson = new Gson();
                    // Gson maps each task object to TaskBean by field name.
                    task = gson.fromJson(getTasks.optJSONObject(i).toString(), TaskBean.class);
                    taskBeanList.add(task);
                }
                // The view updates are left to handler message 71 rather than done here.
                myHandler.sendEmptyMessage(71);
            } else {
                Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("=====异常！！！=====");
            myHandler.sendEmptyMessage(10);
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper; message 71 is the only one it acts on.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 71:
                    // Shows the nearby count, refreshes the rows and adds markers for the newly
                    // parsed tasks.
                    tv_around.setText("附近有"+nearByPeopleNum+"人");
                    listAdapter.notifyDataSetChanged();
                    addMarkersToMap();
                    break;
            }
            super.handleMessage(message);
        }
    };
}
