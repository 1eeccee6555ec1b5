/*
 * Shows a vertical list of job summaries passed in through the launching intent, and opens a job's
 * detail screen when a row is tapped. onCreate builds the RecyclerView and its adapter around an
 * empty list. initData then fills that same list from the MoreJobsBean stored under ARG_DATA and
 * tells the adapter to redraw. Each row holder forwards clicks to the LItemTouchHelper the adapter
 * gave it. onItemViewClick maps the tapped holder's adapter position back into the shared list to
 * pick which job id to open.
 */
package com.sellavel.workscoming.activity.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreJobsActivity extends BaseActivity {
    /**
     * Intent extra key. The value must be a MoreJobsBean, because initData casts the serializable
     * extra to that type.
     */
    public static final String ARG_DATA = "ARG_DATA";
    // 对象
    private MoreJobAdapter moreJobAdapter;
    // 对象
    private ArrayList<JobDetailActivity.JobBean> moreJobBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_jobs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_more_jobs_toolbar);
        setSupportActionBar(toolbar);
        // initRecyclerView must run first: it creates moreJobBeanList, which initData then clears
        // and fills.
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        moreJobBeanList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_more_jobs_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        // The adapter keeps a reference to moreJobBeanList itself, so later clear and addAll calls
        // on the field change what it shows.
        moreJobAdapter = new MoreJobAdapter(LayoutInflater.from(this), moreJobBeanList, helper);
        recyclerView.setAdapter(moreJobAdapter);
    }

    private void initData() {
        MoreJobsBean jobBeen = (MoreJobsBean) getIntent().getSerializableExtra(ARG_DATA);
        moreJobBeanList.clear();
        // A missing extra or a null inner list leaves the list empty, so the screen shows no rows
        // instead of failing.
        if (jobBeen != null && jobBeen.jobBeanArrayList != null)
            moreJobBeanList.addAll(jobBeen.jobBeanArrayList);
        moreJobAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        int index = holder.getAdapterPosition();
        // The position indexes the same list the adapter reads, so it identifies the tapped job.
        // Positions at or past the end of the list are ignored.
        if (moreJobBeanList != null && index < moreJobBeanList.size()) {
            JobDetailActivity.JobBean jobBean = moreJobBeanList.get(index);
            Intent intent = new Intent(this, JobDetailActivity.class);
            intent.putExtra("ARG_ID", jobBean.id);
            // The detail screen gets the job id under ARG_ID together with the SHOW_MORE_FALSE
            // flag.
            intent.putExtra("ARG_SHOW_MORE", JobDetailActivity.SHOW_MORE_FALSE);
            startActivity(intent);
        }
    }

    /**
     * Serializable wrapper that lets a whole job list travel as a single intent extra under
     * ARG_DATA.
     */
    public static class MoreJobsBean implements Serializable {
        public ArrayList<JobDetailActivity.JobBean> jobBeanArrayList;
    }

    private class MoreJobHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_job_more;
        // 控件对象
        private TextView titleView;
        private TextView priceView;
        private View priceBgView;
        private TextView salaryView;
        private TextView diplomaView;
        private TextView yearView;
        private TextView typeView;

        public MoreJobHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_job_detail_more_title);
            priceView = (TextView) itemView.findViewById(R.id.item_job_detail_more_price);
            priceBgView = itemView.findViewById(R.id.item_job_detail_more_price_bg);
            // Each row gets its own OrderMoneyBgDrawable instance as the price background.
            priceBgView.setBackground(new OrderMoneyBgDrawable());
            salaryView = (TextView) itemView.findViewById(R.id.item_job_detail_more_wage);
            diplomaView = (TextView) itemView.findViewById(R.id.item_job_detail_more_diploma);
            yearView = (TextView) itemView.findViewById(R.id.item_job_detail_more_year);
            typeView = (TextView) itemView.findViewById(R.id.item_job_detail_more_type);
            itemView.setOnClickListener(this);
        }

        public void onBind(JobDetailActivity.JobBean bean) {
            super.onBind(bean);
            // A null bean is drawn with JobBean.DEFAULT, so every view still receives a value.
            if (bean == null)
                bean = JobDetailActivity.JobBean.DEFAULT;
            titleView.setText(bean.jobName);
            priceView.setText(bean.price);
            // TextUtils.isEmpty treats both null and an empty string as empty. In either case the
            // price background is removed from the layout with GONE; otherwise it is shown.
            if (TextUtils.isEmpty(bean.price))
                priceBgView.setVisibility(View.GONE);
            else
                priceBgView.setVisibility(View.VISIBLE);
            salaryView.setText(bean.salary);
            diplomaView.setText(bean.jobEducation);
            yearView.setText(bean.jobExperience);
            typeView.setText(bean.jobType);
        }

        @Override
        public void onClick(View v) {
            // The adapter sets the helper right after constructing the holder. Without a helper, a
            // tap does nothing.
            if (null != helper)
                helper.onItemViewClick(this, v);
        }
    }

    /**
     * 适配器类
     */
    private class MoreJobAdapter extends RecyclerView.Adapter<MoreJobHolder> {
        private LayoutInflater inflater;
        private ArrayList<JobDetailActivity.JobBean> jobBeanList;
        // 对象
        private LItemTouchHelper helper;

        public MoreJobAdapter(LayoutInflater inflater, ArrayList<JobDetailActivity.JobBean> jobBeanList, LItemTouchHelper helper) {
            this.inflater = inflater;
            this.jobBeanList = jobBeanList;
            this.helper = helper;
        }

        @Override
        public MoreJobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MoreJobHolder holder = new MoreJobHolder(inflater.inflate(MoreJobHolder.LAYOUT_ID, parent, false));
            // Every holder shares the one helper created by the activity, which is where row
            // clicks are routed.
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(MoreJobHolder holder, int position) {
            if (holder != null) {
                holder.onBind(jobBeanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return jobBeanList == null ? 0 : jobBeanList.size();
        }
    }
}
