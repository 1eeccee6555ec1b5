/*
 * Shows the user's job application records as a paged list with pull-to-refresh and load-more.
 * getData requests the current page and parses each row into a JobRecordBean in the shared
 * recordBeen list. The adapter holds that same list, so notifyDataSetChanged is enough to redraw
 * it. onRefresh and onMore set isLoading to stop overlapping requests, and both callbacks clear
 * it. A failed page rolls page back by one. Tapping a row whose state is 1 opens
 * JobProgressActivity with that record's fields.
 */
package com.sellavel.workscoming.activity.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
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

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.jobs.JobRecordBean;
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

/**
 * Description：报名记录
 * <br /><br />
 */
public class JobsRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;

	/**
	 * The adapter is given this same list instance, so it must be changed in place and never
	 * reassigned.
	 */
	private ArrayList<JobRecordBean> recordBeen;

	private static final int MIN_PAGE = 1;
	/**
	 * page is the page last requested, starting at MIN_PAGE. isLoading is set by onRefresh and
	 * onMore before they fetch.
	 */
	private int page = MIN_PAGE;
	private boolean isLoading = false;

	private RecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobs_record);
		Toolbar toolbar = findViewById(R.id.activity_jobs_record_toolbar);
		setSupportActionBar(toolbar);
		initView();
		initRecyclerView();
		getData();
	}

	private void initView() {
		refreshLayout = findViewById(R.id.content_jobs_record_refresh);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
		refreshLayout.setOnRefreshListener(this);
		recyclerView = findViewById(R.id.content_jobs_record_recyclerview);
	}

	private void initRecyclerView() {
		recordBeen = new ArrayList<>();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The helper, built with this activity, is handed to every holder the adapter creates.
		LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
		adapter = new RecordAdapter(recordBeen, LayoutInflater.from(this), helper, requestManager);
		recyclerView.setAdapter(adapter);
		// The listener's onMore requests the next page.
		recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
	}

	//网络加载数据
	private void getData() {
		NetTasks.getJobsRecord(this, myOkHttp, page, getToken(), new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject root) {
				//置空刷新标记
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(false);
				}
				// Cleared before parsing, so a new refresh or load-more is allowed once this
				// response arrives.
				isLoading = false;
				//第一页清空数据
				if (page == MIN_PAGE) {
					// A first-page response replaces the list rather than appending, so a refresh
					// does not duplicate rows.
					recordBeen.clear();
				}
				ArrayList<JobRecordBean> been = new ArrayList<>();
				if ("1".equals(root.optString("result"))) {
					JSONArray dataArray = root.optJSONArray("data");
					// A missing data array is treated as zero rows, so the list stays as is.
					int length = dataArray == null ? 0 : dataArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = dataArray.optJSONObject(i);
						if (obj != null) {
							JobRecordBean bean = new JobRecordBean();
							bean.id = obj.optString("recruitId");
							bean.time = obj.optString("addtime");
							bean.logoUrl = obj.optString("companyLogo");
							bean.companyName = obj.optString("companyName");
							// isStop is true only when istrue equals "1".
							bean.isStop = ("1".equals(obj.optString("istrue")));
							// Maps isRecuitment "0", "1" or "2" to state 0, 1 or 2, and any other
							// value to -1. onBind and onItemViewClick both depend on these values.
							switch (obj.optString("isRecuitment")) {
								case "0":
									bean.state = 0;
									break;

								case "1":
									bean.state = 1;
									break;

								case "2":
									bean.state = 2;
									break;

								default:
									bean.state = -1;
									break;
							}
							bean.position = obj.optString("position");
							bean.price = obj.optString("reward");
							bean.salary = obj.optString("salary");
							been.add(bean);
						}
					}
					if (been != null) {
						recordBeen.addAll(been);
					}
					adapter.notifyDataSetChanged();
				} else {
					// On a server error the page is rolled back. If page 3 fails, page returns to
					// 2 and the next onMore asks for 3 again. Page 1 is never decremented.
					adapter.notifyDataSetChanged();
					if (page > MIN_PAGE) {
						page--;
					}
					String info = root.optString("info");
					if (TextUtils.isEmpty(info)) {
						info = "数据获取失败，但是无提示信息";
					}
					T(info);
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				//置空刷新标记
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(false);
				}
				isLoading = false;
				// The same rollback happens on a network failure.
				if (page > MIN_PAGE) {
					page--;
				}
				T(error_msg);
			}
		});
	}

	@Override
	public void onRefresh() {
		// A refresh is ignored while any load is running, and it always restarts at the first
		// page.
		if (!isLoading) {
			refreshLayout.setRefreshing(true);
			isLoading = true;
			page = MIN_PAGE;
			getData();
		}
	}

	@Override
	public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
		super.onItemViewClick(holder, v);
		//查看进度
		if (!isLoading) {
			// The index check skips holders whose position is no longer valid, since
			// getAdapterPosition returns -1 then.
			int index = holder.getAdapterPosition();
			if (index >= 0 && recordBeen != null && index < recordBeen.size()) {
				JobRecordBean recordBean = recordBeen.get(index);
				// Only records with state 1 open the progress screen. Every other state just shows
				// a toast.
				if(recordBean != null && recordBean.state == 1){
					Intent intent = new Intent(this,JobProgressActivity.class);
					intent.putExtra("ARG_ID", recordBean.id);
					intent.putExtra("ARG_PRICE", recordBean.price);
					intent.putExtra("ARG_STATE", recordBean.state);
					intent.putExtra("ARG_TIME", recordBean.time);
					intent.putExtra("ARG_COMPANY", recordBean.companyName);
					intent.putExtra("ARG_JOB", recordBean.position);
					intent.putExtra("ARG_LOGO", recordBean.logoUrl);
					intent.putExtra("ARG_SALARY", recordBean.salary);
					// Passes the tapped view paired with "LOGO" to BaseActivity's startActivity
					// overload.
					startActivity(intent, Pair.create(v, "LOGO"));
				}else{
					T("无更多内容");
				}
			}
		}
	}

	private class ListOnScrollDownListener extends OnScrollDownListener {
		public ListOnScrollDownListener(LinearLayoutManager m) {
			super(m);
		}

		@Override
		public void onScroll(boolean isScrollDown, int newState) {

		}

		/**
		 * The isLoading guard stops repeated scroll events from incrementing page more than once
		 * before the response arrives.
		 */
		@Override
		public void onMore() {
			//加载更多
			if(!isLoading){
				isLoading = true;
				page++;
				getData();
			}
		}
	}

	/**
	 * Reads the activity's shared list directly, so getData's changes show after
	 * notifyDataSetChanged.
	 */
	private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
		private ArrayList<JobRecordBean> beanArrayList;
		private LayoutInflater inflater;
		private LItemTouchHelper helper;
		private RequestManager requestManager;

		public RecordAdapter(ArrayList<JobRecordBean> beanArrayList, LayoutInflater inflater, LItemTouchHelper helper, RequestManager requestManager) {
			this.beanArrayList = beanArrayList;
			this.inflater = inflater;
			this.helper = helper;
			this.requestManager = requestManager;
		}

		@Override
		public RecordHolder onCreateViewHolder(ViewGroup parent, int i) {
			// Each new holder gets the shared touch helper and the Glide request manager that
			// onBind uses for the logo.
			RecordHolder holder = new RecordHolder(inflater.inflate(RecordHolder.LAYOUT_ID, parent, false));
			holder.setHelper(helper);
			holder.setRequestManager(requestManager);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecordHolder holder, int position) {
			if (holder != null) {
				holder.onBind(beanArrayList.get(position));
			}
		}

		@Override
		public int getItemCount() {
			return beanArrayList != null ? beanArrayList.size() : 0;
		}
	}

	private class RecordHolder extends BaseHolderImpl {
		private ImageView logo;
		private TextView jobName;
		private TextView companyName;
		private TextView state;
		private TextView salary;
		private TextView price;
		private TextView timeView;
		private View priceBg;
		private OrderMoneyBgDrawable moneyBgDrawable;
		private View stopView;
		private GlideCircleTransform circleTransform;

		/**
		 * RecordAdapter inflates this layout for each holder.
		 */
		private static final int LAYOUT_ID = R.layout.item_jobs_record;

		public RecordHolder(View itemView) {
			super(itemView);
			logo = itemView.findViewById(R.id.item_jobs_record_icon);
			jobName = itemView.findViewById(R.id.item_jobs_record_title);
			companyName = itemView.findViewById(R.id.item_jobs_record_name);
			timeView = itemView.findViewById(R.id.item_jobs_record_time);
			price = itemView.findViewById(R.id.item_jobs_record_price);
			priceBg = itemView.findViewById(R.id.item_jobs_record_price_bg);
			// Each holder owns its own drawable, so colouring one row's price badge leaves the
			// others unchanged.
			moneyBgDrawable = new OrderMoneyBgDrawable();
			priceBg.setBackground(moneyBgDrawable);
			state = itemView.findViewById(R.id.item_jobs_record_state);
			salary = itemView.findViewById(R.id.item_jobs_record_wage);
			stopView = itemView.findViewById(R.id.item_jobs_record_stop);
			itemView.setOnClickListener(this);
			circleTransform = new GlideCircleTransform(getContext());
		}

		public void onBind(JobRecordBean bean) {
			requestManager.load(bean.logoUrl).transform(circleTransform).into(logo);
			jobName.setText(bean.position);
			companyName.setText(bean.companyName);
			timeView.setText(bean.time);
			price.setText(bean.price);
			salary.setText(bean.salary);

			// INVISIBLE rather than GONE keeps the badge's space, so rows without a price keep the
			// same layout.
			if(TextUtils.isEmpty(bean.price)){
				priceBg.setVisibility(View.INVISIBLE);
			}else{
				priceBg.setVisibility(View.VISIBLE);
			}

			// Sets the state label and colours for the values getData produces: 0, 1, 2 and -1.
			switch (bean.state) {
				case 0:
					state.setText("报名未成功");
					moneyBgDrawable.setColor(0xFFD0D0D0);
					state.setTextColor(0xFFB9B5B5);
					break;

				case 1:
					state.setText("报名成功");
					moneyBgDrawable.setColor(0xffff0000);
					state.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
					break;

				case 2:
					state.setText("正在审核中");
					moneyBgDrawable.setColor(0xffff0000);
					state.setTextColor(0xFFB9B5B5);
					break;

				case -1:
					state.setText("未知结果");
					moneyBgDrawable.setColor(0xFFD0D0D0);
					state.setTextColor(0xFFB9B5B5);
					break;
			}

			// This block runs after the switch so that, for a stopped record, its colours override
			// whatever the state chose.
			if (bean.isStop) {
				stopView.setVisibility(View.VISIBLE);
				moneyBgDrawable.setColor(0xFFD0D0D0);
				state.setTextColor(0xFFB9B5B5);
			} else {
				stopView.setVisibility(View.GONE);
			}
		}
	}
}
