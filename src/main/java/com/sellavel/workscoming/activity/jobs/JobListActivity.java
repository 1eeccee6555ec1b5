/*
 * Shows a paged, filterable list of job posts and opens a job's detail screen when its row is
 * tapped. Four filter tabs slide down one panel whose pager holds a filter fragment per tab. A
 * choice in a fragment sets a filter string here, closes the panel and calls onRefresh. onRefresh
 * resets to the first page, and getData sends every filter, the location, the page and the search
 * text to NetTasks.getJobList. Its handler parses the rows into jobBeanList, which JobAdapter and
 * JobHolder render. The isLoading flag is shared by refresh, scroll paging and item clicks, so
 * only one request runs at a time.
 */
package com.sellavel.workscoming.activity.jobs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayout;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.bean.jobs.JobBean;
import com.sellavel.workscoming.fragment.filter.SelectJobTypeFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderPriceFilterFragment;
import com.sellavel.workscoming.fragment.filter.SimpleFilterFragment;
import com.sellavel.workscoming.fragment.jobs.CityFilterFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobListActivity extends BaseActivity implements TextWatcher, SwipeRefreshLayout.OnRefreshListener,
        SelectJobTypeFilterFragment.OnOrderTypeSelectedListener, CityFilterFragment.OnCitySelectListener, SelectOrderPriceFilterFragment.OnOrderPriceSelectedListener {

    /**
     * Sent unchanged as a fixed argument to getJobList. The type the user picks is stored in
     * typeIdStr instead, because onOrderTypeSelected's parameter shadows this field.
     */
    private String typeId = "3";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private JobAdapter adapter;

    private View popBgView;
    /**
     * Slide progress of the filter panel: -1 is fully above its place (hidden) and 0 is in place.
     * It starts at -1 to match the closed state, so the first openPop animates from -1 to 0.
     */
    private float popPro = -1;
    private ValueAnimator popAnimation;

    private View typeScreeningArrowView;
    /**
     * Arrow progress from 0 to 1, mapped to 0 to 180 degrees. Each animation starts from the
     * stored value, so reversing mid-way continues from the current angle instead of jumping.
     */
    private float typePro = 0;
    private ValueAnimator typeArrowAnimation;
    private TextView typeScreeningTextView;

    private View wageScreeningArrowView;
    private float wagePro = 0;
    private ValueAnimator wageArrowAnimation;
    private TextView wageScreeningTextView;

    private View cityScreeningArrowView;
    private float cityPro = 0;
    private ValueAnimator cityArrowAnimation;
    private TextView cityScreeningTextView;

    private View priceScreeningArrowView;
    private float pricePro = 0;
    private ValueAnimator priceArrowAnimation;
    private TextView priceScreeningTextView;

    /**
     * These values are both the lastType markers and the pager indices that openPop passes to
     * setCurrentItem.
     */
    private static final int TYPE_SCREEN_TYPE = 0;
    private static final int TYPE_SCREEN_CITY = 1;
    private static final int TYPE_SCREEN_WAGE = 2;
    private static final int TYPE_SCREEN_PRICE = 3;

    /**
     * Tab whose panel is open, or -1 when none is open. onClick compares it with the tapped tab to
     * decide whether to close or open.
     */
    private int lastType = -1;

    private NoScrollViewPager screeningBodyPager;
    /**
     * Holds one fragment per tab, at the index given by the matching TYPE_SCREEN_ constant.
     */
    private Fragment[] screeningPages;

    private static final String GuidanceVewsion = "1.0";
    private ArrayList<JobBean> jobBeanList;

    private static final int MIN_PAGE = 1;
    /**
     * 1-based page number. onMore increments it, onRefresh resets it, and a failed or rejected
     * later page decrements it.
     */
    private int page = MIN_PAGE;
    /**
     * Filter strings start empty and are sent to getJobList exactly as stored. The filter
     * callbacks and the saved city selection fill them in.
     */
    private String priceMaxStr = "", priceMinStr = "";
    private String wageMaxStr = "", wageMinStr = "";
    private String areaIdStr = "";
    private String cityIdStr = "";
    private String typeIdStr = "";
    private String searchStr = "";
    /**
     * Set before every request and cleared in both response callbacks. onRefresh, onMore and
     * onItemViewClick do nothing while it is true.
     */
    private boolean isLoading = false;

    private TextInputEditText searchEdit;

    /**
     * Made visible only after a successful response that leaves jobBeanList empty.
     */
    private View nullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_job_list_toolbar);
        setSupportActionBar(toolbar);

        // Order matters: initView finds the views that the later steps use, and initScreening
        // needs screeningBodyPager. initRecyclerView creates jobBeanList and the adapter that the
        // response handler fills. onRefresh therefore runs last to load the first page.
        initView();
        initAnimation();
        initScreening();
        initRecyclerView();
        onRefresh();

    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_job_list_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.content_job_list_recyclerview);

        popBgView = findViewById(R.id.content_job_list_screening_layout);
        screeningBodyPager = (NoScrollViewPager) findViewById(R.id.content_job_list_screening_body);
        screeningBodyPager.setShowScroll(true);

        typeScreeningArrowView = findViewById(R.id.content_job_list_type_arrow);
        wageScreeningArrowView = findViewById(R.id.content_job_list_wage_arrow);
        cityScreeningArrowView = findViewById(R.id.content_job_list_city_arrow);
        priceScreeningArrowView = findViewById(R.id.content_job_list_price_arrow);

        typeScreeningTextView = (TextView) findViewById(R.id.content_job_list_type_text);
        wageScreeningTextView = (TextView) findViewById(R.id.content_job_list_wage_text);
        cityScreeningTextView = (TextView) findViewById(R.id.content_job_list_city_text);
        priceScreeningTextView = (TextView) findViewById(R.id.content_job_list_price_text);

        nullView = findViewById(R.id.content_job_list_null);

        searchEdit = (TextInputEditText) findViewById(R.id.activity_job_list_search_edit);
        // The three TextWatcher methods below are empty, so typing alone never searches; only the
        // editor action listener does.
        searchEdit.addTextChangedListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        // Search, done, send, go and next all run the same search. Any other action returns false,
        // so the default editor handling still applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultBl = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_NEXT:
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(
                                    v.getApplicationWindowToken(), 0);
                        }

                        // The text is trimmed, so text of only spaces becomes an empty search.
                        // onRefresh then reloads from page 1 with it.
                        searchStr = searchEdit.getText().toString().trim();
                        onRefresh();
                        resultBl = true;
                }
                return resultBl;
            }
        });

        // Restores the area and city stored by CityFilterFragment, so the first request already
        // uses them. The tab shows a fixed default label when no area name is stored.
        areaIdStr = CityFilterFragment.getSelectAreaId(this);
        cityIdStr = CityFilterFragment.getSelectCityId(this);
        String city = CityFilterFragment.getSelectArea(this);
        cityScreeningTextView.setText(TextUtils.isEmpty(city) ? "地区" : city);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab works as a toggle. Tapping the open tab closes the panel. Tapping another tab
        // switches straight to it, because openPop moves the pager and arrayChnage turns the old
        // arrow back.
        switch (v.getId()) {
            case R.id.content_job_list_type:
                if (lastType == TYPE_SCREEN_TYPE) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_TYPE);
                }
                break;
            case R.id.content_job_list_wage:
                if (lastType == TYPE_SCREEN_WAGE) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_WAGE);
                }
                break;
            // The city tab uses TYPE_SCREEN_CITY, whose value 1 is also the pager index of the
            // city fragment. openPop passes the type straight to setCurrentItem, so the constants
            // must match the page order set in initScreening.
            case R.id.content_job_list_city:
                if (lastType == TYPE_SCREEN_CITY) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_CITY);
                }
                break;
            case R.id.content_job_list_price:
                if (lastType == TYPE_SCREEN_PRICE) {
                    closePop();
                } else {
                    openPop(TYPE_SCREEN_PRICE);
                }
                break;
            // Taps on the panel's own background layout close it without changing any filter.
            case R.id.content_job_list_screening_layout:
                closePop();
                break;
        }
    }

    private void initAnimation() {
        // One animator serves both directions. openPop and closePop set new start and end values
        // each time from the current popPro.
        popAnimation = new ValueAnimator();
        popAnimation.setDuration(400);
        popAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                popPro = (float) animation.getAnimatedValue();
                // A progress of -1 shifts the panel up by exactly its own height. For example, a
                // height of 600 with progress -0.5 gives a translation of -300.
                popBgView.setTranslationY(popBgView.getHeight() * popPro);
                // The panel becomes GONE slightly before it reaches -1 while closing. While
                // opening, it becomes VISIBLE once progress passes -0.9.
                if (popPro < -0.9) {
                    popBgView.setVisibility(View.GONE);
                } else {
                    popBgView.setVisibility(View.VISIBLE);
                }

            }
        });

        // Each tab has its own arrow animator, so during a tab switch one arrow can turn back
        // while another turns forward.
        typeArrowAnimation = new ValueAnimator();
        wageArrowAnimation = new ValueAnimator();
        cityArrowAnimation = new ValueAnimator();
        priceArrowAnimation = new ValueAnimator();
        typeArrowAnimation.setDuration(400);
        wageArrowAnimation.setDuration(400);
        cityArrowAnimation.setDuration(400);
        priceArrowAnimation.setDuration(400);
        typeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                typePro = (float) animation.getAnimatedValue();
                typeScreeningArrowView.setRotation(180 * typePro);
            }
        });
        wageArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wagePro = (float) animation.getAnimatedValue();
                wageScreeningArrowView.setRotation(180 * wagePro);
            }
        });
        cityArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cityPro = (float) animation.getAnimatedValue();
                cityScreeningArrowView.setRotation(180 * cityPro);
            }
        });
        priceArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pricePro = (float) animation.getAnimatedValue();
                priceScreeningArrowView.setRotation(180 * pricePro);
            }
        });
    }

    private void initScreening() {
        // Builds lazily and fills only null slots. A later call from openPop therefore keeps
        // existing fragment instances, and the array is replaced only when it is missing or
        // shorter than 4.
        if (screeningPages == null || screeningPages.length < 4) {
            screeningPages = new Fragment[4];
        }

        if (screeningPages[0] == null) {
            screeningPages[0] = SelectJobTypeFilterFragment.newInstance();
        }

        if (screeningPages[1] == null) {
            screeningPages[1] = CityFilterFragment.newInstance();
        }

        if (screeningPages[2] == null) {
            // The wage page is a generic SimpleFilterFragment fed by the JOBS_WAGE_FILTER request,
            // with the parser and selection callback defined here.
            screeningPages[2] = SimpleFilterFragment.newInstance(NetTasks.JOBS_WAGE_FILTER,
                    new SimpleFilterFragment.SimpleDataProvider<ArrayList<StringNameValueBean>>() {
                        @Override
                        public ArrayList<StringNameValueBean> getData(String result) throws Exception {
                            // Returns null unless "result" is "1". Otherwise it returns one bean
                            // per non-null data entry, which can be an empty list when "data" is
                            // missing.
                            ArrayList<StringNameValueBean> list = null;
                            JSONObject jsonObject = new JSONObject(result);

                            if ("1".equals(jsonObject.optString("result"))) {
                                int index = 0;
                                JSONObject obj = null;
                                StringNameValueBean bean;
                                list = new ArrayList<>();

                                JSONArray dataArray = jsonObject.optJSONArray("data");
                                int dataArraySize = dataArray == null ? 0 : dataArray.length();
                                int areaIndex = 0;
                                int areaSize = 0;
                                JSONArray valueArray = null;
                                String value = "";
                                for (; index < dataArraySize; index++) {
                                    // getJSONObject throws when an entry is not an object, and the
                                    // exception leaves getData through its throws clause.
                                    obj = dataArray.getJSONObject(index);
                                    if (obj != null) {
                                        bean = new StringNameValueBean();
                                        value = "";
                                        valueArray = obj.optJSONArray("value");
                                        areaSize = valueArray == null ? 0 : valueArray.length();
                                        // Only the first two elements of "value" are kept, joined
                                        // by "-". For example, [3000, 5000, 8000] gives
                                        // "3000-5000", [3000] gives "3000", and a missing array
                                        // gives "".
                                        for (areaIndex = 0; areaIndex < areaSize && areaIndex < 2; areaIndex++) {
                                            if (areaIndex > 0) {
                                                value += "-";
                                            }
                                            value += valueArray.optString(areaIndex);
                                        }
                                        bean.setName(obj.optString("title"));
                                        bean.setValue(value);
                                        list.add(bean);
                                    }
                                }
                            }

                            return list;
                        }
                    }, new SimpleFilterFragment.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(SimpleFilterFragment filterFragment, String name, String value) {
                            wageScreeningTextView.setText(name);

                            // Reverses the parser's joining. "3000-5000" gives min 3000 and max
                            // 5000, "3000" gives max "", and "" splits to one empty element, so
                            // both become "".
                            String[] values = value.split("-");

                            wageMinStr = values.length > 0 ? values[0] : "";
                            wageMaxStr = values.length > 1 ? values[1] : "";
                            // Saves the label and both bounds under the JobList_Salary keys
                            // through putSalary.
                            putSalary(name, wageMinStr, wageMaxStr);
                            closePop();
                            onRefresh();
                        }
                    });
        }

        if (screeningPages[3] == null) {
            screeningPages[3] = SelectOrderPriceFilterFragment.newInstance();
        }

        // The adapter is attached only once, so repeated initScreening calls do not rebuild the
        // pager.
        if (screeningBodyPager.getAdapter() == null) {
            screeningBodyPager.setAdapter(new ScreeningBodyPagerAdapter(getSupportFragmentManager()));
        }
    }

    private void initRecyclerView() {
        // jobBeanList is created here, before the adapter that reads it, and it is only cleared
        // afterwards, never replaced.
        jobBeanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The helper is built with this activity, and JobHolder.onClick reports row clicks to it.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new JobAdapter(LayoutInflater.from(this), requestManager, helper);
        recyclerView.setAdapter(adapter);

        // Its onMore callback loads the next page.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    @Override
    public void onRefresh() {
        // A refresh requested while another request runs is dropped. A filter picked during that
        // time still updates its field, and the next request uses it.
        if (!isLoading) {
            // Resetting to page 1 makes the response handler clear the old rows before adding the
            // new ones.
            page = MIN_PAGE;

            isLoading = true;
            swipeRefreshLayout.setRefreshing(true);

            getData();
        }
    }

    private void arrayChnage(int type) {
        // The previous tab's arrow is turned back to 0 first. Cancelling stops it at its current
        // progress, so it reverses from there.
        switch (lastType) {
            case TYPE_SCREEN_PRICE:
                priceArrowAnimation.cancel();
                priceArrowAnimation.setFloatValues(pricePro, 0);
                priceArrowAnimation.start();
                break;
            case TYPE_SCREEN_TYPE:
                typeArrowAnimation.cancel();
                typeArrowAnimation.setFloatValues(typePro, 0);
                typeArrowAnimation.start();
                break;
            case TYPE_SCREEN_CITY:
                cityArrowAnimation.cancel();
                cityArrowAnimation.setFloatValues(cityPro, 0);
                cityArrowAnimation.start();
                break;
            case TYPE_SCREEN_WAGE:
                wageArrowAnimation.cancel();
                wageArrowAnimation.setFloatValues(wagePro, 0);
                wageArrowAnimation.start();
                break;
            default:
                break;
        }
        // lastType is updated between the two steps. With type -1, only the turning back takes
        // place, which leaves no tab open.
        lastType = type;
        // Turns the new tab's arrow toward 1. For example, switching from city (cityPro 1) to wage
        // turns the city arrow 1 to 0 and the wage arrow 0 to 1, and lastType becomes 2.
        switch (type) {
            case TYPE_SCREEN_PRICE:
                priceArrowAnimation.setFloatValues(pricePro, 1);
                priceArrowAnimation.start();
                break;
            case TYPE_SCREEN_TYPE:
                typeArrowAnimation.setFloatValues(typePro, 1);
                typeArrowAnimation.start();
                break;
            case TYPE_SCREEN_CITY:
                cityArrowAnimation.setFloatValues(cityPro, 1);
                cityArrowAnimation.start();
                break;
            case TYPE_SCREEN_WAGE:
                wageArrowAnimation.setFloatValues(wagePro, 1);
                wageArrowAnimation.start();
                break;
            default:
                break;
        }
    }

    private void closePop() {
        popAnimation.cancel();
        // Slides from wherever the panel is now up to -1, then resets the arrows and sets lastType
        // to -1. After that, a tap on any tab opens it.
        popAnimation.setFloatValues(popPro, -1);
        popAnimation.start();
        arrayChnage(-1);
    }

    private void openPop(int type) {
        // Rebuilds the pages if slot 0 is empty. setCurrentItem depends on the type constants
        // matching the page order in initScreening.
        if (screeningPages[0] == null) {
            initScreening();
        }
        screeningBodyPager.setCurrentItem(type);
        arrayChnage(type);

        popAnimation.cancel();
        popAnimation.setDuration(400);
        // Always ends at 0 from the current progress, so reopening during a close animation
        // reverses it smoothly.
        popAnimation.setFloatValues(popPro, 0);
        popAnimation.start();
    }

    /**
     * The three TextWatcher callbacks are empty; the editor action listener alone starts a search.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onOrderTypeSelected(String typeId, String typeName) {
        // typeId here is the parameter, not the field, so only typeIdStr carries the chosen type
        // into getJobList.
        typeIdStr = typeId;
        typeScreeningTextView.setText(typeName);
        // Saves the label and id under the JobList_Type keys.
        putType(typeName, typeId);
        closePop();
        onRefresh();
    }

    @Override
    public void onOrderPriceSelected(String minPrice, String maxPrice, String name) {
        // Both bounds are stored as given and sent as priceMaxStr and priceMinStr. putPrice saves
        // them under the JobList_Price keys.
        priceMaxStr = maxPrice;
        priceMinStr = minPrice;
        priceScreeningTextView.setText(name);
        putPrice(name, minPrice, maxPrice);
        closePop();
        onRefresh();
    }

    @Override
    public void onCirtSelect(CityFilterFragment.ProvinceBean provinceBean, CityFilterFragment.CityBean cityBean, CityFilterFragment.AreaBean areaBean) {
        // The label uses the area name, and the request uses both the area id and the city id;
        // provinceBean is not used. Nothing is stored here; the startup values come from
        // CityFilterFragment's static getters in initView.
        cityScreeningTextView.setText(areaBean.name);
        areaIdStr = areaBean.id;
        cityIdStr = cityBean.id;
        closePop();
        onRefresh();
    }

    /**
     * Serves the prebuilt fragments by position. getCount is the array length, which initScreening
     * keeps at 4 or more.
     */
    private class ScreeningBodyPagerAdapter extends FragmentStatePagerAdapter {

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

    private void getData() {
        // Latitude and longitude are turned into strings by concatenation. The page number and
        // every filter field are read at call time.
        NetTasks.getJobList(this, myOkHttp, areaIdStr, cityIdStr, typeId,
                "" + getLatitude(), "" + getLongitude(),
                priceMaxStr, priceMinStr,
                wageMaxStr, wageMinStr, page, searchStr, typeIdStr, getToken(), new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        // Loading state is cleared before any parsing, so every outcome allows the
                        // next refresh or page.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);

                        // On a first-page response the list is cleared even when "result" is not
                        // "1", which leaves the list empty after a rejected refresh.
                        if (page == MIN_PAGE) {
                            jobBeanList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("1".equals(jsonObject.optString("result"))) {
                            ArrayList<JobBean> beanList = new ArrayList<>();
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            int dataArraySize = dataArray == null ? 0 : dataArray.length();
                            JSONObject obj = null;
                            JobBean jobBean = null;
                            int index = 0;

                            for (; index < dataArraySize; index++) {
                                obj = dataArray.optJSONObject(index);
                                if (obj != null) {
                                    jobBean = new JobBean();

                                    jobBean.price = obj.optString("bounty");//价格
                                    jobBean.msg = obj.optString("content");//内容
                                    jobBean.id = obj.optString("recruitment_id");//id
                                    // The time line joins the address and release date with two
                                    // spaces.
                                    jobBean.time = obj.optString("address") + "  " + obj.optString("release_date");
                                    jobBean.wage = obj.optString("salary_scope");//工资
                                    jobBean.title = obj.optString("type_name");//职位
                                    jobBean.icon = obj.optString("user_img");
                                    jobBean.name = obj.optString("user_name");
                                    JSONArray imgsArray = obj.optJSONArray("images");
                                    // Every image entry is copied, including empty strings that
                                    // optString returns for null entries. When "images" is absent,
                                    // imgs keeps JobBean's default.
                                    if (imgsArray != null) {
                                        String[] imgUrl = new String[imgsArray.length()];
                                        int imgIndex = 0;
                                        int imgSise = imgsArray.length();
                                        for (; imgIndex < imgSise; imgIndex++) {
                                            imgUrl[imgIndex] = imgsArray.optString(imgIndex);
                                        }
                                        jobBean.imgs = imgUrl;
                                    }
                                    JSONArray lableArray = obj.optJSONArray("welfare");
                                    int labelSise = lableArray == null ? 0 : lableArray.length();
                                    // Labels are trimmed and set only when the welfare array has
                                    // entries; otherwise labels keeps JobBean's default.
                                    if (labelSise > 0) {
                                        String[] lables = new String[lableArray.length()];
                                        int labelIndex = 0;
                                        for (; labelIndex < labelSise; labelIndex++) {
                                            lables[labelIndex] = lableArray.optString(labelIndex).trim();
                                        }
                                        jobBean.labels = lables;
                                    }
                                    beanList.add(jobBean);
                                }
                            }

                            if (beanList != null) {
                                jobBeanList.addAll(beanList);
                            }

                            // The empty view is updated only on success; the error paths leave it
                            // as it was.
                            if (jobBeanList.size() < 1) {
                                nullView.setVisibility(View.VISIBLE);
                            } else {
                                nullView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The page is rolled back so the next onMore asks for the same page
                            // again. For example, if page 3 fails, page becomes 2, and the next
                            // scroll requests 3 again.
                            if (page > MIN_PAGE) {
                                page--;
                            }
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                // A fixed fallback message is shown when the server sends no
                                // "info".
                                info = "暂无错误提示";
                            }
                            T(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Same rollback as a rejected response, but the list and the empty view
                        // are left untouched.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        if (page > MIN_PAGE) {
                            page--;
                        }

                        T(error_msg);
                    }
                });
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        // Clicks are ignored while a request runs, because a first-page response can clear and
        // refill jobBeanList under the visible rows.
        if (!isLoading) {
            int index = holder.getAdapterPosition();
            JobBean jobBean = jobBeanList.get(index);
            Intent intent = new Intent(this, JobDetailActivity.class);
            // Passes only the post id, under the "ARG_ID" extra, to JobDetailActivity.
            intent.putExtra("ARG_ID", jobBean.id);
            startActivity(intent);
        }
    }

    /**
     * Reads rows straight from the outer jobBeanList. Every holder shares one touch helper and the
     * requestManager passed in from the activity.
     */
    private class JobAdapter extends RecyclerView.Adapter<JobHolder> {

        private RequestManager requestManager;
        private LItemTouchHelper helper;
        private LayoutInflater inflater;

        public JobAdapter(LayoutInflater inflater, RequestManager requestManager, LItemTouchHelper helper) {
            this.inflater = inflater;
            this.requestManager = requestManager;
            this.helper = helper;
        }

        @Override
        public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the helper and image loader right after inflation, before its first
            // onBind.
            JobHolder holder = new JobHolder(inflater.inflate(JobHolder.LAYOUT_ID, parent, false));
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(JobHolder holder, int position) {
            if (holder != null) {
                holder.onBind(jobBeanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return jobBeanList == null ? 0 : jobBeanList.size();
        }

    }

    /**
     * One job row. Label views are pooled per holder: lables holds the attached views in child
     * order, and waitLables holds detached views kept for reuse.
     */
    private class JobHolder extends BaseHolder implements View.OnClickListener {

        public static final int LAYOUT_ID = R.layout.item_jobs;

        private ImageView iconView;
        private TextView titleView;
        private TextView wageView;
        private TextView nameView;
        private TextView timeView;
        private TextView priceView;
        private ImageView imgView1;
        private ImageView imgView2;
        private ImageView imgView3;
        private ImageView imgView4;
        private TextView describeView;
        private FlexboxLayout lableView;
        private View priceBgView;
        private GlideCircleTransform circleTransform;
        private ArrayList<View> lables;
        private ArrayList<View> waitLables;

        public JobHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_jobs_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_jobs_title);
            wageView = (TextView) itemView.findViewById(R.id.item_jobs_wage);
            nameView = (TextView) itemView.findViewById(R.id.item_jobs_name);
            timeView = (TextView) itemView.findViewById(R.id.item_jobs_time);
            priceView = (TextView) itemView.findViewById(R.id.item_jobs_price);
            imgView1 = (ImageView) itemView.findViewById(R.id.item_jobs_img1);
            imgView2 = (ImageView) itemView.findViewById(R.id.item_jobs_img2);
            imgView3 = (ImageView) itemView.findViewById(R.id.item_jobs_img3);
            imgView4 = (ImageView) itemView.findViewById(R.id.item_jobs_img4);
            describeView = (TextView) itemView.findViewById(R.id.item_jobs_msg);
            lableView = (FlexboxLayout) itemView.findViewById(R.id.item_jobs_lable);
            priceBgView = itemView.findViewById(R.id.item_jobs_price_bg);

            // Each holder gets its own background drawable for the price area.
            priceBgView.setBackground(new OrderMoneyBgDrawable());

            // One circle transform per holder is reused for every avatar load.
            circleTransform = new GlideCircleTransform(getContext());

            lables = new ArrayList<>();
            waitLables = new ArrayList<>();

            itemView.setOnClickListener(this);
        }

        public void onBind(JobBean bean) {
            requestManager.load(bean.icon).transform(circleTransform).into(iconView);
            titleView.setText(bean.title);
            wageView.setText(bean.wage);
            nameView.setText(bean.name);
            timeView.setText(bean.time);
            priceView.setText(bean.price);

            // The price background is hidden when the bounty text is empty, so a recycled row does
            // not keep showing it.
            if (TextUtils.isEmpty(bean.price)) {
                priceBgView.setVisibility(View.GONE);
            } else {
                priceBgView.setVisibility(View.VISIBLE);
            }

            onBindImgs(bean);

            // The description always starts with a fixed prefix drawn in its own color.
            setDetailText(describeView, 0xFF595858, "要求描述:", bean.msg);

            onBindLable(bean);
        }

        private void onBindLable(JobBean bean) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View lable;
            // Grows the attached label views until their count matches the bean, reusing pooled
            // views before inflating new ones. New views are appended, so list order matches child
            // order.
            while (lables.size() < bean.labelSize()) {
                if (waitLables.size() > 0) {
                    lable = waitLables.remove(0);

                    // A pooled view is detached from any parent first, because addView throws when
                    // the child already has a parent.
                    if (lable.getParent() != null) {
                        ((ViewGroup) lable.getParent()).removeView(lable);
                    }
                    lableView.addView(lable);
                    lables.add(lable);
                } else {
                    lable = inflater.inflate(R.layout.item_job_welfare, lableView, false);
                    lableView.addView(lable);
                    lables.add(lable);
                }
            }
            // Shrinks from the front and keeps the removed views for reuse. For example, 3
            // attached views and 1 label moves two views to waitLables; a later bean with 4 labels
            // reuses both and inflates one.
            while (lables.size() > bean.labelSize()) {
                lable = lables.remove(0);
                lableView.removeView(lable);
                waitLables.add(lable);
            }

            int index = 0;
            int size = bean.labelSize();
            TextView textView;
            for (; index < size; index++) {
                lable = lables.get(index);
                textView = (TextView) lable.findViewById(R.id.item_job_welfare_text);
                textView.setText(bean.getLabel(index));
            }
        }

        private void onBindImgs(JobBean bean) {
            // All four slots are hidden first, so a recycled row never shows images from its
            // previous bean. Then the first min(imgSize, 4) slots are shown; for example, 2 images
            // show img1 and img2.
            imgView1.setVisibility(View.GONE);
            imgView2.setVisibility(View.GONE);
            imgView3.setVisibility(View.GONE);
            imgView4.setVisibility(View.GONE);
            if (bean.imgSize() > 3) {
                imgView4.setVisibility(View.VISIBLE);
                // thumbnail(0.1f) makes Glide show a copy at a tenth of the size while the full
                // image loads.
                requestManager.load(bean.getImg(3)).thumbnail(0.1f).into(imgView4);
            }
            if (bean.imgSize() > 2) {
                imgView3.setVisibility(View.VISIBLE);
                requestManager.load(bean.getImg(2)).thumbnail(0.1f).into(imgView3);
            }
            if (bean.imgSize() > 1) {
                imgView2.setVisibility(View.VISIBLE);
                requestManager.load(bean.getImg(1)).thumbnail(0.1f).into(imgView2);
            }
            if (bean.imgSize() > 0) {
                imgView1.setVisibility(View.VISIBLE);
                requestManager.load(bean.getImg(0)).thumbnail(0.1f).into(imgView1);
            }
        }

        private void setDetailText(TextView view, int color, String start, String detail) {
            SpannableStringBuilder builder = new SpannableStringBuilder(start + detail);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // The color span covers only the prefix, from 0 to start.length(), and
            // EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either edge.
            builder.setSpan(colorSpan, 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(builder);
        }

        @Override
        public void onClick(View v) {
            // The whole row reports to the helper with this holder, which onItemViewClick then
            // turns into an adapter position.
            helper.onItemViewClick(this, v);
        }

    }

    private class ListOnScrollDownListener extends OnScrollDownListener {

        public ListOnScrollDownListener(LinearLayoutManager manager) {
            super(manager);
        }

        @Override
        public void onScroll(boolean scrollDown, int state) {

        }

        @Override
        public void onMore() {
            // Unlike onRefresh, it does not show the refresh spinner, and the response keeps
            // existing rows because page is above MIN_PAGE.
            if (!isLoading) {
                page++;
                isLoading = true;
                getData();
            }
        }

    }

    /**
     * The stored name and id are paired under fixed JobList_Type keys. getTypeName falls back to a
     * fixed default label and getTypeId to an empty string.
     */
    private void putType(String name, String id) {
        SharedPreferencesUtils.put(this, "JobList_TypeName", name);
        SharedPreferencesUtils.put(this, "JobList_TypeId", id);
    }

    private String getTypeName() {
        return SharedPreferencesUtils.get(this, "JobList_TypeName", "类型");
    }

    private String getTypeId() {
        return SharedPreferencesUtils.get(this, "JobList_TypeId", "");
    }

    /**
     * The salary label and bounds are stored as separate strings. The getters return a fixed
     * default label for the name and "" for each bound.
     */
    private void putSalary(String name, String min, String max) {
        SharedPreferencesUtils.put(this, "JobList_SalaryName", name);
        SharedPreferencesUtils.put(this, "JobList_SalaryMin", min);
        SharedPreferencesUtils.put(this, "JobList_SalaryMax", max);
    }

    private String getSalaryName() {
        return SharedPreferencesUtils.get(this, "JobList_SalaryName", "薪资");
    }

    private String getSalaryMin() {
        return SharedPreferencesUtils.get(this, "JobList_SalaryMin", "");
    }

    private String getSalaryMax() {
        return SharedPreferencesUtils.get(this, "JobList_SalaryMax", "");
    }

    /**
     * The price label and bounds are stored the same way as the salary, with a fixed default label
     * and "" bounds as fallbacks.
     */
    private void putPrice(String name, String min, String max) {
        SharedPreferencesUtils.put(this, "JobList_PriceName", name);
        SharedPreferencesUtils.put(this, "JobList_PriceMin", min);
        SharedPreferencesUtils.put(this, "JobList_PriceMax", max);
    }

    private String getPriceName() {
        return SharedPreferencesUtils.get(this, "JobList_PriceName", "赏金");
    }

    private String getPriceMin() {
        return SharedPreferencesUtils.get(this, "JobList_PriceMin", "");
    }

    private String getPriceMax() {
        return SharedPreferencesUtils.get(this, "JobList_PriceMax", "");
    }
}
