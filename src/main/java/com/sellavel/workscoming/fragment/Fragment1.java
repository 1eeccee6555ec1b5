/*
 * Home tab screen: it shows a loading dialog, takes one location fix, and posts the coordinates to
 * the home endpoint. A failed fix opens the city picker under request 233. The city it returns is
 * geocoded into coordinates, and those are posted the same way. A reply with result "1" refills
 * the carousel URLs, company and task lists, then message 71 on the handler rebuilds the carousel
 * and refreshes the task list. The carousel treats pager positions 1..n as images 0..n-1 and wraps
 * position 0 and n+1. Every button click first requires MyApplication.isLogin, otherwise it opens
 * Login.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.AlertNoticeDialog;
import com.sellavel.workscoming.activity.location.CitySelectActivity;
import com.sellavel.workscoming.activity.FriendsRecommend;
import com.sellavel.workscoming.activity.HomeSearch;
import com.sellavel.workscoming.activity.Login;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.PublishTask;
import com.sellavel.workscoming.activity.TaskDetail;
import com.sellavel.workscoming.activity.TaskList;
import com.sellavel.workscoming.adapter.MyViewPagerAdapter;
import com.sellavel.workscoming.adapter.ScrollListAdapter2;
import com.sellavel.workscoming.adapter.ScrollListAdapter3;
import com.sellavel.workscoming.bean.Friends;
import com.sellavel.workscoming.bean.HomeCircelImages;
import com.sellavel.workscoming.bean.Industry;
import com.sellavel.workscoming.bean.Job;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.listener.MyAMapLocationListener;
import com.sellavel.workscoming.utils.AddImages;
import com.sellavel.workscoming.utils.SystemBarTintManager;
import com.sellavel.workscoming.view.MarqueeView;
import com.sellavel.workscoming.view.ScrollBottomScrollView;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click, pull-to-refresh, scroll-to-bottom, location and geocode listener, so
 * all of these callbacks read and write the same fields below.
 */
public class Fragment1 extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ScrollBottomScrollView.OnScrollBottomListener, MyAMapLocationListener.MyLocationCallBack, GeocodeSearch.OnGeocodeSearchListener {

    private ViewPager viewPager;
    private ImageView firstAdImage;

    private View view;
    private MainActivity activity;

    private TextView searchText;
    private EditText homeSearch;
    MarqueeView marqueeView;
    private RecyclerView recyclerView1;
    private ListView listview, listview2, listview3;
    private LinearLayout indicatorLayout, linear;
    /**
     * One dot per carousel image; dot i belongs to circleImages index i, and the list is cleared
     * before initViewPager re-adds the dots.
     */
    private List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Replaced in initViewPager by the views built from circleImages; a size above one turns on
     * the wrap correction in the scroll-state listener.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private List<Integer> autoPlayImages = new ArrayList<Integer>();
    /**
     * Carousel image URLs; their count sets the number of dots and the pager's wrap bounds.
     */
    private List<String> circleImages = new ArrayList<String>();
    private List<HomeCircelImages> circelImagesList = new ArrayList<HomeCircelImages>();
    private List<Friends> friends = new ArrayList<Friends>();
    private List<Industry> industries = new ArrayList<Industry>();
    private List<Job> jobLists = new ArrayList<Job>();
    /**
     * Handed to ScrollListAdapter3 and refilled in place by parsonJsonResult; the task click
     * handler indexes into it by the clicked view's tag.
     */
    private List<TaskBean> homeTasks = new ArrayList<TaskBean>();
    private ScrollListAdapter2 listAdapter2;
    private ScrollListAdapter3 listAdapter3;
    private MyViewPagerAdapter myViewPagerAdapter;// viewpager适配器
    private int screenWidth;// 屏幕宽度

    private ScrollBottomScrollView scrollView;

    /**
     * Reset to 1 on pull-to-refresh and incremented on every scroll-to-bottom callback.
     */
    private int page = 1;

    private static final int MSG_AUTO_PLAY = 101;

    /**
     * Last selected pager position in the pager's own indexing, where 1 is the first image;
     * auto-play moves to this value plus one.
     */
    private int currentPosition;

    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;

    private String TAG = "Fragment1";

    /**
     * Messages are handled on the looper that was current when the fragment was built; the network
     * and carousel code change the views through the messages it receives.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_AUTO_PLAY:
                    // Moves one page right with animation; when the scroll settles, the idle
                    // branch of the scroll-state listener schedules the next tick and corrects the
                    // wrap edges.
                    int p = currentPosition + 1;
                    viewPager.setCurrentItem(p, true);// 设置轮替执行的方法
                    break;

                // Sent once parsing has refilled the lists: the carousel is rebuilt from
                // circleImages, then the task list redraws from homeTasks.
                case 71://联网解析成功
                    initViewPager();
                    listAdapter3.notifyDataSetChanged();
                    break;
                // Codes 70 (HTTP failure) and 10 (parse exception) arrive here and change nothing.
                default:
                    break;
            }
        }

    };

    private SwipeRefreshLayout swipeRefreshLayout;


    private String getMyLat;
    private String getMyLng;

    private Dialog dialog;

    private MyAMapLocationListener mListener;
    private AMapLocationClient mlocationClient;//声明AMapLocationClient类
    private AMapLocationClientOption mLocationOption;//声明AMapLocationClientOption对象


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment1, null);
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.transparent);
        // Adjust-pan moves the window up when the keyboard opens, instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The order matters: initView creates searchText and geocoderSearch before location
        // starts, because the location and geocode callbacks use both. The dialog shown next is
        // closed by getLocation.
        initView();
        initLocation();
        showDialog();
        return view;
    }

    private GeocodeSearch geocoderSearch;

    private void initView() {
        // Geocoding requests from getLatlon run asynchronously and report back to
        // onGeocodeSearched through this listener.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);

        homeSearch = (EditText) view.findViewById(R.id.frag1_search_edit);
        // The field acts as a button. As soon as it gains focus it gives the focus up and opens
        // HomeSearch, so a later tap can gain focus again and reopen it.
        homeSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    homeSearch.clearFocus();
                    Intent intent = new Intent(getActivity(), HomeSearch.class);
                    intent.putExtra("type", "indexSearch");
                    startActivity(intent);
                }
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.tab1_viewpager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.tab1_indicator);
        view.findViewById(R.id.layout_left).setOnClickListener(this);
        view.findViewById(R.id.layout_right1).setOnClickListener(this);
        view.findViewById(R.id.layout_right2).setOnClickListener(this);
        searchText = (TextView) view.findViewById(R.id.frag1_search);
        searchText.setOnClickListener(this);
        firstAdImage = (ImageView) view.findViewById(R.id.frag1_imageView1);
        firstAdImage.setOnClickListener(this);
        linear = (LinearLayout) view.findViewById(R.id.tab1_add_linear);
        addImageview(linear, "ddd");
        // Builds the task section that holds listAdapter3, which message 71 refreshes later.
        addListView3(linear);
        scrollView = (ScrollBottomScrollView) view.findViewById(R.id.frag1_scrollview);
        // Registration makes the scroll view call srollToBottom when it reaches the end.
        scrollView.registerOnScrollViewScrollToBottom(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The empty-state view is set up with the location-failure image and text but starts
        // hidden.
        nodate = view.findViewById(R.id.fragment1_nodate);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
        tv_nodate.setText("定位失败");

        nodate.setVisibility(View.GONE);
    }


    /**
     * 对话框
     */
    private void showDialog() {
        // The dialog is created once and reused, so repeated calls show the same instance.
        if (dialog == null) {
            dialog = ShowAlertDialog.loadingDialog(getActivity());
        }
        dialog.show();
    }

    /**
     * 对话框
     */
    private void closeDialog() {
        // The null check lets closeDialog run before any dialog has been created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 获取屏幕宽度
     */
    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the display width in pixels in screenWidth.
        screenWidth = dm.widthPixels;
    }

    /**
     * 模拟加载数据2
     */
    private void addList3Data(int page) {
        // Creates the task adapter only if none exists; otherwise it just tells the existing one
        // that homeTasks changed.
        jobLists.clear();
        if (listAdapter3 == null) {
            listAdapter3 = new ScrollListAdapter3(getActivity(), homeTasks,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
            listview3.setAdapter(listAdapter3);
        } else {
            listAdapter3.notifyDataSetChanged();
        }

    }

    /**
     * 添加明星企业招聘列表
     */
    private void addListView2(LinearLayout linear) {
        // Builds the star-company section over the industries list. Its rl_more click goes to this
        // fragment's onClick, which opens Login when logged out and matches no case when logged
        // in.
        View view2 = getActivity().getLayoutInflater().inflate(
                R.layout.item_add_listview, null);
        listview2 = (ListView) view2.findViewById(R.id.view_add_listview);
        // 点击“更多”
        view2.findViewById(R.id.rl_more).setOnClickListener(this);

        listAdapter2 = new ScrollListAdapter2(getActivity(),
                industries, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        listview2.setDivider(null);
        listview2.setAdapter(listAdapter2);
        ((TextView) view2.findViewById(R.id.item_homeList_title1))
                .setText("明星企业招聘");

        view2.findViewById(R.id.item_homeList_title1).setOnClickListener(
                new View.OnClickListener() {
                    // 明星企业招聘
                    @Override
                    public void onClick(View v) {
                    }
                });
        linear.addView(view2);
    }

    private void addImageview(LinearLayout linear, String url) {
    }

    /**
     * 添加listview3
     *
     * @param linear
     */
    private void addListView3(LinearLayout linear) {
        View view3 = getActivity().getLayoutInflater().inflate(R.layout.item_add_listview3, null);
        listview3 = (ListView) view3.findViewById(R.id.view_add_listview3);
        // The click handler expects each clicked view's tag to be an Integer index into homeTasks.
        // Logged-out users get the Login screen instead of TaskDetail.
        listAdapter3 = new ScrollListAdapter3(getActivity(), homeTasks,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.isLogin) {
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivity(intent);
                        } else {
                            int index = (Integer) v.getTag();
                            Intent intent = new Intent(getActivity(), TaskDetail.class);
                            intent.putExtra("id", homeTasks.get(index).getTaskID());
                            startActivity(intent);
                        }
                    }
                });
        // listview设置adapter
        listview3.setAdapter(listAdapter3);
        ((TextView) view3.findViewById(R.id.item_homeList_title3)).setText("最新任务");

        linear.addView(view3);
    }

    /**
     * 监听轮播图
     */
    private void setViewPager() {

        // Maps pager positions to dots. With 3 images, positions 1, 2 and 3 light dots 0, 1 and 2;
        // position 0 lights dot 2 and position 4 lights dot 0.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (currentPosition < 1) {
                    setIndicator(circleImages.size() - 1);
                } else if (currentPosition > circleImages.size()) {
                    setIndicator(0);
                } else {
                    setIndicator(currentPosition - 1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each time scrolling settles, by swipe or by auto-play, any pending tick is
                // removed and a new one is queued 3 seconds later, so only one tick waits at a
                // time.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handler.removeMessages(MSG_AUTO_PLAY);
                    Message msg = new Message();
                    msg.what = MSG_AUTO_PLAY;
                    handler.sendMessageDelayed(msg, 3000);
                    viewPager.setCurrentItem(currentPosition, false);
                    // Wrap edges with 3 images: settling on position 0 jumps without animation to
                    // 3, the last image. Settling on position 4 jumps to 1, and currentPosition
                    // follows so the next tick continues from there.
                    if (viewList.size() > 1) {
                        if (currentPosition < 1) {
                            currentPosition = circleImages.size();
                            viewPager.setCurrentItem(currentPosition, false);
                        } else if (currentPosition > circleImages.size()) {
                            viewPager.setCurrentItem(currentPosition, true);
                            viewPager.setCurrentItem(1, false);
                            currentPosition = 1;
                        }
                    }
                }

            }
        });
        // Starts on dot 0 and position 1, the first image, and queues the first auto-play tick.
        // Removing pending ticks first keeps a refresh that calls this again from running two
        // timers.
        setIndicator(0);
        viewPager.setCurrentItem(1, false);
        handler.removeMessages(MSG_AUTO_PLAY);
        Message msg = new Message();
        msg.what = MSG_AUTO_PLAY;
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * 设置轮播图小点
     *
     * @param selectedPosition
     */
    private void setIndicator(int selectedPosition) {
        // Clears every dot and then lights only the selected one. The bound check keeps an index
        // past the end from lighting anything.
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setBackgroundResource(R.drawable.icon_point);
        }

        if (indicators.size() > selectedPosition)
            indicators.get(selectedPosition).setBackgroundResource(
                    R.drawable.icon_point_pre);
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the view id is examined, so when logged out every button
        // here leads to Login.
        if(!MyApplication.isLogin){
            Intent intent = new Intent(getActivity(), Login.class);
            startActivity(intent);
        } else {
            switch (v.getId()) {
                case R.id.frag1_search:
                    Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                    // Request 233 is the same code the location-failure path uses;
                    // onActivityResult handles both.
                    startActivityForResult(intent, 233);
                    break;
                case R.id.layout_right1:
                    Intent intent2 = new Intent(getActivity(), PublishTask.class);
                    startActivity(intent2);
                    break;
                case R.id.layout_left://任务列表
                    Intent intent5 = new Intent(getActivity(), TaskList.class);
                    // Passes the current coordinate strings, which are still null if neither a
                    // location fix nor a geocode has succeeded.
                    intent5.putExtra("lat",getMyLat);
                    intent5.putExtra("lng",getMyLng);
                    startActivity(intent5);
                    break;
                case R.id.layout_right2:
                    Toast.makeText(getActivity(), "正在开发，敬请期待…", Toast.LENGTH_SHORT).show();
                    Intent intent3 = new Intent(getActivity(), AlertNoticeDialog.class);
                    intent3.putExtra("message", "ceshiyemian");
                    startActivity(intent3);
                    break;
                case R.id.frag1_imageView1://朋友荐
                    Intent intent4 = new Intent(getActivity(), FriendsRecommend.class);
                    startActivity(intent4);
                    break;

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode:" + requestCode + "---resultCode:" + resultCode);
        switch (requestCode) {
            case 233:
                // Request 233 is used both by the city button and by the location-failure path.
                // Only CitySelectActivity.RESULT_CODE with data carries the chosen city, in RESULT_CITY.
                if (resultCode == CitySelectActivity.RESULT_CODE && data != null) {
                    chooseCity = data.getStringExtra(CitySelectActivity.RESULT_CITY);
                    // Adds the city suffix only for display, e.g. "北京" shows as "北京市", while the
                    // name sent to geocoding stays as it was chosen.
                    if (chooseCity.contains("市"))
                        searchText.setText(chooseCity);
                    else
                        searchText.setText(chooseCity + "市");
                    // Returns at once; the coordinates and the new data request come later, in
                    // onGeocodeSearched.
                    getLatlon(chooseCity);
                }
                break;


            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 1;
        // Requests again with the last known coordinates. The spinner is hidden after a fixed 3
        // seconds, whether or not the reply has arrived.
        doApply(getMyLat, getMyLng);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * 滑动加载更多数据时的逻辑
     */
    @Override
    public void srollToBottom() {
        // The counter grows on every bottom hit; the branch for up to 10 pages runs no code.
        page++;
        if (page <= 10) {
            // 加载功能未开放
        }
    }

    /**********************************************************************************************************
     * start 网络请求
     *********************************************************************************************************/
    /**
     * 请求首页数据
     */
    private void doApply(String lat, String lng) {
        RequestParams params = new RequestParams();
        // Sent as form body fields; either value may be null before any coordinates are known.
        params.addBodyParameter("longitude", lng);
        params.addBodyParameter("latitude", lat);
        uploadByxUtils(params, "http://api.example/Admin/Interface/index", "doApply");
    }

    /**
     * xutils联网发送及返回数据
     *
     * @param params
     * @param url
     * @param type
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        // A new HttpUtils is used for each request. Success passes the body on, tagged with the
        // caller's type, and failure logs the error and sends message 70.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result.toString();
                if (result != null) {
                    parsonJson(result, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                handler.sendEmptyMessage(70);
            }
        });
    }

    /**
     * 解析xutils返回数据
     *
     * @param result
     * @param type
     */
    protected void parsonJson(String result, String type) {
        // Only the "doApply" tag is handled; a reply with any other tag is dropped.
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    /**
     * 解析apply的数据
     *
     * @param result
     */
    private void parsonJsonResult(String result) {
        try {

            // Expects a top-level "result" field equal to "1". Any other value shows a toast and
            // leaves the current lists as they are.
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            System.out.println("result====" + result);
            if ("1".equals(getResult)) {
                circelImagesList.clear();
                circleImages.clear();
                // The dots must be cleared here because initViewPager inserts dot i at index i;
                // stale dots would otherwise stay in the list after the new ones.
                indicators.clear();
                JSONObject jsonObject = obj.optJSONObject("infoImg");
                // The carousel URLs come from infoImg.carouselimgArr. If infoImg or the array is
                // missing, the call below throws, and the catch sends message 10.
                JSONArray images1 = jsonObject.optJSONArray("carouselimgArr");
                for (int i = 0; i < images1.length(); i++) {
                    HomeCircelImages image = new HomeCircelImages();
                    image.setImageUrl(images1.optString(i));
                    circelImagesList.add(image);
                    circleImages.add(images1.optString(i));
                    System.out.println("");
                }
                JSONArray images2 = jsonObject.optJSONArray("touquimgArr");
                for (int i = 0; i < images2.length(); i++) {
                    String imageUrl = images2.optString(i);
                }


                industries.clear();
                // oneCellArr supplies the company entries, copied field by field into Industry,
                // including the "ompanyName" key as it is spelled here.
                JSONArray getIndustries = obj.optJSONArray("oneCellArr");
                for (int i = 0; i < getIndustries.length(); i++) {
                    Industry industry = new Industry();
                    JSONObject json = getIndustries.optJSONObject(i);
                    industry.setId(json.optString("positionID"));
                    industry.setInfoImg(json.optString("infoImg"));
                    industry.setLogoImg(json.optString("logoImg"));
                    industry.setOmpanyName(json.optString("ompanyName"));
                    industry.setIntroduce(json.optString("introduce"));
                    industry.setPosition(json.optString("position"));
                    industries.add(industry);
                }


                homeTasks.clear();
                JSONArray getTasks = obj.optJSONArray("twoCellArr");
                for (int i = 0; i < getTasks.length(); i++) {
                    TaskBean homeTask = new TaskBean();
                    Gson gson = new Gson();
                    // Gson fills each TaskBean from the element's JSON by matching field names.
                    homeTask = gson.fromJson(getTasks.optJSONObject(i).toString(), TaskBean.class);
                    homeTasks.add(homeTask);
                }

                System.out.println("circleImages==="+circleImages.size()+"\nindustries==="+industries.size()+"\nhomeTasks==="+homeTasks.size());
                // The views are only updated through this message, after all three lists have been
                // refilled.
                handler.sendEmptyMessage(71);
            } else {
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // If a parse fails after the lists were cleared, they stay partly filled and message
            // 10 changes no view.
            e.printStackTrace();
            System.out.println("=====异常！！！=====");
            handler.sendEmptyMessage(10);
        }
    }

    /**********************************************************************************************************
     * end 网络请求
     *********************************************************************************************************/

    private void initViewPager() {
        // 添加viewpager图片数据源
        viewList = AddImages.addImageDatas(getActivity(), circleImages);
        // One dot is inflated per image URL, so the dot count always equals circleImages.size().
        int indicatorSize = circleImages.size();
        indicatorLayout.removeAllViews();
        // 小点图标
        for (int i = 0; i < indicatorSize; i++) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.view_indicator, null);
            ImageView image = (ImageView) view
                    .findViewById(R.id.image_indicator);
            // Because indicators was emptied during parsing, inserting at index i leaves dot i at
            // index i.
            indicators.add(i, image);
            indicatorLayout.addView(view);
        }

        // Any page click calls doWebIntent to open a web address.
        myViewPagerAdapter = new MyViewPagerAdapter(viewList,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doWebIntent("http://api.example/");

                    }
                });
        viewPager.setAdapter(myViewPagerAdapter);
        // 轮播图
        setViewPager();
    }

    private void doWebIntent(String linkPath) {
        // ACTION_VIEW with an http URI lets the system choose an app, usually a browser, to open
        // the address.
        Intent intent = new Intent();
        //隐式意图，系统自动去找可以数据action-data的应用程序
        intent.setAction("android.intent.action.VIEW");
        //数据类型，网址
        Uri content_url = Uri.parse("http://api.example/");
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public void getLocation(String location, int locationResult, AMapLocation amapLocation) {
        // locationResult 0 means failure and 1 means success; any other value does nothing. On
        // failure the dialog closes and the city picker opens under request 233, with a
        // locationMsg extra.
        if (locationResult == 0) {
            //定位失败
            closeDialog();
            Toast.makeText(getActivity(), "定位失败，请选择您的城市", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), CitySelectActivity.class);
            intent.putExtra("locationMsg", "定位失败");
            startActivityForResult(intent, 233);

        } else if (locationResult == 1) {
            closeDialog();
            // The city name is shown only if the view exists. The coordinates are kept both as
            // doubles and as strings, and the strings go straight into the data request.
            if (searchText != null) {
                locateCity = location;
                searchText.setText(locateCity);
            }
            locateLat = amapLocation.getLatitude();
            locateLng = amapLocation.getLongitude();
            getMyLat = String.valueOf(locateLat);
            getMyLng = String.valueOf(locateLng);
            doApply(getMyLat, getMyLng);
        }

    }

    /**
     * Sets up one high-accuracy fix that includes the address, scans Wi-Fi actively and refuses
     * mock locations. The listener is built with this fragment as its MyLocationCallBack.
     */
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getActivity());
        //设置定位监听
        mListener = new MyAMapLocationListener(this);
        mlocationClient.setLocationListener(mListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息，只获取一次定位结果
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        //主动刷新WiFi，不允许模拟位置
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //开始定位
        doLocation();

    }

    /**
     * 开始定位
     */
    private void doLocation() {
        // With once-location on, this produces a single fix and no ongoing updates.
        mlocationClient.startLocation();
    }

    /**
     * The locate values come from the last successful fix; chooseCity holds the last city returned
     * by the picker.
     */
    private double locateLat, locateLng;
    private String locateCity;
    private String chooseCity;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        boolean hasAddress = result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0;
        // hasAddress is worked out before logging, so the log never reads the first element of a
        // missing or empty list.
        Log.i(TAG, "onGeocodeSearched: rcode===" + rCode + "\naddress:" + (hasAddress ? result.getGeocodeAddressList().get(0).getFormatAddress() : null));
        // Only rCode 1000 with at least one address updates the coordinates. The first match wins,
        // and the home data is requested again with it.
        if (rCode == 1000) {
            if (hasAddress) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // Adding "" turns each double into its decimal string, the same form
                // String.valueOf gives on the location path.
                getMyLat = address.getLatLonPoint().getLatitude() + "";
                getMyLng = address.getLatLonPoint().getLongitude() + "";
                doApply(getMyLat, getMyLng);
                Log.i(TAG, "onGeocodeSearched: 经度===" + getMyLng + "\n维度===" + getMyLat + "\n位置描述===" + address.getFormatAddress());
            }
        }
    }

    /**
     * 定位策略
     * 1. 第一次进入，通过定位获取定位城市名称，定位成功后发送数据
     * 2. 在城市列表页更改城市，返回后地址变为城市列表传回的城市名称，
     * 需要通过城市名称获取对应城市的经纬度
     *
     * @param name 设定查询的城市名称
     */
    public void getLatlon(String name) {
        Log.i(TAG, "getLatlon: 城市名：===" + name);
        // The result arrives asynchronously in onGeocodeSearched, which this fragment registered
        // for in initView.
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }
}
