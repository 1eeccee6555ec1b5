/*
 * Shows a bottom-anchored, full-width picker with two linked wheels, a type wheel and a sub wheel,
 * plus a title, an error strip, and cancel and done buttons. Callers either pass two LWheelAdapter
 * objects and an OnWheelCheckedListener, or subclass WheelBuilder, whose adapters and listener
 * forward to overridable hooks. newInstance stores the adapters, listener and title before show,
 * since show runs onCreate and initView, which hand them to the wheels; setters called later push
 * straight into the views. Turning the type wheel notifies the listener and then refreshes the sub
 * wheel, and done reports both current values before dismissing.
 */
package com.sellavel.workscoming.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.LWheelAdapterView;
import com.sellavel.workscoming.view.LWheelAdapterView.LWheelAdapter;
import com.sellavel.workscoming.view.LWheelViewOption;

public class TwoWheelDialog extends Dialog implements View.OnClickListener, LWheelAdapterView.LWheelViewListener {
	/**
	 * A template for callers who would rather override methods than write adapters. typeAdapter
	 * and subAdapter read items and counts from the getTypeItem, getTypeItemCount, getSubItem and
	 * getSubItemCount hooks, and onWheelCheckedListener routes changes to onTypeWheelChange and
	 * the final pick to onWheelChecked. Every hook defaults to empty, so an unmodified builder
	 * gives two wheels with a count of 0.
	 */
	public static class WheelBuilder{
		protected LWheelAdapter typeAdapter = new LWheelAdapter() {
			
			@Override
			public String getItem(LWheelAdapterView parent, int index) {
				return getTypeItem(index);
			}
			
			@Override
			public int getCount() {
				return getTypeItemCount();
			}
		};
		protected LWheelAdapter subAdapter = new LWheelAdapter() {
			
			@Override
			public String getItem(LWheelAdapterView parent, int index) {
				return getSubItem(index);
			}
			
			@Override
			public int getCount() {
				return getSubItemCount();
			}
		};
		
		/**
		 * This is called for changes on either wheel, not only the type wheel; isTypeWheel tells
		 * which one moved. When the type wheel moves, the sub wheel is refreshed after this call,
		 * so a subclass can update here the state that its getSubItem and getSubItemCount read.
		 */
		protected void onTypeWheelChange(LWheelAdapterView view, String value, int position, boolean isTypeWheel){
			
		}
		
		protected String getTypeItem(int index){
			return "";
		}
		
		protected int getTypeItemCount(){
			return 0;
		}
		
		protected String getSubItem(int index){
			return "";
		}
		
		protected int getSubItemCount(){
			return 0;
		}
		
		protected OnWheelCheckedListener onWheelCheckedListener = new OnWheelCheckedListener(){

			@Override
			public void onWheelChecked(LWheelAdapterView typeWheel, String typeValue, int typePosition, LWheelAdapterView subWheel, String subValue,
					int subPosition) {
				WheelBuilder.this.onWheelChecked(typeWheel, typeValue, typePosition, subWheel, subValue, subPosition);
			}

			@Override
			public void onWheelChange(LWheelAdapterView view, String value,
					int position, boolean isTypeWheel) {
				onTypeWheelChange(view, value, position, isTypeWheel);
			}
			
		};
		
		protected void onWheelChecked(LWheelAdapterView typeWheel, String typeValue, int typePosition, LWheelAdapterView subWheel, String subValue,
				int subPosition){
			
		}
		
	}
	
	protected LWheelAdapterView typeWhell;
	protected LWheelAdapterView subWheel;
	private View errorView;
	private TextView titleView;
	private String titleStr = "";
	private TextView errorTextView;

	private LWheelAdapter typeAdapter;
	private LWheelAdapter subAdapter;

	private OnWheelCheckedListener checkedListener;
	
	private WindowManager windowManager;
	
	/**
	 * Package-private: outside the package, instances come from the newInstance factories. The
	 * window manager is read here when a window exists, and read again in onCreate if it is still
	 * null.
	 */
	TwoWheelDialog(@NonNull Context context) {
		super(context);
		if(getWindow() != null)
		windowManager = getWindow().getWindowManager();
	}

	public static TwoWheelDialog newInstance(Context context,LWheelAdapter typeAdapter,LWheelAdapter subAdapter,OnWheelCheckedListener checkedListener){
		return newInstance(context, "", typeAdapter, subAdapter, checkedListener);
	}
	
	public static TwoWheelDialog newInstance(Context context,String title,LWheelAdapter typeAdapter,LWheelAdapter subAdapter,OnWheelCheckedListener checkedListener){
		TwoWheelDialog dialog = new TwoWheelDialog(context);
		dialog.setCheckedListener(checkedListener);
		dialog.setTypeAdapter(typeAdapter);
		dialog.setSubAdapter(subAdapter);
		dialog.setTitleStr(title);
		dialog.show();
		return dialog;
	}
	
	public static TwoWheelDialog newInstance(Context context,String title,WheelBuilder builder){
		TwoWheelDialog dialog = new TwoWheelDialog(context);
		dialog.setCheckedListener(builder.onWheelCheckedListener);
		dialog.setTypeAdapter(builder.typeAdapter);
		dialog.setSubAdapter(builder.subAdapter);
		dialog.setTitleStr(title);
		dialog.show();
		return dialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_two_wheel);
		Window window = getWindow();
		if(window != null){
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.setGravity(Gravity.BOTTOM);
			Point point = new Point();
			if(windowManager == null){
				windowManager = window.getWindowManager();
			}
			windowManager.getDefaultDisplay().getSize(point);
			WindowManager.LayoutParams params = window.getAttributes();
			// Only the width is set to the display width; the height keeps the window's own value,
			// and gravity BOTTOM pins the sheet to the bottom edge of the screen.
			params.width = point.x;
			onWindowAttributesChanged(params);
			window.setAttributes(params);
		}
		initView();
	}
	
	private void initView() {
		typeWhell = (LWheelAdapterView) findViewById(R.id.dialog_two_wheel_type);
		subWheel = (LWheelAdapterView) findViewById(R.id.dialog_two_wheel_sub);
		errorView = findViewById(R.id.dialog_two_wheel_error);
		titleView = (TextView) findViewById(R.id.dialog_two_wheel_title);
		errorView.setOnClickListener(this);
		errorTextView = (TextView) findViewById(R.id.dialog_two_wheel_error_text);
		
		titleView.setText(titleStr);
		
		findViewById(R.id.dialog_two_wheel_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_two_wheel_done).setOnClickListener(this);
		
		// A single option object, built from a default Builder, is shared by both wheels so they
		// are configured alike.
		LWheelViewOption option = new LWheelViewOption(new LWheelViewOption.Builder());
		typeWhell.setOption(option);
		subWheel.setOption(option);
		typeWhell.setAdapter(typeAdapter);
		subWheel.setAdapter(subAdapter);
		typeWhell.setListener(this);
		subWheel.setListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No break: done first reports each wheel's current value and position, then falls into
		// the cancel case, so both buttons dismiss.
		case R.id.dialog_two_wheel_done:
			if(checkedListener != null){
				checkedListener.onWheelChecked(typeWhell,typeWhell.getValue(),typeWhell.getPosition(),subWheel,subWheel.getValue(),subWheel.getPosition());
			}
		case R.id.dialog_two_wheel_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does nothing before onCreate has built the views, since errorView is still null then.
	 */
	void showError(String errStr){
		if(errorView != null){
			errorView.setVisibility(View.VISIBLE);
			errorTextView.setText(errStr);
		}
	}
	
	void hideError(){
		if(errorView != null){
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLWheelViewChange(LWheelAdapterView view, String value, int position) {
		switch (view.getId()) {
		// The listener runs before subWheel.updateView, so any state it changes for the sub
		// adapter is in place when the sub wheel redraws. checkedListener is called without a null
		// check here, so it must be set whenever the wheels can report changes.
		case R.id.dialog_two_wheel_type:
			checkedListener.onWheelChange(typeWhell,typeWhell.getValue(),typeWhell.getPosition(),true);
			subWheel.updateView();
			break;
		case R.id.dialog_two_wheel_sub:
			checkedListener.onWheelChange(subWheel,subWheel.getValue(),subWheel.getPosition(),false);
			break;
		default:
			break;
		}
	}
	
	public LWheelAdapter getTypeAdapter() {
		return typeAdapter;
	}
	
	/**
	 * Before onCreate, only the field is kept and initView applies it later; afterwards the type
	 * wheel gets the new adapter at once. setSubAdapter and setTitleStr follow the same rule.
	 */
	public void setTypeAdapter(LWheelAdapter typeAdapter) {
		this.typeAdapter = typeAdapter;
		if(typeWhell != null){
			typeWhell.setAdapter(typeAdapter);
		}
	}
	
	public LWheelAdapter getSubAdapter() {
		return subAdapter;
	}
	
	public void setSubAdapter(LWheelAdapter subAdapter) {
		this.subAdapter = subAdapter;
		if(subWheel != null){
			subWheel.setAdapter(subAdapter);
		}
	}
	
	public OnWheelCheckedListener getCheckedListener() {
		return checkedListener;
	}
	
	public void setCheckedListener(OnWheelCheckedListener checkedListener) {
		this.checkedListener = checkedListener;
	}
	
	public String getTitleStr() {
		return titleStr;
	}
	
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
		if(titleView != null)
		titleView.setText(titleStr);
	}
	
	public interface OnWheelCheckedListener{
		
		void onWheelChange(LWheelAdapterView view,String name,int index,boolean isTypeWhell);
		void onWheelChecked(LWheelAdapterView typeWheel,String typeValue,int typePosition,LWheelAdapterView subWheel,String subValue,int subPosition);
	}


}
