/*
 * Edits the user's job resume on one screen. onRefresh fetches the resume with the token from
 * getToken, parses the JSON into a ResumeBean, and putData copies it into the form fields and the
 * four experience lists. Most pickers write the chosen text into their view and the id into the
 * shared resumeBean, then call submit, which sends all fields in one request. The save button and
 * the back dialog run onSubmit, which validates the form first. Experience rows open separate
 * editor activities, and on return onActivityResult reloads the whole resume. resumeBean must be
 * loaded before any click is handled.
 */
package com.sellavel.workscoming.activity.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.TextInputActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.jobs.ExperienceBean;
import com.sellavel.workscoming.bean.jobs.ResumeBean;
import com.sellavel.workscoming.dialog.CalendarDialog;
import com.sellavel.workscoming.dialog.CitySelectDialog;
import com.sellavel.workscoming.dialog.JobPositionDialog;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.dialog.TwoWheelDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.TextUtil;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LWheelAdapterView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the pull-to-refresh listener, so a swipe reruns onRefresh. Click handling comes
 * through BaseActivity's onClick, which the views reach by registering this activity in initView.
 */
public class ResumeEditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the advantage text editor. It differs from the photo picker code and from
     * 0, which all four experience editors use, so onActivityResult can tell the results apart.
     */
    private static final int REQUEST_CHANGE_ADVANTAGE = 7;
    private GlideCircleTransform circleTransform;
    private SwipeRefreshLayout refreshLayout;
    private ImageView portraitView;                 // 头像
    private TextInputEditText nameView;             // 姓名
    private RadioGroup sexGroup;                    // 性别
    private TextView nativePlaceView;                   // 籍贯
    private TextView birthdayView;                  // 出生年月
    private TextView diplomaView;                   // 学历
    private TextView workingTimeView;                 // 工作年份
    private TextInputEditText phoneView;            // 电话
    private TextInputEditText emailView;            // 邮箱
    private TextView advantageBodyView;             // 我的优势
    /**
     * advantageAddView and advantageShowView are never both shown: onAdvantageChange shows the add
     * prompt when the advantage text is empty and the filled panel otherwise.
     */
    private View advantageAddView;
    private View advantageShowView;
    private TextView expectPositionView;                // 期望职位
    private TextView expectIndustryView;             // 期望行业
    private TextView expectCityView;                // 期望城市
    private TextView expectSalaryView;              // 期望薪资
    private RecyclerView educationView;             // 教育经历
    private CardView educationBodyView;             // 教育经历
    private View educationAddView;
    private ExperienceAdapter educationAdapter;
    /**
     * Backing list for the education adapter. putData clears and refills it in place, so the
     * adapter keeps the reference it was given in initRecyclerView.
     */
    private ArrayList<ExperienceBean> educationBeanList;
    private RecyclerView workExperienceView;        // 工作经历
    private CardView workExperienceBodyView;        // 工作经历
    private View workExperienceAddView;
    private ExperienceAdapter workExperienceAdapter;
    /**
     * Work list, kept by reference in workExperienceAdapter the same way as the education list.
     */
    private ArrayList<ExperienceBean> workExperienceBeanList;
    private RecyclerView projectExperienceView;     // 项目经历
    private CardView projectExperienceBodyView;     // 项目经历
    private View projectExperienceAddView;
    private ExperienceAdapter projectExperienceAdapter;
    /**
     * Project list, refilled in place by putData.
     */
    private ArrayList<ExperienceBean> projectExperienceBeanList;
    private RecyclerView moreView;                  // 附加信息
    private CardView moreBodyView;                  // 附加信息
    private View moreAddView;
    private ExperienceAdapter moreAdapter;
    /**
     * Additional-information list, refilled in place by putData.
     */
    private ArrayList<ExperienceBean> moreBeanList;

    /**
     * When false, the next onActivityResult skips the automatic reload. The portrait and advantage
     * cases clear it because they update the screen themselves, and it is reset to true after
     * every result.
     */
    private boolean shouldRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_resume_edit_toolbar);
        setSupportActionBar(toolbar);

        // initView must run before initRecyclerView, because initRecyclerView attaches layout
        // managers and adapters to the RecyclerViews that initView looks up.
        initView();
        initRecyclerView();

        // Formats the current time down to milliseconds for compressed portrait file names. The
        // pattern gives 17 digits before the .jpg suffix.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        circleTransform = new GlideCircleTransform(this);
        // Starts the first load. circleTransform must already exist at this point, because putData
        // uses it for the portrait when the response arrives.
        onRefresh();
    }

    /**
     * Looks up every form view and registers this activity as the click listener on those that
     * open pickers or editors. The name, phone and email fields and the sex group get no listener;
     * submit and onSubmit only read them back.
     */
    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_resume_edit_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        portraitView = (ImageView) findViewById(R.id.content_resume_edit_image);
        portraitView.setOnClickListener(this);
        nameView = (TextInputEditText) findViewById(R.id.content_resume_edit_name);
        sexGroup = (RadioGroup) findViewById(R.id.content_resume_edit_sex);
        nativePlaceView = (TextView) findViewById(R.id.content_resume_edit_nativeplace);
        nativePlaceView.setOnClickListener(this);
        birthdayView = (TextView) findViewById(R.id.content_resume_edit_birthday);
        birthdayView.setOnClickListener(this);
        diplomaView = (TextView) findViewById(R.id.content_resume_edit_diploma);
        diplomaView.setOnClickListener(this);
        workingTimeView = (TextView) findViewById(R.id.content_resume_edit_workyear);
        workingTimeView.setOnClickListener(this);
        phoneView = (TextInputEditText) findViewById(R.id.content_resume_edit_phone);
        emailView = (TextInputEditText) findViewById(R.id.content_resume_edit_email);
        advantageBodyView = (TextView) findViewById(R.id.content_resume_edit_advantage_value);
        advantageAddView = findViewById(R.id.content_resume_edit_advantage_add);
        advantageShowView = findViewById(R.id.content_resume_edit_advantage_show);
        findViewById(R.id.content_resume_edit_advantage_change).setOnClickListener(this);
        advantageAddView.setOnClickListener(this);
        expectPositionView = (TextView) findViewById(R.id.content_resume_edit_expect_position);
        expectPositionView.setOnClickListener(this);
        expectIndustryView = (TextView) findViewById(R.id.content_resume_edit_expect_industry);
        expectIndustryView.setOnClickListener(this);
        expectCityView = (TextView) findViewById(R.id.content_resume_edit_expect_city);
        expectCityView.setOnClickListener(this);
        expectSalaryView = (TextView) findViewById(R.id.content_resume_edit_expect_salary);
        expectSalaryView.setOnClickListener(this);
        educationView = (RecyclerView) findViewById(R.id.content_resume_edit_education);
        educationBodyView = (CardView) findViewById(R.id.content_resume_edit_education_body);
        educationAddView = findViewById(R.id.content_resume_edit_education_add);
        educationAddView.setOnClickListener(this);
        workExperienceView = (RecyclerView) findViewById(R.id.content_resume_edit_work);
        workExperienceBodyView = (CardView) findViewById(R.id.content_resume_edit_work_body);
        workExperienceAddView = findViewById(R.id.content_resume_edit_work_add);
        workExperienceAddView.setOnClickListener(this);
        projectExperienceView = (RecyclerView) findViewById(R.id.content_resume_edit_project);
        projectExperienceBodyView = (CardView) findViewById(R.id.content_resume_edit_project_body);
        projectExperienceAddView = findViewById(R.id.content_resume_edit_project_add);
        projectExperienceAddView.setOnClickListener(this);
        moreView = (RecyclerView) findViewById(R.id.content_resume_edit_more);
        moreBodyView = (CardView) findViewById(R.id.content_resume_edit_more_body);
        moreAddView = findViewById(R.id.content_resume_edit_more_add);
        moreAddView.setOnClickListener(this);

        findViewById(R.id.content_resume_edit_preview).setOnClickListener(this);
        findViewById(R.id.content_resume_edit_save).setOnClickListener(this);
    }

    /**
     * Builds the four experience sections the same way: a vertical list, a swipe-enabled
     * LItemTouchHelper around an OnItemClickListener tagged with the section type, and an
     * ExperienceAdapter over that section's list. The lists start empty and putData fills them.
     */
    private void initRecyclerView() {
        educationBeanList = new ArrayList<>();
        workExperienceBeanList = new ArrayList<>();
        projectExperienceBeanList = new ArrayList<>();
        moreBeanList = new ArrayList<>();

        LinearLayoutManager educationManager = new LinearLayoutManager(this);
        educationManager.setOrientation(LinearLayoutManager.VERTICAL);
        educationView.setLayoutManager(educationManager);
        educationView.setItemAnimator(new DefaultItemAnimator());
        // The type constant given here is what a later row tap uses to choose which editor
        // activity to open.
        LItemTouchHelper educationHelper = LItemTouchHelper.newInstance(educationView, new OnItemClickListener(OnItemClickListener.TYPE_EDUCATION));
        educationHelper.setCanSwipe(true);
        educationAdapter = new ExperienceAdapter(educationBeanList, educationHelper, LayoutInflater.from(this));
        educationView.setAdapter(educationAdapter);

        LinearLayoutManager workExperienceManager = new LinearLayoutManager(this);
        workExperienceManager.setOrientation(LinearLayoutManager.VERTICAL);
        workExperienceView.setLayoutManager(workExperienceManager);
        workExperienceView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper workExperienceHelper = LItemTouchHelper.newInstance(workExperienceView, new OnItemClickListener(OnItemClickListener.TYPE_WORK));
        workExperienceHelper.setCanSwipe(true);
        workExperienceAdapter = new ExperienceAdapter(workExperienceBeanList, workExperienceHelper, LayoutInflater.from(this));
        workExperienceView.setAdapter(workExperienceAdapter);

        LinearLayoutManager projectExperienceManager = new LinearLayoutManager(this);
        projectExperienceManager.setOrientation(LinearLayoutManager.VERTICAL);
        projectExperienceView.setLayoutManager(projectExperienceManager);
        projectExperienceView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper projectExperienceHelper = LItemTouchHelper.newInstance(projectExperienceView, new OnItemClickListener(OnItemClickListener.TYPE_PROJECT));
        projectExperienceHelper.setCanSwipe(true);
        projectExperienceAdapter = new ExperienceAdapter(projectExperienceBeanList, projectExperienceHelper, LayoutInflater.from(this));
        projectExperienceView.setAdapter(projectExperienceAdapter);

        LinearLayoutManager moreManager = new LinearLayoutManager(this);
        moreManager.setOrientation(LinearLayoutManager.VERTICAL);
        moreView.setLayoutManager(moreManager);
        moreView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper moreHelper = LItemTouchHelper.newInstance(moreView, new OnItemClickListener(OnItemClickListener.TYPE_MORE));
        moreHelper.setCanSwipe(true);
        moreAdapter = new ExperienceAdapter(moreBeanList, moreHelper, LayoutInflater.from(this));
        moreView.setAdapter(moreAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click, including preview and save, is refused until a resume with a non-empty id
        // has been loaded. The pickers write into resumeBean, and submit sends its id.
        if (resumeBean == null || TextUtils.isEmpty(resumeBean.id)) {
            T("无法获取简历ID，无法进行修改");
            return;
        }
        switch (v.getId()) {
            case R.id.content_resume_edit_image:                // 头像
                takePhoto("");
                break;
            case R.id.content_resume_edit_nativeplace:          // 籍贯
                // Native place is kept only as the visible text province-city-district, with no
                // ids. submit reads it back from the view.
                CitySelectDialog.newInstance(this, new CitySelectDialog.OnCitySelectedListener() {
                    @Override
                    public void onCitySelected(CitySelectDialog dialog, String province, String city, String district) {
                        nativePlaceView.setText(province + "-" + city + "-" + district);
                        // Each picker saves at once through submit. This skips the checks that
                        // onSubmit applies.
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_birthday:             // 出生年月
                changeBirthday();
                break;
            case R.id.content_resume_edit_diploma:              // 学历
                SimpleWheelDialog.newInstance(this, NetTasks.DIPLOMA, new SimpleWheelDialog.SimpleDataProvider() {
                    @Override
                    public void getData(String result, ArrayList<String> nameList, ArrayList<String> valueList) throws Exception {
                        // Entries are added only when result is "1". The title becomes the wheel
                        // label and the id the value at the same index. Null entries are skipped,
                        // so the two lists stay index-aligned.
                        JSONObject rootObj = new JSONObject(result);
                        if ("1".equals(rootObj.optString("result"))) {
                            JSONArray dataArray = rootObj.optJSONArray("data");
                            int count = dataArray == null ? 0 : dataArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject obj = dataArray.optJSONObject(i);
                                if (obj == null) {
                                    continue;
                                }
                                nameList.add(obj.optString("title"));
                                valueList.add(obj.optString("id"));
                            }
                        }
                    }
                }, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog dialog, int wheelIndex, String result) {
                        diplomaView.setText(result);
                        // The value for the chosen wheel row goes into resumeBean, because submit
                        // sends diplomaId rather than the displayed title.
                        resumeBean.diplomaId = dialog.getValue(wheelIndex);
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_workyear:              // 工作年份
                SimpleWheelDialog.newInstance(this, NetTasks.WORK_YEAR, new SimpleWheelDialog.SimpleDataProvider() {
                    @Override
                    public void getData(String result, ArrayList<String> nameList, ArrayList<String> valueList) throws Exception {
                        // Same parsing as the diploma list, except that the wheel label comes from
                        // the workyear key.
                        JSONObject rootObj = new JSONObject(result);
                        if ("1".equals(rootObj.optString("result"))) {
                            JSONArray dataArray = rootObj.optJSONArray("data");
                            int count = dataArray == null ? 0 : dataArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject obj = dataArray.optJSONObject(i);
                                if (obj == null) {
                                    continue;
                                }
                                nameList.add(obj.optString("workyear"));
                                valueList.add(obj.optString("id"));
                            }
                        }
                    }
                }, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog dialog, int wheelIndex, String result) {
                        workingTimeView.setText(result);
                        // Stored in workStartId, which onSubmit later requires to be non-empty.
                        resumeBean.workStartId = dialog.getValue(wheelIndex);
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_expect_position:                // 期望职位
                // The dialog receives the HTTP client so it can load positions itself. Only the
                // position name and id are kept; the category values passed alongside are not
                // used.
                JobPositionDialog.newInstance(this, myOkHttp, new JobPositionDialog.OnJobPositionSelectedListener() {
                    @Override
                    public void onJobPositionSelected(String type, String typeID, String position, String positionID) {
                        expectPositionView.setText(position);
                        resumeBean.expectPositionId = positionID;
                        resumeBean.expectTitle = position;
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_expect_industry:                // 期望行业
                SimpleWheelDialog.newInstance(this, NetTasks.HOPE_INDUSTRY, new SimpleWheelDialog.SimpleDataProvider() {
                    @Override
                    public void getData(String result, ArrayList<String> nameList, ArrayList<String> valueList) throws Exception {
                        // Same parsing as the diploma list, here for industries.
                        JSONObject jsonObject = new JSONObject(result);
                        if ("1".equals(jsonObject.optString("result"))) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            int count = dataArray == null ? 0 : dataArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject beanObj = dataArray.optJSONObject(i);
                                if (beanObj == null) {
                                    continue;
                                }
                                nameList.add(beanObj.optString("title"));
                                valueList.add(beanObj.optString("id"));
                            }
                        }
                    }
                }, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog dialog, int wheelIndex, String result) {
                        expectIndustryView.setText(result);
                        // Both the id and the title are kept, matching what onRefresh would load
                        // from hope_industry.
                        resumeBean.expectIndustryId = dialog.getValue(wheelIndex);
                        resumeBean.expectIndustry = result;
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_expect_city:                // 期望城市
                // Uses the province-city mode, so only province and city are shown and only the
                // city id is stored. The district values the listener receives are not used.
                CitySelectDialog.newInstance(this, CitySelectDialog.CityMode.PROVINCE_CITY, new CitySelectDialog.OnCityWithIdSelectedListener() {
                    @Override
                    public void onCitySelected(CitySelectDialog dialog, String province, String provinceID, String city, String cityID, String district, String districtID) {
                        expectCityView.setText(province + "-" + city);
                        resumeBean.expectCityId = cityID;
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_expect_salary:                // 期望薪资
                // Left wheel is the lower salary bound and right wheel the upper bound, both in
                // thousands.
                TwoWheelDialog.newInstance(this, "期望薪资范围 单位:千元(K)", new TwoWheelDialog.WheelBuilder() {

                    // selectLeftIndex follows the left wheel's row so the right wheel can list
                    // only larger values. leftCount caps the lower bound at 100.
                    private int selectLeftIndex = 0;
                    private int leftCount = 100;

                    @Override
                    protected String getTypeItem(int wheelIndex) {
                        // Row 0 is the negotiable label, and rows 1 to 100 show their own index,
                        // so left row 5 means 5K.
                        return wheelIndex < 1 ? "面议" : (wheelIndex + "");
                    }

                    @Override
                    protected int getTypeItemCount() {
                        // Adds one row for the negotiable entry: 100 + 1 = 101 rows.
                        return leftCount + 1;
                    }

                    @Override
                    protected String getSubItem(int wheelIndex) {
                        // The right wheel starts one above the lower bound. With left row 5, right
                        // row 0 shows 6 and right row 2 shows 8.
                        return (selectLeftIndex + wheelIndex + 1) + "";
                    }

                    @Override
                    protected int getSubItemCount() {
                        // While the negotiable row is selected there are no upper rows. Otherwise
                        // there are 200 minus the lower bound: with left row 5 that gives 195
                        // rows, and the last, index 194, shows 5 + 194 + 1 = 200.
                        return selectLeftIndex < 1 ? 0 : ((leftCount * 2) - selectLeftIndex);
                    }

                    @Override
                    protected void onTypeWheelChange(LWheelAdapterView wheelView, String result, int wheelIndex, boolean isTypeList) {
                        super.onTypeWheelChange(wheelView, result, wheelIndex, isTypeList);
                        if (isTypeList) {
                            // Only changes on the left wheel move the lower bound; right wheel
                            // changes leave it alone.
                            selectLeftIndex = wheelIndex;
                        }
                    }

                    @Override
                    protected void onWheelChecked(LWheelAdapterView typeWheel, String typeResult, int typeWheelIndex, LWheelAdapterView subWheel, String subResult, int subWheelIndex) {
                        super.onWheelChecked(typeWheel, typeResult, typeWheelIndex, subWheel, subResult, subWheelIndex);
                        // An empty right result, as with the negotiable row and its zero upper
                        // rows, stores the left label alone. Otherwise a range such as 5K-8K is
                        // both shown and stored.
                        if (TextUtils.isEmpty(subResult)) {
                            expectSalaryView.setText(typeResult);
                            resumeBean.expectSalary = typeResult;
                        } else {
                            expectSalaryView.setText(typeResult + "K-" + subResult + "K");
                            resumeBean.expectSalary = typeResult + "K-" + subResult + "K";
                        }
                        submit();
                    }
                });
                break;
            case R.id.content_resume_edit_advantage_change:                // 我的优势
            case R.id.content_resume_edit_advantage_add:                // 我的优势
                // The change button and the empty-state add button open the same editor, with no
                // error message.
                advantageClick(null);
                break;
            case R.id.content_resume_edit_education_add:                // 教育经历
                // -1 means a new entry, so the editor opens with only the resume id.
                changeEducationExperience(-1);
                break;
            case R.id.content_resume_edit_work_add:                // 工作经历
                changeWorkExperience(-1);
                break;
            case R.id.content_resume_edit_project_add:                // 项目经历
                changeProjectExperience(-1);
                break;
            case R.id.content_resume_edit_more_add:                // 附加信息
                changeSubjoinExperience(-1);
                break;

            case R.id.content_resume_edit_preview:          // 简历预览
                // Opens the preview without calling submit first.
                startActivity(new Intent(this, ResumeActivity.class));
                break;
            case R.id.content_resume_edit_save:             // 保存
                // Validates the whole form before saving, unlike the immediate saves made by the
                // pickers.
                onSubmit();
                break;
        }
    }

    /**
     * Opens the text editor prefilled with the current advantage, limited to 10 to 1000
     * characters, which matches the check in onSubmit. With an error message, the intent and
     * request code go to the three-argument T instead of being started directly. onSubmit uses
     * this to report an advantage shorter than 10 characters.
     */
    private void advantageClick(String error) {
        Intent intent = new Intent(this, TextInputActivity.class);
        intent.putExtra("ARG_DATA", advantageBodyView.getText().toString());
        intent.putExtra("ARG_HINT", "描述一下自己的职业技能、特长或者其他加分能力（字数控制在10-1000字）");
        intent.putExtra("ARG_MAX_LENGTH", 1000);
        intent.putExtra("ARG_MIN_LENGTH", 10);
        intent.putExtra("ARG_TITLE", "我的优势");

        if (TextUtils.isEmpty(error)) {
            startActivityForResult(intent, REQUEST_CHANGE_ADVANTAGE);
        } else {
            T(error, intent, REQUEST_CHANGE_ADVANTAGE);
        }
    }

    // 修改生日
    private void changeBirthday() {
        int year = (int) ((System.currentTimeMillis() / 1000 / 60 / 60 / 24 / 365) + 1900);
        // The picked date is written as year-month-day, with month and day passed through
        // formatNumber, and saved at once.
        CalendarDialog.getInstance(this, year, 1, 1, 52, new CalendarDialog.OnCalendarChangeListener() {
            @Override
            public void onCalendarChange(int year, int month, int day, int hour, int minute) {
                birthdayView.setText(year + "-" + formatNumber(month) + "-" + formatNumber(day));
                submit();
            }
        });
    }

    /**
     * Handles the portrait and advantage results itself. For anything else, including the
     * experience editors started with request code 0 whatever their result code, it reloads the
     * whole resume so new or edited entries appear.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.MY_TAKE_PHONE_REQUESTCODE:            // 选择头像图片
                if (resultCode == RESULT_OK) {
                    shouldRefresh = false;
                    // Takes the first selected image path. The cache folder is created if it is
                    // missing, before a file is placed in it.
                    String path = data.getStringArrayListExtra("select_result").get(0);
                    File file = new File(OtherUtil.getCacheSmallImgPath(this));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (TextUtils.isEmpty(path)) {
                        T("图片地址为空");
                        return;
                    } else {
                        // The compressed copy gets a timestamped name in the cache folder. The
                        // path returned by compressImage, not the original path, is what gets
                        // uploaded.
                        file = new File(file, simpleDateFormat.format(new Date()) + ".jpg");
                        // 压缩图片
                        path = CompressImageUtils.compressImage(path, file.getPath(), 40);
                        // 使用压缩后的图片进行上传
                        changeUserPortrait(path);
                    }
                }
                break;
            case REQUEST_CHANGE_ADVANTAGE:          // 修改我的优势
                if (resultCode == TextInputActivity.RESULT_CODE) {
                    shouldRefresh = false;
                    // Updates the view from the returned text first, because submit reads the
                    // advantage from advantageBodyView.
                    onAdvantageChange(data.getStringExtra("RESULT_DATA"));
                    submit();
                }
                break;
        }
        // Reloading after a portrait or advantage change would overwrite the fresh local state
        // with the server copy, so those cases cleared the flag.
        if (shouldRefresh) {
            onRefresh();
        }
        shouldRefresh = true;
    }

    /**
     * Upload progress dialog. Only one exists at a time, because a new upload dismisses the
     * previous one first.
     */
    private ProgressDialog progressDialog;
    // 修改用户头像
    private void changeUserPortrait(String path) {
        // The picked image is shown at once, before the checks below, so the view can show a
        // portrait that is never uploaded.
        requestManager.load(path).transform(circleTransform).into(portraitView);

        if (resumeBean == null) {
            T("无法获取简历ID，无法进行修改");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            T("请选择有效的头像图片");
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.newInstance(this, 100, 0);
        // Uploads to the resume identified by resumeBean.id. Success and failure both dismiss the
        // dialog before showing the server info or the error.
        NetTasks.uploadResumePortrait(this, myOkHttp, getToken(), resumeBean.id, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if ("1".equals(object.optString("result"))) {
                    T("头像修改完成");
                } else {
                    String info = object.optString("info");
                    T(TextUtils.isEmpty(info) ? "暂无错误提示" : info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                T("头像修改失败，" + error_msg);
            }

            @Override
            public void jsonOnProgress(long currentBytes, long totalBytes) {
                if (progressDialog != null) {
                    // 100L makes the multiplication use long, so large byte counts don't overflow
                    // int. For example, 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
                    progressDialog.setHavingInt((int) (100L * currentBytes / totalBytes));
                }
            }
        });
    }

    // 我的优势空间切换
    private void onAdvantageChange(String advantage) {
        // Null and empty text both count as no advantage. The text is then cleared too, so
        // onSubmit reads it as empty.
        if (TextUtils.isEmpty(advantage)) {
            advantageBodyView.setText("");
            advantageAddView.setVisibility(View.VISIBLE);
            advantageShowView.setVisibility(View.GONE);
        } else {
            advantageBodyView.setText(advantage);
            advantageAddView.setVisibility(View.GONE);
            advantageShowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used only to name compressed portrait files. It is created in onCreate, before any activity
     * result can arrive.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Set only by putData, after the first load succeeds or fails with a network error. Until then
     * it is null and onClick refuses input. The pickers write ids into it and submit reads them
     * back.
     */
    private ResumeBean resumeBean;

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        NetTasks.getResumeInfo(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                refreshLayout.setRefreshing(false);
                ResumeBean bean = new ResumeBean();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        bean.portraitUrl = dataObj.optString("user_image");
                        bean.name = dataObj.optString("user_name");
                        // Any gender value other than the male label, including a missing one,
                        // becomes WOMAN.
                        if ("男".equals(dataObj.optString("user_gender"))) {
                            bean.sex = ResumeBean.SEX.MAN;
                        } else {
                            bean.sex = ResumeBean.SEX.WOMAN;
                        }
                        bean.id = dataObj.optString("resu_id");
                        bean.age = dataObj.optString("user_age");
                        bean.birthday = dataObj.optString("user_born_date");
                        bean.city = dataObj.optString("user_address");
                        // workYear first comes from user_work_age and is replaced by yearsum when
                        // user_start_worktime is present.
                        bean.workYear = dataObj.optString("user_work_age");

                        JSONObject diplomaObj = dataObj.optJSONObject("user_school_max");
                        if (diplomaObj != null) {
                            bean.diploma = diplomaObj.optString("title");
                            bean.diplomaId = diplomaObj.optString("id");
                        }

                        // The same salary text goes into both salary fields.
                        bean.expectSalary = bean.salary = dataObj.optString("hope_salary");

                        bean.phone = dataObj.optString("user_phone");
                        bean.email = dataObj.optString("user_email");

                        JSONObject hopePositionObj = dataObj.optJSONObject("hope_position");
                        if (hopePositionObj != null) {
                            bean.expectTitle = hopePositionObj.optString("title");
                            bean.expectPositionId = hopePositionObj.optString("id");
                        }

                        JSONObject hopeIndustry = dataObj.optJSONObject("hope_industry");
                        if (hopeIndustry != null) {
                            bean.expectIndustry = hopeIndustry.optString("title");
                            bean.expectIndustryId = hopeIndustry.optString("id");
                        }

                        JSONObject hopeAddressObj = dataObj.optJSONObject("hope_address");
                        if (hopeAddressObj != null) {
                            bean.expectCity = hopeAddressObj.optString("title");
                            bean.expectCityId = hopeAddressObj.optString("id");
                        }

                        bean.advantage = dataObj.optString("advantages");

                        JSONObject worktimeObj = dataObj.optJSONObject("user_start_worktime");
                        if (worktimeObj != null) {
                            bean.workStart = worktimeObj.optString("workyear");
                            bean.workYear = worktimeObj.optString("yearsum");
                            bean.workStartId = worktimeObj.optString("id");
                        }

                        JSONArray educationArray = dataObj.optJSONArray("education");
                        int educationCount = educationArray == null ? 0 : educationArray.length();
                        for (int i = 0; i < educationCount; i++) {
                            ExperienceBean educationBean = new ExperienceBean();
                            JSONObject obj = educationArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            educationBean.id = obj.optString("educ_id");
                            // Level and specialty are joined by a space, and start and end time by
                            // a hyphen. changeEducationExperience splits the message on spaces to
                            // get the two parts back, so "本科 计算机" becomes diploma "本科" and major
                            // "计算机".
                            educationBean.message = obj.optString("educ_level") + " " + obj.optString("educ_specialty");
                            educationBean.title = obj.optString("educ_school");
                            educationBean.time = obj.optString("educ_time_start") + "-" + obj.optString("educ_time_end");
                            bean.addEducation(educationBean);
                        }

                        JSONArray workExperienceArray = dataObj.optJSONArray("work");
                        int workExperienceCount = workExperienceArray == null ? 0 : workExperienceArray.length();
                        for (int i = 0; i < workExperienceCount; i++) {
                            ExperienceBean workExperienceBean = new ExperienceBean();
                            JSONObject obj = workExperienceArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            workExperienceBean.id = obj.optString("work_id");
                            // Company and position share the title, joined by a space.
                            // changeWorkExperience takes parts 0 and 1 of the split back out.
                            workExperienceBean.title = obj.optString("work_name") + " " + obj.optString("work_position");
                            workExperienceBean.message = obj.optString("work_content");
                            workExperienceBean.time = obj.optString("work_time_start") + "-" + obj.optString("work_time_end");
                            bean.addWorkExperience(workExperienceBean);
                        }

                        JSONArray projectExperienceArray = dataObj.optJSONArray("project");
                        int projectExperienceCount = projectExperienceArray == null ? 0 : projectExperienceArray.length();
                        for (int i = 0; i < projectExperienceCount; i++) {
                            ExperienceBean projectExperienceBean = new ExperienceBean();
                            JSONObject obj = projectExperienceArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            projectExperienceBean.id = obj.optString("pro_id");
                            // Project name and role share the title the same way, and
                            // changeProjectExperience splits it back.
                            projectExperienceBean.title = obj.optString("pro_name") + " " + obj.optString("pro_position");
                            projectExperienceBean.message = obj.optString("pro_content");
                            projectExperienceBean.time = obj.optString("pro_time_start") + "-" + obj.optString("pro_time_end");
                            bean.addProjectExperiencen(projectExperienceBean);
                        }

                        JSONArray moreArray = dataObj.optJSONArray("additional");
                        int moreCount = moreArray == null ? 0 : moreArray.length();
                        for (int i = 0; i < moreCount; i++) {
                            ExperienceBean moreBean = new ExperienceBean();
                            JSONObject obj = moreArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            // Additional entries are given no time. ExperienceHolder hides its
                            // time line whenever time is empty.
                            moreBean.id = obj.optString("add_id");
                            moreBean.title = obj.optString("add_title");
                            moreBean.message = obj.optString("add_content");
                            bean.addMore(moreBean);
                        }

                        // Reached only when the response has a data object.
                        putData(bean);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Stops the spinner before falling back to an empty bean, so the form is still
                // filled.
                refreshLayout.setRefreshing(false);
                T("获取数据失败，" + error_msg);
                putData(null);
            }
        });
    }

    /**
     * Replaces resumeBean and rewrites every view from it. A null bean is swapped for
     * ResumeBean.newInstance(), so the form is always filled from some bean.
     */
    private void putData(ResumeBean bean) {
        if (bean == null) {
            bean = ResumeBean.newInstance();
        }

        resumeBean = bean;
        // Loads the portrait URL through the circular transform created in onCreate.
        requestManager.load(bean.portraitUrl).transform(circleTransform).into(portraitView);
        nameView.setText(bean.name);
        if (bean.sex == ResumeBean.SEX.MAN) {
            sexGroup.check(R.id.content_resume_edit_sex_m);
        } else {
            sexGroup.check(R.id.content_resume_edit_sex_w);
        }
        birthdayView.setText(bean.birthday);
        nativePlaceView.setText(bean.city);
        workingTimeView.setText(bean.workStart);
        diplomaView.setText(bean.diploma);
        expectSalaryView.setText(bean.expectSalary);
        phoneView.setText(bean.phone);
        emailView.setText(bean.email);
        expectPositionView.setText(bean.expectTitle);
        expectIndustryView.setText(bean.expectIndustry);
        expectCityView.setText(bean.expectCity);
        expectSalaryView.setText(bean.expectSalary);
        // Goes through onAdvantageChange so the add and show panels switch along with the text.
        onAdvantageChange(bean.advantage);

        // Each section follows one pattern. Clear the list and copy the bean's entries. If none
        // remain, hide the section's add button, give the card an equal margin on all sides and
        // insert a TYPE_ADD placeholder row that acts as the add button. Otherwise show the add
        // button and widen the bottom margin.
        educationBeanList.clear();
        if (bean.education != null) {
            educationBeanList.addAll(bean.education);
        }
        if (educationBeanList.size() < 1) {
            educationAddView.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) educationBodyView.getLayoutParams();
            int dimen = OtherUtil.dip2px(this, 10);
            lp.setMargins(dimen, dimen, dimen, dimen);
            // The placeholder's title and message become the prompt text that AddExperienceHolder
            // shows.
            educationBeanList.add(new ExperienceBean(ExperienceBean.TYPE_ADD, "", "", "添加教育经历", "请从最高学历说起"));
        } else {
            educationAddView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) educationBodyView.getLayoutParams();
            int lpDimen = OtherUtil.dip2px(this, 10);
            // The bottom margin is five times the side margin, so 10 becomes 50 before conversion.
            int lpBDimen = lpDimen * 5;
            lp.setMargins(lpDimen, lpDimen, lpDimen, lpBDimen);
        }
        // Notifies only after the list is rebuilt, so the adapter redraws with either the
        // placeholder or the real entries.
        educationAdapter.notifyDataSetChanged();

        // Same handling for work experience, with its own placeholder prompt.
        workExperienceBeanList.clear();
        if (bean.workExperience != null) {
            workExperienceBeanList.addAll(bean.workExperience);
        }
        if (workExperienceBeanList.size() < 1) {
            workExperienceAddView.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) workExperienceBodyView.getLayoutParams();
            int dimen = OtherUtil.dip2px(this, 10);
            lp.setMargins(dimen, dimen, dimen, dimen);
            workExperienceBeanList.add(new ExperienceBean(ExperienceBean.TYPE_ADD, "", "", "添加工作经历", "请从最新一份工作说起"));
        } else {
            workExperienceAddView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) workExperienceBodyView.getLayoutParams();
            int lpDimen = OtherUtil.dip2px(this, 10);
            int lpBDimen = lpDimen * 5;
            lp.setMargins(lpDimen, lpDimen, lpDimen, lpBDimen);
        }
        workExperienceAdapter.notifyDataSetChanged();

        // Same handling for project experience.
        projectExperienceBeanList.clear();
        if (bean.projectExperience != null) {
            projectExperienceBeanList.addAll(bean.projectExperience);
        }
        if (projectExperienceBeanList.size() < 1) {
            projectExperienceAddView.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) projectExperienceBodyView.getLayoutParams();
            int dimen = OtherUtil.dip2px(this, 10);
            lp.setMargins(dimen, dimen, dimen, dimen);
            projectExperienceBeanList.add(new ExperienceBean(ExperienceBean.TYPE_ADD, "", "", "添加项目经历", "请着重介绍成功的项目案例"));
        } else {
            projectExperienceAddView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) projectExperienceBodyView.getLayoutParams();
            int lpDimen = OtherUtil.dip2px(this, 10);
            int lpBDimen = lpDimen * 5;
            lp.setMargins(lpDimen, lpDimen, lpDimen, lpBDimen);
        }
        projectExperienceAdapter.notifyDataSetChanged();

        // Same handling for additional information.
        moreBeanList.clear();
        if (bean.more != null) {
            moreBeanList.addAll(bean.more);
        }
        if (moreBeanList.size() < 1) {
            moreAddView.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moreBodyView.getLayoutParams();
            int dimen = OtherUtil.dip2px(this, 10);
            lp.setMargins(dimen, dimen, dimen, dimen);
            moreBeanList.add(new ExperienceBean(ExperienceBean.TYPE_ADD, "", "", "添加附加信息", "荣誉会让自己更出彩"));
        } else {
            moreAddView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moreBodyView.getLayoutParams();
            int lpDimen = OtherUtil.dip2px(this, 10);
            int lpBDimen = lpDimen * 5;
            lp.setMargins(lpDimen, lpDimen, lpDimen, lpBDimen);
        }
        moreAdapter.notifyDataSetChanged();
    }

    // 工作经历
    private void changeWorkExperience(int position) {
        Intent intent = new Intent(this, AddWorkExperienceActivity.class);
        intent.putExtra("ARG_RESUME_ID", resumeBean.id);
        if (position >= 0 || workExperienceBeanList == null || position >= workExperienceBeanList.size()) {
            ExperienceBean bean = workExperienceBeanList == null ? null : workExperienceBeanList.get(position);
            // The placeholder row reaches here through a row tap. Its TYPE_ADD starts a blank
            // editor, and the return keeps the final start from running a second time.
            if (bean == null || bean.type == ExperienceBean.TYPE_ADD) {
                startActivityForResult(intent, 0);
                return;
            }
            intent.putExtra("ARG_ID", bean.id);
            intent.putExtra("ARG_DESCRIBE", bean.message);
            // Part 0 is the company and part 1 the position, as joined in onRefresh. Missing parts
            // become empty strings.
            String[] title = bean.title.split(" ");
            intent.putExtra("ARG_COMPANY", title.length > 0? title[0] : "");
            intent.putExtra("ARG_POSITION", title.length > 1? title[1] : "");
            intent.putExtra("ARG_TIME", bean.time);
        }
        startActivityForResult(intent, 0);
    }

    // 教育经历
    private void changeEducationExperience(int position) {
        Intent intent = new Intent(this, AddEducationExperienceActivity.class);
        intent.putExtra("ARG_RESUME_ID", resumeBean.id);
        if (position >= 0 || educationBeanList == null || position >= educationBeanList.size()) {
            ExperienceBean bean = educationBeanList == null ? null : educationBeanList.get(position);
            if (bean == null || bean.type == ExperienceBean.TYPE_ADD) {
                startActivityForResult(intent, 0);
                return;
            }
            intent.putExtra("ARG_EDUC_ID", bean.id);
            intent.putExtra("ARG_NAME", bean.title);
            // Here the message, not the title, holds the two space-joined parts: diploma first,
            // then major.
            String[] title = bean.message.split(" ");
            intent.putExtra("ARG_DIPLOMA", title.length > 0? title[0] : "");
            intent.putExtra("ARG_NAPROFESSIONAL", title.length > 1? title[1] : "");
            intent.putExtra("ARG_TIME", bean.time);
        }
        startActivityForResult(intent, 0);
    }

    // 项目经历
    private void changeProjectExperience(int position) {
        Intent intent = new Intent(this, AddProjectExperienceActivity.class);
        intent.putExtra("ARG_RESUME_ID", resumeBean.id);
        if (position >= 0 || projectExperienceBeanList == null || position >= projectExperienceBeanList.size()) {
            ExperienceBean bean = projectExperienceBeanList == null ? null : projectExperienceBeanList.get(position);
            if (bean == null || bean.type == ExperienceBean.TYPE_ADD) {
                startActivityForResult(intent, 0);
                return;
            }
            intent.putExtra("ARG_ID", bean.id);
            intent.putExtra("ARG_DESCRIBE", bean.message);
            // Part 0 is the project name and part 1 the role, as joined in onRefresh.
            String[] title = bean.title.split(" ");
            intent.putExtra("ARG_PROJECT", title.length > 0? title[0] : "");
            intent.putExtra("ARG_POSITION", title.length > 1? title[1] : "");
            intent.putExtra("ARG_TIME", bean.time);
        }
        startActivityForResult(intent, 0);
    }

    // 附加信息
    private void changeSubjoinExperience(int position) {
        Intent intent = new Intent(this, AddSubjoinExperienceActivity.class);
        intent.putExtra("ARG_RESUME_ID", resumeBean.id);
        if (position >= 0 || moreBeanList == null || position >= moreBeanList.size()) {
            ExperienceBean bean = moreBeanList == null ? null : moreBeanList.get(position);
            if (bean == null || bean.type == ExperienceBean.TYPE_ADD) {
                startActivityForResult(intent, 0);
                return;
            }
            // Additional entries need no split: title and message are sent as they are.
            intent.putExtra("ARG_ID", bean.id);
            intent.putExtra("ARG_DESCRIBE", bean.message);
            intent.putExtra("ARG_TITLE", bean.title);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Asks before leaving. The first button leaves through the superclass; the second runs
     * onSubmit and stays on the screen.
     */
    @Override
    public void onBackPressed() {
        LAlertDialog.getInstance(this,
                "确认退出？",
                "您的简历修改是否已经保存？",
                "保存好了",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // The qualified super call reaches the base implementation from inside the
                        // listener instead of reopening this dialog.
                        ResumeEditActivity.super.onBackPressed();
                    }
                },
                "保存一下",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                        onSubmit();
                    }
                });
    }

    // 提交
    private void onSubmit() {
        String name = nameView.getText().toString().trim();
        // Checks the length after trimming, so a name of spaces counts as empty. A single
        // character such as "王" fails with the minimum-length message.
        if (name.length() < 2) {
            String msg;
            if (TextUtils.isEmpty(name)) {
                msg = "请填写姓名";
            } else {
                msg = "字数不能少于2个字哦";
            }
            nameView.setError(msg);
            nameView.findFocus();
            nameView.requestFocus();
            return;
        } else {
            nameView.setError(null);
        }
        String nativeplace = nativePlaceView.getText().toString().trim();
        // Native place and birthday are checked by their view text, because their pickers store no
        // ids.
        if (TextUtils.isEmpty(nativeplace)) {
            T("请选择籍贯");
            nativePlaceView.callOnClick();
            return;
        }
        String birthday = birthdayView.getText().toString().trim();
        if (TextUtils.isEmpty(birthday)) {
            T("请选择出生年月");
            birthdayView.callOnClick();
            return;
        }
        // Diploma and work start are checked by the ids in resumeBean, because the pickers store
        // them there.
        if (TextUtils.isEmpty(resumeBean.diplomaId)) {
            T("请选择最高学历");
            diplomaView.callOnClick();
            return;
        }
        if (TextUtils.isEmpty(resumeBean.workStartId)) {
            T("请选择开始工作年限");
            workingTimeView.callOnClick();
            return;
        }
        String phone = phoneView.getText().toString().trim();
        // Phone is required and must pass TextUtil.checkMobile. An empty value gets its own
        // message.
        if (!TextUtil.checkMobile(phone)) {
            String msg;
            if (TextUtils.isEmpty(phone)) {
                msg = "请填写联系电话";
            } else {
                msg = "请输入正确的手机号码";
            }
            phoneView.setError(msg);
            phoneView.findFocus();
            phoneView.requestFocus();
            return;
        } else {
            phoneView.setError(null);
        }
        String email = emailView.getText().toString().trim();
        // Email is optional, so only a non-empty value is checked.
        if (!TextUtils.isEmpty(email) && !TextUtil.checkEmail(email)) {
            emailView.setError("请输入正确的电子邮箱");
            emailView.findFocus();
            emailView.requestFocus();
            return;
        } else {
            emailView.setError(null);
        }
        String advantage = advantageBodyView.getText().toString().trim();
        // Advantage is optional too, but a non-empty text under 10 characters reopens the editor
        // with the error. 6 characters fails; 10 passes.
        if (!TextUtils.isEmpty(advantage) && advantage.length() < 10) {
            advantageClick("我的优势不能少于10个字哦");
            return;
        }

        // The expectation fields are checked by the ids the pickers wrote into resumeBean.
        if (TextUtils.isEmpty(resumeBean.expectPositionId)) {
            T("请选择期望职位");
            expectPositionView.callOnClick();
            return;
        }
        if (TextUtils.isEmpty(resumeBean.expectIndustryId)) {
            T("请选择期望行业");
            expectIndustryView.callOnClick();
            return;
        }
        if (TextUtils.isEmpty(resumeBean.expectCityId)) {
            T("请选择期望城市");
            expectCityView.callOnClick();
            return;
        }
        // Salary is checked by its stored text, which holds either the negotiable label or a
        // range.
        if (TextUtils.isEmpty(resumeBean.expectSalary)) {
            T("请选择期望薪资");
            expectSalaryView.callOnClick();
            return;
        }

        submit();
    }

    // 保存页面更改的数据
    private void submit() {
        String name = nameView.getText().toString().trim();
        String nativeplace = nativePlaceView.getText().toString().trim();
        String birthday = birthdayView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        String email = emailView.getText().toString().trim();
        String advantage = advantageBodyView.getText().toString().trim();

        // 1男2女
        String sex = sexGroup.getCheckedRadioButtonId() == R.id.content_resume_edit_sex_m
                ? "1"
                : "2";

        // Shows the loading state, which both response branches end through onLoadEnd.
        onLoad("正在保存", "请稍等，正在保存数据。。。");
        NetTasks.updateResumeInfo(this, myOkHttp, name, sex, nativeplace,
                birthday, resumeBean.diplomaId, resumeBean.workStartId, phone, email,
                resumeBean.expectIndustryId, resumeBean.expectPositionId, resumeBean.expectCityId,
                resumeBean.expectSalary, advantage, resumeBean.id, getToken(),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        onLoadEnd();
                        if ("1".equals(jsonObject.optString("result"))) {
                            T("简历信息已保存");
                        }
                        String info = jsonObject.optString("info");
                        T(TextUtils.isEmpty(info) ? "暂无错误提示" : info);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Ends the loading state and shows the error message.
                        onLoadEnd();
                        T(error_msg);
                    }
                });
    }

    /**
     * Shared by all four sections. The view type is the bean's type, so placeholder rows and real
     * entries get different layouts and holders.
     */
    private class ExperienceAdapter extends RecyclerView.Adapter<BaseHolder> {

        private ArrayList<ExperienceBean> beanList;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        /**
         * Keeps the list by reference, so putData's in-place changes appear after
         * notifyDataSetChanged.
         */
        private ExperienceAdapter(ArrayList<ExperienceBean> beanList, LItemTouchHelper helper, LayoutInflater inflater) {
            this.beanList = beanList;
            this.helper = helper;
            this.inflater = inflater;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            // Any other type creates no holder.
            switch (viewType) {
                case ExperienceBean.TYPE_ADD:
                    holder = new AddExperienceHolder(inflater.inflate(AddExperienceHolder.LAYOUT_ID, parent, false));
                break;
                case ExperienceBean.TYPE_EXPERIENCE:
                    holder = new ExperienceHolder(inflater.inflate(ExperienceHolder.LAYOUT_ID, parent, false));
                break;
            }
            if (holder != null) {
                // Gives the holder its section's helper, which the holder's click handler calls
                // with itself and the tapped view.
                holder.setHelper(helper);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Guards the null holder that onCreateViewHolder returns for an unknown type.
            if (holder != null) {
                holder.onBind(beanList.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A row is drawn only when this returns TYPE_ADD or TYPE_EXPERIENCE.
            return beanList.get(position).type;
        }

        @Override
        public int getItemCount() {
            return beanList != null? beanList.size() : 0;
        }
    }

    /**
     * Shows one real entry, with time, title and message, and passes taps on its body to the
     * helper.
     */
    private class ExperienceHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_resume_experience;
        static final int BODY_ID = R.id.item_resume_experience_body;
        private TextView timeView;                     // 时间段
        private TextView titleView;                         // 标题
        private TextView messageView;                       // 消息

        ExperienceHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.item_resume_experience_time);
            titleView = (TextView) itemView.findViewById(R.id.item_resume_experience_title);
            messageView = (TextView) itemView.findViewById(R.id.item_resume_experience_msg);

            itemView.findViewById(BODY_ID).setOnClickListener(this);
        }


        @Override
        public void onBind(ItemBaseBean bean) {
            // The adapter calls this base-type overload, which forwards to the typed overload only
            // for an ExperienceBean.
            super.onBind(bean);
            if (bean instanceof ExperienceBean) {
                onBind((ExperienceBean) bean);
            }
        }

        public void onBind(ExperienceBean bean) {
            if (bean == null) {
                return;
            }
            // An empty or null time hides the line, as for additional entries.
            if (TextUtils.isEmpty(bean.time)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(bean.time);
            }
            titleView.setText(bean.title);
            messageView.setText(bean.message);
        }

        @Override
        public void onClick(View v) {
            // helper is set by the adapter right after creation; without it a tap does nothing.
            if (helper != null) {
                helper.onItemViewClick(this, v);
            }
        }
    }

    /**
     * Placeholder row for an empty section, showing the prompt set in putData. A tap takes the
     * same path as a real row and opens a blank editor.
     */
    private class AddExperienceHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_resume_experience_add;
        static final int BODY_ID = R.id.item_resume_experience_add;
        private TextView titleView;
        private TextView messageView;

        AddExperienceHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_resume_experience_add_title);
            messageView = (TextView) itemView.findViewById(R.id.item_resume_experience_add_msg);
            itemView.findViewById(BODY_ID).setOnClickListener(this);
        }

        @Override
        public void onBind(ItemBaseBean bean) {
            // Forwards to the typed overload only for an ExperienceBean, like ExperienceHolder.
            super.onBind(bean);
            if (bean instanceof ExperienceBean) {
                onBind((ExperienceBean) bean);
            }
        }

        public void onBind(ExperienceBean bean) {
            if (bean == null) {
                return;
            }
            titleView.setText(bean.title);
            messageView.setText(bean.message);
        }

        @Override
        public void onClick(View v) {
            if (helper != null) {
                helper.onItemViewClick(this, v);
            }
        }
    }

    /**
     * Routes row taps of one section to its editor. The type constant passed in initRecyclerView
     * picks the section.
     */
    private class OnItemClickListener implements LItemTouchCallback.OnItemTouchCallbackListener {

        static final int TYPE_EDUCATION = 0;
        static final int TYPE_WORK = 1;
        static final int TYPE_PROJECT = 2;
        static final int TYPE_MORE = 3;
        private int type;

        OnItemClickListener(int type) {
            this.type = type;
        }

        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            // Always reports no move for a drag.
            return false;
        }

        @Override
        public void onSwiped(int adapterPosition) {

        }

        @Override
        public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
            // A negative adapter position means the holder no longer maps to a row, so the tap is
            // dropped.
            int position = viewHolder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            // Taps during a reload are ignored, because putData is about to replace the list and
            // the position could point at a different entry.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                return;
            }

            // Each type opens its editor with the row position, so that method can read the entry
            // or notice the placeholder.
            switch (type) {
                case TYPE_EDUCATION:
                    changeEducationExperience(position);
                    break;
                case TYPE_WORK:
                    changeWorkExperience(position);
                    break;
                case TYPE_PROJECT:
                    changeProjectExperience(position);
                    break;
                case TYPE_MORE:
                    changeSubjoinExperience(position);
                    break;
            }
        }
    }
}
