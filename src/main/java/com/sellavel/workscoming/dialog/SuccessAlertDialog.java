/*
 * Shows a full-screen, top-anchored success picture chosen by an AlertType, with a single close
 * button, and reports every dismissal to an optional listener. getInstance sets the type and the
 * listener before it calls show, because show runs onCreate, which builds the views and reads
 * alertType only once. The close button only calls dismiss. The dialog registers itself as its own
 * dismiss listener, and onDismiss forwards the event, so other ways of dismissing reach the
 * listener too.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.LBackDrawable;

public class SuccessAlertDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener{
	
	private WindowManager windowManager;
	private ImageView cancelView;
	private AlertType alertType = AlertType.Receive;
	private ImageView bodyView;
	
	/**
	 * The context must be an Activity: it is cast to reach the Activity's WindowManager, and any
	 * other Context throws ClassCastException here.
	 */
	public SuccessAlertDialog(Context context) {
		super(context);
		windowManager = ( (Activity) context ).getWindowManager();
		getWindow().setWindowAnimations(R.style.dialogstyle_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_success_alert);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setGravity(Gravity.TOP);
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width and height take the whole display size, so the transparent window covers the
		// screen while the content sits at the top.
		params.width = point.x;
		params.height = point.y;
		onWindowAttributesChanged(params);
		getWindow().setAttributes(params);
		setOnDismissListener(this);
		initView();
	}
	
	private void initView() {
		cancelView = (ImageView) findViewById(R.id.dialog_success_alert_cancel);
		LBackDrawable backDrawable = new LBackDrawable(getContext());
		backDrawable.setColor(0xffffffff);
		backDrawable.setProgress(1f);
		cancelView.setImageDrawable(backDrawable);
		bodyView = (ImageView) findViewById(R.id.dialog_success_alert_img);
		// This runs once from onCreate, so calling setAlertType after the dialog is first shown no
		// longer changes the picture; a null alertType throws NullPointerException on this switch.
		switch (alertType) {
		case Receive:
			bodyView.setImageResource(R.drawable.bg_jdcg);
			break;
		case Release:
			bodyView.setImageResource(R.drawable.bg_fbcg);
			break;
		case Buy:
			bodyView.setImageResource(R.drawable.bg_gmcg);
			break;
		}
		cancelView.setOnClickListener(this);
	}
	
	public static SuccessAlertDialog getInstance(Activity context,AlertType alertType,SuccessAlertDialogListener listener){
		SuccessAlertDialog successAlertDialog = new SuccessAlertDialog(context);
		successAlertDialog.setAlertType(alertType);
		successAlertDialog.setSuccessAlertDialogListener(listener);
		successAlertDialog.show();
		return successAlertDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_success_alert_cancel:
			// the dismiss listener tells the listener
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// With no listener set, dismissal is silent; the callback gets this dialog as its
		// argument.
		if(successAlertDialogListener != null){
			successAlertDialogListener.onSuccessAlertDialogDismiss(this);
		}
	}

	public void setAlertType(AlertType alertType) {
		this.alertType = alertType;
	}
	
	public enum AlertType{
		Receive,
		Release,
		Buy
	}
	
	private SuccessAlertDialogListener successAlertDialogListener;
	
	public void setSuccessAlertDialogListener(
			SuccessAlertDialogListener successAlertDialogListener) {
		this.successAlertDialogListener = successAlertDialogListener;
	}

	/**
	 * SuccessAlertDialog关闭时的回调
	 *
	 */
	public interface SuccessAlertDialogListener{
		void onSuccessAlertDialogDismiss(Dialog dialog);
	}
}
