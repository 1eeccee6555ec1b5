/*
 * Shows the home feed: a pull-to-refresh list of banner, advertisement and task rows fetched page
 * by page from the server for the current location, with a title bar that fades in as the list
 * scrolls. onActivityCreated wires the adapter and starts the first load through onRefresh;
 * onGetMore appends later pages, and getData turns each JSON reply into ItemBaseBean rows in the
 * shared beans list. A location picked in CitySelectActivity is geocoded, and onGeocodeSearched
 * passes it to setLocation, which stores it and reloads when the coordinates changed. The
 * isLoading flag and the requestSeq counter together decide which reply may update the list.
 */
package com.sellavel.workscoming.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.CitySelectActivity;
import com.sellavel.workscoming.activity.login.LoginActivity;
import com.sellavel.workscoming.activity.newjobs.FindJobListActivity;
import com.sellavel.workscoming.activity.neworder.newOrderTypeActivity;
import com.sellavel.workscoming.activity.order.OrderDetailActivity;
import com.sellavel.workscoming.activity.order.SelectOrderActivity;
import com.sellavel.workscoming.activity.other.WebActivity;
import com.sellavel.workscoming.activity.skills.SkillsListActivity;
import com.sellavel.workscoming.adapter.home.HomeOrderListAdapter;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemBannerBean;
import com.sellavel.workscoming.bean.home.ItemTaskBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the refresh listener and the geocode listener; click and item callbacks arrive through
 * overrides of BaseFragment and the adapter's touch helper.
 */
public class HomeFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private SwipeRefreshLayout refreshLayout;
    private HomeOrderListAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView locationImg;
    private TextView locationText;
    /**
     * Both coordinates are kept as strings because they are sent to the server as text and
     * compared as text in setLocation and getData.
     */
    private String voucher_price;
    private String voucher_words;
    private String voucher_type;
    private GeocodeSearch geocoderSearch;
    private View titleBgView;
    /**
     * The adapter is built on this same list instance, so rows are changed in place here and then
     * announced with notifyDataSetChanged.
     */
    private ArrayList<ItemBaseBean> beans;
    private static final int MIN_PAGE = 1;
    private static final int GET_LOC = 600;
    private static final String GuidanceVewsion = "1.0";
    private String longitude = "";
    private String latitude = "";
    /**
     * Page number sent with each request: reset to MIN_PAGE by onRefresh, raised by onGetMore, and
     * lowered again when a later page fails.
     */
    private int page = MIN_PAGE;
    private boolean isLoading = false;
    /**
     * Raised for every request; a reply whose captured number no longer matches is discarded, so
     * only the newest request can touch the list or the loading flag.
     */
    private int requestSeq = 0;

    /**
     * Total vertical scroll, built from every dy since the listener was added; it drives the title
     * bar's alpha.
     */
    private long scrollPixel = 0;
    /**
     * Title background height, read lazily on the first scroll because the view has no height
     * before layout.
     */
    private int maxScroll = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_home_swiperefreshlayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_home_recyclerview);
        locationImg = (ImageView) rootView.findViewById(R.id.fragment_home_loc_img);
        locationText = (TextView) rootView.findViewById(R.id.fragment_home_loc_text);
        titleBgView = rootView.findViewById(R.id.fragment_home_title_bg);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // Restores the spinner if a request is still running when the view is rebuilt.
        refreshLayout.setRefreshing(isLoading);
        locationImg.setOnClickListener(this);
        locationText.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_home_search_view).setOnClickListener(this);
        // Clicks on the location icon, the location text and the search box are all routed to
        // onClick.
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener(getActivity()));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing list is kept, so a rebuilt view shows the rows loaded earlier until the
        // refresh below replaces them.
        if (beans == null) {
            beans = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The touch helper receives this fragment, which then gets onItemViewClick and onMove.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new HomeOrderListAdapter(this, beans, helper);
        recyclerView.setAdapter(adapter);

        // Reaching the end of the list calls onMore, which asks onGetMore for the next page.
        recyclerView.addOnScrollListener(new HomeOnScrollDownListener(linearLayoutManager));

        // The geocoder must exist before getLatlon is called from onActivityResult.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);

        refreshLayout.setRefreshing(isLoading);
        // Starts the first load at page MIN_PAGE unless a request is already in flight.
        onRefresh();
    }

    public void ScrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 去登录页面
     */
    private void gotoLogin() {
        Intent gotoLogin = new Intent(getActivity(), LoginActivity.class);
        startActivity(gotoLogin);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // With no token every click here is ignored; item clicks in onItemViewClick instead send
        // the user to login.
        if (!TextUtils.isEmpty(getToken())) {
            switch (view.getId()) {
                case R.id.fragment_home_search_view: {
                    T("全局搜索功能正在改版");
                }
                break;
                case R.id.fragment_home_loc_text:
                case R.id.fragment_home_loc_img: {
                    // The stored city and district are passed so the picker can show the current
                    // choice; the result returns to onActivityResult under GET_LOC.
                    Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                    intent.putExtra(CitySelectActivity.LOCATION_CITY, SharedPreferencesUtils.getCityName(getContext()));
                    intent.putExtra(CitySelectActivity.LOCATION_COUNTY, SharedPreferencesUtils.getDistrictName(getContext()));
                    startActivityForResult(intent, GET_LOC);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_LOC:
                // Only the picker's own result code with data is accepted; a cancelled pick leaves
                // location and prefs untouched.
                if (resultCode == CitySelectActivity.RESULT_CODE && data != null) {
                    String city = data.getStringExtra("RESULT_CITY");
                    String area = data.getStringExtra("RESULT_COUNTY");
                    locationText.setText(area);
                    MyApplication.getInstance().getChooseArea = area;
                    MyApplication.getInstance().getChooseCity = city;
                    SharedPreferencesUtils.putCityName(getContext(), city);
                    SharedPreferencesUtils.putDistrictName(getContext(), area);
                    // The new district's coordinates are resolved asynchronously; the answer
                    // arrives in onGeocodeSearched, which calls setLocation and may reload the
                    // list.
                    getLatlon(city, area);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onRefresh() {
        // isLoading is the in-flight guard. A pull-to-refresh or load-more is ignored until
        // the current request clears it in onSuccess or onFailure.
        if (getActivity() != null && !isLoading) {
            // Resetting to the first page makes getData's reply clear the list and rebuild the
            // banner rows.
            page = MIN_PAGE;
            getData();
            // The flag is set after getData returns; the reply is delivered later, so it still
            // clears the flag afterwards.
            isLoading = true;
        }
    }

    public void onGetMore() {
        if (getActivity() != null && !isLoading) {
            // The page is raised before the request; onFailure lowers it again so the same page is
            // asked for on the next attempt.
            page++;
            getData();
            isLoading = true;
        }
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Returning false refuses every drag move, so list order is set only by the server reply.
        return false;
    }

    /**
     * 视图点击事件
     *
     * @param viewHolder
     * @param view
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        if (TextUtils.isEmpty(getToken())) {
            gotoLogin();
        } else {
            switch (view.getId()) {
                // 滚动广告位
                case R.id.item_home_top_viewpager: {
                    int index = ((ViewPager) view).getCurrentItem();
                    // The row is looked up by adapter position and cast to a banner; the pager's
                    // current page picks which of its URLs opens.
                    ItemBannerBean bean = (ItemBannerBean) beans.get(viewHolder.getAdapterPosition());
                    String url = bean.url(index);
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                break;

                case R.id.item_home_top_order: {
                    Intent skills = new Intent(getActivity(), SelectOrderActivity.class);
                    startActivity(skills);
                }

                break;

                case R.id.item_home_top_skills: {
                    Intent skills = new Intent(getActivity(), SkillsListActivity.class);
                    startActivity(skills);
                }

                break;
                case R.id.item_home_top_send_order:
                    startActivity(new Intent(getActivity(), newOrderTypeActivity.class));
                    break;

                // 任务
                case R.id.item_home_order: {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    // The task row's id is passed to the detail screen, and if the row has a
                    // portrait it is shared with the transition name PORTRAIT.
                    ItemTaskBean bean = (ItemTaskBean) beans.get(viewHolder.getAdapterPosition());
                    intent.putExtra("ARG_ORDER_ID", bean.taskId);
                    View portrait = view.findViewById(R.id.item_home_order_portrait);
                    if (portrait != null) {
                        startActivity(intent, Pair.create(portrait, "PORTRAIT"));
                    } else {
                        startActivity(intent);
                    }
                }

                break;

                case R.id.item_home_job: {
                    T("找工作功能未挂载");
                }

                break;
                case R.id.item_home_top_job: {
                    startActivity(new Intent(getActivity(), FindJobListActivity.class));
                }

                break;

                case R.id.item_home_ad_big_three: {
                    ItemBannerBean bean = (ItemBannerBean) beans.get(viewHolder.getAdapterPosition());
                    String url;

                    // The three large ad slots split one banner's URLs by its size: with three or
                    // more entries slot three opens url(2), and with two entries it opens url(1),
                    // the last one.
                    if (bean.size() > 2) {
                        url = bean.url(2);
                    } else {
                        url = bean.url(1);
                    }

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                break;
                case R.id.item_home_ad_big_two: {
                    ItemBannerBean bean = (ItemBannerBean) beans.get(viewHolder.getAdapterPosition());
                    String url;

                    // With three or more entries slot two opens url(1); otherwise it opens url(0),
                    // so with two entries the slots map to 0 and 1.
                    if (bean.size() > 2) {
                        url = bean.url(1);
                    } else {
                        url = bean.url(0);
                    }

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                break;
                case R.id.item_home_ad_big_one: {
                    ItemBannerBean bean = (ItemBannerBean) beans.get(viewHolder.getAdapterPosition());
                    String url = bean.url(0);

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Reverse geocoding is not used; the interface requires this method.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Any other result code, and a result with no addresses, are ignored, so the current
        // location stays as it is.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first match is used; its coordinates are doubles, so the double
                // overload of setLocation turns them into text.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                setLocation(address.getLatLonPoint().getLongitude(),
                        address.getLatLonPoint().getLatitude(),
                        address.getDistrict(), address.getCity());
            }
        }

    }

    private void getData() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        // The double overload of setLocation turns 0.0 into "0.0"; this maps that to "0" so the
        // next check treats it as no location.
        if ("0.0".equals(longitude) && "0.0".equals(latitude)) {
            longitude = "0";
            latitude = "0";
        }

        // With no coordinates, the last saved ones are used. BigDecimal throws
        // NumberFormatException unless each stored value parses as a decimal number; for example a
        // stored "116.40" is sent back as "116.40".
        if ((TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude)) || ("0".equals(longitude) && "0".equals(latitude))) {
            BigDecimal bigLatitude = new BigDecimal(SharedPreferencesUtils.getLatitude
                    (getActivity()));
            BigDecimal bigLongitude = new BigDecimal(SharedPreferencesUtils.getLongitude
                    (getActivity()));
            longitude = String.valueOf(bigLongitude);
            latitude = String.valueOf(bigLatitude);
        }

        // Example: refresh A takes seq 1, then a location change starts B with seq 2; when A's
        // reply arrives 1 != 2 and it is dropped, so B alone clears isLoading.
        final int seq = ++requestSeq;
        NetTasks.getHomeMsg(getActivity(), myOkHttp, getToken(),
                SharedPreferencesUtils.getCityName(getActivity()),
                SharedPreferencesUtils.getProvinceName(getActivity()),
                SharedPreferencesUtils.getDistrictName(getActivity()),
                longitude, latitude, page, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        // The flag is cleared before the result is checked, so a reply with result
                        // other than "1" still allows a new request but keeps the raised page.
                        isLoading = false;
                        ArrayList<ItemBaseBean> beanList = new ArrayList<>();

                        if ("1".equals(object.optString("result"))) {
                            // Banner rows are built only for the first page, so later pages append
                            // tasks only: a carousel row of type 0, then an ad row of type 2, each
                            // added even when its array is missing or empty.
                            if (object.has("infoImg") && page == MIN_PAGE) {
                                JSONObject infoImg = object.optJSONObject("infoImg");
                                // 顶部轮播图
                                JSONArray topBigArray = infoImg.optJSONArray("carouselimgArr");
                                ItemBannerBean bannerBean = new ItemBannerBean(0);

                                for (int i = 0; topBigArray != null && i < topBigArray.length();
                                     i++) {
                                    JSONObject img = topBigArray.optJSONObject(i);
                                    bannerBean.add(img.optString("url"), img.optString("pic"));
                                }

                                beanList.add(bannerBean);

                                // 广告位
                                JSONArray topAdArray = infoImg.optJSONArray("touquimgArr");
                                ItemBannerBean adBean = new ItemBannerBean(2);
                                for (int i = 0; topAdArray != null && i < topAdArray.length(); i++) {
                                    JSONObject img = topAdArray.optJSONObject(i);
                                    adBean.add(img.optString("url"), img.optString("pic"));
                                }
                                beanList.add(adBean);
                            }

                            if (object.has("twoCellArr")) {
                                JSONArray orderArray = object.optJSONArray("twoCellArr");
                                for (int i = 0; orderArray != null && i < orderArray.length(); i++) {
                                    JSONObject task = orderArray.optJSONObject(i);
                                    // Empty task objects, which print as {}, are skipped and not
                                    // turned into rows.
                                    if (task.toString() != null && !task.toString().equals("{}")) {
                                        // Task rows are type 4; every field is read with
                                        // optString, so a missing key becomes an empty string, not
                                        // an error.
                                        ItemTaskBean ite = new ItemTaskBean(4);
                                        ite.taskId = task.optString("taskID");
                                        ite.personName = task.optString("personName");
                                        ite.personImg = task.optString("personImg");

                                        ite.grade = task.optString("grade");
                                        ite.reward = task.optString("reward");
                                        ite.classification = task.optString("classification");
                                        ite.taskTime = task.optString("taskTime");
                                        ite.longitude = task.optString("longitude");
                                        ite.latitude = task.optString("latitude");
                                        ite.place = task.optString("place");
                                        ite.round = task.optString("round");
                                        ite.time = task.optString("time");
                                        ite.msg = task.optString("content");
                                        ite.distance = task.optString("distance");

                                        JSONArray descImg = task.optJSONArray("descriptionImg");

                                        for (int j = 0; descImg != null && j < descImg.length();
                                             j++) {
                                            ite.addDescImg(descImg.optString(j));
                                        }

                                        beanList.add(ite);
                                    }
                                }
                            }

                            if (adapter != null) {
                                // The adapter is pointed at the new list whenever a fresh list is
                                // created here, so the two never hold different lists.
                                if (beans == null) {
                                    beans = new ArrayList<>();
                                    adapter.setDatas(beans);
                                }
                                // The first page replaces the whole list; any later page is
                                // appended after the rows already shown.
                                if (page == MIN_PAGE) {
                                    beans.clear();
                                }
                                if (object != null) {
                                    beans.addAll(beanList);
                                }

                                // The header rows are inserted only when the list was just
                                // rebuilt, so each is added at most once. Example: [banner 0, ad
                                // 2, task 4, task 4] gets a type-3 row at index 2, before the
                                // first task.
                                if (page == 1) {
                                    // 在第一个任务项前插入任务列表标题
                                    for (int i = 0; i < beans.size(); i++) {
                                        if (beans.get(i).type == 4) {
                                            beans.add(i, new ItemBaseBean(3));
                                            break;
                                        }
                                    }
                                    // In the same way, a type-6 row goes before the first type-5
                                    // row, if any.
                                    for (int i = 0; i < beans.size(); i++) {
                                        if (beans.get(i).type == 5) {
                                            beans.add(i, new ItemBaseBean(6));
                                            break;
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // A failed later page rolls the counter back; page one stays at MIN_PAGE.
                        if (page > MIN_PAGE) {
                            page--;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        isLoading = false;
                    }
                });
    }

    /**
     * 设置当前位置
     *
     * @param xPosition 经度
     * @param yPosition 纬度
     */
    public void setLocation(String xPosition, String yPosition, String district, String city) {
        // With a missing coordinate the icon is shown and the empty values are stored, but no
        // reload happens; the next getData then falls back to the saved coordinates.
        if (TextUtils.isEmpty(xPosition) || TextUtils.isEmpty(yPosition)) {
            locationImg.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            latitude = yPosition;
            longitude = xPosition;
            return;
        }

        // With a valid location the icon is hidden and the district name takes its place in the
        // title bar.
        if (locationImg != null) {
            locationImg.setVisibility(View.GONE);
            locationText.setText(district);
            locationText.setVisibility(View.VISIBLE);
        }

        // A reload happens only when the coordinates change as text; "116.4" and "116.40" count as
        // different.
        if (!xPosition.equals(longitude) || !yPosition.equals(latitude)) {
            longitude = xPosition;
            latitude = yPosition;
            // Clearing the guard lets onRefresh start even while a request is running; the new
            // requestSeq then makes that earlier request's reply be dropped.
            isLoading = false;
            onRefresh();
        }

        // Saving the location lets getData and the city picker use it later, even after the
        // fragment is recreated.
        if (getContext() != null) {
            SharedPreferencesUtils.putCityName(getContext(), city);
            SharedPreferencesUtils.putDistrictName(getContext(), district);
            SharedPreferencesUtils.putLatitude(getContext(), yPosition);
            SharedPreferencesUtils.putLongitude(getContext(), xPosition);
        }
    }

    public void setLocation(double xPosition, double yPosition, String district, String city) {
        // String concatenation turns 0.0 into "0.0", the form getData maps to "0".
        setLocation(xPosition + "", yPosition + "", district, city);
    }


    public void getLatlon(String cityname, String name) {
        // The query is the district name within the given city; the reply comes through
        // onGeocodeSearched.
        GeocodeQuery geocodeQuery = new GeocodeQuery(name, cityname);
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    /**
     * 滚动到底部时加载更多
     */
    private class HomeOnScrollDownListener extends OnScrollDownListener {
        public HomeOnScrollDownListener(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onScroll(boolean down, int newState) {
        }

        @Override
        public void onMore() {
            // onGetMore ignores this while a request is in flight, so repeated end-of-list events
            // ask for one page at a time.
            onGetMore();
        }
    }

    /**
     * 滚动监听，实现滚动时候Title效果栏的渐变
     */
    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The primary color's channels are read once here; only the alpha changes while scrolling.
         */
        private int r;
        private int g;
        private int b;

        public RecyclerViewScrollListener(Context context) {
            int color = ContextCompat.getColor(context, R.color.colorPrimary);
            r = Color.red(color);
            g = Color.green(color);
            b = Color.blue(color);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The height is read again while it is below 1, which is the case until the title view
            // has been laid out.
            if (maxScroll < 1) {
                maxScroll = titleBgView.getHeight();
            }


            scrollPixel += dy;
            // Example: a 150-pixel title bar scrolled 75 pixels gives 75/150*255 = 127.5, cast to
            // 127. Scrolling past the bar's height clamps to 255, and scrolling back above the
            // start clamps to 0.
            int alpha = (int) (scrollPixel * 1.0d / maxScroll * 255);
            if (alpha > 255) {
                alpha = 255;
            }
            if (alpha < 0) {
                alpha = 0;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation grows with the alpha, from 0 up to 255*0.05 = 12.75 at full opacity;
                // it is set only from Lollipop on, where views have elevation.
                titleBgView.setElevation(alpha * 0.05f);
            }

            // The background is the primary color at the computed alpha, so the bar goes from
            // clear at the top to solid once scrolled one bar height.
            titleBgView.setBackgroundColor(Color.argb(alpha, r, g, b));
        }
    }
}
