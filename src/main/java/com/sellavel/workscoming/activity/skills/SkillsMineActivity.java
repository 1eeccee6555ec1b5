/*
 * Shows the signed-in user's own skill listings in a pull-to-refresh list and reloads them from
 * the server each time the screen resumes. Both the swipe gesture and onResume go through
 * onRefresh, which the isRefresh flag guards so only one fetch runs at a time. getData parses the
 * JSON reply into SkillsListBean objects in beanList, which the inner adapter reads directly. Row
 * taps go from the holder to LItemTouchHelper, built with this activity, and end in
 * onItemViewClick, which offers to toggle the skill's enabled state or open SkillsAddActivity to
 * edit it.
 */
package com.sellavel.workscoming.activity.skills;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的技能Activity
 */

public class SkillsMineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /*
     * Fields
     */
    private ArrayList<SkillsListBean> beanList;

    /**
     * Set at the start of getData and cleared in every callback path; onRefresh and
     * onItemViewClick ignore calls while it is set, so fetches never overlap and rows can't be
     * acted on while beanList is being rebuilt.
     */
    private boolean isRefresh = false;// 正在刷新？
    /*
     * Widgets
     */
    private SwipeRefreshLayout refreshLayout;// 刷新控件
    private RecyclerView recyclerView;// 列表
    /**
     * Hidden at the start of each fetch and shown again only when a successful reply yields no
     * skills.
     */
    private View nullAlertView;// 无数据提示
    /**
     * Visible only while fewer than two skills are loaded; see the count check in getData.
     */
    private FloatingActionButton floatingActionButton;// 浮动按钮
    /*
     * Other
     */
    private SkillsListAdapter listAdapter;// 列表适配器

    /**
     * Only binds views and listeners; no data is loaded here because onResume always follows and
     * triggers the first refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skills_mine);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_skills_mine_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_skills_mine);
        recyclerView = (RecyclerView) findViewById(R.id.content_skills_mine_recyclerview);
        nullAlertView = findViewById(R.id.activity_skills_mine_null);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.activity_skills_mine_fab);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // Starts hidden until the first successful load decides from the skill count whether it
        // should show.
        floatingActionButton.hide();

        initRecyclerView();
    }

    /**
     * beanList is created before the adapter is attached, and later loads refill it with clear and
     * addAll rather than replacing it, so the adapter always reads the same list object.
     */
    private void initRecyclerView(){
        beanList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // One helper is shared by every holder; it carries row clicks back to this activity.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new SkillsListAdapter(this, helper);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * Reloading on every resume means changes made in SkillsAddActivity appear when the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Sends the token and current coordinates; a reply whose result is "1" rebuilds beanList,
     * while any other reply or a failure only stops the spinner and shows a message.
     */
    private void getData(){
        isRefresh = true;
        final double latitude = getLatitude();
        final double longitude = getLongitude();
        nullAlertView.setVisibility(View.GONE);
        // The coordinates are sent as strings by concatenating with an empty string, e.g. 31.25
        // becomes "31.25".
        NetTasks.getSkillsMineList(this, myOkHttp, getToken(), latitude + "", longitude + "", new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The list is cleared on any reply that reaches onSuccess, so when result is not
                // "1" the notify in the else branch redraws the list empty.
                beanList.clear();
                ArrayList<SkillsListBean> list = new ArrayList<>();
                if ("1".equals(response.optString("result"))){
                    SkillsListBean bean;
                    JSONArray array = response.optJSONArray("data");
                    JSONObject json;
                    JSONArray imgs;
                    // A missing or non-array data field counts as size zero, which leads to the
                    // empty-state view.
                    for (int a = 0, size = array == null ? 0 : array.length(); a < size; a++){
                        json = array.optJSONObject(a);
                        // Entries that are not JSON objects are skipped rather than added as blank
                        // rows.
                        if (json != null){
                            bean = new SkillsListBean();
                            bean.typeName = json.optString("typeName");
                            bean.sex = json.optString("sex");
                            bean.msg = json.optString("msg");
                            bean.id = json.optString("id");
                            bean.unit = json.optString("unit");
                            bean.distance = json.optString("distance");
                            imgs = json.optJSONArray("imgs");
                            // A missing imgs array leaves the bean with no images, and onBind then
                            // hides all four image views.
                            for (int b = 0; imgs != null && b < imgs.length(); b++){
                                bean.addImg(imgs.optString(b));
                            }
                            bean.time = json.optString("time");
                            bean.price = json.optString("price");
                            bean.receive = json.optString("receive");
                            bean.week = json.optString("timeWeek");
                            bean.userName = json.optString("userName");
                            bean.userImg = json.optString("userImg");
                            // parseColor throws on an empty or malformed value such as a missing
                            // typeColor, so that case falls back to blue; a value like "#FF8800"
                            // parses normally.
                            try{
                                bean.typeColor = Color.parseColor(json.optString("typeColor"));
                            }
                            catch (Exception e){
                                bean.typeColor = Color.BLUE;
                            }
                            bean.title = json.optString("title");
                            bean.praise = json.optString("praise");
                            // The value "0" marks a stopped skill: onBind greys the card and the
                            // dialog offers to enable it.
                            bean.disable = json.optString("isshow");
                            bean.mod = json.optString("serverType");
                            // Only the exact string "1" makes isMain true; a missing field gives
                            // false.
                            bean.isMain = "1".equals(json.optString("is_main"));
                            bean.typeImg = json.optString("typeImage");
                            list.add(bean);
                        }
                    }
                    if (list != null)
                        beanList.addAll(list);
                    // The whole data set is redrawn because every row may have changed.
                    listAdapter.notifyDataSetChanged();
                    isRefresh = false;
                    refreshLayout.setRefreshing(false);
                    if (beanList.size() < 1){
                        nullAlertView.setVisibility(View.VISIBLE);
                    }
                    // One skill or none shows the add button; with two or more it is hidden, e.g.
                    // a reply with one skill shows it.
                    if (beanList.size() < 2){
                        floatingActionButton.show();
                    }
                    else{
                        floatingActionButton.hide();
                    }
                }
                else{
                    listAdapter.notifyDataSetChanged();
                    isRefresh = false;
                    refreshLayout.setRefreshing(false);
                    // The server's info text is shown when present; otherwise a fixed fallback
                    // message is used.
                    String errorMsg = response.optString("info");
                    if (TextUtils.isEmpty(errorMsg)){
                        errorMsg = "获取数据失败，暂无错误描述";
                    }
                    T(errorMsg);
                }
            }

            // A network failure leaves the previously loaded rows and the empty-state view as they
            // were.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                isRefresh = false;
                refreshLayout.setRefreshing(false);
                T("获取数据失败，" + error_msg);
            }
        });
    }

    /**
     * Reached from both the swipe gesture and onResume; the spinner is set explicitly because the
     * onResume path would otherwise show no progress indicator.
     */
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            refreshLayout.setRefreshing(true);
            getData();
        }
    }

    /**
     * The row position is captured once when tapped and used by both dialog buttons: the left one
     * toggles the enabled state, the right one opens the editor.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        if (!isRefresh) {
            final int index = viewHolder.getAdapterPosition();
            String leftButtonTxt;
            // The left button's label follows the current state: "0" (stopped) offers to enable,
            // any other value offers to stop.
            if ("0".equals(beanList.get(index).disable)){
                leftButtonTxt = "启用";
            }
            else{
                leftButtonTxt = "停用";
            }
            LAlertDialog.getInstance(this, "请选择你要做的操作", leftButtonTxt, new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog lAlertDialog, int i) {
                    changeSkillsStatus(index);
                    lAlertDialog.dismiss();
                }
            }, "修改", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog lAlertDialog, int i) {
                    // The SKILLS_ID extra carries the skill's id to the editor; the add button in
                    // onClick starts the same activity without it.
                    Intent intent = new Intent(SkillsMineActivity.this, SkillsAddActivity.class);
                    intent.putExtra("SKILLS_ID", beanList.get(index).id);
                    startActivity(intent);
                    lAlertDialog.dismiss();
                }
            }, true);
        }
    }

    /**
     * Flips the state to the opposite value: "0" becomes "1", and any other value, including
     * empty, becomes "0".
     */
    private void changeSkillsStatus(final int index){
        final String status;
        if ("0".equals(beanList.get(index).disable)){
            status = "1";
        }
        else{
            status = "0";
        }
        // The change is applied locally and the row redrawn before the request, so the user sees
        // it at once.
        beanList.get(index).disable = status;
        listAdapter.notifyItemChanged(index);
        NetTasks.changeSkillsStatus(this, myOkHttp, beanList.get(index).id, getToken(), status, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null && "1".equals(response.optString("result"))){
                    T("修改成功");
                }
                else{
                    // When the server rejects the change, a reload restores its real state; the
                    // reload is skipped if a fetch is already running.
                    T("修改失败");
                    onRefresh();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("修改失败," + error_msg);
                onRefresh();
            }
        });
    }

    /**
     * Only the add button's id is handled; it opens SkillsAddActivity with no skill id, which the
     * editor receives as a new entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_skills_mine_fab:
                startActivity(new Intent(this, SkillsAddActivity.class));
                break;
        }
    }

    /**
     * Holds no list of its own; it reads the activity's beanList for both binding and the item
     * count.
     */
    private class SkillsListAdapter extends RecyclerView.Adapter<SkillsListHolder>{
        private LayoutInflater inflater;// LayoutInflater
        private RequestManager requestManager;// RequestManager，用于控件加载图片
        private LItemTouchHelper helper;// Item事件控制组件，用于向Holder传递Item事件

        public SkillsListAdapter(Context context, LItemTouchHelper helper){
            inflater = LayoutInflater.from(context);
            // The Glide RequestManager is tied to the given context's lifecycle, and one instance
            // is shared by all holders.
            requestManager = Glide.with(context);
            this.helper = helper;
        }

        @Override
        public SkillsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The request manager and helper are set right after construction because onBind loads
            // images through one and onClick forwards through the other.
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
     * Each holder owns its background drawables, so recolouring one row in onBind does not affect
     * the others.
     */
    private class SkillsListHolder extends BaseHolder implements View.OnClickListener{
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
        private CardView bg;
        // Drawables
        private CircleBgDrawable circleBgDrawable;
        private TypeBgDrawable typeBgDrawable;
        private OrderMoneyBgDrawable orderMoneyBgDrawable;
        // 圆形图片裁切器
        private GlideCircleTransform glideCircleTransform;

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
            bg = (CardView) itemView.findViewById(R.id.item_skills_list_bg);

            circleBgDrawable = new CircleBgDrawable();// 圆形背景图片
            skillImg.setBackground(circleBgDrawable);
            typeBgDrawable = new TypeBgDrawable(itemView.getContext());// 技能类型背景
            type.setBackground(typeBgDrawable);
            orderMoneyBgDrawable = new OrderMoneyBgDrawable();// 金额背景
            price.setBackground(orderMoneyBgDrawable);

            itemView.setOnClickListener(this);

            // getContext comes from BaseHolder; the circle transform is applied to the user avatar
            // only.
            glideCircleTransform = new GlideCircleTransform(getContext());
        }

        @Override
        public void onBind(ItemBaseBean itemBaseBean){
            SkillsListBean bean = (SkillsListBean) itemBaseBean;
            title.setText(bean.title);
            type.setText(bean.typeName);
            price.setText(bean.getPrice());
            // Date and weekday text are joined with no separator after the label.
            setOrderDetailText(time, "服务时间:", bean.time + bean.week);
            detail.setText(bean.msg);
            setOrderDetailText(detail, "自我描述:", bean.msg);
            userName.setText(bean.userName);
            praise.setText(bean.praise);
            receive.setText(bean.receive);
            // The literal 线上 in distance hides both the distance text and its icon; any other
            // value is shown as given.
            if ("线上".equals(bean.distance)){
                distance.setVisibility(View.GONE);
                detailImg.setVisibility(View.GONE);
            }
            else{
                distance.setVisibility(View.VISIBLE);
                detailImg.setVisibility(View.VISIBLE);
                distance.setText(bean.distance);
            }
            // "0" shows the woman icon; every other value, including empty, shows the man icon.
            if ("0".equals(bean.sex)){
                sex.setImageResource(R.drawable.ic_woman);
            }
            else{
                sex.setImageResource(R.drawable.ic_man);
            }
            // All four image slots are reset first because holders are recycled; a bean with two
            // images then shows img1 and img2 and leaves img3 and img4 hidden.
            img4.setVisibility(View.GONE);img3.setVisibility(View.GONE);img2.setVisibility(View.GONE);img1.setVisibility(View.GONE);
            if (bean.size() > 3){
                requestManager.load(bean.getImg(3)).into(img4);
                img4.setVisibility(View.VISIBLE);
            }
            if (bean.size() > 2){
                requestManager.load(bean.getImg(2)).into(img3);
                img3.setVisibility(View.VISIBLE);
            }
            if (bean.size() > 1){
                requestManager.load(bean.getImg(1)).into(img2);
                img2.setVisibility(View.VISIBLE);
            }
            if (bean.size() > 0){
                requestManager.load(bean.getImg(0)).into(img1);
                img1.setVisibility(View.VISIBLE);
            }
            requestManager.load(bean.userImg).transform(glideCircleTransform).into(userImg);
            typeBgDrawable.setColor(bean.typeColor);
            mode.setText(bean.mod);
            circleBgDrawable.setColor(bean.typeColor);
            requestManager.load(bean.typeImg).into(skillImg);
            // A stopped skill gets a grey card and grey price background; an active one gets a
            // white card and a red price background.
            if ("0".equals(bean.disable)){
                bg.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_line));
                orderMoneyBgDrawable.setColor(ContextCompat.getColor(getContext(), R.color.gray));
            }
            else{
                orderMoneyBgDrawable.setColor(Color.RED);
                bg.setCardBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View view) {
            helper.onItemViewClick(this, view);
        }

        /**
         * Colours only the label prefix with opaque dark grey and leaves the content in the view's
         * default colour, e.g. a five-character label gets the span over characters 0 to 5.
         */
        private void setOrderDetailText(TextView textView, String start, String content){
            SpannableStringBuilder builder = new SpannableStringBuilder(start + content);
            builder.setSpan(new ForegroundColorSpan(0xff323232), 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }
}
