/*
 * Binds OrderGetBean records into list rows, using a ViewHolder kept in each row's tag. getView
 * hides the bottom divider on the last row and marks the row layout selected from the record's
 * click flag. It then fills the title, time, charge and place text and loads the head image. Each
 * field has an explicit empty branch, so a recycled row never keeps the previous record's values.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.OrderGetBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.List;

public class OrderGetFrag1Adapter extends BaseAdapter {

	private Context context;
	private List<OrderGetBean> jobs;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;

	public OrderGetFrag1Adapter(Context context,
			List<OrderGetBean> Job, View.OnClickListener onClickListener) {
		this.context = context;
		this.jobs = Job;

		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups happen once per inflated row, and recycled rows get the holder back from the
		// tag. Every holder field used below must therefore be set in this branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_get_frag1, null);
			holder.layout=convertView.findViewById(R.id.layout_item_orderGet1);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_orderGet1_head);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_orderGet1_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_orderGet1_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_orderGet1_time);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_orderGet1_money);
			holder.address = (TextView) convertView
					.findViewById(R.id.item_orderGet1_address);
			holder.line=convertView.findViewById(R.id.item_orderGet1_bottomLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// The divider shows on every row but the last. With three records, positions 0 and 1 show
		// it and position 2 hides it. The visible branch also undoes a hide left over on a
		// recycled row.
		if(position==jobs.size()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		// Selection comes from the record's isClick flag, not from the list view. Code that
		// toggles the flag has to refresh the adapter before the highlight changes.
		if(!jobs.get(position).isClick()){
			holder.layout.setSelected(false);
		}else{
			holder.layout.setSelected(true);
		}
		holder.title.setText("任务" + position);
		jobs.get(position).getPerson_name();
		String getHead=jobs.get(position).getPerson_img();
		String getAddTime=jobs.get(position).getAddtime();
		String getTitle=jobs.get(position).getTitle();
		String getCharge=jobs.get(position).getCharge();
		String getPlace=jobs.get(position).getPlace();
		if(!StringUtil.isEmpty(getTitle)){
			holder.title.setText(getTitle);
		}else{
			holder.title.setText("");
		}
		if(!StringUtil.isEmpty(getAddTime)){
			holder.time.setText(getAddTime);
		}else{
			holder.time.setText("");
		}
		if(!StringUtil.isEmpty(getCharge)){
			holder.price.setText(getCharge);
		}else{
			holder.price.setText("");
		}
		if(!StringUtil.isEmpty(getPlace)){
			holder.address.setText(getPlace);
		}else{
			holder.address.setText("");
		}
		// An empty head URL is still passed to the loader with the same options, so a recycled row
		// drops its old picture.
		if(!StringUtil.isEmpty(getHead)){
			ImageLoader.getInstance().displayImage(getHead, holder.img, Confirg.options);
		}else{
			ImageLoader.getInstance().displayImage(null, holder.img, Confirg.options);
		}
		return convertView;
	}

	private class ViewHolder {
		View layout,line;
		ImageView icon, img;
		TextView title, time, address, price;
	}

}
