/*
 * Shows the skill services recommended after an order is released and lets the user open one,
 * check the order's state, or return home. onCreate builds the list before getData starts the
 * request, because the response callback fills beanList and refreshes the adapter. A successful
 * response is turned into one title row plus one SkillsListBean per entry, with the last entry
 * retyped so its row drops the trailing spacer. The response's info string is then posted as a
 * MATCHING_SCOPE_PUSH message, and onHandler answers it with a second request. The adapter and its
 * two holders read beanList directly, so the activity and the adapter share that list.
 */
package com.sellavel.workscoming.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.skills.SkillsDetailActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 发布成功后 显示相关联的技能服务
 */

public class ReleaseSuccessAndSkillsRecommendedActivity extends BaseActivity {
    /**
     * Intent extra key for the order id; onCreate reads it, and getData makes no request when it
     * is missing or empty.
     */
    public static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    /**
     * These three values are stored in each bean's type and returned as RecyclerView view types,
     * so they also pick the holder and whether a row shows its spacer.
     */
    public static final int SKILLS_LIST = 0;//普通的技能服务列表
    public static final int SKILLS_TITLE = 1;//最上面的标题布局
    public static final int SKILLS_BOTTOM = 2;//间隔布局
    /**
     * Message code posted after a successful load; onHandler turns it into the matching-scope push
     * request.
     */
    public static final int MATCHING_SCOPE_PUSH = 24;
    private static final int DEBUG_RESULT = 23;
    private RecyclerView recyclerView;
    private SkillsListAdapter adapter;
    /**
     * Backing list for the adapter: the title row first (when there is data), then the skill rows
     * in response order.
     */
    private ArrayList<SkillsListBean> beanList;
    private String orderId;
    private TextView debugText;//接口出错的提示,debug模式下使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_success_and_skills_recommended);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_release_success_and_skills_recommended_toolbar);
        setSupportActionBar(toolbar);
        debugText = (TextView) findViewById(R.id.activity_release_success_and_skills_recommended_debug);
        // Read before getData runs, since both the request and the "examine" button use it.
        orderId = getIntent().getStringExtra(ARG_ORDER_ID);

        // Must come before getData so that beanList and adapter exist when the response callback
        // uses them.
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        beanList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.activity_release_success_and_skills_recommended_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new SkillsListAdapter(this, helper, requestManager);
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        // Without an order id, nothing is requested and the list stays empty with zero rows.
        if (!TextUtils.isEmpty(orderId)) {
            NetTasks.getRecommendedSkills(this, myOkHttp, orderId, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    // Cleared on every success so a repeated load replaces the rows instead of
                    // appending to them.
                    beanList.clear();
                    SkillsListBean bean;
                    JSONArray jsonArray, imgs;
                    JSONObject obj;
                    ArrayList<SkillsListBean> listBeen = new ArrayList<>();
                    try {
                        // Only the string "1" counts as success; anything else, including a
                        // missing field, takes the error branch below.
                        if ("1".equals(jsonObject.optString("result"))) {

                            jsonArray = jsonObject.optJSONArray("data");
                            //获得后面一组数据
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    obj = jsonArray.getJSONObject(i);
                                    // Every parsed entry starts as a plain list row; only the last
                                    // one may be retyped to SKILLS_BOTTOM further down.
                                    bean = new SkillsListBean(SKILLS_LIST);
                                    bean.typeName = obj.optString("type_name");
                                    bean.sex = obj.optString("user_gender");
                                    bean.msg = obj.optString("describe");
                                    bean.id = obj.optString("ID");
                                    bean.distance = obj.optString("distance");

                                    imgs = obj.optJSONArray("images");
                                    // A missing images array adds no pictures; each element is
                                    // added in order, and the holder shows at most the first four.
                                    for (int j = 0; imgs != null && j < imgs.length(); j++) {
                                        bean.addImg(imgs.optString(j));
                                    }

                                    bean.time = obj.optString("service_time");
                                    bean.price = obj.optString("price");
                                    bean.receive = obj.optString("num_receive");
                                    bean.userName = obj.optString("user_name");
                                    bean.userImg = obj.optString("user_img");

                                    // Color.parseColor throws on a missing or malformed string, so
                                    // such entries fall back to blue instead of aborting the whole
                                    // parse.
                                    try {
                                        bean.typeColor = Color.parseColor(obj.optString("type_color"));
                                    } catch (Exception e) {
                                        bean.typeColor = Color.BLUE;
                                    }

                                    bean.title = obj.optString("title");
                                    bean.praise = obj.optString("num_praise");
                                    // Only the exact string "1" sets isMain; any other value, or
                                    // none, gives false.
                                    bean.isMain = "1".equals(obj.optString("main"));
                                    bean.typeImg = obj.optString("typeImage");

                                    listBeen.add(bean);
                                }
                            }


                            //匹配范围推送
                            String info = jsonObject.optString("info");
                            // Posted on every successful response, even when the data array is
                            // empty, so the push request always follows a successful load.
                            Message message = handler.obtainMessage(MATCHING_SCOPE_PUSH);
                            message.obj = info;
                            handler.sendMessage(message);

                            // The title row and the bottom marker are only added when there is at
                            // least one entry. For example, 3 entries give beanList = [TITLE,
                            // LIST, LIST, BOTTOM], 4 rows in all.
                            if (listBeen != null && listBeen.size() > 0) {
                                //添加顶部栏目
                                beanList.add(new SkillsListBean(SKILLS_TITLE));
                                //最后一项标记为底部类型
                                listBeen.get(listBeen.size() - 1).type = SKILLS_BOTTOM;
                            }
                            // With no entries this adds nothing, leaving beanList empty after the
                            // clear above.
                            beanList.addAll(listBeen);


                            //刷新数据
                            adapter.notifyDataSetChanged();
                        } else {
                            // The server's info text is shown as the error, with a fixed fallback
                            // message when it is empty.
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "获取数据失败，但未获取到错误描述。";
                            }
                            T(info);
                        }
                    } catch (JSONException e) {
                        // A malformed data element stops the parse here; beanList stays cleared
                        // and the adapter is not refreshed.
                        e.printStackTrace();
                    }
                }

                // Transport or HTTP failures only show the message; the list keeps whatever it
                // held before.
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    T(error_msg);
                }
            });
        }
    }

    /**
     * Handles messages posted to the activity's handler; the MATCHING_SCOPE_PUSH case sends the
     * info text received from the recommendation request back to the server.
     */
    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        switch (msg.what) {
            case DEBUG_RESULT:
                debugText.setText(msg.obj.toString());
                break;
            case MATCHING_SCOPE_PUSH:
                // Only failures are reported to the user; a successful push has no visible effect.
                NetTasks.matchingScopePush(this, myOkHttp, msg.obj.toString(), new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        if (!"1".equals(jsonObject.optString("result"))) {
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "发生错误，未获取到错误原因。";
                            }
                            T(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        T(error_msg);
                    }
                });
                break;
        }
    }

    /**
     * "home" goes through onBackPressed so both ways out land on the main screen; "examine" opens
     * the order's state page for this order with order type "1".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_release_success_and_skills_recommended_home:
                onBackPressed();
                break;

            case R.id.activity_release_success_and_skills_recommended_examine:
                Intent intent = new Intent(this, OrderStateActivity.class);
                intent.putExtra("ARG_ORDER_ID", orderId);
                intent.putExtra("ARG_ORDER_TYPE", "1");
                OtherUtil.startByAnimation(this, intent);
                break;
        }
    }

    /**
     * Starts MainActivity before the default back handling finishes this screen, so leaving never
     * returns to the release screen.
     */
    @Override
    public void onBackPressed() {
        //返回首页
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    /**
     * The holder's adapter position indexes the same beanList the adapter binds from, title row
     * included. Rows without an id open nothing.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        SkillsListBean bean = beanList.get(holder.getAdapterPosition());
        if (!TextUtils.isEmpty(bean.id)) {
            Intent intent = new Intent(this, SkillsDetailActivity.class);
            intent.putExtra("SKILLS_ID", bean.id);
            startActivity(intent);
        }
    }


    /**
     * ***************************************************
     * Adapter
     * ***************************************************
     */

    private class SkillsListAdapter extends RecyclerView.Adapter<BaseHolder> {
        private LayoutInflater inflater;
        private RequestManager requestManager;
        private LItemTouchHelper helper;

        public SkillsListAdapter(Context context, LItemTouchHelper helper, RequestManager requestManager) {
            inflater = LayoutInflater.from(context);
            this.requestManager = requestManager;
            this.helper = helper;
        }

        /**
         * Bottom rows use the same layout and holder as normal rows and differ only in onBind; the
         * title row gets its own layout.
         */
        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder baseHolder = null;

            switch (viewType) {
                case SKILLS_LIST:
                case SKILLS_BOTTOM:
                    baseHolder = new SkillsListHolder(inflater.inflate(SkillsListHolder.LAYOUT_ID, parent, false));
                    break;
                case SKILLS_TITLE:
                    baseHolder = new SkillsTopHolder(inflater.inflate(SkillsTopHolder.LAYOUT_ID, parent, false));
                    break;
            }

            // Every holder gets the shared image loader and the click helper, which
            // SkillsListHolder uses to load pictures and report clicks.
            if (baseHolder != null) {
                baseHolder.setRequestManager(requestManager);
                baseHolder.setHelper(helper);
            }

            return baseHolder;
        }

        /**
         * Binds straight from beanList, so the list must not change without a notify call, or
         * positions and contents drift apart.
         */
        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            if (holder != null) {
                holder.onBind(beanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return beanList == null ? 0 : beanList.size();
        }

        /**
         * A null entry falls back to the default view type; otherwise the bean's own type (0, 1 or
         * 2) picks the holder.
         */
        @Override
        public int getItemViewType(int position) {
            return beanList.get(position) != null ? beanList.get(position).type : super.getItemViewType(position);
        }
    }

    /**
     * ***************************************************
     * ViewHolder
     * ***************************************************
     */
    //顶部的标题布局
    private class SkillsTopHolder extends BaseHolder {
        /**
         * The title row has no binding of its own and no click listener, so it only shows its
         * static layout.
         */
        public static final int LAYOUT_ID = R.layout.item_skills_list_title;

        public SkillsTopHolder(View itemView) {
            super(itemView);
        }
    }

    //下面的基本布局
    private class SkillsListHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_skills_list;
        private TextView title;//标题
        private TextView type;//类型
        private TextView price;//价格
        private TextView time;//服务时间
        private TextView detail;//详情
        private TextView userName;//发布者的名字
        private TextView praise;//获得赞的数量
        private TextView receive;//接单数量
        private TextView distance;//距离
        private ImageView detailImg;//距离的图标
        private ImageView userImg;//用户头像
        private ImageView sex;//性别图标
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView img4;
        private TextView mode;//接单模式
        private ImageView skillImg;//技能的图标


        /**
         * Each holder owns its background drawables and only recolors them in onBind, so no
         * drawable is built per bind.
         */
        private CircleBgDrawable circleBgDrawable;
        private TypeBgDrawable typeBgDrawable;
        private GlideCircleTransform glideCircleTransform;
        private View bottomView;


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

            // Clicks on the whole row go to onClick below, which hands them to the helper along
            // with this holder.
            itemView.setOnClickListener(this);
            glideCircleTransform = new GlideCircleTransform(getContext());
            bottomView = itemView.findViewById(R.id.item_skills_list_bottom);

            // The top section of the row layout is forced visible here, in the constructor, for
            // every row this holder shows.
            itemView.findViewById(R.id.item_skills_list_top).setVisibility(View.VISIBLE);
        }

        @Override
        public void onBind(ItemBaseBean bean) {
            SkillsListBean skillsBean = (SkillsListBean) bean;

            // Only the last skill row hides its bottom spacer; all other rows must reset it to
            // visible, since holders are reused between positions.
            if (skillsBean.type == SKILLS_BOTTOM) {
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }


            title.setText(skillsBean.title);
            type.setText(skillsBean.typeName);
            price.setText(skillsBean.price);
            setOrderDetailText(time, "服务时间:", skillsBean.time);
            setOrderDetailText(detail, "自我描述:", skillsBean.msg);
            userName.setText(skillsBean.userName);
            praise.setText(skillsBean.praise);
            receive.setText(skillsBean.receive);
            distance.setText(skillsBean.distance);
            // Only "0" selects the woman icon; any other value, including an empty one, shows the
            // man icon.
            if ("0".equals(skillsBean.sex)) {
                sex.setImageResource(R.drawable.ic_woman);
            } else {
                sex.setImageResource(R.drawable.ic_man);
            }


            // The cases fall through on purpose: with 3 pictures, case 3 loads and shows img3,
            // then img2 and img1, and stops at the break after case 1.
            switch (skillsBean.size()) {
                case 4:
                    requestManager.load(skillsBean.getImg(3)).into(img4);
                    img4.setVisibility(View.VISIBLE);
                case 3:
                    requestManager.load(skillsBean.getImg(2)).into(img3);
                    img3.setVisibility(View.VISIBLE);
                case 2:
                    requestManager.load(skillsBean.getImg(1)).into(img2);
                    img2.setVisibility(View.VISIBLE);
                case 1:
                    requestManager.load(skillsBean.getImg(0)).into(img1);
                    img1.setVisibility(View.VISIBLE);
                    break;
            }

            //隐藏没有图片的位置
            switch (4 - skillsBean.size()) {
                // Hides the unused slots that a reused holder may still show, falling through the
                // same way: with 3 pictures, 4 - 3 = 1 hides only img4; with none, case 4 hides
                // all four.
                case 4:
                    img1.setVisibility(View.GONE);
                case 3:
                    img2.setVisibility(View.GONE);
                case 2:
                    img3.setVisibility(View.GONE);
                case 1:
                    img4.setVisibility(View.GONE);
                    break;
            }


            // The avatar and the skill icon are both loaded through the same circular transform
            // held by this holder.
            requestManager.load(skillsBean.userImg).transform(glideCircleTransform).into(userImg);
            int typeColor = skillsBean.typeColor;
            typeBgDrawable.setColor(typeColor);

            // Cleared on each bind so a reused row shows no mode text from a previous item.
            mode.setText("");
            circleBgDrawable.setColor(typeColor);
            requestManager.load(skillsBean.typeImg).transform(glideCircleTransform).into(skillImg);
        }


        @Override
        public void onClick(View v) {
            helper.onItemViewClick(SkillsListHolder.this, v);
        }

        /**
         * Builds "prefix + detail" and colors only the prefix. For "服务时间:" the span covers
         * characters 0 to 5, and the detail keeps the view's own text color.
         */
        private void setOrderDetailText(TextView view, String start, String detail) {
            SpannableStringBuilder builder = new SpannableStringBuilder(start + detail);
            // 0xff323232 is an opaque dark gray. The exclusive span flags stop the color from
            // spreading to text inserted at either end of the prefix.
            builder.setSpan(new ForegroundColorSpan(0xff323232), 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(builder);
        }

    }
}
