/*
 * Builds a city picker: a background thread reads the location row, hot cities and every city
 * (grouped under letter titles) into cityBeenList and the letter positions into label, then posts
 * a message whose handler copies the list into showBeenList for the RecyclerView. A side letter
 * index scrolls to label positions, and a scroll listener keeps a floating section title and the
 * highlighted letter in step with the list. Typing a key and tapping the search button runs a
 * database search on another thread and swaps the shown rows for the results; tapping the same
 * button once it reads "取消" restores the full list. Picking a city opens a county dialog whose
 * callback returns both names through setResult and finishes. Tapping the location row when it
 * holds no district checks the location permission and starts a one-shot AMap fix that rewrites
 * that row.
 */
package com.sellavel.workscoming.activity.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.bean.city.HotCityBean;
import com.sellavel.workscoming.dialog.CountySelectDialog;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.holder.city.CitySelectHotHolder;
import com.sellavel.workscoming.holder.city.CitySelectItemHolder;
import com.sellavel.workscoming.holder.city.CitySelectLocationHolder;
import com.sellavel.workscoming.holder.city.CitySelectTitleHolder;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CityDatabaseHelper;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.net.HttpUtil;
import com.sellavel.workscoming.view.LInitialsIndexView;

import java.util.ArrayList;

/*
* 城市列表页面
* */
public class CitySelectActivity extends BaseActivity implements LInitialsIndexView.OnInitialsIndexDownListener,
        LInitialsIndexView.OnInitialsIndexSelectedListener, LInitialsIndexView.OnInitialsIndexUpListener, TextWatcher, CountySelectDialog.CountySelectDialogListener, AMapLocationListener {
    //从一级页面传递到本页面的Intent常亮
    public static final String LOCATION_CITY = "LOCATION_CITY";
    /**
     * Extra read in onCreate; when it is missing or empty, the "重新定位" placeholder is used instead,
     * and tapping the location row treats that text as a request to locate again.
     */
    public static final String LOCATION_COUNTY = "LOCATION_COUNTY";

    //本页面返回上一级页面所携带的常量
    public static final String RESULT_CITY = "RESULT_CITY";
    public static final String RESULT_COUNTY = "RESULT_COUNTY";
    /**
     * Passed to setResult as the result code. The caller gets the city under RESULT_CITY and the
     * county under RESULT_COUNTY.
     */
    public static final int RESULT_CODE = 9856;

    /**
     * The first four codes are what the background threads and onCreate post to handler; onHandler
     * switches on them.
     */
    private static final int GET_DATA = 0x11C2;//加载并处理城市数据
    private static final int GET_DATA_SUCCESS = 0x11C1;//成功的获取并处理数据
    private static final int SEARCH_SUCCESS = 0x11C3;//成功搜索到相关城市
    private static final int GET_DATA_ERROR = 0x11C4;//获取数据失败
    /**
     * Request code for the location permission, matched in onRequestPermissionsResult. It is not a
     * handler message.
     */
    private static final int GET_LOC = 0x235;//获取定位并得到县城信息

    private RecyclerView recyclerView;
    private LInitialsIndexView indexView;
    private TextInputEditText editText;
    private TextView floatView;
    private TextView dialogView;
    private View indexBar;
    private TextView searchBtn;

    /**
     * Stored in the location row's acronym field, while locationCounty goes into its cityName
     * field.
     */
    private String locationCity;//进入当前页面传递的定位城市
    private String locationCounty;//进入当前页面传递的定位县城

    private ListAdapter adapter;
    /**
     * Built by getData. Its indices double as RecyclerView positions for the scroll listener, and
     * label holds indices into it.
     */
    private ArrayList<ItemBaseBean> cityBeenList;//原始数据集合
    private ArrayList<ItemBaseBean> searchBeenList;//搜索出来的数据集合
    /**
     * The only list the adapter reads. It holds either a copy of cityBeenList or the search
     * results.
     */
    private ArrayList<ItemBaseBean> showBeenList;//展示的数据集合
    /**
     * Holds one entry per title row, in list order, so the title just before a given title can be
     * found by index.
     */
    private ArrayList<String> titleList;//原始数据中按字母分类，所有标题的集合
    private Dialog loadDialog;
    /**
     * Created lazily in initLocation and destroyed after a successful fix or in onDestroy.
     */
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_city_select_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        locationCity = intent.getStringExtra(LOCATION_CITY);
        locationCounty = intent.getStringExtra(LOCATION_COUNTY);
        // An empty county also makes the location row act as a "locate me" button (see
        // onItemViewClick).
        if (TextUtils.isEmpty(locationCounty)) {
            locationCounty = "重新定位";
        }

        initView();
        initRecyclerView();

        // Kept in a field so the GET_DATA_SUCCESS and GET_DATA_ERROR branches can dismiss it.
        loadDialog = LoadDialog.getInstance(this, "提示", "正在获取城市数据...");

        // The load starts from onHandler, which calls getData when GET_DATA arrives 50 ms later.
        handler.sendEmptyMessageDelayed(GET_DATA, 50);
    }


    /*
    * 初始化View
    * */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.content_city_select_recyclerview);
        indexView = (LInitialsIndexView) findViewById(R.id.content_city_select_index);
        editText = (TextInputEditText) findViewById(R.id.content_city_select_search);
        floatView = (TextView) findViewById(R.id.content_city_select_float_letter);
        dialogView = (TextView) findViewById(R.id.content_city_select_dialog);
        indexBar = findViewById(R.id.content_city_select_index_bar);
        searchBtn = (TextView) findViewById(R.id.content_city_select_search_btn);

        indexView.setOnTouchBgColor(Color.TRANSPARENT);
        indexView.setOnTouchTextColor(Color.BLACK);
        // The three index callbacks drive the scroll: down and move start a smooth scroll, and up
        // records the final alignment target.
        indexView.setOnInitialsIndexDownListener(this);
        indexView.setOnInitialsIndexUpListener(this);
        indexView.setOnInitialsIndexSelectedListener(this);
        indexView.setUnTouchTextColor(getResources().getColor(R.color.colorPrimary));

        // onTextChanged only relabels the button and hides the index bar. The search itself starts
        // from onClick.
        editText.addTextChangedListener(this);
        searchBtn.setOnClickListener(this);
    }


    /*
    * 初始化RecyclerView
    * */
    private void initRecyclerView() {
        cityBeenList = new ArrayList<>();
        titleList = new ArrayList<>();
        searchBeenList = new ArrayList<>();
        showBeenList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper calls back into this activity's onItemViewClick, onSwiped and onMove. The
        // adapter hands it to every holder.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new ListAdapter(this, helper);
        recyclerView.setAdapter(adapter);

        // Drives the floating title and the index highlight, and finishes index-bar jumps once
        // scrolling stops.
        recyclerView.addOnScrollListener(new FloatTextListener());
    }


    /**
     * Filled once, on the first scroll event with rows present, and reused for every offset
     * calculation after that.
     */
    private int[] floatLocation;//浮动的文本的屏幕定位的XY坐标数组
    /**
     * The height reads as 0 before layout, so it is re-read on each scroll until it is at least 1.
     */
    private int floatHeight = -1;//浮动的文本的高度，-1表示未初始化
    /**
     * Makes floatView behave as a sticky section header: it shows the section of the first visible
     * row and is pushed up when the next title reaches it.
     */
    private class FloatTextListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

                //得到当前Recycler中显示的第一条item的位置
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                // Negative when no row is visible, for example before data loads, so the header is
                // cleared and reset.
                if (firstItemPosition < 0) {
                    floatView.setText("");
                    floatView.setTranslationY(0);
                } else {
                    int secondItemPosition = firstItemPosition + 1;

                    if (floatLocation == null && floatView != null) {
                        floatLocation = new int[2];
                        //选中字母的textView的显示位置X,Y得到后，不需要更改
                        floatView.getLocationOnScreen(floatLocation);
                    }

                    if (floatHeight < 1) {
                        floatHeight = floatView.getHeight();
                    }

                    // Row types: a title, the location row, a row of up to three hot cities, a city.
                    if (cityBeenList.get(firstItemPosition).type == CityBean.CITY_TYPE_TITLE) {
                        // The first visible row is itself a title, so the header sits at rest with
                        // that title's text.
                        floatView.setTranslationY(0);

                        CityBean titleBean = (CityBean) cityBeenList.get(firstItemPosition);
                        floatView.setText(titleBean.cityName);
                        changeIndexBar(titleBean.cityName);

                    } else if (cityBeenList.get(secondItemPosition).type == CityBean.CITY_TYPE_TITLE) {

                        // The second visible row is a title. The child at index 1 is taken as that
                        // row, and its screen Y decides how far to push the header up. Example:
                        // title top 230, header top 200, header height 60 gives 230-200-60 = -30,
                        // so the header shifts up 30 px. A title top of 300 gives +40 and no
                        // shift.
                        View title = linearManager.getChildAt(1);
                        if (title != null) {
                            int[] titleLocation = new int[2];
                            //获取在此view在屏幕的定位坐标系，也就是说x,y的坐标是针对屏幕的原点位置(0,0)得出的
                            title.getLocationOnScreen(titleLocation);
                            int offsetY = titleLocation[1] - floatLocation[1] - floatHeight;
                            logE("FloatTextListener", "titleLocationY:" + titleLocation[1] + ",floatLocationY:" + floatLocation[1] + ",floatHeight:" + floatHeight + ",offsetY:" + offsetY);
                            if (offsetY < 0) {
                                floatView.setTranslationY(offsetY);
                            }

                            CityBean titleBean = (CityBean) cityBeenList.get(secondItemPosition);
                            // The header shows the section the first visible row belongs to, which
                            // is the title before the incoming one. Example: titleList [当前城市,
                            // 热门城市, A, B] with incoming "B" (index 3) gives index 2, so the header
                            // shows "A".
                            String titleStr = titleList.get(titleList.indexOf(titleBean.cityName) - 1);
                            floatView.setText(titleStr);
                            changeIndexBar(titleStr);
                        }
                    } else {
                        // Neither of the first two rows is a title. The header keeps its text,
                        // drops any push-up offset, and the index bar is re-synced from that text.
                        floatView.setTranslationY(0);
                        changeIndexBar(floatView.getText().toString());
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // needMove is set only by onInitialsIndexUp, so this alignment runs once per index
            // release.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && needMove) {
                needMove = false;
                //第1步：得到布局管理器
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //第3步：求出第一个显示项与目标项的距离，此时selectedIndex仍然是字母对应的坐标位置
                    int firstItem = linearManager.findFirstVisibleItemPosition();
                    // Aligns the target title with the top of the list. If the target sits at or
                    // above the first visible row, scrollToPosition brings it into view. If it
                    // sits within the visible rows, scrolling by its child's top offset lines it
                    // up. Example: first 10, target 14 scrolls by child 4's top. A target below
                    // the last visible row is left alone.
                    int lastItem = linearManager.findLastVisibleItemPosition();

                    if (selectIndex <= firstItem) {
                        recyclerView.scrollToPosition(selectIndex);
                    } else if (selectIndex <= lastItem) {
                        int top = recyclerView.getChildAt(selectIndex - firstItem).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        }
    }

    private boolean needMove = false;
    private int selectIndex = 0;

    /**
     * touchIndex indexes label directly, so it must lie in 0..26. Slot 0 is the current-city title
     * and slots 1..26 are the letters A..Z.
     */
    @Override
    public void onInitialsIndexDown(View indexBarView, int touchIndex, String indexName) {
        //显示浮动显示字母的TextView
        dialogView.setVisibility(View.VISIBLE);
        dialogView.setText(indexName);
        recyclerView.smoothScrollToPosition(label[touchIndex]);
    }

    /**
     * Called while the finger moves over the index. It updates the bubble text and re-targets the
     * smooth scroll.
     */
    @Override
    public void onInitialsIndexSelected(View indexBarView, int touchIndex, String indexName) {
        dialogView.setText(indexName);
        recyclerView.smoothScrollToPosition(label[touchIndex]);
    }

    /**
     * Hides the bubble and stores label[touchIndex] as the alignment target used by
     * onScrollStateChanged.
     */
    @Override
    public void onInitialsIndexUp(View indexBarView, int touchIndex, String indexName) {
        dialogView.setVisibility(View.GONE);
        // The final alignment is deferred to onScrollStateChanged until the smooth scroll ends,
        // or done now when no scroll is running.
        needMove = true;
        selectIndex = label[touchIndex];
        // A fresh listener is enough here because the alignment reads only the activity's needMove
        // and selectIndex fields.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            new FloatTextListener().onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Slot 0 holds the current-city title position and slot 1+k holds the title position for
     * letter 'A'+k. getData fills letters with no cities with the previous slot's value.
     */
    private int[] label = new int[27];

    /**
     * title must be non-empty because charAt(0) is read. Any first character outside A..Z selects
     * "#". Example: "b" selects "B", while "热门城市" or "当前城市" selects "#".
     */
    private void changeIndexBar(String title) {
        char charAt = title.toUpperCase().charAt(0);
        if (charAt <= 'Z' && charAt >= 'A')
            indexView.setSelected(String.valueOf(charAt));
        else indexView.setSelected("#");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The uppercased key is used only to test for emptiness. An empty key turns the button
        // back to "取消", a non-empty one shows "搜索" and hides the index bar, and onClick branches
        // on that label.
        String key = s.toString().trim();
        key = key.toUpperCase();
        if (TextUtils.isEmpty(key)) {
            searchBtn.setText("取消");
        } else {
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setText("搜索");
            indexBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCountySelected(CityBean cityBean, CityBean countyBean) {
        // Called back by CountySelectDialog. It returns the chosen city and county names and
        // finishes.
        result(cityBean.cityName, countyBean.cityName);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location does nothing, and the loading dialog stays up.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                loadDialog.dismiss();
                String city = aMapLocation.getCity();//城市名
                String area = aMapLocation.getDistrict();//区域名

                locationCounty = area;
                locationCity = city;

                // Row 1 is the location row that getData always adds right after the first title.
                // The district goes into cityName and the city into acronym, matching how
                // onItemViewClick reads them back.
                CityBean locBean = ((HotCityBean) cityBeenList.get(1)).getCityBean(0);
                locBean.cityName = area;
                locBean.acronym = city;
                adapter.notifyItemChanged(1);
                Snackbar.make(recyclerView, "定位完成", Snackbar.LENGTH_SHORT).show();

                // The fix is single-shot, so after success the client is stopped, destroyed and
                // nulled. The next initLocation then builds a new one.
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                }

                mlocationClient = null;
            } else {
                //定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                logE("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // On failure the client is kept, and a later initLocation reuses it.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client if a fix was still pending when the page closes.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onHandler(Message msg) {
        switch (msg.what) {
            // Runs after the search thread has filled searchBeenList. It hides the floating header
            // while results show, clears isSearching so another search is allowed, and relabels
            // the button "取消" so the next tap restores the full list.
            case SEARCH_SUCCESS:
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

                floatView.setVisibility(View.INVISIBLE);
                showBeenList.clear();
                if (searchBeenList.size() > 0) {
                    showBeenList.addAll(searchBeenList);
                } else {
                    T("找不到您想要的城市");
                }
                adapter.notifyDataSetChanged();
                isSearching = false;
                searchBtn.setText("取消");
                break;
            // Posted from onCreate with a 50 ms delay.
            case GET_DATA:
                getData();
                break;
            case GET_DATA_ERROR:
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T("查询城市数据失败");
                break;
            // The header starts as "定位城市" until the first scroll event updates it. showBeenList
            // gets a copy so searches can replace it without touching cityBeenList.
            case GET_DATA_SUCCESS:
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

                floatView.setText("定位城市");

                showBeenList.clear();
                showBeenList.addAll(cityBeenList);

                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_city_select_search_btn://搜索或者取消
                // The button label picks the branch. "取消" restores the full list, index bar,
                // floating header and an empty unfocused field with the keyboard hidden. Any other
                // label runs a search.
                if ("取消".equals(searchBtn.getText().toString())) {
                    showBeenList.clear();
                    showBeenList.addAll(cityBeenList);
                    indexBar.setVisibility(View.VISIBLE);
                    floatView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                    editText.setText("");
                    editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    searchBtn.setVisibility(View.GONE);
                } else {
                    // The search key is lowercased before it is handed to
                    // CityDatabaseHelper.searchCity.
                    search(editText.getText().toString().toLowerCase());
                }
                break;
        }
    }

    private boolean isSearching = false;//标记是否正在搜索

    private void search(final String key) {
        // isSearching is cleared only in the SEARCH_SUCCESS handler, so a second tap is refused until
        // the previous result has been shown.
        if (isSearching) {//如果已经在检索了，不要重复点击
            T("您点击太快了");
        } else {
            // Set before the thread starts and cleared only in the SEARCH_SUCCESS branch.
            isSearching = true;

            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            loadDialog = LoadDialog.getInstance(this, "提示", "正在检索数据库...");

            HttpUtil.getThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the thread from HttpUtil.getThread and writes searchBeenList,
                    // which is copied into showBeenList only once SEARCH_SUCCESS is handled.
                    ArrayList<CityBean> search = CityDatabaseHelper.searchCity(CitySelectActivity.this, key);
                    searchBeenList.clear();

                    if (search.size() > 0) {
                        // Marks the first and last results as TOP and BOTTOM. With a single result
                        // both writes hit the same bean, and BOTTOM wins because it is written
                        // last.
                        search.get(0).cityItemType = CityBean.CityItemType.TOP;
                        search.get(search.size() - 1).cityItemType = CityBean.CityItemType.BOTTOM;
                        searchBeenList.addAll(search);
                    }

                    handler.sendEmptyMessage(SEARCH_SUCCESS);
                }
            });
        }
    }

    @Override
    public void onSwiped(int position) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        // The row type in showBeenList picks the action, and for hot rows the clicked view's id
        // picks which of the up to three cities is used.
        int position = holder.getAdapterPosition();
        int state = showBeenList.get(position).type;
        switch (state) {
            case CityBean.CITY_TYPE_LOCATION:
                HotCityBean hotCityBean = (HotCityBean) showBeenList.get(position);
                CityBean beanObject = hotCityBean.getCityBean(0);
                // The location row holds no real district while it is empty or shows the
                // placeholder, so a tap starts locating. Otherwise it returns acronym (the city)
                // and cityName (the county) directly, with no county dialog.
                if (TextUtils.isEmpty(beanObject.cityName) || "重新定位".equals(beanObject.cityName)) {
                    autoLocation();
                } else {
                    result(beanObject.acronym, beanObject.cityName);
                }
                break;
            case CityBean.CITY_TYPE_HOT:
                HotCityBean hotCity = (HotCityBean) showBeenList.get(position);
                // View ids 1, 2 and 3 map to hot cities 0, 1 and 2 in that row.
                switch (view.getId()) {
                    case R.id.item_city_select_hot_1:
                        showCountySelectDialog(hotCity.getCityBean(0));
                        break;
                    case R.id.item_city_select_hot_2:
                        showCountySelectDialog(hotCity.getCityBean(1));
                        break;
                    case R.id.item_city_select_hot_3:
                        showCountySelectDialog(hotCity.getCityBean(2));
                        break;
                }
                break;
            case CityBean.CITY_TYPE_ITEM:
                CityBean bean = (CityBean) showBeenList.get(position);
                showCountySelectDialog(bean);
                break;
        }
    }

    /*
    * 返回选中的城市
    * */
    private void result(String cityName, String countyName) {
        Intent data = new Intent();
        data.putExtra(RESULT_CITY, cityName);
        data.putExtra(RESULT_COUNTY, countyName);
        // RESULT_CODE is used in place of a standard result constant, so the caller must compare
        // against it.
        setResult(RESULT_CODE, data);
        finish();
    }

    /*
    * 获取城市下属区县选择对话框
    * */
    private void showCountySelectDialog(CityBean cityBean) {
        // The dialog gets this activity as listener, and its choice comes back through
        // onCountySelected.
        CountySelectDialog.getInstance(this, cityBean, this);
    }


    /*
    * 获取定位信息并处理
    * */
    private void autoLocation() {
        // If the permission already passes, initLocation runs at once. Otherwise the outcome is
        // expected back in onRequestPermissionsResult under GET_LOC.
        PermissionsUtil.checkPermissions(this, GET_LOC, new PermissionsUtil.OnPermissionsPass() {
            @Override
            public void onPermissionsPass() {
                initLocation();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    /*
    * 本页面处理的请求权限结果，此方法传递权限结果的反馈并做出操作
    *
    * @param requestCode 申请某个权限时需要做的事情，与申请权限的code一一对应
    * @param permissions
    * @param grantResults
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case GET_LOC:
                // Granted permissions start locating. A refusal shows a dialog that either closes
                // or opens the app's settings page, and no location is attempted.
                if (PermissionsUtil.verifyPermissions(grantResults)) {
                    initLocation();
                } else {
                    //授权失败处理方式
                    LAlertDialog.getInstance(this, "很抱歉,您未授权使用定位服务,我们无法进行自动定位.",
                            "不授权", new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    //前去设置页面
                                    PermissionsUtil.startAppSettings(CitySelectActivity.this);
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
    }

    /**
     * 初始化定位，并设置定位监听器和定位选项
     */
    public void initLocation() {
        // The client is reused if a failed fix left one behind. The listener and options are
        // reapplied on every call.
        if (null == mlocationClient) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
        }
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //是否允许模拟位置
        mLocationOption.setMockEnable(false);

        //获取WIFI状态
        mLocationOption.setWifiActiveScan(true);

        // The options request one high-accuracy fix, with mock locations off and active Wi-Fi
        // scanning on. The result arrives in onLocationChanged.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

        Snackbar.make(recyclerView, "开始定位", Snackbar.LENGTH_SHORT).show();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // This dialog replaces any open one and is dismissed in onLocationChanged on both success
        // and error.
        loadDialog = LoadDialog.getInstance(this, "开始定位", "很快结束,请勿退出本页面...", false);
    }

    /*
    * 获取数据并处理
    * */
    private void getData() {
        // Runs off the UI thread and ends by posting GET_DATA_SUCCESS or, on any exception,
        // GET_DATA_ERROR.
        HttpUtil.getThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lists and label are rebuilt from scratch, with every label slot set to
                    // -1 so that unfilled letters can be detected later.
                    cityBeenList.clear();
                    titleList.clear();//clear集合一定要在label数组赋值之前
                    for (int i = 0; i < label.length; i++) {
                        label[i] = -1;
                    }

                    //标题：定位城市
                    label[0] = 0;
                    // The fixed head of the list is the "当前城市" title at index 0, so label[0] is 0,
                    // followed by the location row at index 1. onLocationChanged relies on that
                    // index.
                    cityBeenList.add(new CityBean(CityBean.CITY_TYPE_TITLE, "当前城市"));
                    titleList.add("当前城市");

                    CityBean cityBean = new CityBean(CityBean.CITY_TYPE_LOCATION);
                    cityBean.cityName = locationCounty;
                    cityBean.acronym = locationCity;
                    HotCityBean locCityBean = new HotCityBean(CityBean.CITY_TYPE_LOCATION);
                    locCityBean.addCityBean(cityBean);
                    cityBeenList.add(locCityBean);


                    //标题：热门城市
                    ArrayList<HotCityBean> hotCityBeen = CityDatabaseHelper.selectHotCity(CitySelectActivity.this);
                    // The hot-city title and rows are added only when the database returns at
                    // least one hot row.
                    if (hotCityBeen != null && hotCityBeen.size() > 0) {
                        cityBeenList.add(new CityBean(CityBean.CITY_TYPE_TITLE, "热门城市"));
                        titleList.add("热门城市");

                        cityBeenList.addAll(hotCityBeen);
                    }


                    // Cities are expected grouped by the first letter of acronym. A new title is
                    // added each time that letter changes, and a letter outside A..Z indexes
                    // outside label, which leads to GET_DATA_ERROR.
                    ArrayList<CityBean> allCityList = CityDatabaseHelper.selectCity(CitySelectActivity.this);
                    char letterTemp = 0;

                    if (allCityList != null && allCityList.size() > 0) {

                        for (CityBean bean : allCityList) {
                            // Cities with an empty acronym are skipped entirely.
                            if (!TextUtils.isEmpty(bean.acronym)) {
                                char letter = bean.acronym.toUpperCase().charAt(0);
                                if (letter != letterTemp) {
                                    //定位对应的字母的第一次出现的下标
                                    label[1 + letter - 'A'] = cityBeenList.size();
                                    // label stores the title's index, which is the list size just
                                    // before the title is added. Example: a size of 8 means "A"
                                    // lands at 8 and label[1] becomes 8.
                                    cityBeenList.add(new CityBean(CityBean.CITY_TYPE_TITLE, String.valueOf(letter)));
                                    titleList.add(String.valueOf(letter));

                                    cityBeenList.add(bean);

                                    // After a title and a city have just been added, size-3 is the
                                    // last city of the previous group, which gets BOTTOM. A
                                    // one-city group is first marked TOP, then overwritten with
                                    // BOTTOM here.
                                    if (letterTemp != 0) {
                                        //获取到特定类型的对象，并重新设置type
                                        CityBean beanObject = (CityBean) cityBeenList.get(cityBeenList.size() - 3);
                                        beanObject.cityItemType = CityBean.CityItemType.BOTTOM;
                                    }

                                    // The city just added opens the new group.
                                    CityBean beanObject = (CityBean) cityBeenList.get(cityBeenList.size() - 1);
                                    beanObject.cityItemType = CityBean.CityItemType.TOP;
                                    letterTemp = letter;
                                } else {
                                    cityBeenList.add(bean);
                                }
                            }
                        }

                        // Closes the final group by marking its last row BOTTOM when that row is a
                        // CityBean.
                        if (cityBeenList.size() > 0) {
                            ItemBaseBean baseBean = cityBeenList.get(cityBeenList.size() - 1);
                            if (baseBean instanceof CityBean) {
                                CityBean beanObject = (CityBean) baseBean;
                                beanObject.cityItemType = CityBean.CityItemType.BOTTOM;
                            }
                        }
                    }

                    // Fills each unused slot with the nearest earlier position. Example: A at 5,
                    // no B, C at 20 gives label[1]=5, label[2]=5 and label[3]=20, so touching B
                    // lands on A. Slot 0 is always 0, so there is no leading gap.
                    int temp = 0;
                    for (int i = 0; i < label.length; i++) {
                        if (label[i] < 0) {
                            label[i] = temp;
                        } else {
                            temp = label[i];
                        }
                    }

                    handler.sendEmptyMessage(GET_DATA_SUCCESS);
                } catch (Exception e) {
                    // Only the exception message is written out before the error message is
                    // posted.
                    CrashHandler.outputTextFile(e.getMessage());
                    handler.sendEmptyMessage(GET_DATA_ERROR);
                }
            }
        });
    }

    /**
     * Reads showBeenList directly, so every change to that list is followed by a notify call in
     * the activity.
     */
    private class ListAdapter extends RecyclerView.Adapter<BaseHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private Context context;

        public ListAdapter(Context context, LItemTouchHelper helper) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the bean's type constant, so the location and hot rows share one
            // layout but use different holders.
            return showBeenList.get(position).type;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder baseHolder = null;
            switch (viewType) {
                case CityBean.CITY_TYPE_TITLE:
                    baseHolder = new CitySelectTitleHolder(inflater.inflate(R.layout.item_city_select_letter,
                            parent, false));
                    break;
                case CityBean.CITY_TYPE_LOCATION:
                    baseHolder = new CitySelectLocationHolder(inflater.inflate(R.layout.item_city_select_hot,
                            parent, false));
                    break;
                case CityBean.CITY_TYPE_HOT:
                    baseHolder = new CitySelectHotHolder(inflater.inflate(R.layout.item_city_select_hot,
                            parent, false));
                    break;
                case CityBean.CITY_TYPE_ITEM:
                    baseHolder = new CitySelectItemHolder(inflater.inflate(R.layout.item_city_select,
                            parent, false));
                    break;
            }

            // Each holder gets the shared touch helper, which is how item clicks reach
            // onItemViewClick.
            baseHolder.setHelper(helper);
            baseHolder.setContext(context);
            return baseHolder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.onBind(showBeenList.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 while showBeenList is null.
            return showBeenList == null ? 0 : showBeenList.size();
        }
    }
}
