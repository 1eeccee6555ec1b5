/*
 * Lists the logged-in user's collected tasks and lets the user open one, or cancel its collection
 * by long press and a confirm dialog. Requests go through uploadByxUtils with a type string that
 * parsonJson uses to choose between the list parser and the cancel parser. Both parsers post
 * message codes to myHandler, which edits indentList, toggles the empty placeholder through
 * updateView and redraws the adapter. indentList is shared with the adapter, so it is changed in
 * place. The list loads on each resume and again two seconds after a pull-to-refresh.
 */
package com.sellavel.workscoming.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.TaskDetail;
import com.sellavel.workscoming.adapter.IndentAdapter;
import com.sellavel.workscoming.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndentFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private View view;
	private ListView lv_indent;
	private IndentAdapter mAdapter;

	private String TAG = "IndentFragment";
	/**
	 * Passed to IndentAdapter as the same instance, so the clear, add and remove calls here are
	 * what the adapter shows.
	 */
	private List<TaskBean> indentList = new ArrayList<>();

	private View nodate;
	private ImageView iv_nodate;
	private TextView tv_nodate;

	private SwipeRefreshLayout swipe_refresh;
	/**
	 * 0x110 is 272, which keeps it apart from the codes 3, 4, 70 and 71 the handler also receives.
	 */
	private static final int REFRESH_COMPLETE = 0X110;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_indent, container, false);
		initView();
		return view;
	}

	private void initDate() {
	}

	private void initView() {
		lv_indent = (ListView) view.findViewById(R.id.lv_indent);
		// The fragment is both the click and the long-click listener for rows; both read the row
		// index from the view's tag.
		mAdapter = new IndentAdapter(getActivity(), indentList, this, this);
		lv_indent.setAdapter(mAdapter);

		swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_indent);
		swipe_refresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		swipe_refresh.setSize(SwipeRefreshLayout.DEFAULT);
		swipe_refresh.setProgressBackgroundColor(R.color.white);
		swipe_refresh.setOnRefreshListener(this);

		nodate = view.findViewById(R.id.indent_nodate);
		iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
		tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
		iv_nodate.setImageResource(R.mipmap.ic_shoucangweikong3x);
		tv_nodate.setText("暂未收藏");
		// The placeholder starts hidden and is shown only by updateView, once a load or a delete
		// leaves the list empty.
		nodate.setVisibility(View.GONE);
	}

	private void showDialog(final int index) {
		// The collect id is read when the dialog opens, so confirming acts on that entry even if
		// the list is reloaded while the dialog is up.
		final String collectId = indentList.get(index).getCollectID();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("取消收藏？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// deleteCollectId is set just before the cancel request so that message 3 can
				// later find the row to drop.
				deleteCollectId = collectId;
				doCancelFavor(collectId);
			}
		});
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.loginUser != null)
			doApply();
	}

	private void doApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// Sends type "0" with the user id; the reply goes to parsonJsonResult.
		params.addBodyParameter("type", "0");
		System.out.println("id====" + MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://api.example/Admin/Interface/myCollect", "doApply");
	}

	/**
	 * 取消收藏
	 */
	private void doCancelFavor(String id) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("collectId", id);
		System.out.println("collectId#==" + id + "====userId" + MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://api.example/Admin/Interface/cancel_collect", "doCancelFavor");
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		// A network failure sends 70, which only rechecks the placeholder, so a cancel that fails
		// this way shows no toast.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(TAG + "====" + responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				myHandler.sendEmptyMessage(70);
			}

		});
	}

	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {

			parsonJsonResult(result);
		} else if ("doCancelFavor".equals(type)) {
			parsonCancelResult(result);
		}
	}

	private void parsonCancelResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Result "1" means the cancel succeeded and posts 3; any other code shows the failure
			// toast through 4; an unparsable reply posts nothing.
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(3);// 取消成功
			} else {
				myHandler.sendEmptyMessage(4);// 取消失败
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Only "1" replaces indentList. For "2" and "0" the list is left as it was and only
			// the placeholder is rechecked; other codes do nothing.
			if ("1".equals(getResult)) {
				indentList.clear();
				JSONArray getTasks = obj.optJSONArray("twoCellArr");
				for (int i = 0; i < getTasks.length(); i++) {
					TaskBean task = new TaskBean();
					// 使用gson解析json数据
					Gson gson = new Gson();
					// Gson maps each entry onto TaskBean by field name, and the parsed bean
					// replaces the one created just above.
					task = gson.fromJson(getTasks.optJSONObject(i).toString(), TaskBean.class);
					indentList.add(task);
				}
				myHandler.sendEmptyMessage(71);

			} else if ("2".equals(getResult)) {
				updateView();
			} else if ("0".equals(getResult)) {
				updateView();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The list was cleared before the loop, so on a parse error the rows added before it
			// are what 71 shows.
			myHandler.sendEmptyMessage(71);
		}
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// The row is found by its collect id, as a reload since the long press may have moved it.
				for (int i = 0; deleteCollectId != null && i < indentList.size(); i++) {
					if (deleteCollectId.equals(indentList.get(i).getCollectID())) {
						indentList.remove(i);
						break;
					}
				}
				updateView();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 70:
				updateView();
				break;
			case 71:
				updateView();
				mAdapter.notifyDataSetChanged();
				break;
			// Runs 2000 ms after the pull. It starts a new load and stops the spinner at once, not
			// when the reply arrives.
			case REFRESH_COMPLETE:
				if (MyApplication.loginUser != null)
					doApply();
				mAdapter.notifyDataSetChanged();
				swipe_refresh.setRefreshing(false);
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Collect id of the last confirmed cancel; it stays null until a cancel is confirmed.
	 */
	private String deleteCollectId;

	@Override
	public void onClick(View v) {

		/**
		 * 列表内条目的点击事件，进入任务详情
		 */
		Integer index = (Integer) v.getTag();
		Intent intent = new Intent(getActivity(), TaskDetail.class);
		// The tag is expected to be the row's index in indentList, and its task id opens the
		// detail screen.
		intent.putExtra("id", indentList.get(index).getTaskID());

		startActivity(intent);

	}

	@Override
	public boolean onLongClick(View v) { // 长按事件,取消收藏
		Integer index = (Integer) v.getTag();
		showDialog(index);
		// Returning true consumes the long press, so the normal click does not also fire.
		return true;
	}

	private void updateView() {
		// Shows the list when indentList has any rows and the placeholder when it has none.
		if (indentList.size() > 0) {
			nodate.setVisibility(View.GONE);
			lv_indent.setVisibility(View.VISIBLE);
		} else {
			nodate.setVisibility(View.VISIBLE);
			lv_indent.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		myHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
	}
}
