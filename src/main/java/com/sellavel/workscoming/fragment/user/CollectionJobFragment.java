/*
 * Shows the user's collected job postings as a paged, pull-to-refresh list and opens a job's
 * detail screen when a row is tapped. onActivityCreated builds the RecyclerView and immediately
 * calls onRefresh, which resets to the first page and calls getData. A swipe or the scroll
 * listener's onMore also calls getData, and each JSON reply is turned into JobBean objects
 * appended to the shared jobBeen list that JobAdapter renders through JobHolder. The isLoading
 * flag is shared by refresh, load-more and row taps, so at most one request is in flight and taps
 * are ignored while it is. Row clicks go from the holder to the LItemTouchHelper built with this
 * fragment.
 */
package com.sellavel.workscoming.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.google.android.flexbox.FlexboxLayout;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.jobs.JobDetailActivity;
import com.sellavel.workscoming.bean.jobs.JobBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.holder.BaseHolderImpl;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionJobFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pages are counted from 1; page is reset to this on refresh and never decremented below it.
     */
    private static final int MIN_PAGE = 1;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View nullView;
    /**
     * Single backing list for the adapter; cleared only when a first-page request succeeds, so old
     * rows stay visible if a refresh fails.
     */
    private ArrayList<JobBean> jobBeen;

    private JobAdapter adapter;
    private int page = MIN_PAGE;
    /**
     * Set before any request starts and cleared in both the success and failure callbacks; while
     * true, onRefresh, onMore and row taps all do nothing.
     */
    private boolean isLoading = false;

    public static CollectionJobFragment newInstance() {
        CollectionJobFragment fragment = new CollectionJobFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_collection_job, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_collection_job_swiperefreshlayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_collection_job_recyclerview);
        nullView = rootView.findViewById(R.id.fragment_collection_job_null);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();

        // initRecyclerView must run first, because the response callback writes to jobBeen and
        // notifies adapter, both created there.
        onRefresh();
    }

    private void initRecyclerView() {
        jobBeen = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        // The helper is created with this fragment and handed to every holder, which forwards its
        // clicks to it.
        recyclerView.setAdapter(adapter = new JobAdapter(LayoutInflater.from(getContext()), requestManager, helper));
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(layoutManager));
    }

    @Override
    public String getTitle() {
        return "职位";
    }

    @Override
    public void onRefresh() {
        if(!isLoading) {
            isLoading = true;
            page = MIN_PAGE;
            // The null check covers calls made before onCreateView has assigned the layout.
            if(refreshLayout != null) refreshLayout.setRefreshing(true);
            getData();
        }
    }

    /**
     * Fetches the page currently held in page; callers set page and isLoading before calling, and
     * the callbacks undo the page step on failure.
     */
    private void getData() {
        NetTasks.getCollectionOrderList(getActivity(), myOkHttp, getToken(), getLatitude() + "", getLongitude() + "",
                "2", page + "", new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        // Only a "result" of "1" counts as success; any other value, even with an
                        // HTTP success status, takes the error branch.
                        if("1".equals(response.optString("result"))) {
                            // A first-page success replaces the list, while later pages are
                            // appended after the existing rows.
                            if(page == MIN_PAGE) jobBeen.clear();
                            ArrayList<JobBean> beanList = new ArrayList<>();
                            JSONArray data = response.optJSONArray("data");
                            // A missing "data" array is treated as zero items, so the list may
                            // still be cleared and the empty view shown.
                            int len = data == null ? 0: data.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject order = data.optJSONObject(i);
                                if(order != null) {
                                    JobBean job = new JobBean();
                                    job.price = order.optString("bounty");
                                    job.msg = order.optString("content");
                                    job.id = order.optString("recruitment_id");
                                    // Address and release date share one field, joined by two
                                    // spaces, for display in the time row.
                                    job.time = order.optString("address") + "  " + order.optString("release_date");
                                    job.wage = order.optString("salary_scope");
                                    job.title = order.optString("type_name");
                                    job.icon = order.optString("user_img");
                                    job.name = order.optString("user_name");
                                    JSONArray imageJs = order.optJSONArray("images");
                                    // Images are set whenever the array exists, even if empty;
                                    // labels below are only set when at least one entry is
                                    // present.
                                    if (imageJs != null) {
                                        String[] imgUrl = new String[imageJs.length()];
                                        int size = imageJs.length();
                                        for (int j = 0; j < size; j++) {
                                            imgUrl[j] = imageJs.optString(j);
                                        }
                                        job.imgs = imgUrl;
                                    }
                                    JSONArray labelJs = order.optJSONArray("welfare");
                                    int labelSize = labelJs == null ? 0: labelJs.length();
                                    if(labelSize > 0) {
                                        String[] labels = new String[labelJs.length()];
                                        for (int j = 0; j < labelSize; j++) {
                                            // Each welfare label is trimmed so stray spaces do not
                                            // widen the chips.
                                            labels[j] = labelJs.optString(j).trim();
                                        }
                                        job.labels = labels;
                                    }
                                    beanList.add(job);
                                }
                            }
                            if(beanList != null) jobBeen.addAll(beanList);
                            // The empty view is judged on the whole list, not the new page, so a
                            // later empty page leaves it hidden.
                            if(jobBeen.size() < 1) nullView.setVisibility(View.VISIBLE);
                            else nullView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }else {
                            // Undoes the increment made by onMore, so the next scroll retries the
                            // same page; for example, a failed page 3 sets page back to 2 and the
                            // next onMore requests 3 again.
                            if(page > MIN_PAGE) page--;
                            String msg = response.optString("info");
                            // Falls back to a fixed message when the server sends no "info" text.
                            if(TextUtils.isEmpty(msg)) msg = "访问失败，但为发现错误原因";
                            T(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        // Same rollback as the error branch above, for network or transport
                        // failures.
                        if(page > MIN_PAGE) page--;
                        T(error_msg);
                    }
                });
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        super.onItemViewClick(viewHolder, view);
        // Taps are ignored while a request is pending, so a position is never read against a list
        // about to be replaced.
        if(!isLoading) {
            int index = viewHolder.getAdapterPosition();
            // getAdapterPosition can be negative for a holder being removed, and the size check
            // keeps the index inside jobBeen.
            if (index >= 0 && index < jobBeen.size()) {
                Intent intent = new Intent(getContext(), JobDetailActivity.class);
                intent.putExtra("ARG_ID", jobBeen.get(index).id);
                startActivity(intent);
            }
        }
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    private class ListOnScrollDownListener extends OnScrollDownListener {

        ListOnScrollDownListener(LinearLayoutManager manager) {
            super(manager);
        }

        @Override
        public void onScroll(boolean isScrollDown, int newState) {

        }

        @Override
        public void onMore() {
            // Shares isLoading with onRefresh, so reaching the end during a refresh does not start
            // a second request.
            if(!isLoading) {
                isLoading = true;
                page++;
                getData();
            }
        }
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    private class JobAdapter extends RecyclerView.Adapter<JobHolder> {
        private LayoutInflater inflater;
        private RequestManager requestManager;
        private LItemTouchHelper helper;

        public JobAdapter(LayoutInflater inflater, RequestManager requestManager, LItemTouchHelper helper) {
            this.inflater = inflater;
            this.requestManager = requestManager;
            this.helper = helper;
        }

        @Override
        public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            JobHolder holder = new JobHolder(inflater.inflate(JobHolder.LAYOUT_ID, parent, false));
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(JobHolder holder, int position) {
            // Reads jobBeen by position, so the list must only change together with a
            // notifyDataSetChanged call, as getData does.
            if(holder != null) holder.onBind(jobBeen.get(position));
        }

        @Override
        public int getItemCount() {
            return jobBeen == null ? 0: jobBeen.size();
        }
    }

    /**
     * Binds one job row and reuses its label chip views across rebinds, since RecyclerView
     * recycles holders between jobs.
     */
    private class JobHolder extends BaseHolderImpl {
        public static final int LAYOUT_ID = R.layout.item_collection_jobs;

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
        /**
         * lables holds the chips currently inside lableView, in display order; waitLables is a
         * pool of detached chips kept for later reuse.
         */
        private ArrayList<View> lables;
        private ArrayList<View> waitLables;

        public JobHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_collection_jobs_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_collection_jobs_title);
            wageView = (TextView) itemView.findViewById(R.id.item_collection_jobs_wage);
            nameView = (TextView) itemView.findViewById(R.id.item_collection_jobs_name);
            timeView = (TextView) itemView.findViewById(R.id.item_collection_jobs_time);
            priceView = (TextView) itemView.findViewById(R.id.item_collection_jobs_price);
            imgView1 = (ImageView) itemView.findViewById(R.id.item_collection_jobs_img1);
            imgView2 = (ImageView) itemView.findViewById(R.id.item_collection_jobs_img2);
            imgView3 = (ImageView) itemView.findViewById(R.id.item_collection_jobs_img3);
            imgView4 = (ImageView) itemView.findViewById(R.id.item_collection_jobs_img4);
            describeView = (TextView) itemView.findViewById(R.id.item_collection_jobs_msg);
            lableView = (FlexboxLayout) itemView.findViewById(R.id.item_collection_jobs_lable);
            priceBgView = itemView.findViewById(R.id.item_collection_jobs_price_bg);
            priceBgView.setBackground(new OrderMoneyBgDrawable());

            circleTransform = new GlideCircleTransform(getContext());
            lables = new ArrayList<>();
            waitLables = new ArrayList<>();

            itemView.setOnClickListener(this);
        }

        public void onBind(JobBean data) {
            requestManager.load(data.icon).transform(circleTransform).into(iconView);
            titleView.setText(data.title);
            wageView.setText(data.wage);
            nameView.setText(data.name);
            timeView.setText(data.time);
            priceView.setText(data.price);
            // The price background is hidden when the price is an empty string, which is what
            // optString gives for a missing "bounty".
            if(TextUtils.isEmpty(data.price)) priceBgView.setVisibility(View.GONE);
            else priceBgView.setVisibility(View.VISIBLE);
            onBindImgs(data);
            setDetailText(describeView, 0xFF595858, "要求描述:", data.msg);
            onBindLable(data);
        }

        /**绑定标签*/
        private void onBindLable(JobBean data) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Grows the shown chips to the label count, taking pooled views before inflating new
            // ones; for example, going from 1 to 4 labels with 2 pooled chips reuses both and
            // inflates one.
            while (lables.size() < data.labelSize()) {
                if(waitLables.size() > 0) {
                    View view = waitLables.remove(0);
                    // A view may have only one parent, so any leftover parent is detached before
                    // addView, which would otherwise throw.
                    if(view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    lableView.addView(view);
                    lables.add(view);
                }else {
                    View view = inflater.inflate(R.layout.item_job_detail_welfare, lableView, false);
                    lableView.addView(view);
                    lables.add(view);
                }
            }

            // Shrinks from the front, moving surplus chips to the pool; for example, 3 chips for a
            // job with 1 label moves two into waitLables.
            while (lables.size() > data.labelSize()) {
                View view = lables.remove(0);
                lableView.removeView(view);
                waitLables.add(view);
            }

            int size = data.labelSize();
            // After the two loops lables.size() equals labelSize(), so every index here has a
            // chip.
            for (int i = 0; i < size; i++) {
                View view = lables.get(i);
                TextView text = (TextView) view.findViewById(R.id.item_job_detail_welfare_text);
                text.setText(data.getLabel(i));
            }
        }

        /**绑定订单图片*/
        private void onBindImgs(JobBean data) {
            // All four slots are hidden first because a recycled holder may still show a previous
            // job's images.
            imgView1.setVisibility(View.GONE);
            imgView2.setVisibility(View.GONE);
            imgView3.setVisibility(View.GONE);
            imgView4.setVisibility(View.GONE);

            // Slots fill from the first view onward; for example, 2 images show imgView1 and
            // imgView2 and leave 3 and 4 hidden, and images past the fourth are never shown.
            if(data.imgSize() > 3) {
                imgView4.setVisibility(View.VISIBLE);
                // Glide's thumbnail(0.1f) shows a tenth-size version while the full image loads.
                requestManager.load(data.getImg(3)).thumbnail(0.1f).into(imgView4);
            }
            if(data.imgSize() > 2) {
                imgView3.setVisibility(View.VISIBLE);
                requestManager.load(data.getImg(2)).thumbnail(0.1f).into(imgView3);
            }
            if(data.imgSize() > 1) {
                imgView2.setVisibility(View.VISIBLE);
                requestManager.load(data.getImg(1)).thumbnail(0.1f).into(imgView2);
            }
            if(data.imgSize() > 0) {
                imgView1.setVisibility(View.VISIBLE);
                requestManager.load(data.getImg(0)).thumbnail(0.1f).into(imgView1);
            }
        }

        private void setDetailText(TextView textView, int color, String s1, String s2) {
            SpannableStringBuilder builder = new SpannableStringBuilder(s1 + s2);
            // Only the prefix s1 is colored; for the five-character prefix used in onBind the span
            // covers indices 0 to 5 and s2 keeps the default color.
            builder.setSpan(new ForegroundColorSpan(color),0, s1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }

        @Override
        public void onClick(View v) {
            // Routes the tap to the shared helper, passing this holder so its adapter position can
            // be looked up later.
            helper.onItemViewClick(this, v);
        }
    }
}
