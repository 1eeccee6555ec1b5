/*
 * Shows the logged-in user's friend list, sorted by the pinyin of each name, with a letter side
 * bar for jumping and a header row for recommended and new friends. Each resume posts the user id
 * to a friends-list endpoint. The JSON reply is parsed into Friends objects that each get a pinyin
 * and a first letter, then sorted with PinyinComparator and written into friendsAfterSort. The
 * adapter wraps that same list instance, so the list is changed in place and the handler only has
 * to call notifyDataSetChanged. Taps on the header rows and on friend rows all arrive in onClick.
 */
package com.sellavel.workscoming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sellavel.workscoming.activity.FriendRecommendDetail;
import com.sellavel.workscoming.activity.FriendsRecommend;
import com.sellavel.workscoming.activity.NewFriends;
import com.sellavel.workscoming.adapter.SortAdapter;
import com.sellavel.workscoming.bean.Friends;
import com.sellavel.workscoming.utils.PingYinUtil;
import com.sellavel.workscoming.utils.PinyinComparator;
import com.sellavel.workscoming.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment3 extends Fragment implements View.OnClickListener {
	private View view;
	private TextView title;
	// 排序后的好友list
	private List<Friends> friendsAfterSort = new ArrayList<>();

	private ListView lv_friends;

	private SortAdapter sortadapter;

	private ImageView right;

	private TextView alertText;

	private SideBar sideBar;

	private String[] datas = { "兵长", "三笠", "艾伦", "艾米莉亚", "莱月昂", "蕾姆", "凤凰院",
			"嘟嘟噜", "数码宝贝", "超威蓝猫", "Alice", "三千院", "雾雨魔理沙", "西行寺幽幽子",
			"魂魄妖梦", "吴克", "德国boy", "梁非凡", "女孩为何穿短裙", "全明星" };

	private String TAG = "Fragment3";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment3, null);
		initData();
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a logged-in user no request is made, so the list keeps whatever it already held.
		if (MyApplication.loginUser != null) {
			doApply();
		}
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.view_frag3_middle_title);

		View header = getActivity().getLayoutInflater().inflate(R.layout.include_frag3_list_header, null);
		// Both header rows route to this fragment's onClick, which tells them apart by view id.
		header.findViewById(R.id.rel_friends_tuijian).setOnClickListener(this);
		header.findViewById(R.id.rel_friends_new).setOnClickListener(this);

		lv_friends = (ListView) view.findViewById(R.id.lv_frag3_friends);

		// The header takes list position 0, so every adapter row sits one position lower in the
		// ListView.
		lv_friends.addHeaderView(header);

		alertText = (TextView) view.findViewById(R.id.alertText);

		sideBar = (SideBar) view.findViewById(R.id.sideBar);
		sideBar.setTextView(alertText);
		// 设置SideBar的字母触摸的监听器
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置  
                int position = sortadapter.getPositionForSelection(s.charAt(0));  
                // getPositionForSelection gives -1 when no friend starts with the touched letter,
                // and the list then stays where it is. Otherwise one is added for the header:
                // adapter row 3 becomes ListView position 4.
                if (position != -1) {  
                	lv_friends.setSelection(position+1);  
                }  
			}
		});

		// 对数据进行排序
		Collections.sort(friendsAfterSort, new PinyinComparator());

		// The sort above orders anything already in friendsAfterSort, which as a field can outlive
		// a recreated view. The adapter receives this fragment as its click listener, which is how
		// friend-row taps reach onClick.
		sortadapter = new SortAdapter(getActivity(), friendsAfterSort, this);

		lv_friends.setAdapter(sortadapter);

	}

	private void initData() {
	}

	// 处理排序
	private List<Friends> getData(String[] data) {
		// Each name becomes a Friends with only its pinyin and section letter set. The letter is
		// the pinyin's first character upper-cased, and anything outside A–Z becomes "#".
		List<Friends> listarray = new ArrayList<Friends>();
		for (int i = 0; i < data.length; i++) {
			System.out.println("执行到了===" + i);
			String pinyin = PingYinUtil.getPingYin(data[i]);
			String Fpinyin = pinyin.substring(0, 1).toUpperCase();

			Friends person = new Friends();
			person.setPinYin(pinyin);
			if (Fpinyin.matches("[A-Z]")) {
				person.setFirstPinYin(Fpinyin);
			} else {
				person.setFirstPinYin("#");
			}
			listarray.add(person);
		}
		return listarray;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_friends_tuijian:
			Intent intent = new Intent(getActivity(), FriendsRecommend.class);
			startActivity(intent);
			break;
		case R.id.rel_friends_new:
			Intent intentNew = new Intent(getActivity(), NewFriends.class);
			startActivity(intentNew);
			break;

		case R.id.rel_friends_clickItem:
			/**
			 * 点击列表中的好友，进入好友详情
			 */
			Integer index = (Integer) v.getTag();
			// The row view's tag is expected to hold the friend's index in friendsAfterSort. That
			// friend's member id is passed to the detail screen together with a fixed text extra.
			Intent intentDetail = new Intent(getActivity(), FriendRecommendDetail.class);
			intentDetail.putExtra("id", friendsAfterSort.get(index).getMemberid());
			intentDetail.putExtra("text", "发消息");
			startActivity(intentDetail);

			break;
		}
	}

	private void doApply() {

		RequestParams params = new RequestParams();
		// Relies on the loginUser check in onResume, the only caller, so getUserId is never
		// reached on a null user from there.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://api.example/Admin/Interface/friends_list", "doApply");
		System.out.println("doApply=====getMemberId:===");
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		// The type string travels with the callback, and parsonJson uses it to pick the parser for
		// the reply. A failed request only sends 70, which redraws the adapter with the list as it
		// stands.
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
		}
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// The list is cleared before the result code is checked, so a reply whose result is
			// not "1" leaves the friend list empty.
			friendsAfterSort.clear();
			if ("1".equals(getResult)) {
				JSONArray info = obj.optJSONArray("info");
				// If "info" is absent, optJSONArray returns null and the loop throws. The catch
				// below then sends 71, which redraws with the now empty list.
				for (int i = 0; i < info.length(); i++) {
					JSONObject json = info.optJSONObject(i);
					Friends friend = new Friends();
					friend.setPerson_img(json.optString("person_img"));
					friend.setMemberid(json.optString("id"));
					String name = json.optString("person_name");
					friend.setPerson_name(name);
					// 处理排序
					String pinyin = PingYinUtil.getPingYin(name);
					// A pinyin of "li" gives "L", while an empty pinyin gives "#". A first
					// character outside A–Z, such as a digit, is turned into "#" just below.
					String Fpinyin = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

					friend.setPinYin(pinyin);
					if (Fpinyin.matches("[A-Z]")) {
						friend.setFirstPinYin(Fpinyin);
					} else {
						friend.setFirstPinYin("#");
					}
					friendsAfterSort.add(friend);
				}
				// 对数据进行排序
				Collections.sort(friendsAfterSort, new PinyinComparator());
				// Posted only after sorting, so the redraw shows friends grouped by first letter.
				// That grouping lets the side bar jump to each letter's first row.
				myHandler.sendEmptyMessage(71);

			} else {
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(71);
		}
	}

	/**
	 * Both 70 (network failure or a result other than "1") and 71 (success or a parse error) lead
	 * to the same adapter redraw.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
			case 71:
				sortadapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};
	};

}
