/*
 * Shows the progress of one job application: a header with logo, job, company, time, salary,
 * reward and state, an animated three-digit counter, and a vertical list of progress steps, each
 * with action buttons. onCreate binds the views, builds the RecyclerView, fills the header from
 * Intent extras and then calls onRefresh. onRefresh requests the job's progress using the id from
 * those extras and rebuilds a JobProgressBean from the JSON reply. putData copies that bean into
 * the header and into the list the adapter shares, and starts the counter, which advances one step
 * per Handler message. onItemViewClick reads the JobProgressBtnBean that BtnHolder stored as the
 * clicked view's tag, then passes its target to OtherUtil.callTel or posts an entry or reward
 * request, whose success triggers a fresh onRefresh.
 */
package com.sellavel.workscoming.activity.jobs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.holder.BaseHolderImpl;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.DropsDrawable;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位进展页面
 */

public class JobProgressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Intent extra keys read by initArg; ARG_STATE carries an int, and all the others carry
     * strings.
     */
    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_LOGO = "ARG_LOGO";
    public static final String ARG_JOB = "ARG_JOB";
    public static final String ARG_COMPANY = "ARG_COMPANY";
    public static final String ARG_TIME = "ARG_TIME";
    public static final String ARG_SALARY = "ARG_SALARY";
    public static final String ARG_PRICE = "ARG_PRICE";
    public static final String ARG_STATE = "ARG_STATE";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GlideCircleTransform circleTransform;
    private View countdownView;
    private ImageView hundredView;
    private ImageView tenView;
    private ImageView unitView;
    private ImageView logoView;
    private TextView jobNameView;
    private TextView companyNameView;
    private TextView timeView;
    private TextView priceView;
    private View priceBgView;
    private TextView stateView;
    /**
     * Background of the price badge, whose colour initArg sets from the state extra.
     */
    private OrderMoneyBgDrawable moneyBgDrawable;
    private TextView salaryView;

    private ItemAdapter adapter;
    /**
     * The same list instance is handed to ItemAdapter, so putData must change its contents in
     * place rather than assign a new list.
     */
    private ArrayList<JobProgressItemBean> itemBeen;
    /**
     * Last parsed server reply; it is replaced only when a refresh returns result "1".
     */
    private JobProgressBean jobprogressBean;
    /**
     * Job id from the Intent, sent with each of the three network requests on this page.
     */
    private String jobId;
    /**
     * Message code for the counter ticks handled in onHandler and cleared in initCountdown.
     */
    public static final int HANDLER_COUNTDOWN = 23;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_progress);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_job_progress_toolbar);
        setSupportActionBar(toolbar);

        // The order matters: initView binds recyclerView before initRecyclerView uses it, and
        // onRefresh needs both jobId from initArg and the adapter, because its reply ends in
        // putData.
        initView();
        initRecyclerView();
        initArg();
        onRefresh();
    }

    /**
     * The counter shows showCountDown and raises it by one per tick until it reaches maxCountDown;
     * it is not reset between refreshes, so a later, larger target keeps counting up from the
     * current value.
     */
    private int showCountDown = 0;
    private int maxCountDown = 0;

    private void initView() {
        circleTransform = new GlideCircleTransform(this);
        countdownView = findViewById(R.id.activity_job_progress_countdown);
        hundredView = (ImageView) findViewById(R.id.activity_job_progress_countdown_1);
        tenView = (ImageView) findViewById(R.id.activity_job_progress_countdown_2);
        unitView = (ImageView) findViewById(R.id.activity_job_progress_countdown_3);
        logoView = (ImageView) findViewById(R.id.activity_job_progress_icon);
        jobNameView = (TextView) findViewById(R.id.activity_job_progress_title);
        companyNameView = (TextView) findViewById(R.id.activity_job_progress_name);
        timeView = (TextView) findViewById(R.id.activity_job_progress_time);
        priceView = (TextView) findViewById(R.id.activity_job_progress_price);
        priceBgView = findViewById(R.id.activity_job_progress_price_bg);
        // The drawable is kept in moneyBgDrawable so that initArg can recolour it after the state
        // is known.
        priceBgView.setBackground(moneyBgDrawable = new OrderMoneyBgDrawable());
        stateView = (TextView) findViewById(R.id.activity_job_progress_state);
        salaryView = (TextView) findViewById(R.id.activity_job_progress_wage);
        recyclerView = (RecyclerView) findViewById(R.id.activity_job_progress_recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_job_progress_refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
    }

    /**
     * Fills the header from the Intent before any network reply arrives, so the page shows
     * something while onRefresh is pending; putData later overwrites the same views with server
     * values.
     */
    public void initArg(){
        Intent intent = getIntent();
        jobId = intent.getStringExtra(ARG_ID);
        requestManager.load(intent.getStringExtra(ARG_LOGO)).transform(circleTransform).into(logoView);
        jobNameView.setText(intent.getStringExtra(ARG_JOB));
        companyNameView.setText(intent.getStringExtra(ARG_COMPANY));
        timeView.setText(intent.getStringExtra(ARG_TIME));
        salaryView.setText(intent.getStringExtra(ARG_SALARY));
        String price = intent.getStringExtra(ARG_PRICE);
        priceView.setText(price);
        // An empty or missing price hides the badge with INVISIBLE rather than GONE, so it still
        // takes up its layout space.
        if(TextUtils.isEmpty(price)){
            priceBgView.setVisibility(View.INVISIBLE);
        }else{
            priceBgView.setVisibility(View.VISIBLE);
        }
        // A missing ARG_STATE reads as -1 and shows the unknown text; any value outside -1..2
        // matches no case and leaves the layout's own text and the drawable's colour unchanged.
        switch (intent.getIntExtra(ARG_STATE,-1)){
            case -1:
                stateView.setText("未知结果");
                moneyBgDrawable.setColor(Color.GRAY);
                stateView.setTextColor(Color.GRAY);
                break;
            case 0:
                stateView.setText("报名未成功");
                moneyBgDrawable.setColor(Color.GRAY);
                stateView.setTextColor(Color.GRAY);
                break;
            case 1:
                stateView.setText("报名成功");
                moneyBgDrawable.setColor(Color.RED);
                stateView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 2:
                stateView.setText("正在审核中");
                moneyBgDrawable.setColor(Color.RED);
                stateView.setTextColor(Color.GRAY);
                break;
        }
    }

    private void initRecyclerView() {
        itemBeen = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The touch helper is passed to every holder the adapter creates, via setHelper in
        // onCreateViewHolder.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new ItemAdapter(LayoutInflater.from(this), helper, itemBeen);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Guards against a call before initView has bound the layout.
        if(refreshLayout!=null)
            refreshLayout.setRefreshing(true);
        NetTasks.getJobProgress(this, myOkHttp, jobId, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(refreshLayout!=null)
                    refreshLayout.setRefreshing(false);
                JobProgressBean bean = new JobProgressBean();
                // Only result "1" counts as success; any other value, including a missing one,
                // shows the reply's info text, or a fixed fallback message when info is empty.
                if("1".equals(response.optString("result"))){
                    JSONObject dataObj = response.optJSONObject("data");
                    // optString returns an empty string for a missing key, so an absent counttime
                    // leaves countDownTime empty, and putData then hides the counter.
                    bean.time = dataObj.optString("release_time");
                    bean.companyName = dataObj.optString("company_name");
                    bean.logoUrl = dataObj.optString("company_logo");
                    bean.position = dataObj.optString("position");
                    bean.price = dataObj.optString("reward");
                    bean.salary = dataObj.optString("salary");
                    bean.countDownTime = dataObj.optString("counttime");
                    JSONArray itemArray = dataObj.optJSONArray("rec_list");
                    // A missing rec_list gives zero steps, and null entries are skipped, so the
                    // list may be shorter than the array.
                    int len = itemArray==null?0:itemArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = itemArray.optJSONObject(i);
                        if(itemObj==null)
                            continue;
                        JobProgressItemBean item = JobProgressItemBean.createCentre();
                        item.title = itemObj.optString("button_title");
                        item.time = itemObj.optString("state_time");
                        item.message = itemObj.optString("content");
                        JSONArray btnArray = itemObj.optJSONArray("button");
                        int btnSize = btnArray==null?0:btnArray.length();
                        // The array is sized to the full button count, so index j of btns lines up
                        // with index j of the JSON array.
                        JobProgressBtnBean[] btns = new JobProgressBtnBean[btnSize];
                        for (int j = 0; j < btnSize; j++) {
                            JSONObject btnObj = btnArray.optJSONObject(j);
                            if(btnObj==null)
                                continue;
                            JobProgressBtnBean btn = new JobProgressBtnBean();
                            btn.message = btnObj.optString("message");
                            btn.target = btnObj.optString("button_target");
                            btn.title = btnObj.optString("button_title");
                            // The bind methods turn the server's string codes into the bean's int
                            // constants; unknown codes fall back to white style, no state and URL
                            // type.
                            btn.bindStyle(btnObj.optString("button_color"));
                            btn.bindState(btnObj.optString("button_state"));
                            btn.bindType(btnObj.optString("button_type"));
                            btns[j] = btn;
                        }
                        item.btnBeen = btns;
                        bean.addItemBean(item);
                    }
                    // The bottom row is appended only after at least one step, for example 3
                    // rec_list entries give 3 centre rows plus 1 bottom row, 4 in all, while zero
                    // entries give an empty list.
                    if(bean.getItemSize()>0)
                        bean.addItemBean(JobProgressItemBean.createBottom());
                    jobprogressBean = bean;
                    putData();
                }else{
                    String info = response.optString("info");
                    if(TextUtils.isEmpty(info))
                        info = "暂无错误描述";
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if(refreshLayout!=null)
                    refreshLayout.setRefreshing(false);
                T(error_msg);

            }
        });
    }

    /**
     * A null bean is replaced with an empty one, whose fields all default to empty strings, so the
     * counter and price badge are hidden and the list is cleared.
     */
    private void putData() {
        if(jobprogressBean==null)
            jobprogressBean = new JobProgressBean();
        requestManager.load(jobprogressBean.logoUrl).transform(circleTransform).into(logoView);
        jobNameView.setText(jobprogressBean.position);
        companyNameView.setText(jobprogressBean.companyName);
        timeView.setText(jobprogressBean.time);
        salaryView.setText(jobprogressBean.salary);
        priceView.setText(jobprogressBean.price);
        // Each successful refresh calls initCountdown again, which first drops any pending tick,
        // so only one tick chain runs at a time.
        if(TextUtils.isEmpty(jobprogressBean.countDownTime)){
            countdownView.setVisibility(View.GONE);
        }else{
            countdownView.setVisibility(View.VISIBLE);
            initCountdown(jobprogressBean.countDownTime);
        }
        if(TextUtils.isEmpty(jobprogressBean.price))
            priceBgView.setVisibility(View.INVISIBLE);
        else
            priceBgView.setVisibility(View.VISIBLE);
        // stateName defaults to an empty string, so the state text and colour set by initArg stay
        // in place unless a bean carries a non-empty name.
        if(!TextUtils.isEmpty(jobprogressBean.stateName))
            stateView.setText(jobprogressBean.stateName);

        // The list is cleared and refilled in place because the adapter holds this same instance;
        // notifyDataSetChanged then rebinds every row.
        itemBeen.clear();
        if(jobprogressBean.getItemSize()>0)
            itemBeen.addAll(jobprogressBean.itemBeanArrayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removing pending ticks before setting the new target stops a second chain of delayed
     * messages from running alongside the first and raising the count twice per interval.
     */
    private void initCountdown(String countdownInitStr) {
        handler.removeMessages(HANDLER_COUNTDOWN);
        try {
            // A plain integer string such as "125" parses directly; a leading minus sign also
            // parses, giving a negative target.
            maxCountDown = Integer.parseInt(countdownInitStr);
            sendMessage(HANDLER_COUNTDOWN);
        }catch (Exception e){
            // 无法直接解析时逐位累加数字
            maxCountDown = 0;
            // The fallback walks the string from its last character, multiplying the digit at
            // distance i from the end by 10 i times; for "1a5", i=0 gives 5, i=1 gives 'a' read as
            // 0, and i=2 gives 1×100, for a target of 105.
            int len = countdownInitStr.length();
            for (int i = 0; i < len; i++) {
                String item = String.valueOf(countdownInitStr.charAt(len-i-1));
                int le = StringToNum(item);
                for (int j = 0; j < i; j++) {
                    le = le*10;
                }
                maxCountDown += le;
            }
            sendMessage(HANDLER_COUNTDOWN);
        }
    }


    /**
     * Maps a single-character string to its digit value; any non-digit, such as a letter or a
     * space, yields 0.
     */
    private int StringToNum(String item) {
        int a;
        switch (item){
            case "1":
                a = 1;
                break;
            case "2":
                a = 2;
                break;
            case "3":
                a = 3;
                break;
            case "4":
                a = 4;
                break;
            case "5":
                a = 5;
                break;
            case "6":
                a = 6;
                break;
            case "7":
                a = 7;
                break;
            case "8":
                a = 8;
                break;
            case "9":
                a = 9;
                break;
            case "0":
            default:
                a = 0;
                break;
        }
        return a;
    }

    /**
     * Shows the image for one digit; any value outside 1..9, including 0 and values of 10 or more,
     * gets the zero image.
     */
    private void loadNumView(ImageView view,int num){
        int imgId;
        switch (num){
            case 1:
                imgId = R.drawable.ic_one;
                break;
            case 2:
                imgId = R.drawable.ic_two;
                break;
            case 3:
                imgId = R.drawable.ic_three;
                break;
            case 4:
                imgId = R.drawable.ic_four;
                break;
            case 5:
                imgId = R.drawable.ic_five;
                break;
            case 6:
                imgId = R.drawable.ic_six;
                break;
            case 7:
                imgId = R.drawable.ic_seven;
                break;
            case 8:
                imgId = R.drawable.ic_eight;
                break;
            case 9:
                imgId = R.drawable.ic_nine;
                break;
            default:
                imgId = R.drawable.ic_zero;
                break;
        }
        view.setImageResource(imgId);
    }

    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        switch (msg.what){
            case HANDLER_COUNTDOWN:
                // Clamps the shown value when a new target is lower than the current display; for
                // example, showing 80 with a new target of 50 jumps straight to 50.
                if(showCountDown>maxCountDown)
                    showCountDown = maxCountDown;
                // The hundreds image appears only when the target has three digits, while the tens
                // and units images always show; for example, a target of 40 shows two digits.
                if(maxCountDown>99)
                    hundredView.setVisibility(View.VISIBLE);
                else
                    hundredView.setVisibility(View.GONE);
                // Splits the shown value into digits; for example, 125 gives 1, (125%100)/10 = 2
                // and 125%10 = 5.
                loadNumView(hundredView,showCountDown/100);
                loadNumView(tenView,(showCountDown%100)/10);
                loadNumView(unitView,showCountDown%10);
                // Once the shown value reaches the target, no further message is sent, so the
                // chain stops after drawing the final value.
                if(showCountDown<maxCountDown) {
                    showCountDown++;
                    // Each tick is queued 100 ms after the previous one, so counting from 0 to 125
                    // takes about 12.5 seconds.
                    handler.sendEmptyMessageDelayed(HANDLER_COUNTDOWN, 100);
                }
                break;
        }
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // Only views whose tag is a JobProgressBtnBean, which BtnHolder.onBind sets, are handled;
        // any other tagged or untagged view is ignored here.
        if(view.getTag()==null)
            return;
        JobProgressBtnBean btnBean = null;
        if(view.getTag() instanceof JobProgressBtnBean)
            btnBean = (JobProgressBtnBean) view.getTag();
        if(btnBean==null)
            return;
        switch (btnBean.state){
            case JobProgressBtnBean.STATE_NONE:
                T("未知按钮类型，请联系客服或更新软件版本");
                break;
            // Both the communication and complaint buttons pass the button's target string to
            // OtherUtil.callTel.
            case JobProgressBtnBean.STATE_COMMUNICATION:
                OtherUtil.callTel(this, btnBean.target);
                break;
            case JobProgressBtnBean.STATE_COMPLAINTS:
                OtherUtil.callTel(this, btnBean.target);
                break;
            case JobProgressBtnBean.STATE_INDUCTION:
                applyEntryJob();//在此处申请进场
                break;
            case JobProgressBtnBean.STATE_BOUNTY:
                applyJobReward();//在此处申请job提成
                break;

        }
    }

    //奖金申请
    private void applyJobReward() {
        // onLoad and onLoadEnd bracket the request, and onLoadEnd is called in both callbacks so
        // the loading state ends on success, on a server-side error and on a network failure.
        onLoad("正在申请","正在提交数据，请稍等");
        NetTasks.applyJobReward(this, myOkHttp, jobId, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                onLoadEnd();
                if("1".equals(response.optString("result"))){
                    // A successful application reloads the whole page, so new steps and buttons
                    // from the server replace the current ones.
                    onRefresh();
                }else{
                    String info = response.optString("info");
                    if(TextUtils.isEmpty(info))
                        info = "暂无错误描述";
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                onLoadEnd();
                T(error_msg);
            }
        });
    }

    //进场申请
    private void applyEntryJob() {
        // Same flow as applyJobReward, but calling NetTasks.applyEntryJob with the same job id and
        // token.
        onLoad("正在申请","正在提交数据，请稍等");
        NetTasks.applyEntryJob(this, myOkHttp, jobId, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                onLoadEnd();
                if("1".equals(response.optString("result"))){
                    onRefresh();
                }else{
                    String info = response.optString("info");
                    if(TextUtils.isEmpty(info))
                        info = "暂无错误描述";
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                onLoadEnd();
                T(error_msg);
            }
        });
    }

    /**
     * The adapter holds the activity's itemBeen list by reference, so changes made in putData show
     * after notifyDataSetChanged.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder>{
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private ArrayList<JobProgressItemBean> itemBeen;

        public ItemAdapter(LayoutInflater inflater, LItemTouchHelper helper, ArrayList<JobProgressItemBean> itemBeen) {
            this.inflater = inflater;
            this.helper = helper;
            this.itemBeen = itemBeen;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemHolder holder = null;
            // Only centre and bottom rows get a holder; the list built in onRefresh contains only
            // these two types.
            switch (viewType){
                case JobProgressItemBean.TYPE_CENTRE:
                    holder = new ItemCenterHolder(inflater.inflate(ItemCenterHolder.LAYOUT_ID, parent, false));
                    break;
                case JobProgressItemBean.TYPE_BOTTOM:
                    holder = new ItemBottomHolder(inflater.inflate(ItemBottomHolder.LAYOUT_ID,parent, false));
                    break;
            }
            if(holder!=null)
                holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            if(holder!=null)
                holder.onBind(itemBeen.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the type field that JobProgressItemBean passes to ItemBaseBean, so
            // it matches the TYPE_ constants switched on in onCreateViewHolder.
            return itemBeen.get(position).type;
        }

        @Override
        public int getItemCount() {
            return itemBeen!=null?itemBeen.size():0;
        }
    }

    /**
     * The bottom row only sets up its drop background and relies on ItemHolder's empty onBind,
     * since it shows no data.
     */
    private class ItemBottomHolder extends ItemHolder{
        public static final int LAYOUT_ID = R.layout.item_job_progress_bottom;
        public ItemBottomHolder(View itemView) {
            super(itemView);
            DropsDrawable bg = new DropsDrawable();
            bg.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            itemView.findViewById(R.id.item_job_progress_bottom_img).setBackground(bg);
        }
    }

    private class ItemCenterHolder extends ItemHolder{
        public static final int LAYOUT_ID = R.layout.item_job_progress_centre;
        private TextView titleView;
        private TextView msgView;
        private TextView timeView;
        private FlexboxLayout btnLayout;
        /**
         * btnHolders are the buttons currently attached to btnLayout, in the order they were
         * added; btnWaitHolders are detached spares kept for reuse when this recycled holder binds
         * another step.
         */
        private ArrayList<BtnHolder> btnHolders;
        private ArrayList<BtnHolder> btnWaitHolders;

        public ItemCenterHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_job_progress_centre_title);
            msgView = (TextView) itemView.findViewById(R.id.item_job_progress_centre_msg);
            timeView = (TextView) itemView.findViewById(R.id.item_job_progress_centre_time);
            btnLayout = (FlexboxLayout) itemView.findViewById(R.id.item_job_progress_centre_btns);
            btnHolders = new ArrayList<>();
            btnWaitHolders = new ArrayList<>();
        }

        @Override
        public void onBind(JobProgressItemBean bean) {
            super.onBind(bean);
            titleView.setText(bean.title);
            msgView.setText(bean.message);
            timeView.setText(bean.time);
            int btnSize =  bean.btnBeen==null?0:bean.btnBeen.length;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Grows the attached set to the step's button count, reusing a spare first, because
            // spares already have this holder as their click listener, and inflating a new one
            // only when none is left.
            while (btnHolders.size()<btnSize){
                BtnHolder item;
                if(btnWaitHolders.size()>0){
                    item = btnWaitHolders.remove(0);
                }else{
                    item = getNewBtnHolder(inflater, btnLayout);
                    item.setOnClickListener(this);
                }
                // Both addView and add append at the end, so index i in btnHolders stays in step
                // with the i-th added button view.
                btnLayout.addView(item.view);
                btnHolders.add(item);
            }
            // Shrinks from the front into the spare list; for example, 3 attached buttons bound to
            // a step with 1 button move 2 to the spares, and the survivor then binds to
            // btnBeen[0].
            while (btnHolders.size()>btnSize){
                BtnHolder item = btnHolders.remove(0);
                btnLayout.removeView(item.view);
                btnWaitHolders.add(item);
            }
            int len = btnHolders.size();
            // After the two loops, the attached count equals btnBeen's length, so each index i has
            // a bean to bind.
            for (int i = 0; i < len; i++) {
                BtnHolder item = btnHolders.get(i);
                item.onBind(bean.btnBeen[i]);
            }
        }

        private BtnHolder getNewBtnHolder(LayoutInflater inflater, ViewGroup parent){
            return new BtnHolder(inflater.inflate(BtnHolder.LAYOUT_ID, parent, false));
        }
    }

    /**
     * Plain wrapper, not a RecyclerView holder, for one button view inside a step; it is pooled by
     * ItemCenterHolder.
     */
    private class BtnHolder{
        public static final int LAYOUT_ID = R.layout.item_job_progress_center_btn;
        public View view;
        public CardView cardView;
        public TextView textView;
        public BtnHolder(View view){
            this.view = view;
            cardView = (CardView) view.findViewById(R.id.item_job_progress_center_btn_btn);
            textView = (TextView) view.findViewById(R.id.item_job_progress_center_btn_text);
        }
        public void onBind(JobProgressBtnBean btnBean){
            // The white and green styles share the same look; a style matching no case keeps the
            // colours from the bean this view last showed.
            switch (btnBean.style){
                case JobProgressBtnBean.STYLE_RED:
                    cardView.setCardBackgroundColor(0xFFFF4141);
                    textView.setBackgroundResource(android.R.color.transparent);
                    textView.setTextColor(Color.WHITE);
                    break;
                case JobProgressBtnBean.STYLE_WHITE:
                case JobProgressBtnBean.STYLE_GREEN:
                    cardView.setCardBackgroundColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.bg_order_state_msg_btn);
                    textView.setTextColor(0xFF00C3EA);
                    break;
                case JobProgressBtnBean.STYLE_YELLOW:
                    cardView.setCardBackgroundColor(0xFFEAAB00);
                    textView.setBackgroundResource(android.R.color.transparent);
                    textView.setTextColor(Color.WHITE);
                    break;
                case JobProgressBtnBean.STYLE_BLUE:
                    cardView.setCardBackgroundColor(0xFF00C3EA);
                    textView.setBackgroundResource(android.R.color.transparent);
                    textView.setTextColor(Color.WHITE);
                    break;
            }
            textView.setText(btnBean.title);
            // The bean stored as the tag is what onItemViewClick reads to decide the action, so it
            // must be reset on every bind, or a reused view would act on a previous step's button.
            view.setTag(btnBean);
        }
        public void setOnClickListener(View.OnClickListener listener){
            view.setOnClickListener(listener);
        }
    }

    /**
     * Common base for both row types; its onBind does nothing, so subclasses that show no data
     * need not override it.
     */
    private class ItemHolder extends BaseHolderImpl{
        public ItemHolder(View itemView) {
            super(itemView);
        }

        public void onBind(JobProgressItemBean bean){}
    }

    /**
     * Parsed server reply for the page; the string fields start empty so that putData's emptiness
     * checks hide the counter and price badge when a key was absent.
     */
    public static class JobProgressBean{
        public String time = "";
        public String logoUrl = "";
        public String companyName = "";
        public String stateName = "";
        public String position = "";
        public String price = "";
        public String salary = "";
        public String countDownTime = "";

        /**
         * Creates the list on first use, so getItemSize reports 0 for a bean that never received
         * an item.
         */
        public void addItemBean(JobProgressItemBean bean){
            if(itemBeanArrayList==null)
                itemBeanArrayList = new ArrayList<>();
            itemBeanArrayList.add(bean);
        }
        public int getItemSize(){
            return itemBeanArrayList!=null?itemBeanArrayList.size():0;
        }

        /** 进展条目列表 */
        public ArrayList<JobProgressItemBean> itemBeanArrayList;
    }

    public static class JobProgressItemBean extends ItemBaseBean{
        public static final int TYPE_TOP = 0;
        public static final int TYPE_CENTRE = 1;
        public static final int TYPE_BOTTOM = 2;
        public JobProgressItemBean(int type) {
            super(type);
        }

        /**
         * Factories used by onRefresh, one centre row per rec_list entry and one closing bottom
         * row.
         */
        public static JobProgressItemBean createCentre(){
            return new JobProgressItemBean(TYPE_CENTRE);
        }
        public static JobProgressItemBean createBottom(){
            return new JobProgressItemBean(TYPE_BOTTOM);
        }

        public String title;
        public String time;
        public String message;
        /**
         * One entry per button in the step's JSON array, in the same order.
         */
        public JobProgressBtnBean[] btnBeen;
    }

    public static class JobProgressBtnBean{
        public static final int STYLE_RED = 1;
        public static final int STYLE_GREEN = 5;
        public static final int STYLE_WHITE = 2;
        public static final int STYLE_YELLOW = 3;
        public static final int STYLE_BLUE = 4;


        /**
         * State values decide what a click does in onItemViewClick; bindState maps the server
         * codes 12 to 15 onto 1 to 4.
         */
        public static final int STATE_NONE = 0;//其他字段
        public static final int STATE_COMMUNICATION = 1;//字段为12//电话沟通
        public static final int STATE_COMPLAINTS = 2;//字段为13//投诉
        public static final int STATE_INDUCTION = 3;//字段为14//进场申请
        public static final int STATE_BOUNTY = 4;//字段为15//奖金申请

        public static final int TYPE_URL = 1;//1
        public static final int TYPE_PHONE = 2;//2

        /**
         * The defaults match the fallback cases of the bind methods, so a bean with no bind calls
         * behaves like one with unknown codes.
         */
        public JobProgressBtnBean(){
            style = STYLE_WHITE;
            state = STATE_NONE;
            type = TYPE_URL;
            title = "";
            message = "";
            target = "";
        }

        public int style;
        public int state;
        public int type;
        public String title;
        public String message;
        public String target;


        public void bindStyle(String style) {
            // Because optString yields an empty string for a missing key, the switch never
            // receives null; unknown codes, for example "7", fall through the default label into
            // the "2" case and become STYLE_WHITE.
            switch (style){
                case "1":
                    this.style = STYLE_RED;
                    break;
                default:
                case "2":
                    this.style = STYLE_WHITE;
                    break;
                case "3":
                    this.style = STYLE_YELLOW;
                    break;
                case "4":
                    this.style = STYLE_BLUE;
                    break;
                case "5":
                    this.style = STYLE_GREEN;
                    break;
            }
        }

        public void bindState(String state) {
            // Any code other than 12 to 15 becomes STATE_NONE, which onItemViewClick answers with
            // a message rather than an action.
            switch (state){
                case "12":
                    this.state = STATE_COMMUNICATION;
                    break;
                case "13":
                    this.state = STATE_COMPLAINTS;
                    break;
                case "14":
                    this.state = STATE_INDUCTION;
                    break;
                case "15":
                    this.state = STATE_BOUNTY;
                    break;
                default:
                    this.state = STATE_NONE;
                    break;
            }
        }

        public void bindType(String type) {
            // The default label sits directly above case "1", so unknown codes and a missing value
            // both become TYPE_URL.
            switch (type){
                default:
                case "1":
                    this.type = TYPE_URL;
                    break;
                case "2":
                    this.type = TYPE_PHONE;
                    break;
            }
        }
    }

}
