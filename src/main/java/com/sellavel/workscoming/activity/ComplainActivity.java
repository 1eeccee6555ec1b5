/*
 * Collects a complaint made of a type picked in ComplaintsTypeActivity, up to 200 characters of
 * text, and images chosen through a bottom popup that launches MultiImageSelectorActivity.
 * onCreate must run initData before initView. The adapter built in initView receives the
 * imagePaths list, which by then already holds the placeholder entry. Later results change that
 * same list in place and then call notifyDataSetChanged. onActivityResult routes each returning
 * screen by request code: it writes the chosen type into the type label, and it puts picked paths
 * in front of the placeholder so the placeholder stays last.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyPublicTaskRecycleAdapter;
import com.sellavel.workscoming.view.HeadPopwindow;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 类描述：投诉
 */
public class ComplainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	private HeadPopwindow menuWindow;
	private TextView title;
	private TextView tv_pic_num;
	private RecyclerView recycleView;
	private EditText et_complain_content;
	private TextView tv_number;
	private TextView conplainType;
	/**
	 * Last complaint type returned by ComplaintsTypeActivity; it stays null until one is picked.
	 */
	private String result;
	/**
	 * 投诉列表图片适配器
	 */
	private MyPublicTaskRecycleAdapter mTaskImgAdapter;
	/**
	 * 图片List
	 */
	private List<Integer> imageRes = new ArrayList<Integer>();
	/**
	 * 图片List
	 */
	private List<String> imagePaths = new ArrayList<String>();

	private WindowManager.LayoutParams lp;
	/**
	 * 图片来自相机相片
	 */
	private final int FROM_CAMERA_CODE = 101;
	private final int FROM_ALBUM_CODE = 102;
	/**
	 * Request code for the type picker; it must differ from the album code because
	 * onActivityResult switches on it.
	 */
	private final int FROM_TYPE_CODE=45;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// requestWindowFeature above must come before this call, because Android rejects window
		// features requested after content is set.
		setContentView(R.layout.activity_complain);
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 添加图片占位项（资源id）
		imagePaths.add("2130903251");
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("投诉");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.rl_complain_type).setOnClickListener(this);
		findViewById(R.id.btn_complain).setOnClickListener(this);
		tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
		recycleView = (RecyclerView) findViewById(R.id.rv_complain);
		et_complain_content = (EditText) findViewById(R.id.et_complain_content);
		tv_number = (TextView) findViewById(R.id.tv_number);
		conplainType= (TextView) findViewById(R.id.tv_type_complain);
		
		// The filter admits 201 characters, one more than the 200 counted in tv_number, so
		// mTextWatcher can see the overflow, warn, and trim it back.
		et_complain_content.setFilters(new InputFilter[] {new InputFilter.LengthFilter(201)});
		et_complain_content.addTextChangedListener(mTextWatcher);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		// Horizontal orientation lays the image thumbnails out in a single row.
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycleView.setLayoutManager(manager);
		// The activity is passed as both click and long-click listener, which is how taps on image
		// items can reach onClick with item_publishTask_image; the adapter shares imagePaths, so
		// changes made here appear after notifyDataSetChanged.
		mTaskImgAdapter = new MyPublicTaskRecycleAdapter(this, imageRes, imagePaths, this, this);
		recycleView.setAdapter(mTaskImgAdapter);
		
	}
	

	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		/* 投诉类型回调 */
		case FROM_TYPE_CODE:
			if (resultCode == RESULT_OK) {
				// ComplaintsTypeActivity puts the chosen name under "result" and returns
				// RESULT_OK; a back press there leaves the default RESULT_CANCELED, so the label
				// keeps its old text.
				result = data.getExtras().getString("result");// 得到新Activity 关闭后返回的数据
				conplainType.setText(result);
			}
			break;
		case FROM_ALBUM_CODE:// 相册回调
			// Only result code 201 is handled here; any other code, RESULT_OK included, leaves the
			// list unchanged.
			if (resultCode == 201) {
				if (data != null) {
					List<String> list = data.getStringArrayListExtra("select_result");
					for (int i = 0; i < list.size(); i++) {
						System.out.println("选中的路径：" + list.get(i));
						// Inserting at index 0 keeps the placeholder last; each path goes to the
						// front in turn, so a selection [a, b] ends up as [b, a, placeholder].
						imagePaths.add(0, list.get(i));
					}
					// The placeholder is left out of the count: the placeholder plus two picked
					// paths make 3 entries, and the label reads "2/3". Paths from earlier picks
					// remain, so repeated picks keep adding to the list.
					tv_pic_num.setText((imagePaths.size() - 1) + "/3");
					mTaskImgAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * 控件点击方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_complain:
			// Submission only shows a toast; nothing is sent or stored.
			Toast.makeText(this, "提交！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.item_publishTask_image:
			showPopmenu(v);
			break;
		case R.id.rl_complain_type:
			Intent intent = new Intent(this, ComplaintsTypeActivity.class);
			startActivityForResult(intent, FROM_TYPE_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 长按方法
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	/**
	 * 显示popupwindow
	 * 
	 * @param view
	 */
	public void showPopmenu(View view) {

		// 实例化标题栏弹窗
		menuWindow = new HeadPopwindow(this, menuItemsOnClick);
		// Whenever the popup is dismissed, including from menuItemsOnClick, full window opacity is
		// restored here.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.item_publishTask_image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		// The window is dimmed to 0.6 alpha after the popup is shown; the dismiss listener above
		// undoes it.
		lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Handles taps inside the popup. It dismisses first so the dim is lifted, and only from_album
	 * starts an action: it opens the multi-image selector with the camera tile shown and at most 3
	 * selections per launch.
	 */
	private View.OnClickListener menuItemsOnClick = new View.OnClickListener() {
		Intent intent = null;

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.from_album:// 从相册选择
				intent = new Intent(ComplainActivity.this, MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", 3);
				intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
				startActivityForResult(intent, FROM_ALBUM_CODE);
				break;

			default:
				break;
			}

		}

	};
	/**
	 * 投诉内容字数监听器
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Caret positions are read before trimming, so the deletion targets the character just
			// typed.
			editStart = et_complain_content.getSelectionStart();
			editEnd = et_complain_content.getSelectionEnd();
			tv_number.setText("" + temp.length() + "/" + 200);
			// Typing a 201st character at the end gives editStart 201, so delete(200, 201) removes
			// it and the length is back to 200. setText then fires this watcher again, but at 200
			// characters this branch is skipped, so it does not recurse.
			if (temp.length() > 200) {
				Toast.makeText(ComplainActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_complain_content.setText(s);
				et_complain_content.setSelection(tempSelection);
			}
		}
	};
}
