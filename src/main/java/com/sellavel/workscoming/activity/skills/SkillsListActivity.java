/*
 * Shows a paged list of skill entries loaded over the network, filtered by type, scope, time,
 * price, search text and the device location. Any refresh (swipe, a filter pick, a search or
 * clearing the search) goes through onRefresh, which closes the filter panel, resets page to
 * MIN_PAGE and calls getData. Scrolling down raises the page and calls getData again. The
 * isRefresh flag is shared by refresh, load-more and item clicks so that only one request runs at
 * a time and clicks wait for it. Four filter fragments sit in a pager inside a panel that slides
 * in and out, while a matching header arrow turns under ValueAnimators. Each onResume asks whether
 * the add button should be hidden.
 */
package com.sellavel.workscoming.activity.skills;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.clans.fab.FloatingActionMenu;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.dialog.GuidanceDialog;
import com.sellavel.workscoming.fragment.filter.SelectOrderPriceFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderScopeFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderTimeFilterFragment;
import com.sellavel.workscoming.fragment.filter.SelectOrderTypeFilterFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能集合页
 *
 */
public class SkillsListActivity extends BaseActivity implements
        TextWatcher,
        SwipeRefreshLayout.OnRefreshListener,
        SelectOrderTypeFilterFragment.OnOrderTypeSelectedListener,
        SelectOrderScopeFilterFragment.OnOrderScopeSelectedListener,
        SelectOrderTimeFilterFragment.OnOrderTimeSelectedListener,
        SelectOrderPriceFilterFragment.OnOrderPriceSelectedListener {
    /**
     * First page number. onRefresh resets page to it, and a response for this page replaces
     * beanList instead of appending to it.
     */
    private static final int MIN_PAGE = 1;

    /**
     * Message codes handled in onHandler: for the first, an arg1 of 0 hides the add button; the
     * second is accepted and does nothing.
     */
    private static final int GET_ADD_STSTUS = 210;
    private static final int GET_ADD_STSTUS_ERROR = 211;

    /**
     * Compared with the value saved under "SkillsList_Guidance". Whenever they differ the guidance
     * dialog is shown and this value is saved, so it appears once per value of this constant.
     */
    private static final String GuidanceVewsion = "1.0";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Overlay that holds the filter panel. It is moved by popPro times its own height, and a click
     * on it closes the panel.
     */
    private View popBgView;
    /**
     * Holds the four filter fragments at the positions given by the TYPE_SCREEN_* constants;
     * openPop picks the page with setCurrentItem.
     */
    private NoScrollViewPager screeningBodyPager;
    private View typeScreeningArrowView;
    private View scopeScreeningArrowView;
    private View timeScreeningArrowView;
    private View priceScreeningArrowView;
    private TextView typeScreeningTextView;
    private TextView scopeScreeningTextView;
    private TextView timeScreeningTextView;
    private TextView priceScreeningTextView;

    private View nullAlertView;

    private TextView searchBtn;
    private TextInputEditText searchEdit;

    /**
     * Page number sent with each request. It is set to MIN_PAGE on refresh, raised by one on
     * load-more and lowered by one when a later page fails.
     */
    private int page;
    /**
     * True from the moment getData starts until its response has been handled. While it is set,
     * onRefresh loads nothing, onMore does nothing and item clicks are ignored.
     */
    private boolean isRefresh;

    private SkillsListAdapter listAdapter;
    /**
     * Backing data for SkillsListAdapter, which reads this field directly.
     */
    private ArrayList<SkillsListBean> beanList;

    /**
     * Panel progress: -1 means slid up by its full height and GONE, 0 means fully in view. It
     * starts at -1 so the panel begins hidden, and because each animation starts from the current
     * value, a close that interrupts an open reverses smoothly.
     */
    private float popPro = -1;
    /**
     * Arrow progress from 0 to 1, drawn as 0 to 180 degrees of rotation. Each arrow keeps its own
     * value so an interrupted turn carries on from where it stopped.
     */
    private float typePro = 0;
    private float scopePro = 0;
    private float timePro = 0;
    private float pricePro = 0;
    private ValueAnimator popAnimation;
    private ValueAnimator typeArrowAnimation;
    private ValueAnimator scopeArrowAnimation;
    private ValueAnimator timeArrowAnimation;
    private ValueAnimator priceArrowAnimation;

    /**
     * Tab indices. They index screeningPages and the pager pages, and they are the values held by
     * lastType.
     */
    private static final int TYPE_SCREEN_TYPE = 0;
    private static final int TYPE_SCREEN_SCOPE = 1;
    private static final int TYPE_SCREEN_TIME = 2;
    private static final int TYPE_SCREEN_PRICE = 3;
    private Fragment[] screeningPages;
    /**
     * Tab whose panel is open, or -1 when none is. onClick uses it so that tapping the open tab
     * again closes the panel.
     */
    private int lastType = -1;

    //筛选条件
    private String maxPriceStr = "";
    /**
     * Filter values sent with every getData request, together with maxPriceStr above. The fragment
     * callbacks set them, and they keep their value until the next pick.
     */
    private String minPriceStr = "";
    private String scopeStr = "";
    private String timeStr = "";
    private String typeIdStr = "";
    /**
     * Trimmed text from the search field, updated on each edit. It only reaches the server on the
     * next refresh.
     */
    private String searchStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_skills_list_toolbar);
        setSupportActionBar(toolbar);

        // The order matters. initView must fill in the view fields first, the animators must exist
        // before onRefresh calls closePop, and the pager and adapter must be set before any data
        // arrives.
        initView();
        initAnimation();
        initScreening();
        initRecyclerView();
        // The first load. closePop animates popPro from -1 to -1, so the panel stays hidden, and
        // arrayChnage(-1) finds no open tab; then page 1 is requested.
        onRefresh();

        Object guidanceVersion = SharedPreferencesUtils.get(this, "SkillsList_Guidance", "");
        // When nothing has been saved yet, the "" default is returned and never equals the
        // constant, so the dialog is shown on first use.
        if (!GuidanceVewsion.equals(guidanceVersion)) {
            GuidanceDialog.getInstance(this, new int[]{R.drawable.zs_taojian, R.drawable.zs_fabum});
            SharedPreferencesUtils.put(this, "SkillsList_Guidance", GuidanceVewsion);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_skills_list_search_btn:
                // The search button works as a cancel button. Setting the field's text fires
                // onTextChanged, which recomputes searchStr from the now empty text. Focus then
                // moves to the button and an unsearched list is loaded.
                searchStr = "";
                searchEdit.setText(searchStr);
                searchBtn.findFocus();
                searchBtn.requestFocus();
                onRefresh();
                break;
            case R.id.activity_skills_list_skills:
                // The button's parent is cast to FloatingActionMenu and closed with animation
                // after the new screen is started; the cast needs the button to sit directly
                // inside that menu.
                startActivity(new Intent(this, SkillsMineActivity.class));
                ((FloatingActionMenu) v.getParent()).close(true);
                break;
            case R.id.activity_skills_list_add:
                startActivity(new Intent(this, SkillsAddActivity.class));
                ((FloatingActionMenu) v.getParent()).close(true);
                break;
            case R.id.content_skills_list_type:
                // Each tab toggles its own panel: it closes the panel when it is the open one, and
                // otherwise opens it or switches it from another tab.
                if (lastType == TYPE_SCREEN_TYPE) closePop();
                else openPop(TYPE_SCREEN_TYPE);
                break;
            case R.id.content_skills_list_scope:
                if (lastType == TYPE_SCREEN_SCOPE) closePop();
                else openPop(TYPE_SCREEN_SCOPE);
                break;
            case R.id.content_skills_list_time:
                if (lastType == TYPE_SCREEN_TIME) closePop();
                else openPop(TYPE_SCREEN_TIME);
                break;
            case R.id.content_skills_list_price:
                if (lastType == TYPE_SCREEN_PRICE) closePop();
                else openPop(TYPE_SCREEN_PRICE);
                break;
            case R.id.content_skills_list_screening_layout:
                closePop();
                break;
        }
    }

    private void initRecyclerView() {
        beanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The helper is built from the list and this activity, then handed to every holder, whose
        // clicks go to helper.onItemViewClick.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new SkillsListAdapter(this, helper);
        recyclerView.setAdapter(listAdapter);
        // This listener's onMore is the load-more trigger.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_skills_list_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.content_skills_list_recyclerview);
        popBgView = findViewById(R.id.content_skills_list_screening_layout);
        screeningBodyPager = (NoScrollViewPager) findViewById(R.id.content_skills_list_screening_body);
        typeScreeningArrowView = findViewById(R.id.content_skills_list_type_arrow);
        scopeScreeningArrowView = findViewById(R.id.content_skills_list_scope_arrow);
        timeScreeningArrowView = findViewById(R.id.content_skills_list_time_arrow);
        priceScreeningArrowView = findViewById(R.id.content_skills_list_price_arrow);
        typeScreeningTextView = (TextView) findViewById(R.id.content_skills_list_type_text);
        scopeScreeningTextView = (TextView) findViewById(R.id.content_skills_list_scope_text);
        timeScreeningTextView = (TextView) findViewById(R.id.content_skills_list_time_text);
        priceScreeningTextView = (TextView) findViewById(R.id.content_skills_list_price_text);

        nullAlertView = findViewById(R.id.content_skills_list_null);
        searchBtn = (TextView) findViewById(R.id.content_skills_list_search_btn);
        searchEdit = (TextInputEditText) findViewById(R.id.content_skills_list_search_edit);

        // These two buttons send their clicks to this activity's onClick, which starts the
        // matching screen.
        findViewById(R.id.activity_skills_list_add).setOnClickListener(this);
        findViewById(R.id.activity_skills_list_skills).setOnClickListener(this);

        searchEdit.addTextChangedListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // Only the IME search action is consumed. It hides the keyboard, refreshes with the
        // current searchStr and moves focus off the field; every other action returns false so the
        // default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method manager reports itself
                    // active.
                    if (imm.isActive()) imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    onRefresh();
                    searchBtn.findFocus();
                    searchBtn.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initScreening() {
        // All four fragments are built up front. The adapter returns array entries by position, so
        // pager positions match the TYPE_SCREEN_* indices exactly.
        screeningPages = new Fragment[4];
        screeningPages[TYPE_SCREEN_TYPE] = SelectOrderTypeFilterFragment.newInstance();
        screeningPages[TYPE_SCREEN_SCOPE] = SelectOrderScopeFilterFragment.newInstance();
        screeningPages[TYPE_SCREEN_TIME] = SelectOrderTimeFilterFragment.newInstance();
        screeningPages[TYPE_SCREEN_PRICE] = SelectOrderPriceFilterFragment.newInstance();
        screeningBodyPager.setAdapter(new ScreeningBodyPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // One reused animator for the panel. Each frame sets translationY to height × popPro: with
        // a height of 600, a value of -0.5 gives -300. Below -0.9 the panel is GONE, so it
        // vanishes near the end of a close and appears only once an open has passed -0.9.
        popAnimation = new ValueAnimator();
        popAnimation.setDuration(400);
        popAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                popPro = (float) animation.getAnimatedValue();
                popBgView.setTranslationY((float) popBgView.getHeight() * popPro);
                if (popPro < -0.9) popBgView.setVisibility(View.GONE);
                else popBgView.setVisibility(View.VISIBLE);
            }
        });

        // Every tab arrow has its own 400 ms animator that sets rotation to 180 × progress, so 0.5
        // turns the arrow 90 degrees.
        typeArrowAnimation = new ValueAnimator();
        scopeArrowAnimation = new ValueAnimator();
        timeArrowAnimation = new ValueAnimator();
        priceArrowAnimation = new ValueAnimator();
        typeArrowAnimation.setDuration(400);
        scopeArrowAnimation.setDuration(400);
        timeArrowAnimation.setDuration(400);
        priceArrowAnimation.setDuration(400);
        typeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                typePro = (float) animation.getAnimatedValue();
                typeScreeningArrowView.setRotation(180f * typePro);
            }
        });
        scopeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scopePro = (float) animation.getAnimatedValue();
                scopeScreeningArrowView.setRotation(180f * scopePro);
            }
        });
        timeArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                timePro = (float) animation.getAnimatedValue();
                timeScreeningArrowView.setRotation(180f * timePro);
            }
        });
        priceArrowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pricePro = (float) animation.getAnimatedValue();
                priceScreeningArrowView.setRotation(180f * pricePro);
            }
        });
    }

    /**
     * Builds the fragment again if its slot is null, shows its pager page, turns the arrows and
     * slides the panel from the current popPro to 0.
     */
    private void openPop(int type) {
        switch (type) {
            case TYPE_SCREEN_TYPE:
                if (screeningPages[TYPE_SCREEN_TYPE] == null)
                    screeningPages[TYPE_SCREEN_TYPE] = SelectOrderTypeFilterFragment.newInstance();
                break;
            case TYPE_SCREEN_SCOPE:
                if (screeningPages[TYPE_SCREEN_SCOPE] == null)
                    screeningPages[TYPE_SCREEN_SCOPE] = SelectOrderScopeFilterFragment.newInstance();
                break;
            case TYPE_SCREEN_TIME:
                if (screeningPages[TYPE_SCREEN_TIME] == null)
                    screeningPages[TYPE_SCREEN_TIME] = SelectOrderTimeFilterFragment.newInstance();
                break;
            case TYPE_SCREEN_PRICE:
                if (screeningPages[TYPE_SCREEN_PRICE] == null)
                    screeningPages[TYPE_SCREEN_PRICE] = SelectOrderPriceFilterFragment.newInstance();
                break;
        }
        screeningBodyPager.setCurrentItem(type);
        arrayChnage(type);

        // Cancelling first stops any close in progress and leaves popPro where it stopped, so the
        // open starts from that point with no jump.
        popAnimation.cancel();
        popAnimation.setDuration(400);
        popAnimation.setFloatValues(popPro, 0);
        popAnimation.start();
    }

    /**
     * Turns the previously open tab's arrow back toward 0, records type as lastType, then turns
     * the new tab's arrow toward 1. For type -1 the second switch matches no case, so it only
     * resets the old arrow and clears lastType.
     */
    private void arrayChnage(int type) {
        switch (lastType) {
            case TYPE_SCREEN_TYPE:
                typeArrowAnimation.cancel();
                typeArrowAnimation.setFloatValues(typePro, 0);
                typeArrowAnimation.start();
                break;
            case TYPE_SCREEN_SCOPE:
                scopeArrowAnimation.cancel();
                scopeArrowAnimation.setFloatValues(scopePro, 0);
                scopeArrowAnimation.start();
                break;
            case TYPE_SCREEN_TIME:
                timeArrowAnimation.cancel();
                timeArrowAnimation.setFloatValues(timePro, 0);
                timeArrowAnimation.start();
                break;
            case TYPE_SCREEN_PRICE:
                priceArrowAnimation.cancel();
                priceArrowAnimation.setFloatValues(pricePro, 0);
                priceArrowAnimation.start();
                break;
        }
        lastType = type;

        switch (type) {
            case TYPE_SCREEN_TYPE:
                typeArrowAnimation.setFloatValues(typePro, 1);
                typeArrowAnimation.start();
                break;
            case TYPE_SCREEN_SCOPE:
                scopeArrowAnimation.setFloatValues(scopePro, 1);
                scopeArrowAnimation.start();
                break;
            case TYPE_SCREEN_TIME:
                timeArrowAnimation.setFloatValues(timePro, 1);
                timeArrowAnimation.start();
                break;
            case TYPE_SCREEN_PRICE:
                priceArrowAnimation.setFloatValues(pricePro, 1);
                priceArrowAnimation.start();
                break;
        }
    }

    /**
     * Slides the panel to -1 and resets the arrows. Every onRefresh calls it, so picking a filter
     * or refreshing also closes the panel.
     */
    private void closePop() {
        popAnimation.cancel();
        popAnimation.setFloatValues(popPro, -1);
        popAnimation.start();
        arrayChnage(-1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each edit and fires no request. It also sets the button text to "取消", so the
        // button now clears the search when tapped.
        searchStr = s.toString().trim();
        searchBtn.setText("取消");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shared entry point for the swipe gesture, filter picks, the search action and the cancel
     * button. The panel is always closed, but if a request is already running nothing new is
     * loaded and that request keeps its own page and filters.
     */
    @Override
    public void onRefresh() {
        closePop();
        if (!isRefresh) {
            page = MIN_PAGE;
            getData();
        }
    }


    @Override
    public void onOrderPriceSelected(String minPrice, String maxPrice, String show) {
        this.minPriceStr = minPrice;
        this.maxPriceStr = maxPrice;
        priceScreeningTextView.setText(show);
        onRefresh();
    }

    @Override
    public void onOrderScopeSelected(String scopeId, String scopeName) {
        this.scopeStr = scopeId;
        scopeScreeningTextView.setText(scopeName);
        onRefresh();
    }

    @Override
    public void onOrderTimeSelected(String time, String timeName) {
        this.timeStr = time;
        timeScreeningTextView.setText(timeName);
        onRefresh();
    }

    @Override
    public void onOrderTypeSelected(String typeId, String typeName) {
        this.typeIdStr = typeId;
        typeScreeningTextView.setText(typeName);
        onRefresh();
    }

    @Override
    protected void onHandler(Message msg) {
        switch (msg.what) {
            case GET_ADD_STSTUS:
                if (msg.arg1 == 0) findViewById(R.id.activity_skills_list_add).setVisibility(View.GONE);
                break;
            case GET_ADD_STSTUS_ERROR:
                break;
        }
    }

    /**
     * Marks the list busy, hides the empty notice and sends the page, every filter and the
     * coordinates. The coordinates are turned into text by string concatenation, so 30.5 becomes
     * "30.5".
     */
    private void getData() {
        isRefresh = true;
        swipeRefreshLayout.setRefreshing(true);
        nullAlertView.setVisibility(View.GONE);

        double latitude = getLatitude();
        double longitude = getLongitude();
        NetTasks.getSkillsList(this, myOkHttp, page, maxPriceStr, minPriceStr, scopeStr, timeStr, typeIdStr, searchStr, "" + latitude, "" + longitude, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // page is read when the response arrives. For page 1 the old items stay visible
                // until now and are only cleared here.
                if (page == MIN_PAGE) beanList.clear();
                ArrayList<SkillsListBean> list = new ArrayList<>();
                try {
                    // Items are parsed only when checkResult passes and "result" is "1". Otherwise
                    // the list is left as it is, but for page 1 it was just cleared, so the empty
                    // notice below appears.
                    if (checkResult(response.toString())) {
                        if ("1".equals(response.optString("result"))) {

                            // getJSONArray throws JSONException when "data" or an item's "imgs" is
                            // missing or not an array. The catch below then drops every item of
                            // this page, because they are only added to beanList after the loop.
                            JSONArray array = response.getJSONArray("data");
                            int cout = array == null ? 0 : array.length();
                            for (int i = 0; i < cout; i++) {
                                JSONObject data = array.getJSONObject(i);
                                SkillsListBean bean = new SkillsListBean();
                                bean.typeName = data.optString("typeName");
                                bean.sex = data.optString("sex");
                                bean.msg = data.optString("msg");
                                bean.id = data.optString("id");
                                bean.unit = data.optString("unit");
                                bean.distance = data.optString("distance");
                                JSONArray imgArray = data.getJSONArray("imgs");
                                for (int j = 0; j < imgArray.length(); j++) {
                                    bean.addImg(imgArray.optString(j));
                                }
                                bean.time = data.optString("time");
                                bean.price = data.optString("price");
                                bean.receive = data.optString("receive");
                                bean.week = data.optString("timeWeek");
                                bean.userName = data.optString("userName");
                                bean.userImg = data.optString("userImg");
                                try {
                                    // parseColor throws for text it can't read, including a
                                    // missing field, and then the type colour falls back to
                                    // Color.BLUE.
                                    bean.typeColor = Color.parseColor(data.optString("typeColor"));
                                } catch (Exception e) {
                                    bean.typeColor = Color.BLUE;
                                }
                                bean.title = data.optString("title");
                                bean.praise = data.optString("praise");
                                bean.mod = data.optString("serverType");
                                // Only the exact string "1" counts as true; any other value is
                                // false.
                                bean.isMain = "1".equals(data.optString("is_main"));
                                bean.typeImg = data.optString("typeImage");
                                list.add(bean);
                            }

                            // The whole page is appended in one step once it has been fully
                            // parsed.
                            if (response != null) beanList.addAll(list);
                        }
                    }

                    listAdapter.notifyDataSetChanged();
                    isRefresh = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // The empty notice is shown only when no items are held at all after a
                    // successful response.
                    if (beanList.size() < 1) nullAlertView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the busy state is cleared and the list redrawn, but page is
                    // not lowered and the empty notice stays hidden, even when page 1 has just
                    // cleared the list.
                    listAdapter.notifyDataSetChanged();
                    isRefresh = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the list is left as it is and a load-more page number is stepped back,
                // so the same page is requested again. The loading state is cleared and the message
                // shown.
                if (page > MIN_PAGE) page--;
                isRefresh = false;
                swipeRefreshLayout.setRefreshing(false);
                T("数据获取失败，" + error_msg);
            }
        });
    }

    /**
     * Runs only when a token exists. A "result" of "1" with a "data" object hides the add button,
     * and failures are ignored. Nothing here shows the button again, so once hidden it stays
     * hidden while this activity lives.
     */
    private void getAddStstus() {
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            NetTasks.getSkillsAddStatus(this, myOkHttp, token, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if ("1".equals(response.optString("result"))) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            findViewById(R.id.activity_skills_list_add).setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {}
            });
        }
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        // Clicks are ignored while a request runs. The item id goes to the detail screen as
        // "SKILLS_ID"; when the row has a user image view, that view and the name "USERIMG" are
        // passed along with the intent.
        if (!isRefresh) {
            Intent intent = new Intent(this, SkillsDetailActivity.class);
            intent.putExtra("SKILLS_ID", beanList.get(holder.getAdapterPosition()).id);
            View userImgView = view.findViewById(R.id.item_skills_list_userimg);
            if (userImgView != null)
                startActivity(intent, Pair.create(userImgView, "USERIMG"));
            else startActivity(intent);
        }
    }

    /**
     * Draws beanList rows. One Glide RequestManager tied to the activity, and the one touch
     * helper, are shared by every holder it creates.
     */
    private class SkillsListAdapter extends RecyclerView.Adapter<SkillsListHolder> {

        private LayoutInflater inflater;
        private RequestManager requestManager;
        private LItemTouchHelper helper;

        public SkillsListAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            requestManager = Glide.with(context);
            this.helper = helper;
        }

        @Override
        public SkillsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SkillsListHolder holder = new SkillsListHolder(inflater.inflate(R.layout.item_skills_list, parent, false));
            holder.setRequestManager(requestManager);
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkillsListHolder holder, int position) {
            holder.onBind(beanList.get(position));
        }

        @Override
        public int getItemCount() {
            return beanList == null ? 0 : beanList.size();
        }
    }

    /**
     * Returns the prebuilt fragments from screeningPages, so the page count is the array length,
     * four.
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

    private class SkillsListHolder extends BaseHolder implements View.OnClickListener {

        private TextView title;
        private TextView type;
        private TextView price;
        private TextView time;
        private TextView detail;
        private TextView userName;
        private TextView praise;
        private TextView receive;
        private TextView distance;
        private ImageView detailImg;
        private ImageView userImg;
        private ImageView sex;
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView img4;
        private TextView mode;
        private ImageView skillImg;

        private CircleBgDrawable circleBgDrawable;
        private TypeBgDrawable typeBgDrawable;

        private GlideCircleTransform glideCircleTransform;

        /**
         * Every holder owns its own background drawables for the type label and skill icon. bind
         * only recolours them, so recycled rows reuse them, and the whole row is the click target.
         */
        public SkillsListHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_skills_list_title);
            type = (TextView) itemView.findViewById(R.id.item_skills_list_type);
            price = (TextView) itemView.findViewById(R.id.item_skills_list_price);
            time = (TextView) itemView.findViewById(R.id.item_skills_list_time);
            detail = (TextView) itemView.findViewById(R.id.item_skills_list_detail);
            userName = (TextView) itemView.findViewById(R.id.item_skills_list_username);
            praise = (TextView) itemView.findViewById(R.id.item_skills_list_praise);
            receive = (TextView) itemView.findViewById(R.id.item_skills_list_receive);
            distance = (TextView) itemView.findViewById(R.id.item_skills_list_distance);
            detailImg = (ImageView) itemView.findViewById(R.id.item_skills_list_distance_img);
            userImg = (ImageView) itemView.findViewById(R.id.item_skills_list_userimg);
            sex = (ImageView) itemView.findViewById(R.id.item_skills_list_sex);
            img1 = (ImageView) itemView.findViewById(R.id.item_skills_list_img1);
            img2 = (ImageView) itemView.findViewById(R.id.item_skills_list_img2);
            img3 = (ImageView) itemView.findViewById(R.id.item_skills_list_img3);
            img4 = (ImageView) itemView.findViewById(R.id.item_skills_list_img4);
            mode = (TextView) itemView.findViewById(R.id.item_skills_list_mode);
            skillImg = (ImageView) itemView.findViewById(R.id.item_skills_list_skillimg);

            circleBgDrawable = new CircleBgDrawable();
            skillImg.setBackground(circleBgDrawable);

            typeBgDrawable = new TypeBgDrawable(itemView.getContext());
            type.setBackground(typeBgDrawable);
            price.setBackground(new OrderMoneyBgDrawable());

            itemView.setOnClickListener(this);

            // The circle transform is built once per holder and reused for every avatar it loads.
            glideCircleTransform = new GlideCircleTransform(getContext());
        }

        @Override
        public void onBind(ItemBaseBean baseBean) {
            SkillsListBean bean = (SkillsListBean) baseBean;
            title.setText(bean.title);
            type.setText(bean.typeName);
            price.setText(bean.getPrice());
            // The time line is the prefix, then the time, then the week text joined with no
            // separator; only the prefix gets the colour span.
            setOrderDetailText(time, "服务时间:", bean.time + bean.week);
            detail.setText(bean.msg);
            setOrderDetailText(detail, "自我描述:", bean.msg);
            userName.setText(bean.userName);
            praise.setText(bean.praise);
            receive.setText(bean.receive);
            // When distance equals "线上", the distance text and its icon are hidden; any other
            // value is shown as is.
            if ("线上".equals(bean.distance)) {
                distance.setVisibility(View.GONE);
                detailImg.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
                detailImg.setVisibility(View.VISIBLE);
                distance.setText(bean.distance);
            }
            // A sex value of "0" picks the woman icon, and any other value picks the man icon.
            if ("0".equals(bean.sex)) sex.setImageResource(R.drawable.ic_woman);
            else sex.setImageResource(R.drawable.ic_man);
            // All four image views are hidden first because holders are recycled. Each is then
            // shown only if bean.size() is greater than its index. For a size of 2, only the >1
            // and >0 checks pass, so img2 and img1 load getImg(1) and getImg(0), while img3 and
            // img4 stay hidden.
            img4.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            if (bean.size() > 3) {
                requestManager.load(bean.getImg(3)).into(img4);
                img4.setVisibility(View.VISIBLE);
            }
            if (bean.size() > 2) {
                requestManager.load(bean.getImg(2)).into(img3);
                img3.setVisibility(View.VISIBLE);
            }
            if (bean.size() > 1) {
                requestManager.load(bean.getImg(1)).into(img2);
                img2.setVisibility(View.VISIBLE);
            }
            if (bean.size() > 0) {
                requestManager.load(bean.getImg(0)).into(img1);
                img1.setVisibility(View.VISIBLE);
            }

            requestManager.load(bean.userImg).transform(glideCircleTransform).into(userImg);

            // The same type colour fills both the type label background and the circle behind the
            // skill icon.
            typeBgDrawable.setColor(bean.typeColor);
            mode.setText(bean.mod);

            circleBgDrawable.setColor(bean.typeColor);
            requestManager.load(bean.typeImg).into(skillImg);
        }

        @Override
        public void onClick(View v) {
            // The click goes to the shared helper with this holder and the clicked view.
            helper.onItemViewClick(this, v);
        }

        /**
         * Colours only the prefix, characters 0 up to title.length(), with the ARGB value
         * 0xFF323232; the detail part keeps the view's colour. "服务时间:" is 5 characters long, so
         * characters 0 to 4 are coloured.
         */
        private void setOrderDetailText(TextView textView, String title, String detail) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title + detail);
            builder.setSpan(new ForegroundColorSpan(0xFF323232), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    /**
     * Scroll direction is ignored. onMore raises page and loads unless a request is running, and a
     * failed load lowers page again so the same page is asked for next time.
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {

        public ListOnScrollDownListener(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onScroll(boolean down, int newState) {

        }

        @Override
        public void onMore() {
            if (!isRefresh) {
                page++;
                getData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the add button's state is checked again after
        // the add screen closes.
        getAddStstus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each animator is cancelled so its update listener stops moving views of this destroyed
        // activity, then the field is cleared.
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
}
