/*
 * Lists fixed complaint reasons and hands the tapped one back to its caller. initData wraps each
 * string of types in a JobTagsChild, in array order, before initView builds the adapter, so a list
 * position indexes both typeList and types. A tap returns the name under the "result" extra with
 * RESULT_OK and closes the screen; the back button closes it with no result set.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.ComplaintsTypeAdapter;
import com.sellavel.workscoming.bean.JobTagsChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：投诉类型
 */
public class ComplaintsTypeActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ListView lv_type;
	private List<JobTagsChild> typeList = new ArrayList<JobTagsChild>();
	private ComplaintsTypeAdapter mAdapter;
	/**
	 * Rows are displayed in the order of this array.
	 */
	private String[] types = { "服务态度差", "做事拖拉", "做事潦草没做好", "没有礼貌，不文明", "把事情做砸了，没担当", "技术不到位还嘴硬", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaints_type);
		initData();
		initView();
	}

	private void initData() {
		for (int i = 0; i < types.length; i++) {
			JobTagsChild bean = new JobTagsChild();
			bean.setName(types[i]);
			typeList.add(bean);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("投诉类型");
		lv_type = (ListView) findViewById(R.id.lv_type);
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		mAdapter = new ComplaintsTypeAdapter(this, typeList);
		lv_type.setAdapter(mAdapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				String content = typeList.get(position).getName();
				intent.putExtra("result", content);
				// setResult must come before finish for the caller's onActivityResult to receive
				// the name.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			// No result is set here, so the caller receives RESULT_CANCELED and ignores the
			// return.
			finish();
			break;
		default:
			break;
		}
	}
}
