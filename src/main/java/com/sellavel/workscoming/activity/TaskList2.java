/*
 * Shows a task square: an AMap map with one marker per task and, under it, a list panel that
 * slides between a low resting position and a near full-screen position. On create the map and
 * views are set up and a POST request is sent. Its JSON reply fills the task list, the four filter
 * menus and the nearby count, and handler message 71 then refreshes the label, the adapter and the
 * markers. Markers and list rows share an index: a marker stores its task's list position, and
 * tapping either one marks that task as the single selected task and scrolls the list to it. The
 * search field opens another activity, whose result can replace the tasks and redraw the markers.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.sellavel.workscoming.bean.Job;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.bean.TaskParentBean;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;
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
 * 任务广场
 *
 */
public class TaskList2 extends BaseActivity implements
        AdapterView.OnItemClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, TypeChooseItemClick, PopupWindow.OnDismissListener {
    /**
     * Arrow on the panel handle; it turns 0→180 when the panel covers the screen and 180→360 when
     * it drops back.
     */
    private ImageView arrow;
    private ListView listview;
    private TaskListAdapter listAdapter;
    private int screenHeight;
    /**
     * Height of the list while the panel rests low, and also the panel's starting translationY, so
     * the panel sits just far enough down to leave that much list visible.
     */
    private int hideLayoutHeight;
    private LinearLayout hideLinear;
    /**
     * True while the panel is raised; onClick on the arrow uses it to pick raise or lower, and the
     * touch listener uses it to gate gestures.
     */
    private boolean isListViewCoverd = false;
    private TextView tv_around;
    private EditText search;
    private View backView;
    /**
     * Task markers only, each holding its task index as its object; the own-position marker is not
     * put here.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * 地图相关*
     */
    private MapView mapView;
    /**
     * Listener the map hands to activate; location fixes are passed to it to draw the blue dot,
     * and it is null after deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private UiSettings mUiSettings;
    private List<LatLng> latLngs;
    /**
     * Fixed point that onMapLoaded centres the camera on at zoom 14.
     */
    public static final LatLng HUAXING = new LatLng(30.276909, 120.124760);
    private AMap aMap;
    /**
     * Reference point used as the user's own position for the centre marker and for distance
     * sorting; location fixes do not update it.
     */
    private LatLng mylatlng = new LatLng( 30.27675649,120.12493551);
    /**
     * Count text taken from the server reply and shown by handler message 71.
     */
    private String nearByPeopleNum;
    private TextView chooseText1,chooseText2,chooseText3,chooseText4;
    private ChoosePopwindow choosePop;
    private ChoosePopwindow2 choosePopwindow2;
    /**
     * Placeholder child type names that initData gives to every placeholder parent type.
     */
    private String[] childs = {"全部", "水电维修", "家电维修", "数码维修", "家具维修", "家装维修"};
    private String[] parents = {"维修", "搬运", "家政", "兼职", "娱乐", "建筑工程", "婚庆摄影", "IT软件"};
    private List<TaskTypeParentBean> parentBeanLists = new ArrayList<>();
    private List<TaskTypeChildBean> childBeanLists = new ArrayList<>();
    /**
     * Choices for filter buttons 2, 3 and 4, filled from the rangeArr, timeArr and conditionArr
     * parts of the server reply; an empty list makes the button show a toast instead of a pop-up.
     */
    private  List<TaskTypeParentBean> sortTask2 = new ArrayList<TaskTypeParentBean>();
    private List<TaskTypeParentBean> sortTask3 = new ArrayList<TaskTypeParentBean>();
    private List<TaskTypeParentBean> sortTask4= new ArrayList<TaskTypeParentBean>();
    /**
     * Which filter button (1 to 4) opened the current pop-up, so clickedItem knows which label to
     * rewrite; 0 until a button is pressed.
     */
    private int currentClickItem = 0;
    private WindowManager.LayoutParams lp;
    private boolean isViewShow = false;

    private String TAG = "TaskList";

    float translationX;
    /**
     * Width of the nearby-count label plus its left padding, measured once the window has focus;
     * the slide animations move the label left by this plus 10 px.
     */
    private int tv_width;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
     * same list instance.
     */
    private List<TaskBean> taskBeanList=new ArrayList<TaskBean>();

    /**
     * Runs on the main thread; only what 71 updates the UI, after parsonJsonResult has filled the
     * fields. Other what values sent by this class reach no case here.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 71:
                    tv_around.setText("附近有" + nearByPeopleNum + "人");
                    listAdapter.notifyDataSetChanged();
                    addMarkersToMap();
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, so this precedes inflating
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /**获取屏幕高度**/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: if the screen is 1920 px tall and dp2px(305) returns 915, hideLayoutHeight is
        // 1005 px, and the panel starts pushed down by that amount.
        screenHeight = dm.heightPixels;
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // 隐藏的布局距底部高度
        hideLayoutHeight = screenHeight - DisplayUtil.dp2px(TaskList2.this, 305);

        /**初始化地图*/
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its onCreate before initMap asks it for the AMap object, so this order
        // must stay.
        mapView.onCreate(savedInstanceState);
        initMap();

        /**初始化View*/
        initView();

        /**请求网络*/
        doApply("");
    }

    @Override
    public void initData() {
        // Builds placeholder type data: each of the eight parents gets the same childBeanLists
        // instance, so a change through one parent's child list is seen by all of them.
        for (int i = 0; i < childs.length; i++) {
            TaskTypeChildBean childBean = new TaskTypeChildBean();
            childBean.setName(childs[i]);
            childBeanLists.add(childBean);
        }

        for (int i = 0; i < parents.length; i++) {
            TaskTypeParentBean parentBean = new TaskTypeParentBean();
            parentBean.setId("" + i);
            parentBean.setName(parents[i]);
            parentBean.setTaskChilds(childBeanLists);
            parentBeanLists.add(parentBean);
        }

        // Fills taskBeanList with nine empty, unselected tasks so the list has rows before any
        // server data arrives.
        for (int i = 0; i < 9; i++) {
                Job job=new Job();
                List<String> imgs=new ArrayList<>();
                imgs.add("2130903327");
                imgs.add("2130903328");
                imgs.add("2130903329");
                imgs.add("2130903330");
                if (i!=1){
                    job.setImgs(imgs);
                }
                TaskBean task=new TaskBean();
                task.setClicked(false);
                taskBeanList.add(task);//taskBeanList默认填充9个任务数据
        }
    }

    @Override
    public void initView() {
        tv_around = (TextView) findViewById(R.id.tv_around_people);
        backView=findViewById(R.id.backView);
        chooseText1= (TextView) findViewById(R.id.task_choose_text1);
        chooseText2= (TextView) findViewById(R.id.task_choose_text2);
        chooseText3= (TextView) findViewById(R.id.task_choose_text3);
        chooseText4= (TextView) findViewById(R.id.task_choose_text4);

        /**设置，四个选择按钮*/
        findViewById(R.id.btn_task_choose1).setOnClickListener(this);
        findViewById(R.id.btn_task_choose2).setOnClickListener(this);
        findViewById(R.id.btn_task_choose3).setOnClickListener(this);
        findViewById(R.id.btn_task_choose4).setOnClickListener(this);
        findViewById(R.id.task_list_back).setOnClickListener(this);
        search = (EditText) findViewById(R.id.edit_task_search);
        // Focusing the search box opens TaskType for a result with request code 339 instead of
        // typing here; clearing the focus lets the next tap fire this again.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    Intent it = new Intent(TaskList2.this, TaskType.class);
                    startActivityForResult(it, 339);
                    search.clearFocus();
                }
            }
        });

        hideLinear = (LinearLayout) findViewById(R.id.layout_hide_linear);
        arrow = (ImageView) findViewById(R.id.view_frag3_arrow);
        findViewById(R.id.item_frag3_arrow).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.task_listview);

        // Each row's view carries its position as an Integer tag. The first tap on a row only
        // selects it via scrollClick; a tap on the already selected row opens TaskDetail with that
        // task's id.
        listAdapter = new TaskListAdapter(this, taskBeanList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index= (Integer) v.getTag();//获取当前item的位置
                    TaskBean task=taskBeanList.get(index);
                    if (task.isClicked()){
                        Intent it=new Intent(TaskList2.this,TaskDetail.class);
                        it.putExtra("id",taskBeanList.get(index).getTaskID());
                        startActivity(it);

                    }else {
                        scrollClick(index);
                    }


            }
        });
        listview.setAdapter(listAdapter);
        // The list starts at hideLayoutHeight, matching the visible part of the lowered panel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.hideLayoutHeight);
        listview.setLayoutParams(params);


        // 设置初始位置
        ObjectAnimator.ofFloat(hideLinear, "translationY", 0, this.hideLayoutHeight).setDuration(0).start();
    }
    @Override
    public void onDismiss() {
        // Called when any filter pop-up closes; hides the dimming view that onClick showed.
        backView.setVisibility(View.GONE);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Widths read in onCreate would still be 0 before layout, so the label width is taken here
        // once the window has focus.
        tv_width = tv_around.getWidth() + tv_around.getPaddingLeft();
    }


    /**
     * Raises the panel: the arrow turns, the count label slides out to the left, and the panel
     * moves from wherever it is now up to 40 dp from the top over one second.
     */
    private void listviewCoverd() {
        ObjectAnimator.ofFloat(arrow, "rotation", 0, 180).setDuration(300).start();
        ObjectAnimator.ofFloat(tv_around, "translationX", 0, -(tv_width + 10)).setDuration(300).start();

        float translationY = hideLinear.getTranslationY();
        ObjectAnimator anim = ObjectAnimator.ofFloat(hideLinear, "translationY", translationY, DisplayUtil.dp2px(TaskList2.this, 40));
        anim.addListener(new Animator.AnimatorListener() {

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
        anim.setDuration(1000).start();
        // The list is made full height at once, before the raise ends, so rows fill the panel as
        // it rises.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listview.setLayoutParams(params);
        isListViewCoverd = true;
        // Scrolls back to the first row, which also puts the first visible position at 0 as the
        // swipe-down check expects.
        listview.setSelection(0);
    }

    /**
     * Lowers the panel from the fixed 40 dp offset down to hideLayoutHeight, reversing the arrow
     * and sliding the count label back in.
     */
    private void listviewHide() {
        ObjectAnimator.ofFloat(arrow, "rotation", 180, 360).setDuration(300).start();

        ObjectAnimator.ofFloat(tv_around, "translationX", -(tv_width + 10), 0).setDuration(500).start();

        ObjectAnimator anim = ObjectAnimator.ofFloat(hideLinear, "translationY", DisplayUtil.dp2px(TaskList2.this, 40), hideLayoutHeight);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list shrinks to 240 dp only after the slide ends, so it stays full height
                // while moving down.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(TaskList2.this, 240));
                listview.setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setDuration(1000).start();
        // The flag changes as soon as the animation starts, not when it ends, so a quick second
        // tap on the arrow raises the panel again mid-slide.
        isListViewCoverd = false;
        listview.setSelection(0);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.task_list_back:
                finish();
                break;
            case R.id.item_frag3_arrow:
                if (isListViewCoverd) {
                    listviewHide();
                } else {
                    listviewCoverd();
                }

                break;
            // Button 1 always opens the two-level type menu from parentBeanLists, which holds the
            // placeholders until a server reply replaces them.
            case R.id.btn_task_choose1:
                currentClickItem=1;
                // The dimming view is shown first and hidden again by onDismiss or clickedItem.
                backView.setVisibility(View.VISIBLE);
                choosePopwindow2 = new ChoosePopwindow2(TaskList2.this, parentBeanLists,this);
                choosePopwindow2.showAsDropDown(v);
                choosePopwindow2.setOnDismissListener(this);
                break;
            case R.id.btn_task_choose2:
                currentClickItem=2;
                backView.setVisibility(View.VISIBLE);
                // With no server data for this filter yet, the dimming view is hidden again and a
                // toast is shown instead of an empty pop-up.
                if (sortTask2.size()>0){
                choosePop = new ChoosePopwindow(TaskList2.this, sortTask2,this);
                choosePop.showAsDropDown(v);
                choosePop.setOnDismissListener(this);
                }else {backView.setVisibility(View.GONE);Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();}

                break;
            case R.id.btn_task_choose3:
                currentClickItem=3;
                backView.setVisibility(View.VISIBLE);
                if (sortTask3.size()>0){
                    choosePop = new ChoosePopwindow(TaskList2.this, sortTask3,this);
                    choosePop.showAsDropDown(v);
                    choosePop.setOnDismissListener(this);}else {backView.setVisibility(View.GONE);Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_task_choose4:
                currentClickItem=4;
                backView.setVisibility(View.VISIBLE);
                if (sortTask4.size()>0){
                    choosePop = new ChoosePopwindow(TaskList2.this, sortTask4,this);
                    choosePop.showAsDropDown(v);
                    choosePop.setOnDismissListener(this);
                }else {backView.setVisibility(View.GONE);Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens TaskDetail without an id extra, unlike the row click handler, which passes one.
        Intent it = new Intent(TaskList2.this, TaskDetail.class);
        startActivity(it);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check makes setup run once, so the listeners and location source are not
        // registered twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            // Setting this class as the location source together with enabling my-location makes
            // the map call activate and deactivate on it.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);//显示定位图标
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位模式
            mUiSettings.setZoomControlsEnabled(false);//设置是否显示缩放按钮
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);

        }
    }


    /**
     * 在地图中添加Marker集合
     */

    private void addMarkersToMap() {
        //中心点
       Marker marker1=aMap.addMarker(new MarkerOptions()
               .anchor(0.5f, 0.5f)
               .position(mylatlng)
               .draggable(true)
               .icon(null));
       // This marker has no object set, so onMarkerClick returns early for it instead of selecting
       // a task.
       marker1.showInfoWindow();
        marker1.setTitle("我的位置");
        for (int i = 0; i < taskBeanList.size(); i++) {

            // Coordinates arrive as strings; a non-numeric value throws NumberFormatException and
            // a null one throws NullPointerException, ending marker drawing.
            Double lat = Double.parseDouble(taskBeanList.get(i).getLatitude());
            Double lng = Double.parseDouble(taskBeanList.get(i).getLongitude());
            LatLng latLng=new LatLng(lat,lng);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory//复杂类型指定标记图标
                            .fromResource(R.mipmap.ic_renwuzuobiao2x)));
            // Using the list index as z-index draws later tasks above earlier ones where markers
            // overlap; the same index as the marker object links it back to its row.
            marker.setZIndex(i);//设置图标高度
            marker.setObject(i);//保存任务在列表中的位置
            markers.add(marker);
        }

        // After drawing, the camera moves to the first task at zoom 14; with no tasks it stays
        // where it is.
        if (!taskBeanList.isEmpty()) {
            Double lat0 = Double.parseDouble(taskBeanList.get(0).getLatitude());
            Double lng0 = Double.parseDouble(taskBeanList.get(0).getLongitude());
            LatLng latLng0=new LatLng(lat0,lng0);
            MyMoveCamera(latLng0,14);
        }
    }


    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map's listener; a failed fix or a call after
        // deactivate leaves the dot unchanged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built once per activation: high accuracy, repeated fixes and an interval
        // of 180000 ms, which is three minutes between fixes.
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

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and set to null, so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    private void doLocation() {
        // Needs a client made by activate; after deactivate the field is null and this call
        // throws.
        mlocationClient.startLocation();
    }

    /**
     * 经纬度list根据距离从小到大排序，并存入list中
     */
    private List<LatLng> sortSmallUpMax(List<LatLng> latLngs2) {
        // Sorts points by straight-line distance from mylatlng, keyed in a TreeMap by metres.
        // Points at exactly equal distance share one key, so only the last one is kept. Example:
        // distances 500, 120, 500 give two points, the 120 m one then the second 500 m one.
        List<LatLng> latLngs = new ArrayList<LatLng>();

        // treemap按距离从小到大排序
        Map<Double, LatLng> map = new TreeMap<Double, LatLng>();
        for (int i = 0; i < latLngs2.size(); i++) {

            map.put((double) AMapUtils.calculateLineDistance(mylatlng, latLngs2.get(i)), latLngs2.get(i));
        }

        for (Map.Entry<Double, LatLng> entry : map.entrySet()) {
            // 得到key
            Double key = entry.getKey();
            LatLng value = entry.getValue();
            latLngs.add(value);
        }
        for (int i = 0; i < latLngs.size(); i++) {
            System.out.println("latLngs" + AMapUtils.calculateLineDistance(mylatlng, latLngs.get(i)));

        }

        return latLngs;
    }

    /**
     * Marker 点击回调
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Markers without a stored index, such as the own-position marker, leave the default map
        // handling alone.
        if (marker.getObject() == null) {
            return false;
        }
        final int index= (Integer) marker.getObject();
        System.out.println("onMarkerClick--index:" + index);
        //点击列表同步
        scrollClick(index);
        // Returning false keeps the map's own marker-click handling, such as showing the info
        // window, after the list is synced.
        return false;
    }
    /**
     * 选中指定任务并滚动列表到该位置
     */
    private void scrollClick(final int index) {
        // Keeps at most one task marked as clicked: the one at index is set and all others
        // cleared. An index outside the list clears every task.
        for (int i=0;i<taskBeanList.size();i++){
            if (i==index){
                taskBeanList.get(index).setClicked(true);//标记选中的task
            }else {
                taskBeanList.get(i).setClicked(false);
            }
        }
        // The adapter redraws with the new selection, and then the list jumps so the selected row
        // is at the top where possible.
        listAdapter.notifyDataSetChanged();//改变标记的task样式
        listview.setSelection(index);
    }

    /**
     * 监听 Marker infowindow 的点击事件
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        System.out.println("你点击了infoWindow窗口" + marker.getTitle()); //获取infowindow上的文字
    }

    /**
     * 地图加载完成后调用此方法
     */
    @Override
    public void onMapLoaded() {
        // Runs once the map has loaded; the camera ends where this call or the one in
        // addMarkersToMap puts it, whichever runs last.
        MyMoveCamera(HUAXING, 14);
    }

    /**
     * 地图移动到视野内
     */
    private void MyMoveCamera(LatLng target, int zoom) {
        // Centre and zoom are applied as two separate moves, centre first.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * 返回为null则显示默认的infowindow
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here and in getInfoWindow makes the map draw its default info window with
        // the marker title.
        return null;
    }

    /**
     * 重写该方法返回自定义的infowindow,返回null则显示默认
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    public void render(Marker marker, View contents) {
    }


    /*
     * 重写方法
     */
    @Override
    protected void onResume() {
        // Each lifecycle step is passed on to the MapView, which needs these calls to start,
        // pause, save and release the map.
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

    /**
     * 列表上下滑动手势监听
     */
    private class MyTouchListener implements View.OnTouchListener {
        /**
         * When false, onTouch ignores all events and returns false.
         */
        private boolean enabled = true;
        float startX, startY, endX, endY;

        public MyTouchListener(boolean t) {
            this.enabled = t;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch up classifies the gesture. A horizontal move under 5 px counts as a tap and
            // returns false before any vertical check. Otherwise an upward move of more than 30 px
            // raises a lowered panel, and a downward move over 60 px runs the hide branch when the
            // list is at its first row and isListViewCoverd is false. Example: down at y 400 and
            // up at y 350 with a 10 px side move raises the panel.
            boolean b = false;
            if (this.enabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();// 获取x坐标
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                            endX = event.getX();
                            endY = event.getY();
                        // Row clicks are turned off during a swipe and turned back on only on the
                        // tap path.
                        listview.setClickable(false);
                            if (Math.abs(endX - startX) < 5) {
                                System.out.println("-----以为是点击吧-----");
                                listview.setClickable(true);
                                return false;
                            }
                            if ((endY - startY) < -30 && (!isListViewCoverd)) {
                                System.out.println("-----上滑-----");
                                listviewCoverd();
                                event.setAction(MotionEvent.ACTION_CANCEL);
                            }
                            if ((endY - startY) > 60 && (!isListViewCoverd) && listview.getFirstVisiblePosition() == 0) {
                                System.out.println("-----下滑-----");
                                listviewHide();
                            }
                        break;
                }
                // The event is consumed while the panel is lowered and passed on while it is
                // raised, so the raised list can scroll normally.
                b = !isListViewCoverd;
            }
            return b;
        }
    }

    /**
     * 回调函数，item选中后将id传过来
     * @param id
     */
    @Override
    public void clickedItem(String id,int index,String text) {
        // Called by the filter pop-ups on selection; the dimming view is hidden here too, as a
        // selection may not close the pop-up by itself.
        if (backView.getVisibility()==View.VISIBLE){
        backView.setVisibility(View.GONE);}
        // A null text leaves every label unchanged; otherwise only the label of the button
        // recorded in currentClickItem changes.
        if (text!=null){
            switch (currentClickItem){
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
        // Handles the search activity started with request code 339. Result code 340 with data
        // only raises the panel.
        if (requestCode == 339) {
            if (340 == resultCode && data != null) {
                String id = data.getStringExtra("id");
                listviewCoverd();
            }
            System.out.println("===11111111111111");
            // RESULT_OK with a serializable "parent" extra replaces all tasks, removes the old
            // task markers and draws new ones from the new list. With data present the adapter is
            // refreshed and the panel raised even when that extra is missing.
            if (RESULT_OK == resultCode) {
                System.out.println("===22222222222222222");
                if (data!=null){
                    TaskParentBean parentBean= (TaskParentBean) data.getSerializableExtra("parent");
                    System.out.println(parentBean+"====111333bean");
                    if (parentBean!=null){
                        taskBeanList.clear();
                        taskBeanList.addAll(parentBean.getParentTaskList());
                        for (Marker m : markers) m.remove();
                        markers.clear();
                        addMarkersToMap();
                    }
                    listAdapter.notifyDataSetChanged();
                    listviewCoverd();

                }
            }
        }
    }

    private void doApply(String passpword) {
        // Sends an empty POST body; the "doApply" tag routes the reply to parsonJsonResult.
        RequestParams params = new RequestParams();
        uploadByxUtils(params, "http://tasks.example/Admin/Interface/receive", "doApply");
    }

    /**
     * 单个提交信息
     *
     * @param params
     * @param url
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // A progress dialog is shown before the request and closed in both the success and the
        // failure callback.
        showDialog();
        // 发送请求
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG + "====" + responseInfo.result.toString());
                String result = responseInfo.result.toString();
                // Only non-null replies are parsed; the tag picks which parser runs.
                if (result != null) {
                    parsonJson(result, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                // A failed request sends message 70 to the handler.
                myHandler.sendEmptyMessage(70);
            }
        });

    }

    /**
     * 解析信息
     *
     * @param result
     */
    protected void parsonJson(String result, final String type) {
        // Any tag other than "doApply" is ignored.
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            // Expects result "1"; any other value shows a failure toast and changes no data.
            // Parsing errors, including a missing typeDic or array field (a null JSONArray), are
            // caught here and send message 10 instead of 71.
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                JSONObject sortList = obj.optJSONObject("typeDic");
                Iterator<String> iterator = sortList.keys();

                // Each key of typeDic becomes a parent type named by the key, whose children come
                // from the sortId and sortName of its array entries; the reply replaces the
                // placeholder types and sets no parent id.
                parentBeanLists.clear();
                while (iterator.hasNext()) {// 遍历key_list 获取其中的key   数据
                    String keys = iterator.next();
                    JSONArray values = (JSONArray) sortList.get(keys);

                    TaskTypeParentBean parentBean = new TaskTypeParentBean();
                    List<TaskTypeChildBean> childs = new ArrayList<TaskTypeChildBean>();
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
                for (int i=0;i<rangeArray.length();i++) {
                    TaskTypeParentBean bean=new TaskTypeParentBean();
                    JSONObject childObject = rangeArray.optJSONObject(i);
                    bean.setId(childObject.optString("rangeId"));
                    // Range names get an "m" suffix for display; example: rangeName "500" shows as
                    // "500m".
                    bean.setName(childObject.optString("rangeName")+"m");
                    sortTask2.add(bean);
                }

                sortTask3.clear();
                JSONArray timeArray = obj.optJSONArray("timeArr");
                for (int i=0;i<timeArray.length();i++) {
                    TaskTypeParentBean bean=new TaskTypeParentBean();
                    JSONObject childObject = timeArray.optJSONObject(i);
                    bean.setId(childObject.optString("timeId"));
                    bean.setName(childObject.optString("timeName"));
                    sortTask3.add(bean);
                }

                sortTask4.clear();
                JSONArray conditionArray = obj.optJSONArray("conditionArr");
                for (int i=0;i<conditionArray.length();i++) {
                    TaskTypeParentBean bean=new TaskTypeParentBean();
                    // Condition entries are plain strings, so these beans get a name and no id.
                    bean.setName(conditionArray.optString(i));
                    sortTask4.add(bean);
                }

                nearByPeopleNum = obj.optString("nearbyNnt");


                // Tasks are cleared and refilled in the same list, so the adapter sees the new
                // rows after notifyDataSetChanged.
                taskBeanList.clear();
                JSONArray getTasks=obj.optJSONArray("twoCellArr");
                for (int i=0;i<getTasks.length();i++){
                    TaskBean task=new TaskBean();
                    Gson gson = new Gson();
                   task= gson.fromJson(getTasks.optJSONObject(i).toString(),TaskBean.class);
                    taskBeanList.add(task);
                }
                // Posting 71 defers the label, adapter and marker updates to the handler once all
                // fields are set.
                myHandler.sendEmptyMessage(71);
            } else {
                Toast.makeText(TaskList2.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("=====异常！！！=====");
            myHandler.sendEmptyMessage(10);
        }
    }


}
