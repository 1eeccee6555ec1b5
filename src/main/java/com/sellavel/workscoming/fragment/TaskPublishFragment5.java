/*
 * Lists the logged-in user's published tasks in state "5", reloading them by POST on every resume.
 * doApply builds the userId and state body and uploadByxUtils sends it behind a loading dialog. A
 * successful reply goes through parsonJson to parsonJsonResult, which rebuilds the shared
 * taskPublishs list in place, notifies the adapter and calls updateView to show either the list or
 * the empty-state view. A failed request only triggers updateView through the handler, and a row
 * tap opens TaskMessageActivity with that task's id.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.TaskMessageActivity;
import com.sellavel.workscoming.adapter.TaskPublishListAdapter1;
import com.sellavel.workscoming.bean.TaskPublishBean;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPublishFragment5 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TaskPublishListAdapter1 orderAdapter1;

	private View view;
	/**
	 * Passed by reference to the adapter, so it is mutated in place and every change needs
	 * notifyDataSetChanged.
	 */
	private List<TaskPublishBean> taskPublishs = new ArrayList<TaskPublishBean>();
	private ListView listView;
	private String TAG = "TaskPublishFragment5";
	private View nodate;
	protected Dialog dialog;
	private ImageView iv_nodate;
	private TextView tv_nodate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent means the container argument is not used.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_order_get1, null);
		initView();
		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.lv_orderGet1);
		// The adapter and the fragment read the same list object.
		orderAdapter1 = new TaskPublishListAdapter1(getActivity(), taskPublishs, null);
		listView.setAdapter(orderAdapter1);
		listView.setOnItemClickListener(this);
		nodate = view.findViewById(R.id.order_nodate);
		iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
		tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
		iv_nodate.setImageResource(R.mipmap.ic_renwufabukong3x);
		tv_nodate.setText("暂未发布任务");
		// Hidden until the first reply or failure reaches updateView.
		nodate.setVisibility(View.GONE);
	}

	private void initData() {

	}

	@Override
	public void onResume() {
		// Reloads on each resume so returning from TaskMessageActivity refreshes the rows; without
		// a logged-in user nothing is sent.
		super.onResume();
		if (MyApplication.loginUser != null) {
			doApply();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), TaskMessageActivity.class);
		intent.putExtra("type", "1115");
		// The tapped position maps straight into taskPublishs because the adapter draws from that
		// same list.
		intent.putExtra("taskId", taskPublishs.get(position).getId());
		startActivity(intent);
	}

	private void doApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// This state value decides which tasks the server lists for the user.
		params.addBodyParameter("state", "5");
		uploadByxUtils(params, "http://tasks.example/Admin/Interface/tasks_list", "doApply");
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		// Both callbacks dismiss the dialog, so it closes on success and on failure alike.
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG + "====" + responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				// Sending 70 lets the handler run updateView, keeping the visible view consistent
				// with the list after a failed request.
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	private void parsonJsonResult(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// "1" rebuilds the list from data, "2" empties it, and other values keep the old rows;
			// updateView runs in all three cases. Example: {"result":"2"} clears the list and the
			// empty view appears.
			if ("1".equals(getResult)) {
				taskPublishs.clear();

				JSONArray data = obj.optJSONArray("data");

				// When data is absent or has no entries, the list stays empty after the clear
				// above.
				if (data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject json = data.optJSONObject(i);
						TaskPublishBean bean = new TaskPublishBean();
						// optString returns an empty string for a missing key instead of throwing.
						bean.setTitle(json.optString("title"));
						bean.setId(json.optString("taskid"));
						bean.setTaskimg(json.optString("taskimg"));
						bean.setTime(json.optString("addtime"));
						bean.setReceive_num(json.optString("receive_num"));
						taskPublishs.add(bean);
					}
				}
				orderAdapter1.notifyDataSetChanged();
			} else if ("2".equals(getResult)) {
				taskPublishs.clear();
				orderAdapter1.notifyDataSetChanged();
			}
			updateView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateView() {
		// Switches visibility so only one of the list and the empty view is shown.
		if (taskPublishs.size() > 0) {
			nodate.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			nodate.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * No looper is passed, so handling happens on the thread that created the fragment.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
				updateView();
				break;
			// 71: task list loaded, refresh the adapter
			case 71:
				orderAdapter1.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showDialog() {
		// Created once on first use and reused across reloads.
		if (dialog == null) {
			dialog = ShowAlertDialog.loadingDialog(getActivity());
		}
		dialog.show();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the loading dialog from outliving the fragment.
		closeDialog();
		super.onDestroy();
	}
}
