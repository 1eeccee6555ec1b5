/*
 * Binds TaskRequestBean entries to ListView rows listing each request's avatar, nickname, charge
 * and an agree button. The avatar and the agree button share one click listener and carry the row
 * position as their tag, so the listener can tell which request was hit. On each bind, the agree
 * button is shown or hidden according to the bean's isAgreeBtnHide flag.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.TaskRequestBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.List;

public class TaskRequestAdapter extends BaseAdapter {
	
	private Context context;
	private List<TaskRequestBean> requestBeen;
	private View.OnClickListener onClickListener;

	public TaskRequestAdapter(Context context,List<TaskRequestBean> requestBeen,View.OnClickListener onClickListener) {
		this.context = context;
		this.requestBeen = requestBeen;
		this.onClickListener = onClickListener;	
	}

	@Override
	public int getCount() {
		return requestBeen.size();
	}

	@Override
	public Object getItem(int position) {
		return requestBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskRequestViewHolder viewHolder = null;
		if(convertView== null) {
			viewHolder =  new TaskRequestViewHolder(); 
			// Inflating with a null parent means the inflater does not apply the root layout
			// params from the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.request_item,null);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.rb_request = (RatingBar) convertView.findViewById(R.id.rb_task_request);
			viewHolder.agree = (TextView) convertView.findViewById(R.id.agree);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (TaskRequestViewHolder) convertView.getTag();
		}
		// Listener and tag are set on every bind, not only on inflation, so a recycled row reports
		// its current position.
		viewHolder.iv_head.setOnClickListener(onClickListener);
		viewHolder.iv_head.setTag(position);
		
		viewHolder.agree.setOnClickListener(onClickListener);
		viewHolder.agree.setTag(position);
		
		// Visibility is set in both branches so a recycled row drops the previous request's state;
		// a true flag hides the button.
		boolean isHide = requestBeen.get(position).isAgreeBtnHide();
		if(!isHide) {
			viewHolder.agree.setVisibility(View.VISIBLE);
		}else {
			viewHolder.agree.setVisibility(View.GONE);
		}
		String getName = requestBeen.get(position).getNickname();
		String getPrice = requestBeen.get(position).getCharge();
		String getHead = requestBeen.get(position).getHeadimg();
		// Empty values clear the field, so a recycled row keeps nothing from its previous request.
		if(!StringUtil.isEmpty(getName)) {
			viewHolder.tv_name.setText(getName);
		}else {
			viewHolder.tv_name.setText("");
		}
		if(!StringUtil.isEmpty(getPrice)) {
			// The charge gets a ¥ prefix, so "80" becomes ¥80.
			viewHolder.tv_money.setText("¥"+getPrice);
		}else {
			viewHolder.tv_money.setText("");
		}
		if(!StringUtil.isEmpty(getHead)) {
			ImageLoader.getInstance().displayImage(getHead,viewHolder.iv_head,Confirg.options);
		}else {
			// A null URI is still handed to the loader with the same options, so the empty case is
			// handled by those options.
			ImageLoader.getInstance().displayImage(null,viewHolder.iv_head,Confirg.options);
		}
		return convertView;
	}
	
	/**
	 * Child views of one row, found once per inflated row and kept in its tag.
	 */
	class TaskRequestViewHolder {

		/**头像*/
		ImageView iv_head;
		
		/**名字*/
		TextView tv_name;
		
		/**报价*/
		TextView tv_money;
		
		/**星级*/
		RatingBar rb_request;
		
		/**同意*/
		TextView agree;
	}
}
