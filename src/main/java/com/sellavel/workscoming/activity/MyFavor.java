/*
 * Shows the favorites screen as two tabs over one container, R.id.fl_Collect. Each tab's fragment
 * is added once under a tag and then hidden or shown, never replaced, so both keep their state
 * while the user switches. A teal label and a visible underline view mark the active tab.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.IndentFragment;
import com.sellavel.workscoming.fragment.PositionFragment;

public class MyFavor extends FragmentActivity implements View.OnClickListener {
	
	private String TAG = "MyFavor";
	private TextView tv_indent,tv_position;
	private View view1, view2;
	private IndentFragment indentFragment;
	private PositionFragment positionFragment;
	private FragmentManager fragmentManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favor);
		initData();
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_myFavor_left).setOnClickListener(this);
		tv_indent = (TextView) findViewById(R.id.tv_indent);
		tv_position = (TextView) findViewById(R.id.tv_position);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		findViewById(R.id.rl_indent).setOnClickListener(this);
		findViewById(R.id.rl_position).setOnClickListener(this);

		// Looking fragments up by tag reuses the ones the FragmentManager restores after
		// recreation, instead of stacking a second copy over the container.
		fragmentManager = getSupportFragmentManager();
		indentFragment = (IndentFragment) fragmentManager.findFragmentByTag("indent");
		positionFragment = (PositionFragment) fragmentManager.findFragmentByTag("position");
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (indentFragment == null) {
			indentFragment = new IndentFragment();
			transaction.add(R.id.fl_Collect, indentFragment, "indent");
		}
		if (positionFragment == null) {
			positionFragment = new PositionFragment();
			transaction.add(R.id.fl_Collect, positionFragment, "position");
		}
		// Both adds and the initial hide/show go into one transaction, so the indent tab appears
		// first. tv_position keeps its layout color until a tab is clicked.
		transaction.hide(positionFragment).show(indentFragment).commit();

		tv_indent.setTextColor(0xff53cac4);
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.GONE);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// Each click starts a new transaction. In the back-button case it is never committed and
		// has no effect.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.btn_myFavor_left:
			finish();
			break;
		case R.id.rl_indent:
			transaction.hide(positionFragment).show(indentFragment).commit();
			tv_indent.setTextColor(0xff53cac4);
			tv_position.setTextColor(0xff333333);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			break;
		case R.id.rl_position:
			transaction.hide(indentFragment).show(positionFragment).commit();
			tv_indent.setTextColor(0xff333333);
			tv_position.setTextColor(0xff53cac4);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			break;


		default:
			break;
		}
	}

}
