/*
 * Shows job postings from a list of Job records as rows of a ListView. getView reuses rows through
 * a ViewHolder kept in the view tag, reads the posting's fields, and writes each into its text
 * view, substituting a fixed placeholder text whenever isStringNull treats the value as missing.
 * The logo is loaded through the shared ImageLoader, the reward is rendered as styled HTML and the
 * add time gets a label prefix.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Job;

import java.util.List;

/**
 * 招聘列表的配置器
 *
 */
public class RecruitListAdapter extends BaseAdapter{
	private Context context;
	private List<Job> jobLists;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	
	public RecruitListAdapter(Context context,List<Job> jobLists,View.OnClickListener onClickListener) {
		this.context = context;
		this.jobLists = jobLists;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return jobLists.size();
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
		ViewHolder holder = null;
		// Child views are looked up only when a new row is inflated; recycled rows get them from
		// the tag, so findViewById stays out of the scrolling path.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.item_company_recruit, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_recruit_head);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_recruit_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_recruit_name);
			holder.price = (TextView) convertView.findViewById(R.id.item_recruit_price_text1);
			holder.city = (TextView) convertView.findViewById(R.id.item_recruit_city_text1);
			holder.year = (TextView) convertView.findViewById(R.id.item_recruit_year_text1);
			holder.xueli = (TextView) convertView.findViewById(R.id.item_recruit_xueli_text1);
			
			holder.tags1 = (TextView) convertView.findViewById(R.id.item_recruit_tags);
			holder.tag2 = (TextView) convertView.findViewById(R.id.item_recruit_tags2);

			holder.time = (TextView) convertView.findViewById(R.id.item_recruit_time);
			holder.money = (TextView) convertView.findViewById(R.id.item_recruit_money);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String getPosition =  jobLists.get(position).getPosition();
		String getSalary =  jobLists.get(position).getSalary();
		String getAddress =  jobLists.get(position).getAddress();
		String getExperience =  jobLists.get(position).getExperience();
		
		String getLogo =  jobLists.get(position).getLogoImg();
		
		jobLists.get(position).getOmpanyName();
		String getIntroduce =  jobLists.get(position).getIntroduce();
		String getScale =  jobLists.get(position).getScale();
		String getEducation =  jobLists.get(position).getEducation();
		String getReward =  jobLists.get(position).getReward();
		
		String getAddTime =  jobLists.get(position).getAddtime();
		
		// Each field is written in both branches because a recycled row still shows the previous
		// posting's text; dropping the else branch would leave stale values on screen.
		if (isStringNull(getPosition)) {
			holder.name.setText("无数据");
		} else {
			holder.name.setText(getPosition);
		}
		
		if (isStringNull(getSalary)) {
			holder.price.setText("无数据");
		} else {
			holder.price.setText(getSalary);
		}
		
		if (isStringNull(getAddress)) {
			holder.city.setText("无数据");
		} else {
			holder.city.setText(getAddress);
		}
		
		if (isStringNull(getExperience)) {
			holder.year.setText("无数据");
		} else {
			holder.year.setText(getExperience);
		}
		
		// When there is no logo, the pending load for this ImageView is cancelled and the image
		// cleared, so an earlier request from the row's previous use cannot paint a foreign logo
		// later.
		if (!isStringNull(getLogo)) {
			ImageLoader.getInstance().displayImage(getLogo, holder.img);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		
		if (isStringNull(getIntroduce)) {
			holder.tags1.setText("无数据");
		} else {
			holder.tags1.setText(getIntroduce);
		}
		
		if (isStringNull(getScale)) {
			holder.tag2.setText("无数据");
		} else {
			holder.tag2.setText(getScale);
		}
		
		if (isStringNull(getEducation)) {
			holder.xueli.setText("无数据");
		} else {
			holder.xueli.setText(getEducation);
		}
		
		if (isStringNull(getReward)) {
			holder.money.setText("无数据");
		} else {
			// The reward is wrapped in font and bold tags that Html.fromHtml turns into spans; a
			// reward of 50 shows the label followed by ¥50 in bold red.
			String text = "任务赏金:<font color='#ff0000'><b>¥"+getReward+"</b></font>";
			holder.money.setText(Html.fromHtml(text));
		}
		
		if (isStringNull(getAddTime)) {
			holder.time.setText("无数据");
		} else {
			holder.time.setText("发布时间："+getAddTime);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		View layout;
		ImageView img,icon;
		TextView name;
		TextView price;
		TextView city;
		TextView year;
		TextView xueli;
		
		TextView tags1;
		TextView tag2;
		
		TextView time;
		TextView money;
	}
	
	/**
	 * Treats null, the empty string and the literal text "null" as missing, so a value of "null"
	 * is shown as the placeholder instead of verbatim.
	 */
	private boolean isStringNull(String string){
		return string == null  || "".equals(string) || "null".equals(string);
	}
	
}
