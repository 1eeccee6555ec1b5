/*
 * Shows one job posting and its company, loaded over the network by the id passed in the launching
 * Intent. onCreate finds the views, reads the extras and calls onRefresh. onRefresh sends
 * NetTasks.getJobDetail, parses the JSON reply into a new JobDetailBean, stores it in detailBean
 * and calls putData, which fills every view and sets up the image pager, welfare tags and
 * other-jobs list. The click handlers, the pager adapter and the list callbacks all read that
 * shared detailBean. Collecting and signing up update the screen at once and undo the change if
 * the server rejects the request or the request fails.
 */
package com.sellavel.workscoming.activity.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.OrderDetailLocationActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.activity.other.WebActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.ArrowLineDrawable;
import com.sellavel.workscoming.view.LPagePointView;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The swipe gesture reaches onRefresh through OnRefreshListener, and pager scrolling reaches
 * onPageScrolled through OnPageChangeListener. onClick and onItemViewClick override base-class
 * methods and call super first, and setOnClickListener(this) compiles, so the base class acts as
 * the view click listener.
 */
public class JobDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener {

    /**
     * Intent extra holding the job id. It is read once in onCreate. A missing or empty id makes
     * onRefresh skip the request.
     */
    public final static String ARG_ID = "ARG_ID";
    /**
     * Intent extra read with SHOW_MORE_TRUE as its default. onItemViewClick sends SHOW_MORE_FALSE,
     * so a detail page opened from the other-jobs list hides its own other-jobs section.
     */
    public final static String ARG_SHOW_MORE = "ARG_SHOW_MORE";

    /**
     * putData compares showMore only against this value, so any other number hides the other-jobs
     * section.
     */
    public final static int SHOW_MORE_TRUE = 1;
    public final static int SHOW_MORE_FALSE = 0;


    /**
     * 收藏按钮
     */
    private ImageView collectionView;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 职位id
     */
    private String jobId;

    /**
     * 是否显示更多职位
     */
    private int showMore = SHOW_MORE_TRUE;

    /**
     * 职位logo
     */
    private ImageView logoView;

    /**
     * Banner page views indexed by page position. initBanner sizes the array to the image count,
     * and BannerAdapter.instantiateItem fills the empty slots on demand.
     */
    private ImageView[] imageViews;
    private NoScrollViewPager imgsViewPager;
    /**
     * Dot indicator. initBanner sets its point count from imageViews.length, and onPageScrolled
     * moves it.
     */
    private LPagePointView pagePointView;
    /**
     * Placeholder made visible by initBanner only when the loaded bean has no company images.
     */
    private View noImageView;

    /**
     * 公司名字，网址，行业，性质，大小
     */
    private TextView companyNameView, companyUrlView, companyIndustryView, companyTypeView, companyNumberView;

    /**
     * 公司详情指示器
     */
    private ArrowLineDrawable companyDescribeIcDrawable;
    /**
     * Starts hidden. The describe-open row toggles it together with companyDescribeIcDrawable.
     */
    private TextView companyDescribeView;

    /**
     * 职位名字，薪资，价格，价格类型，时间，报名人数
     */
    private TextView jobTitleView, salaryView, priceView, priceTypeView, timeView, signUpNumView;
    /**
     * 价格节点
     */
    private View priceBodyView;

    /**
     * 学历，工作经验，工作类型
     */
    private TextView diplomaView, workYearView, jobTypeView;


    /**
     * 职位福利
     */
    private FlexboxLayout welfareView;
    /**
     * Welfare tag views currently attached to welfareView, one per welfare string, in display
     * order.
     */
    private ArrayList<View> welfareViews;
    /**
     * Detached tag views kept for reuse, so initWelfare takes from here before it inflates new
     * ones.
     */
    private ArrayList<View> welfareWaitViews;


    /**
     * requireView starts hidden. The require-open row toggles it together with requireIcDrawable.
     */
    private TextView addressView, requireView;

    /**
     * 职位要求指示器
     */
    private ArrowLineDrawable requireIcDrawable;


    /**
     * 更多职位
     */
    private RecyclerView moreJobView;
    /**
     * Displays at most three entries of moreJobBeanList.
     */
    private MoreJobAdapter moreJobAdapter;
    /**
     * The same list object is handed to MoreJobAdapter. putData therefore clears and refills it in
     * place rather than replacing it, or the adapter would keep showing the old list.
     */
    private ArrayList<JobBean> moreJobBeanList;
    /**
     * 更多职位节点
     */
    private View moreJobBodyView;
    /**
     * 更多按钮
     */
    private View moreJobBtnView;


    /**
     * 报名按钮
     */
    private TextView signBtnView;



    /**
     * 详情数据bean
     */
    private JobDetailBean detailBean;


    /**
     * Reads detailBean and imageViews directly, so both must be updated before
     * notifyDataSetChanged is called.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Created on the first putData call and reused for every later logo load.
     */
    private GlideCircleTransform circleTransform;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The views must exist before onRefresh, because the response handler
        // writes into them, and jobId must be read before onRefresh, which checks it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);

        Toolbar toolbar = findViewById(R.id.activity_job_detail_toolbar);
        setSupportActionBar(toolbar);


        // initRecyclerView uses moreJobView, which initView finds, so initView has to run first.
        initView();
        initRecyclerView();

        jobId = getIntent().getStringExtra(ARG_ID);
        // A caller that omits the extra gets SHOW_MORE_TRUE, so the other-jobs section shows when
        // it has data.
        showMore = getIntent().getIntExtra(ARG_SHOW_MORE, SHOW_MORE_TRUE);

        // The first load is started directly. onRefresh turns on the spinner itself, so no swipe
        // is needed.
        onRefresh();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //收藏
        collectionView = findViewById(R.id.activity_job_detail_collection);
        // Every clickable view below goes to the same listener, and onClick picks the action by
        // view id.
        collectionView.setOnClickListener(this);


        refreshLayout = findViewById(R.id.activity_job_detail_refresh);
        // A pull-down gesture calls onRefresh, which reloads the whole bean and redraws through
        // putData.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        //logo
        logoView = findViewById(R.id.activity_job_detail_logo);

        //banner
        {
            imgsViewPager = findViewById(R.id.activity_job_detail_viewpager);
            bannerAdapter = new BannerAdapter(this);
            imgsViewPager.setAdapter(bannerAdapter);
            imgsViewPager.setNoScroll(false);

            // Scroll events reach onPageScrolled, which keeps the dot indicator in step with the
            // pager.
            imgsViewPager.addOnPageChangeListener(this);

            pagePointView = findViewById(R.id.activity_job_detail_pagepoint);
            pagePointView.setGravity(LPagePointView.Gravity.RIGHT);

            noImageView = findViewById(R.id.activity_job_detail_null);
            // Hidden until initBanner finds zero images, so the placeholder does not flash during
            // the first load.
            noImageView.setVisibility(View.GONE);
        }

        //公司详情
        {
            companyNameView = findViewById(R.id.activity_job_detail_company_name);
            companyUrlView = findViewById(R.id.activity_job_detail_company_url);
            companyUrlView.setOnClickListener(this);
            companyIndustryView = findViewById(R.id.activity_job_detail_company_industry);
            companyTypeView = findViewById(R.id.activity_job_detail_company_type);
            companyNumberView = findViewById(R.id.activity_job_detail_company_size);
            companyDescribeView = findViewById(R.id.activity_job_detail_company_describe);
            // Collapsed at start, with the arrow set to point down to match. onClick flips both
            // together.
            companyDescribeView.setVisibility(View.GONE);

            ImageView icView = findViewById(R.id.activity_job_detail_company_describe_open_ic);
            // The drawable is kept in a field so onClick can turn it with upTo and downTo later.
            icView.setImageDrawable(companyDescribeIcDrawable = new ArrowLineDrawable());
            companyDescribeIcDrawable.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            companyDescribeIcDrawable.downTo();
            // The listener sits on the whole row, not just the arrow icon.
            findViewById(R.id.activity_job_detail_company_describe_open).setOnClickListener(this);
        }

        //工作详情
        {
            jobTitleView = findViewById(R.id.activity_job_detail_job_title);
            salaryView = findViewById(R.id.activity_job_detail_job_salary);

            View priceBgView = findViewById(R.id.activity_job_detail_job_price_bg);
            // Only the background view gets the money drawable. putData hides the whole
            // priceBodyView when the price is empty.
            priceBgView.setBackground(new OrderMoneyBgDrawable());
            priceBodyView = findViewById(R.id.activity_job_detail_job_price_body);
            priceView = findViewById(R.id.activity_job_detail_job_price);
            priceTypeView = findViewById(R.id.activity_job_detail_job_price_type);

            timeView = findViewById(R.id.activity_job_detail_job_time);
            signUpNumView = findViewById(R.id.activity_job_detail_job_size);
            diplomaView = findViewById(R.id.activity_job_detail_job_diploma);
            workYearView = findViewById(R.id.activity_job_detail_job_year);
            jobTypeView = findViewById(R.id.activity_job_detail_job_type);
            welfareView = findViewById(R.id.activity_job_detail_job_welfare);
        }

        //工作地址
        {
            addressView = findViewById(R.id.activity_job_detail_address_text);
            // A tap on this row opens the map screen, but only when the name and both coordinates
            // are present.
            findViewById(R.id.activity_job_detail_address).setOnClickListener(this);
        }

        //职位要求
        {
            requireView = findViewById(R.id.activity_job_detail_require);
            requireView.setVisibility(View.GONE);

            ImageView icView = findViewById(R.id.activity_job_detail_require_open_ic);
            icView.setImageDrawable(requireIcDrawable = new ArrowLineDrawable());
            requireIcDrawable.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            requireIcDrawable.downTo();

            findViewById(R.id.activity_job_detail_require_open).setOnClickListener(this);
        }

        //更多职位
        {
            moreJobView = findViewById(R.id.activity_job_detail_more_list);

            moreJobBodyView = findViewById(R.id.activity_job_detail_more_body);
            moreJobBtnView = findViewById(R.id.activity_job_detail_more_btn);
            // Opens the full other-jobs list, because the inline list stops at three rows.
            moreJobBtnView.setOnClickListener(this);
        }


        //报名按钮
        {
            signBtnView = findViewById(R.id.activity_job_detail_sign);
            // onSignBtnChange sets this button's text and enabled state from detailBean.bitEnroll.
            signBtnView.setOnClickListener(this);
        }

    }


    /**
     * 初始化 MoreJobView
     */
    private void initRecyclerView() {
        // Created before the adapter so the adapter receives this exact instance, which putData
        // later refills.
        moreJobBeanList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        moreJobView.setLayoutManager(manager);
        moreJobView.setItemAnimator(new DefaultItemAnimator());
        // The helper is given the activity. Each holder forwards its item clicks to this helper
        // through setHelper in onCreateViewHolder.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(moreJobView, this);
        moreJobAdapter = new MoreJobAdapter(LayoutInflater.from(this), moreJobBeanList, helper);
        moreJobView.setAdapter(moreJobAdapter);
    }


    @Override
    public void onRefresh() {
        // Without an id nothing is requested, a message is passed to T, and the spinner is never
        // started.
        if (TextUtils.isEmpty(jobId)) {
            T("找不到职位信息");
        } else {
            // The null check guards the spinner calls, which also run inside the asynchronous
            // callbacks.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }

            // Asynchronous request. The spinner is switched off first in both onSuccess and
            // onFailure, whatever the outcome.
            NetTasks.getJobDetail(this, myOkHttp, jobId, getToken(), new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }

                    // A fresh bean is built for each reply and only assigned to detailBean once
                    // parsing finishes with a data object. If result is "1" but data is absent,
                    // the previous display stays as it was.
                    JobDetailBean bean = new JobDetailBean();
                    try {
                        String result = jsonObject.optString("result");

                        // Only the exact string "1" counts as success. A missing result becomes ""
                        // through optString and goes to the error branch.
                        if ("1".equals(result)) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                // The enrolment flag is true only for "1". Any other value, or no
                                // value, leaves sign-up enabled.
                                bean.bitEnroll = "1".equals(dataObj.optString("bitEnroll"));

                                //处理图片
                                JSONArray imgArray = dataObj.isNull("corporationImgArr") ? null : dataObj.getJSONArray("corporationImgArr");
                                // isNull is true for a missing key as well as an explicit null, so
                                // both give length 0. A value that is present but not an array
                                // makes getJSONArray throw, and the whole reply is dropped in the
                                // catch.
                                int length = imgArray == null ? 0 : imgArray.length();
                                String[] imgs = new String[length];
                                for (int index = 0; index < length; index++) {
                                    // Each element is turned into a string with optString, so the
                                    // array length always equals the JSON array length. For
                                    // example, three entries give three banner pages.
                                    imgs[index] = imgArray.optString(index);
                                }
                                bean.companyImgArr = imgs;

                                // optString returns "" for a missing key, so absent fields show as
                                // blank text instead of failing.
                                bean.companyType = dataObj.optString("companyType");
                                bean.logoUrl = dataObj.optString("logoImg");

                                bean.companyUrl = dataObj.optString("corporationWeb");
                                bean.companyNature = dataObj.optString("companyNature");
                                bean.listed = dataObj.optString("listed");
                                bean.companySize = dataObj.optString("scale");
                                bean.companyName = dataObj.optString("companyName");

                                bean.companyIntroduce = dataObj.optString("companyIntroduce");
                                bean.longitude = dataObj.optString("longitude");
                                bean.latitude = dataObj.optString("latitude");

                                bean.jobName = dataObj.optString("position");
                                bean.positionType = dataObj.optString("positionType");
                                bean.jobSalary = dataObj.optString("salary");
                                bean.companyAddress = dataObj.optString("companyAddress");
                                bean.jobExperience = dataObj.optString("experience");
                                bean.jobEducation = dataObj.optString("education");
                                bean.jobRequire = dataObj.optString("jobRequirements");
                                bean.jobPriceType = dataObj.optString("rewardshow");
                                bean.jobPrice = dataObj.optString("reward");


                                //处理福利
                                String welfareStr = dataObj.optString("companyWelfare");
                                // An empty or missing value leaves companyWelfare null, and
                                // initWelfare then hides the whole welfare block. For example,
                                // "a,b" gives two tags and "a,,b" gives three with an empty middle
                                // one. Trailing empty parts are dropped by String.split, so "a,b,"
                                // also gives two tags.
                                if (!TextUtils.isEmpty(welfareStr)) {
                                    String[] welfares = welfareStr.split(",");
                                    bean.companyWelfare = welfares;
                                }
                                // The label is built into the value here, so timeView shows the
                                // string as it is. A missing date leaves just the label.
                                bean.jobTime = "发布于：" + dataObj.optString("release_date");
                                bean.jobType = dataObj.optString("working");
                                // The count is wrapped in a prefix and a unit suffix at parse
                                // time, and signUpNumView shows the result unchanged.
                                bean.signNum = "招聘人数：" + dataObj.optString("willnum") + "人";
                                bean.isCollect = "1".equals(dataObj.optString("isMycollect"));


                                //处理更多职位
                                JSONArray jobArray = dataObj.optJSONArray("others");
                                // optJSONArray returns null for a missing or non-array value, and
                                // size then becomes 0, so no rows are added.
                                int size = jobArray == null ? 0 : jobArray.length();
                                for (int index = 0; index < size; index++) {
                                    JSONObject jsonObj = jobArray.optJSONObject(index);
                                    // Entries that are not JSON objects are skipped, so moreJobs
                                    // can be shorter than the JSON array.
                                    if (jsonObj != null) {
                                        JobBean jobBean = new JobBean();
                                        jobBean.jobEducation = jsonObj.optString("education");
                                        jobBean.jobExperience = jsonObj.optString("exprience");
                                        jobBean.jobName = jsonObj.optString("position");
                                        // This id is sent as ARG_ID when the row is tapped,
                                        // opening that job in a new instance of this screen.
                                        jobBean.id = jsonObj.optString("recruitment_id");
                                        jobBean.price = jsonObj.optString("reward");
                                        jobBean.salary = jsonObj.optString("salary");
                                        jobBean.jobType = jsonObj.optString("working");
                                        bean.addJob(jobBean);
                                    }
                                }

                                // Assigned before putData, because putData, BannerAdapter and the
                                // click handlers all read this field.
                                JobDetailActivity.this.detailBean = bean;
                                putData();
                            }
                        } else {
                            // Shown when result is not "1". A fallback text is used when the
                            // server sends no info.
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "暂无错误提示";
                            }
                            T(info);
                        }
                    } catch (JSONException e) {
                        // A parse error only prints the stack trace. The spinner is already off
                        // and detailBean keeps its previous value.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // On a transport failure the spinner stops, the error message goes to T, and
                    // the old data stays on screen.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    T(error_msg);
                }
            });
        }
    }

    /**
     * 当报名成功或者失败
     */
    private void onSignBtnChange() {
        // An enrolled job shows a disabled button, so it cannot be tapped again. onClick also
        // checks bitEnroll before sending.
        if (detailBean.bitEnroll) {
            signBtnView.setText("已报名");
            signBtnView.setEnabled(false);
        } else {
            signBtnView.setText("报名");
            signBtnView.setEnabled(true);
        }
    }

    /**
     * Copies every detailBean field into the views. It runs after each successful load, so it has
     * to be repeatable: the banner and welfare tags reuse their views and the other-jobs list is
     * refilled in place. If detailBean is null, an empty bean is used and all fields show blank.
     */
    private void putData() {
        if (detailBean == null) {
            detailBean = JobDetailBean.getInstance();
        }
        onSignBtnChange();
        if (circleTransform == null) {
            circleTransform = new GlideCircleTransform(this);
        }
        // The logo is loaded through requestManager with the shared circle transform, which makes
        // the logo round.
        requestManager.load(detailBean.logoUrl).transform(circleTransform).into(logoView);
        initBanner();
        onCollectionChange();
        companyNameView.setText(detailBean.companyName);
        companyUrlView.setText(detailBean.companyUrl);

        companyIndustryView.setText(detailBean.companyNature);

        companyTypeView.setText(detailBean.companyType);

        companyNumberView.setText(detailBean.companySize);

        companyDescribeView.setText(detailBean.companyIntroduce);

        jobTitleView.setText(detailBean.jobName);

        salaryView.setText(detailBean.jobSalary);

        priceView.setText(detailBean.jobPrice);
        // The price bubble is visible only when a price is present, and the text is set first
        // either way.
        if (TextUtils.isEmpty(detailBean.jobPrice)) {
            priceBodyView.setVisibility(View.GONE);
        } else {
            priceBodyView.setVisibility(View.VISIBLE);
        }

        priceTypeView.setText(detailBean.jobPriceType);

        timeView.setText(detailBean.jobTime);

        signUpNumView.setText(detailBean.signNum);

        diplomaView.setText(detailBean.jobEducation);

        workYearView.setText(detailBean.jobExperience);

        jobTypeView.setText(detailBean.jobType);

        initWelfare();

        addressView.setText(detailBean.companyAddress);

        requireView.setText(detailBean.jobRequire);


        // Three conditions must all hold. For example, with showMore 1 and five jobs the list
        // shows three rows and the more button. With three jobs the button is hidden. When the
        // screen was opened from the list (showMore 0), the section is hidden whatever the data.
        if (showMore == SHOW_MORE_TRUE && detailBean.moreJobs != null && detailBean.moreJobs.size() > 0) {
            {
                moreJobBeanList.clear();
                // The adapter's list is refilled in place, and it holds the same objects in the
                // same order as moreJobs. onItemViewClick relies on this order to map row
                // positions.
                moreJobBeanList.addAll(detailBean.moreJobs);
                moreJobAdapter.notifyDataSetChanged();
            }

            {
                moreJobBodyView.setVisibility(View.VISIBLE);
                // The threshold 3 matches the cap in getItemCount, so the button appears only when
                // some jobs are not listed inline.
                if (detailBean.moreJobs.size() > 3) {
                    moreJobBtnView.setVisibility(View.VISIBLE);
                } else {
                    moreJobBtnView.setVisibility(View.GONE);
                }
            }
        } else {
            moreJobBodyView.setVisibility(View.GONE);
        }
    }


    /**
     * Resizes imageViews to the image count and keeps existing views at positions both sizes
     * share. For example, going from 5 views to 3 images keeps the first three. Going from 2 views
     * to 4 images keeps two and leaves two null slots for instantiateItem to fill. With zero
     * images only the placeholder is shown, and imageViews and the adapter are left as they were.
     */
    private void initBanner() {
        int length = detailBean.companyImgArr == null ? 0 : detailBean.companyImgArr.length;
        if (length > 0) {
            noImageView.setVisibility(View.GONE);
            if (imageViews == null) {
                imageViews = new ImageView[length];
            } else if (imageViews.length != detailBean.companyImgArr.length) {
                ImageView[] oldArray = imageViews;
                ImageView[] newArray = new ImageView[length];

                imageViews = newArray;
                // Only the overlapping prefix is moved. Extra old views are dropped and new slots
                // start null.
                int copyCount = Math.min(oldArray.length, imageViews.length);
                for (int index = 0; index < copyCount; index++) {
                    imageViews[index] = oldArray[index];
                    oldArray[index] = null;
                }
            }
            // The dot count follows the array length, which equals the image count at this point.
            pagePointView.setPointSize(imageViews.length);
            // Notified only after the array is resized, because instantiateItem indexes imageViews
            // by position and getCount now reports the new length.
            bannerAdapter.notifyDataSetChanged();
        } else {
            noImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the number of attached tag views equal the number of welfare strings, then rebinds the
     * text of every tag. For example, with 3 attached and 5 needed, two views come from the pool
     * or are inflated. When 2 are needed later, views are taken off the front and pooled until two
     * remain. Because every text is rebound afterwards, it does not matter which views survive.
     */
    private void initWelfare() {
        int welfareCount = detailBean.companyWelfare == null ? 0 : detailBean.companyWelfare.length;
        if (welfareCount < 1) {
            findViewById(R.id.activity_job_detail_job_welfare_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_job_detail_job_welfare_layout).setVisibility(View.VISIBLE);
            if (welfareViews == null) {
                welfareViews = new ArrayList<>();
            }
            if (welfareWaitViews == null) {
                welfareWaitViews = new ArrayList<>();
            }

            // The inflater is fetched only when the pool runs out and a new view must be inflated.
            LayoutInflater inflater = null;
            while (welfareViews.size() < welfareCount) {
                View view;
                if (welfareWaitViews.size() > 0) {
                    view = welfareWaitViews.remove(0);
                } else {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(this);
                    }
                    // Inflated without attaching, using welfareView only for layout parameters.
                    // addView below attaches it exactly once.
                    view = inflater.inflate(R.layout.item_job_detail_welfare, welfareView, false);
                }
                welfareView.addView(view);
                welfareViews.add(view);
            }
            while (welfareViews.size() > welfareCount) {
                View view = welfareViews.remove(0);
                welfareView.removeView(view);
                welfareWaitViews.add(view);
            }


            // All remaining views get fresh text in order. The local welfareView here is a tag
            // view and hides the field of the same name.
            for (int index = 0; index < welfareCount; index++) {
                View welfareView = welfareViews.get(index);
                TextView titleView = welfareView.findViewById(R.id.item_job_detail_welfare_text);
                titleView.setText(detailBean.companyWelfare[index]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id picks the action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_job_detail_collection:
                // Taps before the first successful load are ignored, because there is no state to
                // toggle.
                if (detailBean == null) {
                    break;
                }
                // Optimistic toggle: the icon changes before the request. The flag is flipped back
                // and the icon redrawn when the result is not "1" or the request fails. For
                // example, a tap on an uncollected job shows it collected at once, and a reply of
                // "0" restores the uncollected icon.
                detailBean.isCollect = !detailBean.isCollect;
                onCollectionChange();

                //request
                NetTasks.collectionJob(this, myOkHttp, jobId, getToken(), new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject root) {
                        String result = root.optString("result");
                        if (!"1".equals(result)) {
                            detailBean.isCollect = !detailBean.isCollect;
                            onCollectionChange();
                            String info = root.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "暂无错误描述";
                            }
                            T(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        detailBean.isCollect = !detailBean.isCollect;
                        onCollectionChange();
                        T(error_msg);
                    }
                });
                break;
            case R.id.activity_job_detail_sign:
                // bitEnroll is set to true before the request, so a second tap while the request
                // is in flight does nothing.
                if (detailBean != null && !detailBean.bitEnroll) {
                    detailBean.bitEnroll = true;
                    onSignBtnChange();

                    NetTasks.signUpJob(this, myOkHttp, jobId, getToken(), new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject root) {
                            String result = root.optString("result");
                            if (!"1".equals(result)) {
                                String info = root.optString("info");
                                if (TextUtils.isEmpty(info)) {
                                    info = "暂无错误描述";
                                }

                                // A rejected sign-up builds a dialog through
                                // LAlertDialog.getInstance carrying the server message. The first
                                // button only closes it. The second opens ResumeEditActivity and
                                // then closes it.
                                LAlertDialog.getInstance(
                                        getContext(),
                                        "提示",
                                        info,
                                        "不去修改",
                                        new LAlertDialog.LAlertDialogClickListener() {
                                            @Override
                                            public void onClick(LAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        },
                                        "去完善",
                                        new LAlertDialog.LAlertDialogClickListener() {
                                            @Override
                                            public void onClick(LAlertDialog dialog, int which) {
                                                startActivity(new Intent(JobDetailActivity.this, ResumeEditActivity.class));
                                                dialog.dismiss();
                                            }
                                        },
                                        false
                                );

                                // The flag is reset after a rejection so the button is enabled
                                // again and the user can retry.
                                detailBean.bitEnroll = false;
                                onSignBtnChange();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            T(error_msg);
                            detailBean.bitEnroll = false;
                            onSignBtnChange();
                        }
                    });
                }
                break;

            case R.id.activity_job_detail_company_url:
                if (detailBean == null) {
                    break;
                }
                String companyUrl = detailBean.companyUrl;
                // An empty URL does nothing. The page title comes from the company name currently
                // shown, trimmed.
                if (!TextUtils.isEmpty(companyUrl)) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", companyUrl);
                    intent.putExtra("title", companyNameView.getText().toString().trim());
                    startActivity(intent);
                }
                break;

            case R.id.activity_job_detail_company_describe_open:
                // The current visibility decides the direction, and the arrow is turned to match
                // on each tap.
                if (companyDescribeView.getVisibility() == View.VISIBLE) {
                    companyDescribeView.setVisibility(View.GONE);
                    companyDescribeIcDrawable.downTo();
                } else {
                    companyDescribeView.setVisibility(View.VISIBLE);
                    companyDescribeIcDrawable.upTo();
                }
                break;

            case R.id.activity_job_detail_address:
                if (detailBean == null) {
                    break;
                }
                String company = detailBean.companyName;
                String lat = detailBean.latitude;
                String lon = detailBean.longitude;
                // Name, latitude and longitude must all be non-empty, or only a message is shown.
                // The company name is passed as both the address and the title extras.
                if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                    Intent intent = new Intent(this, OrderDetailLocationActivity.class);
                    intent.putExtra("address", company);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    intent.putExtra("title", detailBean.companyName);
                    startActivity(intent);
                } else {
                    T("位置信息不全，无法地图查看");
                }
                break;

            case R.id.activity_job_detail_require_open:
                if (requireView.getVisibility() == View.VISIBLE) {
                    requireView.setVisibility(View.GONE);
                    requireIcDrawable.downTo();
                } else {
                    requireView.setVisibility(View.VISIBLE);
                    requireIcDrawable.upTo();
                }
                break;

            case R.id.activity_job_detail_more_btn:
                //更多按钮
                MoreJobsActivity.MoreJobsBean bean = new MoreJobsActivity.MoreJobsBean();
                // The full moreJobs list is passed, not just the three rows shown inline.
                bean.jobBeanArrayList = detailBean.moreJobs;
                Intent intent = new Intent(this, MoreJobsActivity.class);
                intent.putExtra("ARG_DATA", bean);
                startActivity(intent);
                break;

        }
    }

    /**
     * Reads detailBean without a null check. Its callers, putData and the guarded collection
     * click, reach it only once detailBean is set.
     */
    private void onCollectionChange() {
        if (detailBean.isCollect) {
            collectionView.setImageResource(R.drawable.ic_yenshrine);
        } else {
            collectionView.setImageResource(R.drawable.ic_collection);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the page position and the fractional offset, so the dots move smoothly during a
        // drag rather than jumping on selection.
        pagePointView.onChange(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        // The row position maps straight to a moreJobs index, because the adapter shows the first
        // three entries of a copy in the same order. Positions past the end of moreJobs are
        // ignored.
        int index = holder.getAdapterPosition();
        if (detailBean.moreJobs != null && index < detailBean.moreJobs.size()) {
            JobBean bean = detailBean.moreJobs.get(index);
            Intent intent = new Intent(this, JobDetailActivity.class);
            intent.putExtra(ARG_ID, bean.id);
            // The new screen is opened with show-more off, so its own other-jobs section stays
            // hidden.
            intent.putExtra(ARG_SHOW_MORE, SHOW_MORE_FALSE);
            startActivity(intent);
        }
    }

    /**
     * banner adapter
     */
    private class BannerAdapter extends PagerAdapter {

        /**
         * Used only to construct page ImageViews. Data comes from the outer detailBean and
         * imageViews.
         */
        private Context context;

        public BannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 until a bean with images arrives, so the pager stays empty during the
            // first load.
            return detailBean == null ? 0 : detailBean.companyImgArr == null ? 0 : detailBean.companyImgArr.length;
        }

        private String getUrl(int position) {
            // getCount already guards this index, so position is always below companyImgArr.length
            // here.
            return detailBean == null ? "" : detailBean.companyImgArr == null ? "" : detailBean.companyImgArr[position];
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own ImageView, which instantiateItem returns as the page
            // object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager but stays in imageViews, so instantiateItem
            // reuses it when the page comes back.
            container.removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are created lazily per position and cached. This depends on imageViews having
            // at least getCount slots, which initBanner ensures before it notifies.
            if (imageViews[position] == null) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewPager.LayoutParams());
                imageViews[position] = imageView;
            }
            container.addView(imageViews[position], 0);
            // The listener is re-attached each time the page is instantiated. It opens the image
            // viewer with every image path and the pager's current page as the start index.
            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ImageDetailActivity.class);
                    intent.putExtra("ARG_IMAGE_PATHES", detailBean.companyImgArr);
                    intent.putExtra("ARG_IMAGE_INDEX", imgsViewPager.getCurrentItem());
                    startActivity(intent);
                }
            });
            // thumbnail(0.1f) shows a tenth-size version of the image while the full one loads
            // into the cached view.
            requestManager.load(getUrl(position)).thumbnail(0.1f).into(imageViews[position]);
            return imageViews[position];
        }
    }

    /**
     * 详情Bean
     */
    public static class JobDetailBean {

        /**
         * 是否报名
         */
        public boolean bitEnroll = false;

        /**
         * 是否收藏
         */
        public boolean isCollect = false;


        //公司相关
        public String companyAddress = "";
        /**
         * Fields start as "" so views show blank text when a bean is used before or without
         * parsing.
         */
        public String companyIntroduce = "";
        public String companyName = "";
        public String companyNature = "";
        public String companyType = "";
        /**
         * Null means no welfare tags. initWelfare treats null and empty the same and hides the
         * section.
         */
        public String[] companyWelfare = null;
        /**
         * Null when the server sends no images. getCount, getUrl and initBanner all treat null as
         * zero images.
         */
        public String[] companyImgArr = null;
        public String companyUrl = "";
        public String companySize = "";


        //工作相关
        public String jobEducation = "";
        public String jobExperience = "";
        public String jobType = "";
        public String jobRequire = "";
        public String jobName = "";
        public String positionType = "";
        /**
         * Already holds the label text added during parsing, not a bare date.
         */
        public String jobTime = "";
        public String jobPrice = "";
        public String jobPriceType = "";
        public String jobSalary = "";


        /**
         * Coordinates are kept as strings. The address click opens the map only when both are
         * non-empty.
         */
        public String longitude = "";
        public String latitude = "";
        public String listed = "";
        /**
         * logo
         */
        public String logoUrl = "";
        /**
         * Holds the full display text, with label and unit added during parsing.
         */
        public String signNum = "";

        /**
         * Returns a new empty bean on each call. putData uses it when nothing has been loaded yet.
         */
        public static JobDetailBean getInstance() {
            return new JobDetailBean();
        }

        /**
         * The constructor always sets this to a list, but the field is public, so moreJobSize and
         * addJob still check for null.
         */
        public ArrayList<JobBean> moreJobs = null;

        public JobDetailBean() {
            moreJobs = new ArrayList<>();
        }

        public int moreJobSize() {
            return moreJobs == null ? 0 : moreJobs.size();
        }

        /**
         * Synchronized on the bean. It recreates the list if the field was set to null, then
         * appends in arrival order.
         */
        public synchronized void addJob(JobBean bean) {
            if (moreJobs == null) {
                moreJobs = new ArrayList<>();
            }
            moreJobs.add(bean);
        }
    }

    public static class JobBean extends ItemBaseBean {
        /**
         * Shared empty instance that onBind uses for null rows. It must stay unmodified, because
         * every such row reads it.
         */
        public static final JobBean DEFAULT = new JobBean();
        /**
         * 工作id
         */
        public String id = "";
        public String jobName = "";
        public String salary = "";
        public String price = "";
        public String jobEducation = "";
        public String jobExperience = "";
        public String jobType = "";
    }

    /**
     * Binds one JobBean into a row. Clicks on the row go to the helper inherited from BaseHolder,
     * which the adapter sets right after creation.
     */
    private class MoreJobHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_job_detail_more;
        private TextView titleView, priceView, salaryView, diplomaView, yearView, typeView;
        private View priceBgView;

        public MoreJobHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_job_detail_more_title);
            priceView = itemView.findViewById(R.id.item_job_detail_more_price);
            priceBgView = itemView.findViewById(R.id.item_job_detail_more_price_bg);
            // Each row gets its own drawable instance, the same kind the main price bubble uses.
            priceBgView.setBackground(new OrderMoneyBgDrawable());
            salaryView = itemView.findViewById(R.id.item_job_detail_more_wage);
            diplomaView = itemView.findViewById(R.id.item_job_detail_more_diploma);
            yearView = itemView.findViewById(R.id.item_job_detail_more_year);
            typeView = itemView.findViewById(R.id.item_job_detail_more_type);

            itemView.setOnClickListener(this);
        }

        /**
         * A null bean falls back to DEFAULT, so every field shows as empty text.
         */
        public void onBind(JobBean bean) {
            super.onBind(bean);
            if (bean == null) {
                bean = JobBean.DEFAULT;
            }
            titleView.setText(bean.jobName);
            priceView.setText(bean.price);

            // The price bubble is hidden when the price is empty, matching the rule for the main
            // job price.
            if (TextUtils.isEmpty(bean.price)) {
                priceBgView.setVisibility(View.GONE);
            } else {
                priceBgView.setVisibility(View.VISIBLE);
            }

            salaryView.setText(bean.salary);
            diplomaView.setText(bean.jobEducation);
            yearView.setText(bean.jobExperience);
            typeView.setText(bean.jobType);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored if no helper has been set.
            if (helper != null) {
                helper.onItemViewClick(this, v);
            }
        }
    }

    private class MoreJobAdapter extends RecyclerView.Adapter<MoreJobHolder> {
        private LayoutInflater inflater;
        private ArrayList<JobBean> jobBeanList;
        private LItemTouchHelper helper;

        public MoreJobAdapter(LayoutInflater inflater, ArrayList<JobBean> jobBeanList, LItemTouchHelper helper) {
            this.inflater = inflater;
            // The same list instance as moreJobBeanList, so putData's in-place refill followed by
            // notifyDataSetChanged updates this adapter.
            this.jobBeanList = jobBeanList;
            this.helper = helper;
        }

        @Override
        public MoreJobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MoreJobHolder viewHolder = new MoreJobHolder(inflater.inflate(MoreJobHolder.LAYOUT_ID, parent, false));
            // The helper is set on every new holder, so onClick can forward taps to the activity.
            viewHolder.setHelper(helper);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MoreJobHolder holder, int position) {
            if (holder != null) {
                holder.onBind(jobBeanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Caps the rows at three. For example, five jobs show three rows and two jobs show
            // two.
            return jobBeanList == null ? 0 : jobBeanList.size() > 3 ? 3 : jobBeanList.size();
        }
    }
}
