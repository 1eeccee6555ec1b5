/*
 * Loads the signed-in user's resume from the server and shows it as profile fields plus four
 * vertical lists: education, work, projects and additional items. onCreate binds the views, builds
 * one ExperienceAdapter per list around its own empty ArrayList, and starts the first load through
 * onRefresh, which is also the pull-to-refresh callback. getData parses the JSON reply into a
 * ResumeBean. putData copies that bean into the text views and refills the four lists in place
 * before notifying their adapters. ExperienceHolder and ExperienceAdapter are shared by all four
 * lists, so their rows look and respond to clicks the same way.
 */
package com.sellavel.workscoming.activity.jobs;

import android.os.Bundle;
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

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.jobs.ExperienceBean;
import com.sellavel.workscoming.bean.jobs.ResumeBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    // 控件对象
    private SwipeRefreshLayout refreshLayout;
    private ImageView portraitView;
    private TextView nameView;
    private ImageView sexView;
    private TextView ageView;
    private TextView cityView;
    private TextView workYearView;
    private TextView diplomaView;
    private TextView salaryView;
    private TextView phoneView;
    private TextView emailView;
    private TextView advantageView;
    private TextView expectTitleView;
    private TextView expectIndustryView;
    private TextView expectCityView;
    private TextView expectSalaryView;
    private RecyclerView educationView;
    private RecyclerView workExperienceView;
    private RecyclerView projectExperienceView;
    private RecyclerView moreView;
    // 对象
    private ArrayList<ExperienceBean> educationBeanList;
    private ArrayList<ExperienceBean> workExperienceBeanList;
    private ArrayList<ExperienceBean> projectExperienceBeanList;
    private ArrayList<ExperienceBean> moreBeanList;
    private ExperienceAdapter educationAdapter;
    private ExperienceAdapter workExperienceAdapter;
    private ExperienceAdapter projectExperienceAdapter;
    private ExperienceAdapter moreAdapter;
    // 对象
    private GlideCircleTransform circleTransform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_resume_toolbar);
        setSupportActionBar(toolbar);
        // initView must run before initRecyclerView, which sets layout managers and adapters on
        // the RecyclerViews that initView looks up.
        initView();
        initRecyclerView();
        // Created before onRefresh starts the first request, so it is ready when putData runs from
        // the reply.
        circleTransform = new GlideCircleTransform(this);
        onRefresh();
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_resume_refresh);
        // The refresh spinner cycles between the primary and accent colours.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        portraitView = (ImageView) findViewById(R.id.content_resume_portrait);
        nameView = (TextView) findViewById(R.id.content_resume_name);
        sexView = (ImageView) findViewById(R.id.content_resume_sex);
        ageView = (TextView) findViewById(R.id.content_resume_age);
        cityView = (TextView) findViewById(R.id.content_resume_city);
        workYearView = (TextView) findViewById(R.id.content_resume_work_year);
        diplomaView = (TextView) findViewById(R.id.content_resume_diploma);
        salaryView = (TextView) findViewById(R.id.content_resume_salary);
        phoneView = (TextView) findViewById(R.id.content_resume_phone);
        emailView = (TextView) findViewById(R.id.content_resume_email);
        advantageView = (TextView) findViewById(R.id.content_resume_advantage);
        expectTitleView = (TextView) findViewById(R.id.content_resume_expect_title);
        expectIndustryView = (TextView) findViewById(R.id.content_resume_expect_industry);
        expectCityView = (TextView) findViewById(R.id.content_resume_expect_city);
        expectSalaryView = (TextView) findViewById(R.id.content_resume_expect_salary);
        educationView = (RecyclerView) findViewById(R.id.content_resume_education);
        workExperienceView = (RecyclerView) findViewById(R.id.content_resume_work_experience);
        projectExperienceView = (RecyclerView) findViewById(R.id.content_resume_project_experience);
        moreView = (RecyclerView) findViewById(R.id.content_resume_more);
    }

    private void initRecyclerView() {
        educationBeanList = new ArrayList<>();
        workExperienceBeanList = new ArrayList<>();
        projectExperienceBeanList = new ArrayList<>();
        moreBeanList = new ArrayList<>();
        LinearLayoutManager eManager = new LinearLayoutManager(this);
        eManager.setOrientation(LinearLayoutManager.VERTICAL);
        educationView.setLayoutManager(eManager);
        educationView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper1 = LItemTouchHelper.newInstance(educationView, this);
        // Swiping is turned off for this list, and the same is done for the other three lists
        // below.
        helper1.setCanSwipe(false);
        educationAdapter = new ExperienceAdapter(educationBeanList, helper1, LayoutInflater.from(this));
        educationView.setAdapter(educationAdapter);

        LinearLayoutManager wManager = new LinearLayoutManager(this);
        wManager.setOrientation(LinearLayoutManager.VERTICAL);
        workExperienceView.setLayoutManager(wManager);
        workExperienceView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper2 = LItemTouchHelper.newInstance(workExperienceView, this);
        helper2.setCanSwipe(false);
        workExperienceAdapter = new ExperienceAdapter(workExperienceBeanList, helper2, LayoutInflater.from(this));
        workExperienceView.setAdapter(workExperienceAdapter);

        LinearLayoutManager pManager = new LinearLayoutManager(this);
        pManager.setOrientation(LinearLayoutManager.VERTICAL);
        projectExperienceView.setLayoutManager(pManager);
        projectExperienceView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper3 = LItemTouchHelper.newInstance(projectExperienceView, this);
        helper3.setCanSwipe(false);
        projectExperienceAdapter = new ExperienceAdapter(projectExperienceBeanList, helper3, LayoutInflater.from(this));
        projectExperienceView.setAdapter(projectExperienceAdapter);

        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        moreView.setLayoutManager(mManager);
        moreView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper4 = LItemTouchHelper.newInstance(moreView, this);
        helper4.setCanSwipe(false);
        moreAdapter = new ExperienceAdapter(moreBeanList, helper4, LayoutInflater.from(this));
        moreView.setAdapter(moreAdapter);
    }

    /**
     * Requests the resume with the current token and builds a ResumeBean from the reply. Only a
     * reply whose result field is the string 1 and that carries a data object reaches putData. Any
     * other successful reply just stops the spinner and leaves the views showing what they held
     * before.
     */
    private void getData() {
        NetTasks.getResumeInfo(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // The spinner is stopped before any parsing, so it ends on every successful reply
                // whatever the reply contains.
                refreshLayout.setRefreshing(false);
                ResumeBean resumeBean = new ResumeBean();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null) {
                        // optString returns an empty string for a missing key, so absent fields
                        // show as blank text rather than null.
                        resumeBean.portraitUrl = obj.optString("user_image");
                        resumeBean.name = obj.optString("user_name");
                        // Any other value, including a missing field, is treated as WOMAN.
                        if ("男".equals(obj.optString("user_gender")))
                            resumeBean.sex = ResumeBean.SEX.MAN;
                        else
                            resumeBean.sex = ResumeBean.SEX.WOMAN;
                        resumeBean.id = obj.optString("resu_id");
                        resumeBean.age = obj.optString("user_age");
                        resumeBean.birthday = obj.optString("user_born_date");
                        resumeBean.city = obj.optString("user_address");
                        resumeBean.workYear = obj.optString("user_work_age");
                        // optJSONObject returns null when the key is missing or is not an object.
                        // In that case the diploma and its id are not set here.
                        JSONObject dipObj = obj.optJSONObject("user_school_max");
                        if (dipObj != null) {
                            resumeBean.diploma = dipObj.optString("title");
                            resumeBean.diplomaId = dipObj.optString("id");
                        }
                        // The current salary and the expected salary both come from hope_salary,
                        // so both views show the same value.
                        resumeBean.salary = resumeBean.expectSalary = obj.optString("hope_salary");
                        resumeBean.phone = obj.optString("user_phone");
                        resumeBean.email = obj.optString("user_email");
                        JSONObject jobObj = obj.optJSONObject("hope_position");
                        if (jobObj != null) {
                            resumeBean.expectTitle = jobObj.optString("title");
                            resumeBean.expectPositionId = jobObj.optString("id");
                        }
                        JSONObject industryObj = obj.optJSONObject("hope_industry");
                        if (industryObj != null) {
                            resumeBean.expectIndustry = industryObj.optString("title");
                            resumeBean.expectIndustryId = industryObj.optString("id");
                        }
                        JSONObject expObj = obj.optJSONObject("hope_address");
                        if (expObj != null) {
                            resumeBean.expectCity = expObj.optString("title");
                            resumeBean.expectCityId = expObj.optString("id");
                        }
                        resumeBean.advantage = obj.optString("advantages");
                        // When this object is present, its yearsum replaces the workYear read from
                        // user_work_age above; otherwise user_work_age stands.
                        JSONObject workYObj = obj.optJSONObject("user_start_worktime");
                        if (workYObj != null) {
                            resumeBean.workStart = workYObj.optString("workyear");
                            resumeBean.workYear = workYObj.optString("yearsum");
                            resumeBean.workStartId = workYObj.optString("id");
                        }
                        /** 教育信息 **/
                        JSONArray educationArray = obj.optJSONArray("education");
                        // The length is read once and is 0 for a missing array, so the loop body
                        // never touches a null array.
                        for (int i = 0, len = educationArray == null ? 0 : educationArray.length(); i < len; i++) {
                            ExperienceBean bean = new ExperienceBean();
                            JSONObject eObj = educationArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, and the bean created
                            // for them is discarded.
                            if (eObj != null) {
                                bean.id = eObj.optString("educ_id");
                                // Level and specialty are joined by a space: level A with
                                // specialty B gives the message "A B". If a part is missing, a
                                // stray space remains.
                                bean.message = eObj.optString("educ_level") + " " + eObj.optString("educ_specialty");
                                bean.title = eObj.optString("educ_school");
                                // Start and end are joined with a dash: start S and end E give
                                // S-E. If both are missing the result is a lone dash, which is not
                                // empty, so the holder still shows the time view.
                                bean.time = eObj.optString("educ_time_start") + "-" + eObj.optString("educ_time_end");
                                resumeBean.addEducation(bean);
                            }
                        }
                        /** 工作信息 **/
                        JSONArray workExperience = obj.optJSONArray("work");
                        for (int i = 0, len = workExperience == null ? 0 : workExperience.length(); i < len; i++) {
                            ExperienceBean bean = new ExperienceBean();
                            JSONObject wObj = workExperience.optJSONObject(i);
                            if (wObj != null) {
                                bean.id = wObj.optString("work_id");
                                // Work rows put the company name and position in the title and the
                                // description in the message. This is the reverse of education
                                // rows, where the school is the title.
                                bean.title = wObj.optString("work_name") + " " + wObj.optString("work_position");
                                bean.message = wObj.optString("work_content");
                                bean.time = wObj.optString("work_time_start") + "-" + wObj.optString("work_time_end");
                                resumeBean.addWorkExperience(bean);
                            }
                        }
                        /** 项目经验 **/
                        JSONArray projectArray = obj.optJSONArray("project");
                        for (int i = 0, len = projectArray == null ? 0 : projectArray.length(); i < len; i++) {
                            ExperienceBean bean = new ExperienceBean();
                            JSONObject pObj = projectArray.optJSONObject(i);
                            if (pObj != null) {
                                bean.id = pObj.optString("pro_id");
                                bean.title = pObj.optString("pro_name") + " " + pObj.optString("pro_position");
                                bean.message = pObj.optString("pro_content");
                                bean.time = pObj.optString("pro_time_start") + "-" + pObj.optString("pro_time_end");
                                resumeBean.addProjectExperiencen(bean);
                            }
                        }
                        /** 其它 **/
                        JSONArray otherArray = obj.optJSONArray("additional");
                        for (int i = 0, len = otherArray == null ? 0 : otherArray.length(); i < len; i++) {
                            ExperienceBean bean = new ExperienceBean();
                            JSONObject pObj = otherArray.optJSONObject(i);
                            // This loop assigns no time to additional items. The holder hides the
                            // time view whenever a bean's time is empty.
                            if (pObj != null) {
                                bean.id = pObj.optString("add_id");
                                bean.title = pObj.optString("add_title");
                                bean.message = pObj.optString("add_content");
                                resumeBean.addMore(bean);
                            }
                        }
                        // putData runs only on this path, so a reply without a data object leaves
                        // the earlier screen contents in place.
                        putData(resumeBean);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed request stops the spinner, shows a toast with the server's message, and
                // resets every view to ResumeBean.DEFAULT through putData(null).
                refreshLayout.setRefreshing(false);
                T("获取数据失败，" + error_msg);
                putData(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Setting refreshing explicitly matters for the first load from onCreate, where no pull
        // gesture has started the spinner.
        refreshLayout.setRefreshing(true);
        getData();
    }

    /**
     * Copies a ResumeBean onto the screen. A null argument is replaced by ResumeBean.DEFAULT, so
     * every view still gets a value.
     */
    private void putData(ResumeBean result) {
        if (result == null)
            result = ResumeBean.DEFAULT;
        // requestManager, a base-activity field, loads the portrait URL, crops it with
        // circleTransform and places it into portraitView.
        requestManager.load(result.portraitUrl)
                .transform(circleTransform)
                .into(portraitView);
        nameView.setText(result.name);
        // Only SEX.MAN shows the man icon; every other value shows the woman icon.
        if (result.sex == ResumeBean.SEX.MAN)
            sexView.setImageResource(R.drawable.ic_man);
        else
            sexView.setImageResource(R.drawable.ic_woman);
        ageView.setText(result.age);
        cityView.setText(result.city);
        workYearView.setText(result.workYear);
        diplomaView.setText(result.diploma);
        salaryView.setText(result.salary);
        phoneView.setText(result.phone);
        emailView.setText(result.email);
        expectTitleView.setText(result.expectTitle);
        expectIndustryView.setText(result.expectIndustry);
        expectCityView.setText(result.expectCity);
        expectSalaryView.setText(result.expectSalary);
        advantageView.setText(result.advantage);

        // Each list is cleared even when the new bean has no entries, so stale rows from an
        // earlier load disappear. The adapter is notified after the refill so it redraws from the
        // updated list.
        educationBeanList.clear();
        if (result.education != null)
            educationBeanList.addAll(result.education);
        educationAdapter.notifyDataSetChanged();

        workExperienceBeanList.clear();
        if (result.workExperience != null)
            workExperienceBeanList.addAll(result.workExperience);
        workExperienceAdapter.notifyDataSetChanged();

        projectExperienceBeanList.clear();
        if (result.projectExperience != null)
            projectExperienceBeanList.addAll(result.projectExperience);
        projectExperienceAdapter.notifyDataSetChanged();

        moreBeanList.clear();
        if (result.more != null)
            moreBeanList.addAll(result.more);
        moreAdapter.notifyDataSetChanged();
    }

    /**
     * 一个类供教育、工作经验、项目经验、其它使用
     */
    private class ExperienceHolder extends BaseHolder implements View.OnClickListener {
        /**
         * Id of the clickable area inside each row layout.
         */
        public static final int BODY_ID = R.id.item_resume_experience_body;
        public static final int LAYOUT_ID = R.layout.item_resume_experience;
        // 控件对象
        private TextView timeView;
        private TextView titleView;
        private TextView messageView;

        public ExperienceHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.item_resume_experience_time);
            titleView = (TextView) itemView.findViewById(R.id.item_resume_experience_title);
            messageView = (TextView) itemView.findViewById(R.id.item_resume_experience_msg);
            // Clicks are listened for on the body view only, so taps elsewhere in the row do
            // nothing.
            itemView.findViewById(BODY_ID).setOnClickListener(this);
        }

        /**
         * Overrides BaseHolder's bind. It forwards to the ExperienceBean overload only when the
         * bean is of that type; for other beans only the base bind runs.
         */
        @Override
        public void onBind(ItemBaseBean bean) {
            super.onBind(bean);
            if (bean instanceof ExperienceBean)
                onBind((ExperienceBean) bean);
        }

        /**
         * The adapter passes a value typed ExperienceBean, so Java picks this overload at compile
         * time and calls it directly. A null bean leaves the views as they were.
         */
        public void onBind(ExperienceBean bean) {
            if (bean != null) {
                // An empty or null time removes the time view from the layout, so rows without
                // dates do not keep a blank line.
                if (TextUtils.isEmpty(bean.time))
                    timeView.setVisibility(View.GONE);
                else {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(bean.time);
                }
                titleView.setText(bean.title);
                messageView.setText(bean.message);
            }
        }

        @Override
        public void onClick(View v) {
            // Passes this holder to the helper the adapter set, so the receiver can look up the
            // row's adapter position.
            if (null != helper)
                helper.onItemViewClick(this, v);
        }
    }

    /**
     * 一个适配器供教育、工作经验、项目经验、其它使用
     */
    private class ExperienceAdapter extends RecyclerView.Adapter<ExperienceHolder> {
        private ArrayList<ExperienceBean> beanList;
        // 对象
        private LItemTouchHelper helper;
        private LayoutInflater inflater;

        public ExperienceAdapter(ArrayList<ExperienceBean> beanList, LItemTouchHelper helper, LayoutInflater inflater) {
            this.beanList = beanList;
            this.helper = helper;
            this.inflater = inflater;
        }

        @Override
        public ExperienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ExperienceHolder holder = new ExperienceHolder(inflater.inflate(ExperienceHolder.LAYOUT_ID, parent, false));
            // All rows of one list share the helper made for that list.
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ExperienceHolder holder, int position) {
            if (null != holder) {
                // position indexes beanList, which is the same list object the activity refills in
                // putData.
                holder.onBind(beanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return beanList != null ? beanList.size() : 0;
        }
    }
}
