/*
 * Shows a bottom-anchored, full-width single wheel of units fetched from the server, preselects a
 * given name, and reports the chosen name and id when done is pressed. newInstance stores the
 * context, the MyOkHttp client, the starting name and the listener before show, because show runs
 * onCreate, which builds the views and then starts the request. The response fills two parallel
 * lists, names for the wheel and ids beside them, and each wheel change copies the entries at the
 * same index into selectedName and selectedId.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LBackDrawable;
import com.sellavel.workscoming.view.LWheelView;
import com.sellavel.workscoming.view.LWheelViewOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitDialog extends Dialog implements View.OnClickListener, LWheelView.LWheelViewListener {
	private final static int GET_DATA = 200;
	private final static int GET_DATA_ERROR = 201;
	
	private WindowManager windowManager;
	private ImageView cancelImg;
	private ArrayList<String> nameList,idList;
	private LWheelView lWheelView;
	private OnUnitSelectedListener onUnitSelectedListener;
	/**
	 * Set by newInstance and read by getData.
	 */
	private MyOkHttp mMyOkHttp;
	private Context mContext;
	/**
	 * The context must be an Activity: it is cast here for its WindowManager and again in getData
	 * for NetTasks.
	 */
	public UnitDialog(Context context) {
		super(context);
		windowManager = ((Activity)context).getWindowManager();
		getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
	}
	
	public static UnitDialog newInstance(Context context,MyOkHttp myOkHttp,String selectedName,OnUnitSelectedListener selectedListener){
		UnitDialog dialog = new UnitDialog(context);
		dialog.mContext = context;
		dialog.mMyOkHttp = myOkHttp;
		dialog.setSelectedName(selectedName);
		dialog.setOnUnitSelectedListener(selectedListener);
		dialog.show();
		return dialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_unit);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setGravity(Gravity.BOTTOM);
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = point.x;
		onWindowAttributesChanged(params);
		getWindow().setAttributes(params);
		// initView must run before getData, because the response handler appends to nameList and
		// idList, which initView creates.
		initView();
		getData();
	}
	
	private void initView() {
		cancelImg = (ImageView) findViewById(R.id.dialog_unit_cancel);
		lWheelView = (LWheelView) findViewById(R.id.dialog_unit_wheel);
		LBackDrawable lBackDrawable = new LBackDrawable(getContext());
		lBackDrawable.setProgress(1f);
		lBackDrawable.setColor(getContext().getResources().getColor(R.color.gray));
		cancelImg.setImageDrawable(lBackDrawable);
		lWheelView.setOption(new LWheelViewOption(new LWheelViewOption.Builder()));
		lWheelView.setListener(this);
		nameList = new ArrayList<String>();
		idList = new ArrayList<String>();
		findViewById(R.id.dialog_unit_cancel_layout).setOnClickListener(this);
		findViewById(R.id.dialog_unit_done_layout).setOnClickListener(this);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private void getData(){
		NetTasks.getSkillsUnit((Activity) mContext, mMyOkHttp, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject object) {
				ArrayList<String> idlist = new ArrayList<String>();
				ArrayList<String> namelist = new ArrayList<String>();
				// Only a result of "1" is parsed, and entries of data that are not JSON objects
				// are skipped so ids and names stay aligned. For example, data [{id:"3",name:"a"},
				// 7, {id:"5",name:"b"}] gives ids ["3","5"] and names ["a","b"]; a missing data
				// array gives two empty lists.
				if ("1".equals(object.optString("result"))) {
					JSONArray array = object.optJSONArray("data");
					int length = array == null ? 0 : array.length();
					for(int i = 0;i < length;i ++){
						JSONObject data = array.optJSONObject(i);
						if(data != null){
							idlist.add(data.optString("id"));
							namelist.add(data.optString("name"));
						}
					}
					
					DoubleList result = new DoubleList(namelist, idlist);
					
					nameList.addAll(result.nameList);
					idList.addAll(result.idList);

					lWheelView.setData(nameList);
					
					// A name that is not in the list falls back to index 0, so a wheel with data
					// always gets a selection when a starting name was given; an empty starting
					// name leaves the wheel at its own default.
					if(!TextUtils.isEmpty(selectedName) && nameList.size() > 0){
						int index = nameList.indexOf(selectedName);
						if(index < 0){
							index = 0;
						}
						if(index >= nameList.size()){
							index = nameList.size() - 1;
						}
						
						lWheelView.selected(index);
					}
				}else {
					MyApplication.T(UnitDialog.this.getContext(), "数据解析失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String error_msg) {
				MyApplication.T(UnitDialog.this.getContext(), "数据获取失败" + error_msg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_unit_done_layout:
			if(onUnitSelectedListener != null){
				// No break: done reports selectedName and selectedId as last set by the setters or
				// by onLWheelViewChange, then falls into cancel to dismiss. selectedId stays empty
				// until the wheel reports a change or setSelectedId is called.
				onUnitSelectedListener.onUnitSelected(selectedName,selectedId);
			}
		case R.id.dialog_unit_cancel_layout:
			dismiss();
			break;

		default:
			break;
		}
	}

	private String selectedId = "",selectedName = "";
	@Override
	public void onLWheelViewChange(LWheelView view, String value, int position) {
		// position indexes both parallel lists, so it must be below their shared size, or get
		// throws IndexOutOfBoundsException.
		selectedId = idList.get(position);
		selectedName = nameList.get(position);
	}
	
	public interface OnUnitSelectedListener{
		void onUnitSelected(String name,String id);
	}
	
	/**
	 * Holds the two lists by reference without copying; getData builds one and then copies its
	 * contents into the dialog's own lists.
	 */
	public static class DoubleList{
		public ArrayList<String> nameList,idList;

		public DoubleList(){}
		public DoubleList(ArrayList<String> nameList, ArrayList<String> idList) {
			super();
			this.nameList = nameList;
			this.idList = idList;
		}
		
	}

	public void setOnUnitSelectedListener(OnUnitSelectedListener onUnitSelectedListener) {
		this.onUnitSelectedListener = onUnitSelectedListener;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
	
	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}
}
