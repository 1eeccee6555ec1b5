/*
 * Shows the user's collected skill listings as a paged list with pull-to-refresh and an
 * empty-state view. onActivityCreated builds the RecyclerView and then calls onRefresh for the
 * first load. Later loads come from the swipe gesture, through onRefresh, or from scrolling,
 * through onMore; both share the isLoading flag and the page counter and end in getData. The
 * getData callback parses the JSON reply into SkillsListBean rows, adds them to skillBeans,
 * notifies the adapter and shows or hides the empty view. Each holder binds one row and forwards
 * its clicks through the touch helper, and onItemViewClick opens the detail screen for that row.
 */
package com.sellavel.workscoming.fragment.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.skills.SkillsDetailActivity;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the refresh listener, so the swipe gesture calls onRefresh directly, and
 * the first load reuses the same method.
 */
public class CollectionSkillsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * First page number. Both a refresh and the rollback after a failure treat it as the floor, so
     * page never goes below 1.
     */
    private static final int MIN_PAGE = 1;

    private RecyclerView recyclerView;

    /**
     * Backing list for the adapter. The network callback, the holder binding and the click
     * handling all read or change it, and it stays null until initRecyclerView runs.
     */
    private ArrayList<SkillsListBean> skillBeans;

    private SkillsAdapter skillsAdapter;

    private SwipeRefreshLayout refreshLayout;

    private View nullView;

    /**
     * Page that was last requested. For example, a refresh sets it to 1, two scrolls to the end
     * make it 3, and a failed third request sets it back to 2.
     */
    private int page = MIN_PAGE;

    /**
     * In-flight flag. It is set before each request and cleared in both callback branches, so a
     * refresh and a load-more never overlap, and clicks are blocked while rows may change.
     */
    private boolean isLoading = false;

    public static CollectionSkillsFragment newInstance() {
        return new CollectionSkillsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection_skills, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_collection_skills_swiperefreshlayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_collection_skills_recyclerview);
        nullView = root.findViewById(R.id.fragment_collection_skills_null);
        // Pulling the list down calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        return root;
    }

    @Override
    public String getTitle() {
        return "技能";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and the adapter must exist before the first request, because the response
        // callback clears and fills skillBeans and notifies skillsAdapter.
        initRecyclerView();
        onRefresh();
    }

    private void initRecyclerView() {
        skillBeans = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The helper is built with this fragment and handed to every holder through the adapter;
        // each holder forwards its clicks to it.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        skillsAdapter = new SkillsAdapter(LayoutInflater.from(getContext()),helper,requestManager);
        recyclerView.setAdapter(skillsAdapter);
        // The onMore override of this listener, defined below, loads the next page.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(layoutManager));
    }

    @Override
    public void onRefresh() {
        // A second pull while a request is running does nothing, and the spinner stays as the
        // running request left it.
        if (!isLoading) {
            isLoading = true;
            // Resetting the page to 1 is what tells the callback to clear the list once the reply
            // succeeds.
            page = MIN_PAGE;
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            getData();
        }
    }

    private void getData() {
        // Requests the current page of collected items with the user's token and location. Every
        // argument after the token is passed as a string, so the numbers are joined to empty text
        // first.
        NetTasks.getCollectionOrderList(
                getActivity(),
                myOkHttp,
                getToken(),
                "" + getLatitude(),
                "" + getLongitude(),
                "3",
                "" + page,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The spinner and the flag are reset before any parsing, so a parse error
                        // still leaves the list able to refresh again.
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        isLoading = false;

                        // Only a successful page-one response clears the list; later pages append.
                        // A failure result keeps the rows already shown.
                        if (page == MIN_PAGE && "1".equals(response.optString("result"))) {
                            skillBeans.clear();
                            skillsAdapter.notifyDataSetChanged();
                        }

                        ArrayList<SkillsListBean> skillsListBeen = new ArrayList<>();
                        try {
                            // The result code "1" marks success. Any other value goes to the error
                            // branch, which shows the server's message.
                            if ("1".equals(response.optString("result"))) {
                                JSONArray datas = response.optJSONArray("data");
                                // A missing or empty data array adds no rows, but the adapter is
                                // still notified and the empty view is updated below.
                                if (datas != null && datas.length() > 0) {
                                    int num = datas.length();
                                    for (int i = 0; i < num; i++) {
                                        SkillsListBean skillsListBean = new SkillsListBean();
                                        JSONObject data = datas.getJSONObject(i);
                                        skillsListBean.time = data.optString("info_action_time");
                                        skillsListBean.msg = data.optString("info_detail");
                                        skillsListBean.distance = data.optString("info_distance");
                                        skillsListBean.id = data.optString("info_id");
                                        skillsListBean.userImg = data.optString("info_image");

                                        // Image URLs are added in the order received; the holder
                                        // shows at most the first four.
                                        JSONArray infoImgInfos = data.optJSONArray("info_image_list");
                                        if (infoImgInfos != null && infoImgInfos.length() > 0) {
                                            int infoImgNum = infoImgInfos.length();
                                            for (int j = 0; j < infoImgNum; j++) {
                                                skillsListBean.addImg(infoImgInfos.optString(j));
                                            }
                                        }

                                        skillsListBean.userName = data.optString("info_name");
                                        skillsListBean.price = data.optString("info_price");
                                        skillsListBean.praise = data.optString("info_skill_praise");
                                        skillsListBean.receive = data.optString("info_skill_receive");
                                        skillsListBean.mod = data.optString("info_skill_type");
                                        skillsListBean.title = data.optString("info_title");
                                        // Color.parseColor throws on a missing or unrecognized
                                        // color string, so the catch gives every row a usable
                                        // color, with blue as the fallback.
                                        try {
                                            skillsListBean.typeColor = Color.parseColor(data.optString("info_type_color"));
                                        } catch (Exception e) {
                                            skillsListBean.typeColor = Color.BLUE;
                                        }
                                        skillsListBean.typeName = data.optString("info_type_name");
                                        skillsListBean.sex = data.optString("info_user_gender");
                                        skillsListBean.typeImg = data.optString("info_type_image");
                                        skillsListBeen.add(skillsListBean);
                                    }
                                }
                                if (skillsListBeen != null)
                                    skillBeans.addAll(skillsListBeen);
                                skillsAdapter.notifyDataSetChanged();

                                // The empty view depends on the whole list, not on this page. For
                                // example, if page 3 returns no rows, the view stays hidden
                                // because earlier pages already filled the list.
                                if (skillBeans.size() > 0)
                                    nullView.setVisibility(View.GONE);
                                else
                                    nullView.setVisibility(View.VISIBLE);
                            } else {
                                // Takes back the page that onMore advanced. A rejected page 2
                                // leaves page at 1, so the next scroll asks for page 2 again; on
                                // page 1 nothing changes.
                                if (page > MIN_PAGE)
                                    page--;
                                String info = response.optString("info");
                                // Uses a fixed message when the server sends none.
                                if (TextUtils.isEmpty(info))
                                    info = "访问失败，但为发现错误原因";
                                T(info);
                            }

                        } catch (JSONException e) {
                            // getJSONObject throws here when an array element is not an object.
                            // The whole page is then dropped, because addAll is never reached; the
                            // spinner and the flag were already reset.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        isLoading = false;
                        // Same rollback as a rejected result. Rows already shown are kept.
                        if (page > MIN_PAGE)
                            page--;
                        T(error_msg);
                    }
                });
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // Clicks are ignored while a request runs, because a successful first-page reply clears
        // and refills skillBeans, and positions can shift.
        if (isLoading)
            return;

        if (view.getId() == R.id.item_skills_list) {
            // The adapter position is -1 for a holder that is being removed. The bounds check also
            // covers a list that got shorter after the click was queued.
            final int position = holder.getAdapterPosition();
            if (position < 0 || position >= skillBeans.size())
                return;

            Intent intent = new Intent(getContext(), SkillsDetailActivity.class);
            intent.putExtra("SKILLS_ID", skillBeans.get(position).id);
            // When the row has an avatar view, it is passed to BaseFragment's two-argument
            // startActivity, paired with the name "USERIMG"; otherwise a plain start is used.
            View image = view.findViewById(R.id.item_skills_list_userimg);
            if (image != null)
                startActivity(intent, Pair.create(image, "USERIMG"));
            else
                startActivity(intent);
        }
    }

    /**
     * Reads the enclosing fragment's skillBeans directly, so every change to that list must be
     * followed by a notify call, as getData does.
     */
    private class SkillsAdapter extends RecyclerView.Adapter<SkillsHolder> {

        private LayoutInflater inflater;

        private LItemTouchHelper itemTouchHelper;

        private RequestManager requestManager;

        SkillsAdapter(LayoutInflater inflater,LItemTouchHelper itemTouchHelper,RequestManager requestManager) {
            this.inflater = inflater;
            this.itemTouchHelper = itemTouchHelper;
            this.requestManager = requestManager;
        }

        @Override
        public SkillsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every new holder gets the same helper and image loader that the fragment created.
            SkillsHolder holder = new SkillsHolder(inflater.inflate(SkillsHolder.LAYOUT_ID, parent, false));
            holder.setHelper(itemTouchHelper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkillsHolder holder, int position) {
            if (holder != null)
                holder.onBind(skillBeans.get(position));
        }

        @Override
        public int getItemCount() {
            return skillBeans == null ? 0 : skillBeans.size();
        }
    }

    /**
     * Each holder owns its background drawables and recolors them in onBind, instead of creating
     * new ones for each row.
     */
    private class SkillsHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_skills_list;
        public static final int ITEM_ID = R.id.item_skills_list;

        private TextView title, type, price, time, detail, userName, praise, receive, distance, mode;
        private ImageView userImg, sex, img1, img2, img3, img4, skillImg,distanceImg;
        CircleBgDrawable circleBgDrawable;
        TypeBgDrawable typeBgDrawable;
        GlideCircleTransform glideCircleTransform;

        SkillsHolder(View itemView) {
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
            distanceImg = (ImageView) itemView.findViewById(R.id.item_skills_list_distance_img);
            userImg = (ImageView) itemView.findViewById(R.id.item_skills_list_userimg);
            sex = (ImageView) itemView.findViewById(R.id.item_skills_list_sex);
            img1 = (ImageView) itemView.findViewById(R.id.item_skills_list_img1);
            img2 = (ImageView) itemView.findViewById(R.id.item_skills_list_img2);
            img3 = (ImageView) itemView.findViewById(R.id.item_skills_list_img3);
            img4 = (ImageView) itemView.findViewById(R.id.item_skills_list_img4);
            mode = (TextView) itemView.findViewById(R.id.item_skills_list_mode);
            skillImg = (ImageView) itemView.findViewById(R.id.item_skills_list_skillimg);

            // The circle and type drawables are kept as fields because onBind recolors them with
            // each row's typeColor.
            circleBgDrawable = new CircleBgDrawable();
            skillImg.setBackground(circleBgDrawable);
            typeBgDrawable = new TypeBgDrawable(itemView.getContext());
            type.setBackground(typeBgDrawable);
            price.setBackground(new OrderMoneyBgDrawable());
            // The whole row is the click target, and onClick passes it to the helper together with
            // this holder.
            itemView.setOnClickListener(this);

            glideCircleTransform = new GlideCircleTransform(getContext());
        }

        public void onBind(SkillsListBean skillsListBean) {
            title.setText(skillsListBean.title);
            type.setText(skillsListBean.typeName);
            price.setText(skillsListBean.price);
            setOrderDetailText(time, "服务时间:", skillsListBean.time);
            detail.setText(skillsListBean.msg);
            setOrderDetailText(detail, "自我描述:", skillsListBean.msg);
            userName.setText(skillsListBean.userName);
            praise.setText(skillsListBean.praise);
            receive.setText(skillsListBean.receive);
            // An empty distance, or a distance equal to the literal marker, hides both the text
            // and its icon. Any other value shows them again, which matters because holders are
            // reused.
            if ("线上".equals(skillsListBean.distance) || TextUtils.isEmpty(skillsListBean.distance)) {
                distance.setVisibility(View.GONE);
                distanceImg.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
                distanceImg.setVisibility(View.VISIBLE);
                distance.setText(skillsListBean.distance);
            }

            // Only "0" selects the woman icon. Any other value, including an empty one, shows the
            // man icon.
            if ("0".equals(skillsListBean.sex))
                sex.setImageResource(R.drawable.ic_woman);
            else
                sex.setImageResource(R.drawable.ic_man);

            // All four slots are hidden first, so a reused holder drops the images of its previous
            // row; then one slot is shown for each available image. For example, a row with two
            // images shows img1 and img2 and leaves img3 and img4 hidden.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            if (skillsListBean.size() > 3) {
                requestManager.load(skillsListBean.getImg(3)).into(img4);
                img4.setVisibility(View.VISIBLE);
            }
            if (skillsListBean.size() > 2) {
                requestManager.load(skillsListBean.getImg(2)).into(img3);
                img3.setVisibility(View.VISIBLE);
            }
            if (skillsListBean.size() > 1) {
                requestManager.load(skillsListBean.getImg(1)).into(img2);
                img2.setVisibility(View.VISIBLE);
            }
            if (skillsListBean.size() > 0) {
                requestManager.load(skillsListBean.getImg(0)).into(img1);
                img1.setVisibility(View.VISIBLE);
            }

            // The avatar is loaded through the circle transform that each holder creates once in
            // its constructor.
            requestManager.load(skillsListBean.userImg).transform(glideCircleTransform).into(userImg);
            // Both drawables take the row's type color, so the type label and the background of
            // the skill icon match.
            typeBgDrawable.setColor(skillsListBean.typeColor);
            mode.setText(skillsListBean.mod);
            circleBgDrawable.setColor(skillsListBean.typeColor);
            requestManager.load(skillsListBean.typeImg).into(skillImg);
        }

        @Override
        public void onClick(View view) {
            helper.onItemViewClick(this, view);
        }

        /**
         * Builds label plus value and colors only the label, in opaque dark gray. For example,
         * with a five-character label the span covers indexes 0 to 5, and the value after it keeps
         * the view's own text color.
         */
        private void setOrderDetailText(TextView textView, String s1, String s2) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s1 + s2);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff323232);
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * Only onMore matters here; the empty onScroll ignores the scroll direction.
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {

        ListOnScrollDownListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onScroll(boolean isScrollDown, int newState) {

        }

        @Override
        public void onMore() {
            // Shares isLoading with onRefresh, so reaching the end of the list during a refresh
            // requests nothing.
            if (!isLoading) {
                isLoading = true;
                // The page advances before the request. A failed request rolls it back, so the
                // next scroll asks for the same page again.
                page++;
                getData();
            }
        }
    }
}
