/*
 * Shows paged orders from the server twice: as a list under a draggable bar and as portrait
 * markers on a map, with a four-page filter panel, a search field and a live position dot.
 * Filters, search text, page number and locationLatLng all feed getData, whose reply fills
 * beanList; onPortraitChange then keeps markerList index-aligned with beanList, so marker i always
 * stands for list row i. List clicks and marker clicks share one selection, selectItemIndex, and
 * both go through showMarker. isLoading gates onRefresh and the load-more callback, so only one of
 * them starts a request at a time. The first live location fix recentres the map and refetches
 * page one.
 */
package com.sellavel.workscoming.activity.order;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.adapter.order.SelectOrderAdapter;
import com.sellavel.workscoming.bean.home.ItemTaskBean;
import com.sellavel.workscoming.dialog.GuidanceDialog;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.fragment.filter.SelectOrderPriceFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderScopeFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderTimeFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderTypeFilterFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.listener.SelectOrderListInterpolator;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.CheckResultUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.ArrowLineDrawable;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.SelectOrderPeopleBGDrawable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrderActivity extends BaseActivity implements AMap.OnMapLoadedListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, AMap.OnMarkerClickListener, SelectOrderTypeFilterFragment.OnOrderTypeSelectedListener, SelectOrderScopeFilterFragment.OnOrderScopeSelectedListener, SelectOrderTimeFilterFragment.OnOrderTimeSelectedListener, SelectOrderPriceFilterFragment.OnOrderPriceSelectedListener, TextWatcher {

    /**
     * Fallback position used when no coordinates are stored, and as the map centre when the map
     * loads before any position is known.
     */
    public static final LatLng DEFAULT_LOCATION = new LatLng(30.29571, 120.32896);
    /**
     * Fraction of the bar's parent height used by the tap-to-snap logic in onTouch and the arrow
     * direction in moveListEnd; with a parent 1000 px tall the snap target sits 660 px down and
     * the thresholds at 330 and 830.
     */
    private static final float CENTER_GROOVE = 0.66f;
    /**
     * Compared with the value stored under SelectOrder_Guidance; the guide dialog shows whenever
     * they differ, and the stored value is then overwritten.
     */
    private static final String GuidanceVewsion = "1.0";
    /**
     * The four TYPE_SCREEN_* values double as indexes into screeningPages and as pager positions,
     * and lastType holds one of them or -1 when no panel is open.
     */
    private static final int TYPE_SCREEN_TYPE = 0;
    private static final int TYPE_SCREEN_SCOPE = 1;
    private static final int TYPE_SCREEN_TIME = 2;
    private static final int TYPE_SCREEN_PRICE = 3;
    /**
     * First page number; a request for this page replaces the list instead of appending to it.
     */
    private static final int PAGE_MIN = 1;
    /**
     * 分页
     */
    private int page = 1;
    /**
     * Price bounds are set together by onOrderPriceSelected and sent as strings exactly as the
     * filter fragment gave them.
     */
    private String maxPrice = "";
    private String minPrice = "";
    /**
     * Empty until a filter fragment reports a choice; each value is passed unchanged to
     * NetTasks.getOrderList.
     */
    private String scope = "";//筛选条件 发布范围
    private String time = "";//筛选条件 发布时间
    private String type = "";//筛选条件 任务分类
    /**
     * Updated on every keystroke by onTextChanged, so a refresh or load-more uses what is typed
     * even if the search button was never pressed.
     */
    private String search = "";//按关键字筛选
    /**
     * 是否正在加载下一页
     */
    private boolean isLoading = false;
    /**
     * 是否完成了第一次定位
     */
    private boolean onFirstLocation = true;
    //控件
    private View touchBar;
    /**
     * Wraps the list; its top edge follows the bottom of touchBar while dragging.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MapView mapView;
    private AMap aMap;
    /**
     * Created on the first successful fix and moved on every later one; its object is the Integer
     * -1 so onMarkerClick can tell it apart from list markers.
     */
    private Marker myLocationMarker;
    //定位接口
    //声明mlocationClient对象
    private AMapLocationClient mlocationClient;
    /**
     * Shares beanList with the activity; every change to beanList is followed by a notify call
     * here.
     */
    private SelectOrderAdapter orderAdapter;
    /**
     * Rows shown in the list, in the order the server returned them across all loaded pages.
     */
    private ArrayList<ItemTaskBean> beanList;
    /**
     * After onPortraitChange its size equals beanList's, and marker i is positioned and labelled
     * from bean i.
     */
    private ArrayList<Marker> markerList;
    /**
     * Either the latest live fix or, after getData has run once, the stored coordinates or
     * DEFAULT_LOCATION.
     */
    private LatLng locationLatLng;
    /**
     * Arrow on the drag handle; it is pointed to centre on touch down and up or down when a drag
     * ends.
     */
    private ArrowLineDrawable arrowDrawable;
    /**
     * Size of the content view, measured once on the first drag end and reused afterwards.
     */
    private Point screenPoint;
    /**
     * Only y is used: the raw screen Y the bar was last moved to, advanced by moveList on every
     * step.
     */
    private Point touchPoint;
    /**
     * Slides the filter panel between popPro -1 (hidden above) and 0 (shown).
     */
    private ValueAnimator popAnimation;
    /**
     * Each arrow animator drives its own progress field from its current value, so reversing
     * mid-run continues from where the arrow is instead of jumping.
     */
    private ValueAnimator typeArrowAnimation;
    private ValueAnimator scopeArrowAnimation;
    private ValueAnimator timeArrowAnimation;
    private ValueAnimator priceArrowAnimation;
    /**
     * Snaps the drag bar after a tap on its centre; animates raw screen Y values that moveList
     * turns into offsets.
     */
    private ValueAnimator listAnimator;
    /**
     * Background of the filter panel; clicking it closes the panel through onClick.
     */
    private View popBgView;
    /**
     * 筛选弹出框
     */
    private NoScrollViewPager screeningBodyPager;
    /**
     * 筛选弹出框层数
     */
    private Fragment[] screeningPages;
    /**
     * Rotated by 180 degrees times its progress field: 0 points one way, 1 the other.
     */
    private View typeScreeningArrowView;
    private View scopeScreeningArrowView;
    private View timeScreeningArrowView;
    private View priceScreeningArrowView;
    /**
     * Shows the name of the chosen type filter after onOrderTypeSelected.
     */
    private TextView typeScreeningTextView;
    private TextView priceScreeningTextView;
    private TextView scopeScreeningTextView;
    private TextView timeScreeningTextView;
    /**
     * Hidden while the search box is empty and shown with its label once text is entered.
     */
    private TextView searchBtn;
    private TextInputEditText searchEdit;
    /**
     * 上边钩
     */
    private View topHoolView;
    /**
     * Shown together with topHoolView only while the filter panel is almost fully open.
     */
    private View bottomHookView;
    /**
     * 拖动条最大高度
     */
    private int maxListHeight = 0;
    /**
     * 筛选弹出框的偏移量
     * 0.0->-1.0
     */
    private float popPro = -1.0f;
    /**
     * 筛选动画之类型箭头
     */
    private float typePro = 0;
    /**
     * Current arrow progress between 0 and 1, written by the matching animator and used as its
     * next start value.
     */
    private float scopePro = 0;
    private float timePro = 0;
    private float pricePro = 0;
    /**
     * 上一次的类型
     */
    private int lastType = -1;
    /**
     * 按下的时间
     * 用于判断是否为点击
     */
    private long touchDownTime = 0;
    /**
     * 被选中的item
     */
    private int selectItemIndex = -1;
    private static final int GET_DATA_SUCCESS = 661;
    private static final int GET_DATA_ERROR = 662;
    /**
     * Request code for the location permission, matched in onRequestPermissionsResult.
     */
    private static final int GET_LOC = 565;

    /**
     * 自动开启定位
     */
    private void autoLocation() {
        // On grant, the callback starts location; the same request code GET_LOC is handled in
        // onRequestPermissionsResult, which also calls initLocation when the grant arrives there.
        PermissionsUtil.checkPermissions(SelectOrderActivity.this, GET_LOC, new PermissionsUtil.OnPermissionsPass() {
            @Override
            public void onPermissionsPass() {
                initLocation();
            }
        }, "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls run in this order because initView binds the views and calls
        // mapView.onCreate before initMapUI asks the map view for its map, and initRecyclerView
        // creates beanList and orderAdapter before getData's reply can use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initView(savedInstanceState);
        initMapUI();
        initRecyclerView();
        initAnimation();
        initScreening();

        //新手引导
        if (!GuidanceVewsion.equals(SharedPreferencesUtils.get(this, "SelectOrder_Guidance", ""))) {
            // Shows the three-image guide, then stores the current guide value so the next launch
            // skips it until GuidanceVewsion changes.
            GuidanceDialog.getInstance(SelectOrderActivity.this, new int[]{R.drawable.zs_hweizhi, R.drawable.zs_saixuan, R.drawable.zs_xiangxia});
            SharedPreferencesUtils.put(SelectOrderActivity.this, "SelectOrder_Guidance", GuidanceVewsion);
        }

        // The first request uses stored coordinates or DEFAULT_LOCATION, because a location fix may not have
        // arrived yet.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_select_order_search_btn: {
                // Takes the text from the box, hides the keyboard and refetches from page one; if
                // a load is running, onRefresh does nothing and the new text is used by the next
                // request.
                search = searchEdit.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                onRefresh();
            }
            break;
            case R.id.activity_select_order_myloc: {
                // getData also fills locationLatLng with stored coordinates or DEFAULT_LOCATION, so this can
                // move to a position that is not a live fix.
                if (locationLatLng != null) {
                    MyMoveCamera(locationLatLng, 14);
                    if (myLocationMarker != null) {
                        myLocationMarker.startAnimation();
                    }
                } else {
                    autoLocation();
                }
            }
            break;
            case R.id.activity_select_order_type: {
                // Each filter button toggles: tapping the one whose panel is open closes it,
                // tapping another switches the panel to that page; closePop resets lastType to -1.
                if (lastType == TYPE_SCREEN_TYPE) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_TYPE);
                }
            }
            break;
            case R.id.activity_select_order_scope: {
                if (lastType == TYPE_SCREEN_SCOPE) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_SCOPE);
                }
            }
            break;
            case R.id.activity_select_order_time: {
                if (lastType == TYPE_SCREEN_TIME) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_TIME);
                }
            }
            break;
            case R.id.activity_select_order_price: {
                if (lastType == TYPE_SCREEN_PRICE) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_PRICE);
                }
            }
            break;
            case R.id.activity_select_order_screening_layout: {
                // Tapping the dimmed background outside the filter content closes the panel.
                closePop();
            }
            break;
        }
    }

    private void initView(Bundle savedInstanceState) {
        touchBar = findViewById(R.id.activity_select_order_touchbar);
        mapView = (MapView) findViewById(R.id.activity_select_order_map);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_select_order_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.activity_select_order_recyclerview);
        ImageView touchImg = (ImageView) findViewById(R.id.activity_select_order_touch_arrow);
        topHoolView = findViewById(R.id.activity_select_order_hook_top);
        bottomHookView = findViewById(R.id.activity_select_order_hook_bottom);
        popBgView = findViewById(R.id.activity_select_order_screening_layout);
        screeningBodyPager = ((NoScrollViewPager) findViewById(R.id.activity_select_order_screening_viewpager));
        typeScreeningArrowView = findViewById(R.id.activity_select_order_type_arrow);
        scopeScreeningArrowView = findViewById(R.id.activity_select_order_scope_arrow);
        timeScreeningArrowView = findViewById(R.id.activity_select_order_time_arrow);
        priceScreeningArrowView = findViewById(R.id.activity_select_order_price_arrow);
        typeScreeningTextView = (TextView) findViewById(R.id.activity_select_order_type_text);
        scopeScreeningTextView = (TextView) findViewById(R.id.activity_select_order_scope_text);
        timeScreeningTextView = (TextView) findViewById(R.id.activity_select_order_time_text);
        priceScreeningTextView = (TextView) findViewById(R.id.activity_select_order_price_text);
        searchBtn = (TextView) findViewById(R.id.activity_select_order_search_btn);
        searchEdit = ((TextInputEditText) findViewById(R.id.activity_select_order_search_edit));
        searchEdit.addTextChangedListener(this);
        // The drawable is assigned to the field inline; progress -1 is its starting state before
        // any drag.
        touchImg.setImageDrawable(arrowDrawable = new ArrowLineDrawable());
        arrowDrawable.setColor(getResources().getColor(R.color.colorPrimary));
        arrowDrawable.setProgress(-1.0f);
        swipeRefreshLayout.setOnRefreshListener(SelectOrderActivity.this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // The map view must receive onCreate with the saved state before initMapUI calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);
        touchBar.setOnTouchListener(SelectOrderActivity.this);
        // Smallest top, in pixels, that moveList lets the drag bar reach: 40 dp converted for the
        // screen.
        maxListHeight = OtherUtil.dip2px(this, 40);
    }

    private void initScreening() {
        // Array slots follow the TYPE_SCREEN_* values, so pager position equals filter type; the
        // time filter is created in its Order mode.
        screeningPages = new Fragment[4];
        screeningPages[TYPE_SCREEN_TYPE] = SelectOrderTypeFilterFragment.newInstance();
        screeningPages[TYPE_SCREEN_SCOPE] = SelectOrderScopeFilterFragment.newInstance();
        screeningPages[TYPE_SCREEN_TIME] = SelectOrderTimeFilterFragment.newInstance(SelectOrderTimeFilterFragment.TimeType.Order);
        screeningPages[TYPE_SCREEN_PRICE] = SelectOrderPriceFilterFragment.newInstance();
        screeningBodyPager.setAdapter(new ScreeningBodyPagerAdapter(getSupportFragmentManager()));
    }

    private void initRecyclerView() {
        beanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper is given this activity, which receives onSwiped, onMove and onItemViewClick
        // for list rows.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        orderAdapter = new SelectOrderAdapter(this, beanList, helper);
        recyclerView.setAdapter(orderAdapter);
        // Calls onMore near the list end, which loads the next page.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        // Reuses an existing client; onStop nulls it, so a call after onStop builds a new one.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Fixes are delivered to onLocationChanged.
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Location runs continuously until onStop stops the client; the first successful fix
        // fetches the list again from its first page.
        mLocationOption.setInterval(2000);
        // Mock locations are turned off in the client options.
        mLocationOption.setMockEnable(false);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求
        mlocationClient.startLocation();
        Snackbar.make(recyclerView, "开始定位", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Requests one page with the current filters, search text and position. The position is the
     * current locationLatLng if set, otherwise the stored coordinates, otherwise DEFAULT_LOCATION. A stored
     * latitude or longitude of exactly 0 counts as missing.
     */
    private void getData() {
        if (locationLatLng == null) {
            double lat = SharedPreferencesUtils.getLatitude(this);
            double lon = SharedPreferencesUtils.getLongitude(this);

            if (lat == 0 || lon == 0) {
                locationLatLng = DEFAULT_LOCATION;
            } else {
                locationLatLng = new LatLng(lat, lon);
            }
        }
        // Coordinates go out as decimal strings, and city, district and province are read from
        // stored preferences on each call. The callback reads page when the reply arrives, so the
        // page number at that moment decides between replace and append.
        NetTasks.getOrderList(SelectOrderActivity.this, myOkHttp, getToken(), page, maxPrice,
                minPrice, scope, time, type, search, locationLatLng.latitude + "", locationLatLng.longitude + "",SharedPreferencesUtils.getCityName(getActivity()),SharedPreferencesUtils.getDistrictName(getActivity()),SharedPreferencesUtils.getProvinceName(getActivity()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The refresh spinner and isLoading are cleared first, for success and error
                // replies alike.
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Page 1 replaces the list and later pages are appended. The clear runs before the
                // reply is checked, so an error reply for page 1 still empties the list and markers.
                if (page==PAGE_MIN){
                    beanList.clear();
                    orderAdapter.notifyDataSetChanged();
                    onPortraitChange();
                }
                ArrayList<ItemTaskBean> list = new ArrayList<>();
                try {
                    // Items are parsed only when checkResult accepts the reply and result is "1";
                    // otherwise the server's info text, or a fixed fallback message, is shown.
                    if (CheckResultUtil.checkResult(response.toString(), handler, CheckResultUtil.LOGIN_FAILURE)) {
                        if ("1".equals(response.optString("result"))) {
                            JSONArray twoCellArr = response.optJSONArray("twoCellArr");
                            // A missing array counts as zero items, so a page-one reply without it
                            // leaves the list empty.
                            int len = twoCellArr == null ? 0 : twoCellArr.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = twoCellArr.getJSONObject(i);
                                ItemTaskBean bean = new ItemTaskBean();
                                bean.taskId = object.optString("taskID");
                                bean.personName = object.optString("personName");
                                bean.personImg = object.optString("personImg");
                                bean.grade = object.optString("grade");
                                bean.reward = object.optString("reward");
                                bean.classification = object.optString("classification");
                                bean.taskTime = object.optString("taskTime");
                                bean.longitude = object.optString("longitude");
                                bean.latitude = object.optString("latitude");
                                bean.place = object.optString("place");
                                bean.time = object.optString("time");
                                bean.distance = object.optString("distance");
                                String colorStr = object.optString("typeColor");
                                // The colour is parsed only when longer than six characters, so
                                // "#FF8800" is used while "FF8800" is skipped and the bean keeps
                                // its default colour.
                                if (!TextUtils.isEmpty(colorStr) && colorStr.length() > 6) {
                                    bean.typeColor = Color.parseColor(colorStr);
                                }
                                JSONArray descriptionImg = object.optJSONArray("descriptionImg");
                                if (descriptionImg != null && descriptionImg.length() > 0) {
                                    for (int j = 0; j < descriptionImg.length(); j++) {
                                        String imgPath = descriptionImg.optString(j);
                                        // Empty image paths are dropped, so a bean may have fewer
                                        // description images than the array has entries.
                                        if (!TextUtils.isEmpty(imgPath)) {
                                            bean.addDescImg(imgPath);
                                        }
                                    }
                                }
                                list.add(bean);
                            }
                            if (list != null) {
                                beanList.addAll(list);
                            }
                            // The adapter is refreshed first, then the markers are brought in line
                            // with the new beanList.
                            orderAdapter.notifyDataSetChanged();
                            onPortraitChange();
                        } else {
                            String info = response.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "获取数据失败，暂无错误描述";
                            }
                            T(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Rolls the page back so the next load-more asks for the failed page again: a
                // failed page 3 leaves page at 2 and the next scroll requests 3. Page 1 is never
                // decremented.
                if (page > PAGE_MIN) page--;
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                Snackbar.make(recyclerView, "出现错误。" + error_msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据列表数据刷新地图上的头像标记
     */
    private void onPortraitChange() {
        // The marker list is created on first use, after the first reply.
        if (markerList == null) {
            markerList = new ArrayList<>();
        }
        //新数据比旧数据少
        if (markerList.size() > beanList.size()) {
            Iterator<Marker> markerIterator = markerList.iterator();
            for (int i = 0, size = markerList.size() - beanList.size(); i < size && markerIterator.hasNext(); i++) {
                Marker marker = markerIterator.next();
                markerIterator.remove();
                marker.remove();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        //旧数据比新数据少
        while (markerList.size() < beanList.size()) {
            // New markers start with no icon; the MarkerHolder set as their object renders one
            // into the marker once its portrait has loaded.
            Marker marker = aMap.addMarker(
                    new MarkerOptions()
                            .anchor(0.5f, 1f)
                            .draggable(false)
                            .setFlat(true)
                            .icon(null)
            );
            marker.showInfoWindow();
            markerList.add(marker);
            MarkerHolder holder = new MarkerHolder(inflater, false, this, marker);
            marker.setObject(holder);
            marker.setFlat(false);
        }
        // Every marker is rewritten from its bean by index: position from the bean's latitude and
        // longitude strings, size from the selection, portrait, colour, title and snippet, and the
        // index onMarkerClick reads back.
        for (int i = 0; i < beanList.size(); i++) {
            markerList.get(i).setPosition(new LatLng(
                    Double.valueOf(beanList.get(i).latitude),
                    Double.valueOf(beanList.get(i).longitude)));
            MarkerHolder holder = (MarkerHolder) markerList.get(i).getObject();
            holder.onSizeChange(i == selectItemIndex);
            holder.onLoadImg(beanList.get(i).personImg);
            holder.setTypeColor(beanList.get(i).typeColor);
            holder.setMsg(beanList.get(i).personName, beanList.get(i).msg);
            holder.setIndex(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only GET_LOC is handled; on denial a dialog offers to dismiss or to open the app's
        // settings screen.
        switch (requestCode) {
            case GET_LOC:
                if (PermissionsUtil.verifyPermissions(grantResults)) {
                    initLocation();
                } else {
                    LAlertDialog.getInstance(SelectOrderActivity.this, "很抱歉,您未授权使用定位服务,我们无法进行自动定位.", "不授权", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            PermissionsUtil.startAppSettings(SelectOrderActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    private void initMapUI() {
        // Zoom and scale controls are hidden, then map-load and marker-click callbacks are
        // attached before location is requested.
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        autoLocation();
    }

    @Override
    public void onMapLoaded() {
        // Centres at zoom 14 on the known position, or on DEFAULT_LOCATION when none is set yet.
        if (locationLatLng != null) {
            MyMoveCamera(locationLatLng, 14);
        } else {
            MyMoveCamera(DEFAULT_LOCATION, 14);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the drag bar is handled here; returning false lets other views process their own
        // touches.
        if (v != touchBar) {
            return false;
        }
        // A running snap animation is stopped so the finger takes over the bar at its current
        // position.
        if (listAnimator != null) {
            listAnimator.cancel();
        }
        if (touchPoint == null) {
            touchPoint = new Point();
        }
        int parentWidtht = ((ViewGroup) v.getParent()).getWidth();
        int parentHeight = ((ViewGroup) v.getParent()).getHeight();
        View parent = (ViewGroup) v.getParent();
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN:
                // Records the start Y for move deltas and the press time used to detect a tap on
                // release.
                touchPoint.y = (int) event.getRawY();
                arrowDrawable.centreTo();
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                arrowDrawable.upTo();
                long time = System.currentTimeMillis() - touchDownTime;
                int x = (int) event.getRawX();
                // A tap is a release within 300 ms whose X lies in the middle tenth of the width:
                // with a 1080 px wide parent, X between 486 and 594.
                if (time < 300 && x > parentWidtht * 0.45 && x < parentWidtht * 0.55) {
                    float y = event.getRawY();
                    // Thresholds in screen coordinates: a parent 1000 px tall starting at Y 200
                    // gives 530 and 1030. A tap above 530 or below 1030 snaps to Y 860; a tap
                    // between them snaps to the parent's top, which moveList clamps to
                    // maxListHeight.
                    int topGroove = (int) (CENTER_GROOVE * parentHeight * 0.5f) + parentLocation[1];
                    int bottomGroove = (int) ((1 + CENTER_GROOVE) * parentHeight * 0.5f + parentLocation[1]);
                    if (y > bottomGroove) {
                        y = (int) (CENTER_GROOVE * parentHeight + parentLocation[1]);
                    } else if (y < topGroove) {
                        y = (int) (CENTER_GROOVE * parentHeight + parentLocation[1]);
                    } else {
                        y = parentLocation[1];
                    }
                    if (listAnimator != null) {
                        // Animates from the release Y to the target; each update hands moveList
                        // the difference from touchPoint.y.
                        listAnimator.setFloatValues(event.getRawY(), y);
                        listAnimator.start();
                    }
                } else {
                    // A real drag ends without a snap; only the final geometry is stored.
                    moveListEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured against the last applied Y, not the press point, because
                // moveList advances touchPoint.y after each step.
                int dy = ((int) event.getRawY()) - touchPoint.y;
                moveList(dy);
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture on the drag bar.
        return true;
    }

    /**
     * 拖拽结束时调用
     */
    private void moveListEnd() {
        // The layout() calls made in moveList are only positions; this writes the resulting
        // heights and margin into the layout params so a later layout pass keeps the dragged
        // state.
        int parentHeight = ((ViewGroup) touchBar.getParent()).getHeight();
        // The content size is measured once and cached in screenPoint.
        if (screenPoint == null) {
            screenPoint = new Point();
            View view = findViewById(R.id.content_select_order);
            screenPoint.y = view.getHeight();
            screenPoint.x = view.getWidth();
        }
        FrameLayout.LayoutParams swipeRefreshLayoutLayoutParams = (FrameLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        swipeRefreshLayoutLayoutParams.height = swipeRefreshLayout.getHeight();
        FrameLayout.LayoutParams vLayoutParams = (FrameLayout.LayoutParams) touchBar.getLayoutParams();
        // Bar bottom margin is the content height minus the bar's bottom: content 1500 px and bar
        // bottom 900 gives 600.
        vLayoutParams.bottomMargin = screenPoint.y - touchBar.getBottom();
        ViewGroup.LayoutParams recyclerViewLayoutParams = recyclerView.getLayoutParams();
        recyclerViewLayoutParams.height = swipeRefreshLayout.getHeight();
        // With a parent 1000 px tall the cut-off is 330: a bar top of 300 points the arrow down,
        // 400 points it up.
        if (Math.abs(touchBar.getTop()) < CENTER_GROOVE * parentHeight * 0.5f) {
            arrowDrawable.downTo();
        } else {
            arrowDrawable.upTo();
        }
    }

    /**
     * 移动
     */
    private void moveList(int dy) {
        // Moves the bar by dy and clamps it between maxListHeight at the top and the parent's
        // height at the bottom, keeping its height. With a 60 px bar, a 120 px limit, top 100 and
        // dy -90, the raw top 10 becomes 120 and the bottom 180.
        int parentHeight = ((ViewGroup) touchBar.getParent()).getHeight();
        int left = touchBar.getLeft();
        int right = touchBar.getRight();
        int top = touchBar.getTop() + dy;
        int bottom = touchBar.getBottom() + dy;
        if (top < maxListHeight) {
            top = maxListHeight;
            bottom = top + touchBar.getHeight();
        }
        if (bottom > parentHeight) {
            bottom = parentHeight;
            top = bottom - touchBar.getHeight();
        }
        touchBar.layout(left, top, right, bottom);
        // The list container is laid out from the bar's bottom down to its current bottom, so it
        // grows or shrinks as the bar moves.
        swipeRefreshLayout.layout(0, bottom,
                swipeRefreshLayout.getRight(),
                swipeRefreshLayout.getBottom());
        recyclerView.layout(0, 0,
                swipeRefreshLayout.getRight(),
                swipeRefreshLayout.getBottom());
        // Advances by the full dy even when clamped, so touchPoint follows the finger rather than
        // the bar.
        touchPoint.y += dy;
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Returning false refuses every row move requested through the touch helper.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // The first tap on a row centres the map on its marker and selects it; a tap on the row
        // that is already selected opens its details, with the portrait view passed under the name
        // PORTRAIT when the row has one. This relies on markerList having an entry for each row
        // index.
        final int index = holder.getAdapterPosition();
        if (selectItemIndex != holder.getAdapterPosition()) {
            MyMoveCamera(markerList.get(index).getPosition(), 14);
            showMarker(index);
        } else {
            Intent intent = new Intent(SelectOrderActivity.this, OrderDetailActivity.class);
            intent.putExtra("ARG_ORDER_ID", beanList.get(index).taskId);
            View iv = v.findViewById(R.id.item_select_order_portrait);
            if (iv != null) {
                startActivity(intent, Pair.create(iv, "PORTRAIT"));
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a load runs; otherwise it resets to page one and clears the selection
        // before fetching.
        if (!isLoading) {
            swipeRefreshLayout.setRefreshing(true);
            isLoading = true;
            page=PAGE_MIN;
            selectItemIndex = -1;
            getData();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 is treated as a fix; any other code is logged. Each fix replaces
            // locationLatLng, so later requests use the live position.
            if (aMapLocation.getErrorCode() == 0) {
                locationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (onFirstLocation) {
                    MyMoveCamera(locationLatLng, 14);
                    Snackbar.make(recyclerView, "定位完成", Snackbar.LENGTH_SHORT).show();
                    onFirstLocation = false;
                    // the list is fetched again for the first fix only, from its first page
                    onRefresh();
                }

                // The position marker is built once, carries -1 as its object, and gets a scale
                // animation from 0.1 to 1 over 500 ms that is replayed on every fix and from the
                // locate button.
                if (myLocationMarker == null) {
                    myLocationMarker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .title("我在这里")
                            .draggable(false)
                            .setFlat(true)
                    );
                    myLocationMarker.setObject(-1);
                    myLocationMarker.setIcon(BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.ic_my_location_point, null)));
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
                    scaleAnimation.setDuration(500);
                    myLocationMarker.setAnimation(scaleAnimation);
                }
                myLocationMarker.setPosition(locationLatLng);
                myLocationMarker.startAnimation();
                logD("当前位置:", (aMapLocation.getLatitude() + "," + aMapLocation.getLongitude()));
            } else {
                logE("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void MyMoveCamera(LatLng target, int zoom) {
        //移动到制定为位置，但视图角度变化了
        aMap.moveCamera(CameraUpdateFactory.newLatLng(target));
        //保持视图角度不变，放缩到制定等级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object markerObject = marker.getObject();
        // 自己位置的标记携带的不是MarkerHolder
        if (!(markerObject instanceof MarkerHolder)) {
            // The position marker only shows its info window; returning true in both branches
            // stops the map from running its own click handling.
            marker.showInfoWindow();
            return true;
        }
        MarkerHolder markerHolder = (MarkerHolder) markerObject;
        // Tapping the selected marker only scrolls the list to its row; any other marker is
        // selected first.
        if (markerHolder.index == selectItemIndex) {
            recyclerView.scrollToPosition(selectItemIndex);
        } else {
            showMarker(markerHolder.index);
            recyclerView.scrollToPosition(selectItemIndex);
        }
        return true;
    }

    /**
     * 显示maker
     */
    private void showMarker(int index) {
        // The new marker is enlarged and its image reloaded into the new view, then drawn above
        // the others and flagged in its row. The previous marker is shrunk only when its index is
        // still inside markerList, which skips -1 and any index left over from a longer list.
        // Selecting 5 after 2 enlarges 5, shrinks 2 and sets selectItemIndex to 5.
        MarkerHolder selectedHolder = (MarkerHolder) markerList.get(index).getObject();
        selectedHolder.onSizeChange(true);
        selectedHolder.onLoadImg();
        markerList.get(index).setToTop();
        beanList.get(index).isSelected = true;
        orderAdapter.notifyItemChanged(index);
        if (selectItemIndex >= 0 && selectItemIndex < markerList.size()) {
            MarkerHolder lastHolder = (MarkerHolder) markerList.get(selectItemIndex).getObject();
            lastHolder.onSizeChange(false);
            lastHolder.onLoadImg();
            beanList.get(selectItemIndex).isSelected = false;
            orderAdapter.notifyItemChanged(selectItemIndex);
        }
        selectItemIndex = index;
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // The panel is moved up by its own height times popPro; below -0.9 it is GONE, and the
        // hooks show only above -0.1. With popPro -0.5 and a height of 800, the panel sits 400 px
        // up, visible, with hooks hidden.
        popAnimation = new ValueAnimator();
        popAnimation.setDuration(400);
        popAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                popPro = ((float) animation.getAnimatedValue());
                popBgView.setTranslationY(popBgView.getHeight() * popPro);
                if (popPro < -0.9) {
                    popBgView.setVisibility(View.GONE);
                } else {
                    popBgView.setVisibility(View.VISIBLE);
                }
                if (popPro > -0.1) {
                    bottomHookView.setVisibility(View.VISIBLE);
                    topHoolView.setVisibility(View.VISIBLE);
                } else {
                    bottomHookView.setVisibility(View.GONE);
                    topHoolView.setVisibility(View.GONE);
                }
            }
        });
        typeArrowAnimation = new ValueAnimator();
        scopeArrowAnimation = new ValueAnimator();
        timeArrowAnimation = new ValueAnimator();
        priceArrowAnimation = new ValueAnimator();
        typeArrowAnimation.setDuration(400);
        scopeArrowAnimation.setDuration(400);
        timeArrowAnimation.setDuration(400);
        priceArrowAnimation.setDuration(400);
        // Progress 0 gives no rotation and 1 gives a half turn.
        typeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                typePro = ((float) animation.getAnimatedValue());
                typeScreeningArrowView.setRotation(180f * typePro);
            }
        });
        scopeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scopePro = ((float) animation.getAnimatedValue());
                scopeScreeningArrowView.setRotation(180f * scopePro);
            }
        });
        timeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                timePro = ((float) animation.getAnimatedValue());
                timeScreeningArrowView.setRotation(180f * timePro);
            }
        });
        priceArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pricePro = ((float) animation.getAnimatedValue());
                priceScreeningArrowView.setRotation(180f * pricePro);
            }
        });
        //拖动动画
        listAnimator = new ValueAnimator();
        listAnimator.setDuration(300);
        listAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((float) animation.getAnimatedValue());
                moveList((int) (value - touchPoint.y));
            }
        });
        listAnimator.setInterpolator(new SelectOrderListInterpolator());
        listAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stores the final geometry once a snap finishes.
                moveListEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 打开筛选面板
     */
    private void openPop(int type) {
        // Recreates a filter fragment only if its slot is empty; initScreening fills all four.
        switch (type) {
            case TYPE_SCREEN_TYPE:
                if (screeningPages[TYPE_SCREEN_TYPE] == null) {
                    screeningPages[TYPE_SCREEN_TYPE] = SelectOrderTypeFilterFragment.newInstance();
                }
                break;
            case TYPE_SCREEN_SCOPE:
                if (screeningPages[TYPE_SCREEN_SCOPE] == null) {
                    screeningPages[TYPE_SCREEN_SCOPE] = SelectOrderScopeFilterFragment.newInstance();
                }
                break;
            case TYPE_SCREEN_TIME:
                if (screeningPages[TYPE_SCREEN_TIME] == null) {
                    screeningPages[TYPE_SCREEN_TIME] = SelectOrderTimeFilterFragment.newInstance();
                }
                break;
            case TYPE_SCREEN_PRICE:
                if (screeningPages[TYPE_SCREEN_PRICE] == null) {
                    screeningPages[TYPE_SCREEN_PRICE] = SelectOrderPriceFilterFragment.newInstance();
                }
                break;
        }
        // Shows the page, rotates the arrows, then restarts the slide from the current popPro, so
        // opening during a close reverses smoothly.
        screeningBodyPager.setCurrentItem(type);
        arrayChnage(type);
        popAnimation.cancel();
        popAnimation.setDuration(400);
        popAnimation.setFloatValues(popPro, 0f);
        popAnimation.start();
    }

    /**
     * type改变时箭头转动
     */
    private void arrayChnage(int type) {
        // 还原上一个箭头
        switch (lastType) {
            case TYPE_SCREEN_TYPE:
                typeArrowAnimation.cancel();
                typeArrowAnimation.setFloatValues(typePro, 0f);
                typeArrowAnimation.start();
                break;
            case TYPE_SCREEN_SCOPE:
                scopeArrowAnimation.cancel();
                scopeArrowAnimation.setFloatValues(scopePro, 0f);
                scopeArrowAnimation.start();
                break;
            case TYPE_SCREEN_TIME:
                timeArrowAnimation.cancel();
                timeArrowAnimation.setFloatValues(timePro, 0f);
                timeArrowAnimation.start();
                break;
            case TYPE_SCREEN_PRICE:
                priceArrowAnimation.cancel();
                priceArrowAnimation.setFloatValues(pricePro, 0f);
                priceArrowAnimation.start();
                break;
        }
        // With type -1, which closePop passes, the second switch matches nothing and only the
        // reset above runs.
        lastType = type;
        // 旋转箭头>>正立
        switch (type) {
            case TYPE_SCREEN_TYPE:
                typeArrowAnimation.setFloatValues(typePro, 1f);
                typeArrowAnimation.start();
                break;
            case TYPE_SCREEN_SCOPE:
                scopeArrowAnimation.setFloatValues(scopePro, 1f);
                scopeArrowAnimation.start();
                break;
            case TYPE_SCREEN_TIME:
                timeArrowAnimation.setFloatValues(timePro, 1f);
                timeArrowAnimation.start();
                break;
            case TYPE_SCREEN_PRICE:
                priceArrowAnimation.setFloatValues(pricePro, 1f);
                priceArrowAnimation.start();
                break;
        }
    }

    private void closePop() {
        popAnimation.cancel();
        // Slides the panel from wherever it is back to -1 and resets the arrow, leaving lastType
        // at -1.
        popAnimation.setFloatValues(popPro, -1f);
        popAnimation.start();
        arrayChnage(-1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is forwarded each lifecycle call the activity receives here.
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 停掉定位
     */
    @Override
    public void onStop() {
        // Stops location updates and releases the client; nulling the field makes a later
        // initLocation build a new client.
        super.onStop();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is released again here, with the null check covering a client already released
        // by onStop; the panel and arrow animators are cancelled and dropped.
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        if (popAnimation != null) {
            popAnimation.cancel();
            popAnimation = null;
        }
        if (typeArrowAnimation != null) {
            typeArrowAnimation.cancel();
            typeArrowAnimation = null;
        }
        if (scopeArrowAnimation != null) {
            scopeArrowAnimation.cancel();
            scopeArrowAnimation = null;
        }
        if (timeArrowAnimation != null) {
            timeArrowAnimation.cancel();
            timeArrowAnimation = null;
        }
        if (priceArrowAnimation != null) {
            priceArrowAnimation.cancel();
            priceArrowAnimation = null;
        }
    }

    @Override
    public void onOrderTypeSelected(String typeId, String typeName) {
        // Each filter callback stores its value, shows the chosen name, closes the panel and
        // refetches page one; during a load the refresh is skipped and the value is used by the
        // next request.
        this.type = typeId;
        typeScreeningTextView.setText(typeName);
        closePop();
        onRefresh();
    }

    @Override
    public void onOrderScopeSelected(String scope, String name) {
        this.scope = scope;
        scopeScreeningTextView.setText(name);
        closePop();
        onRefresh();
    }

    @Override
    public void onOrderTimeSelected(String id, String name) {
        this.time = id;
        timeScreeningTextView.setText(name);
        closePop();
        onRefresh();
    }

    @Override
    public void onOrderPriceSelected(String minPrice, String maxPrice, String name) {
        // Both price bounds are replaced together, so choosing a new price range never keeps an
        // old bound.
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        priceScreeningTextView.setText(name);
        closePop();
        onRefresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The search button is hidden and cleared for empty text and labelled and shown otherwise.
        if (TextUtils.isEmpty(s)) {
            searchBtn.setText("");
            searchBtn.setVisibility(View.INVISIBLE);
        } else {
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setText("搜索");
        }
        search = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the fragment stored at each position of screeningPages; its count is the array
     * length, four.
     */
    private class ScreeningBodyPagerAdapter extends FragmentPagerAdapter {
        public ScreeningBodyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return screeningPages[position];
        }

        @Override
        public int getCount() {
            return screeningPages.length;
        }
    }

    /**
     * 上下滚动监听
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {
        /**
         * Scroll direction is ignored; reaching the end loads the next page.
         */
        public ListOnScrollDownListener(LinearLayoutManager manager) {
            super(manager);
        }

        @Override
        public void onScroll(boolean down, int newState) {
        }

        @Override
        public void onMore() {
            // isLoading is set before the page is incremented, so a second callback cannot request
            // the same page twice; onFailure undoes the increment.
            if (!isLoading) {
                isLoading = true;
                page++;
                getData();
            }
        }
    }

    /**
     * marker的图片
     */
    private class MarkerHolder {
        /**
         * Holds one list marker's view: a small or large layout whose portrait and coloured
         * background are rendered into the marker icon once the image has loaded.
         */
        private LayoutInflater inflater;
        private Marker marker;
        private View root;
        private GlideCircleTransform transform;
        private DisplayImageOptions options;
        private ImageView imageView;
        private boolean isBig;
        /**
         * Opaque grey until setTypeColor is called; kept so a re-inflated view gets the same
         * colour.
         */
        private int typeColor = 0xff888888;
        private SelectOrderPeopleBGDrawable bgDrawable;
        /**
         * Position of this marker's bean in beanList, set by onPortraitChange and read by
         * onMarkerClick.
         */
        private int index = 0;
        /**
         * Last portrait path, kept so onLoadImg() can reload it after the view was re-inflated.
         */
        private String imgPath;

        public MarkerHolder(LayoutInflater inflater, boolean big, Context context, Marker marker) {
            this.inflater = inflater;
            this.marker = marker;
            transform = new GlideCircleTransform(context);
            options = new DisplayImageOptions.Builder().cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
            onInitView(big);
        }

        /**
         * view的尺寸变换
         */
        public void onSizeChange(boolean b) {
            // Re-inflates only when the size really changes; the new view has no image, so callers
            // load the image afterwards, as showMarker and onPortraitChange both do.
            if (b != this.isBig) {
                onInitView(b);
            }
        }

        /**
         * Each inflation builds a new background drawable and applies the current typeColor to it.
         */
        private void onInitView(boolean b) {
            isBig = b;
            if (b) {
                root = inflater.inflate(R.layout.ic_select_order_userpoint_big, null);
            } else {
                root = inflater.inflate(R.layout.ic_select_order_userpoint_small, null);
            }
            imageView = ((ImageView) root.findViewById(R.id.ic_select_order_userpoint_img));
            imageView.setBackground(bgDrawable = new SelectOrderPeopleBGDrawable());
            bgDrawable.setColor(typeColor);
        }

        public void onLoadImg() {
            onLoadImg(imgPath);
        }

        /**
         * The marker icon is updated only on completion; a failed or cancelled load leaves the
         * previous icon, or none for a new marker.
         */
        public void onLoadImg(String imgPath) {
            this.imgPath = imgPath;
            logE("MarkerHolder.onLoadImg", imgPath);
            ImageLoader.getInstance().displayImage(imgPath, imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    setIcon();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        }

        private void setIcon() {
            // The icon is a snapshot of the current view, then the marker is drawn above the
            // others and made visible.
            marker.setIcon(BitmapDescriptorFactory.fromView(root));
            marker.setToTop();
            marker.setVisible(true);
            logE("onResourceReady", marker.getId() + "");
        }

        public void setTypeColor(int typeColor) {
            // Only the background drawable changes; the marker shows the new colour after the next
            // snapshot in setIcon.
            this.typeColor = typeColor;
            if (bgDrawable != null) {
                bgDrawable.setColor(typeColor);
            }
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setMsg(String title, String snippet) {
            // Title and snippet feed the marker's info window.
            marker.setTitle(title);
            marker.setSnippet(snippet);
        }
    }
}
