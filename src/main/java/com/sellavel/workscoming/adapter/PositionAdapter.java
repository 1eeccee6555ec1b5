/*
 * Binds Job records into recruitment rows. Each row shows the position, salary, city, experience,
 * education, introduction, scale, reward and post time as text, plus a logo image. A text field
 * falls back to a fixed placeholder when isStringNull reports it missing, and the reward and the
 * time get a label in front. Rows are reused through a PositionViewHolder kept in each row's tag.
 * The logo is either loaded, or cancelled and cleared, so a recycled row never shows a stale
 * picture.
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

public class PositionAdapter extends BaseAdapter {
	private Context context;
	private List<Job> positionList;

	public PositionAdapter(Context context, List<Job> positionList) {
		this.context = context;
		this.positionList = positionList;
	}

	@Override
	public int getCount() {
		return positionList.size();
	}

	@Override
	public Object getItem(int position) {
		return positionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call, but it is only filled and stored when a new row is
		// inflated. For a recycled row, it is replaced by the holder from the tag.
		PositionViewHolder viewHolder = new PositionViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_company_recruit, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_recruit_head);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.item_recruit_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_recruit_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.item_recruit_price_text1);
			viewHolder.city = (TextView) convertView
					.findViewById(R.id.item_recruit_city_text1);
			viewHolder.year = (TextView) convertView
					.findViewById(R.id.item_recruit_year_text1);
			viewHolder.xueli = (TextView) convertView
					.findViewById(R.id.item_recruit_xueli_text1);
			viewHolder.tags1 = (TextView) convertView
					.findViewById(R.id.item_recruit_tags);
			viewHolder.tag2 = (TextView) convertView
					.findViewById(R.id.item_recruit_tags2);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.item_recruit_time);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.item_recruit_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PositionViewHolder) convertView.getTag();
		}

		String getPosition = positionList.get(position).getPosition();
		String getSalary = positionList.get(position).getSalary();
		String getAddress = positionList.get(position).getAddress();
		String getExperience = positionList.get(position).getExperience();
		String getLogo = positionList.get(position).getLogoImg();
		positionList.get(position).getOmpanyName();
		String getIntroduce = positionList.get(position).getIntroduce();
		String getScale = positionList.get(position).getScale();
		String getEducation = positionList.get(position).getEducation();
		String getReward = positionList.get(position).getReward();
		String getAddTime = positionList.get(position).getAddtime();
		// 职位名称
		if (isStringNull(getPosition)) {
			// The placeholder is written in the missing branch so that a recycled row never keeps
			// the previous job's text.
			viewHolder.name.setText("无数据");
		} else {
			viewHolder.name.setText(getPosition);
		}
		// 薪资
		if (isStringNull(getSalary)) {
			viewHolder.price.setText("无数据");
		} else {
			viewHolder.price.setText(getSalary);
		}
		// 城市
		if (isStringNull(getAddress)) {
			viewHolder.city.setText("无数据");
		} else {
			viewHolder.city.setText(getAddress);
		}
		// 经验
		if (isStringNull(getExperience)) {
			viewHolder.year.setText("无数据");
		} else {
			viewHolder.year.setText(getExperience);
		}
		// logo
		if (!isStringNull(getLogo)) {
			// The logo is loaded with the loader's default options, whereas the other adapters
			// pass Confirg.options.
			ImageLoader.getInstance().displayImage(getLogo, viewHolder.img);
		} else {
			// The pending load is cancelled first, so a load still running for the row's previous
			// record cannot land after the clear. The drawable is then emptied so nothing old
			// stays visible.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
			viewHolder.img.setImageDrawable(null);
		}
		// 介绍
		if (isStringNull(getIntroduce)) {
			viewHolder.tags1.setText("无数据");
		} else {
			viewHolder.tags1.setText(getIntroduce);
		}
		// 公司规模
		if (isStringNull(getScale)) {
			viewHolder.tag2.setText("无数据");
		} else {
			viewHolder.tag2.setText(getScale);
		}
		// 学历
		if (isStringNull(getEducation)) {
			viewHolder.xueli.setText("无数据");
		} else {
			viewHolder.xueli.setText(getEducation);
		}
		// 赏金
		if (isStringNull(getReward)) {
			viewHolder.money.setText("无数据");
		} else {
			// The reward is wrapped in HTML that Html.fromHtml turns into styled text. A reward of
			// "50" shows the label followed by a bold red "¥50".
			String text = "任务赏金:<font color='#ff0000'><b>¥" + getReward
					+ "</b></font>";
			viewHolder.money.setText(Html.fromHtml(text));
		}
		// 发布时间
		if (isStringNull(getAddTime)) {
			viewHolder.time.setText("无数据");
		} else {
			// The time gets a label prefix. A missing time shows the placeholder without the
			// label.
			viewHolder.time.setText("发布时间：" + getAddTime);
		}
		return convertView;
	}

	private boolean isStringNull(String string) {
		// A value counts as missing when it is null, empty, or the literal text "null". A field
		// that arrives as the string "null" therefore shows the placeholder, not the word null.
		return ((null == string) || "".equals(string)) || "null".equals(string);
	}

	class PositionViewHolder {
		View layout;
		ImageView icon, img;
		TextView name, price, city, year, xueli, tags1, tag2, time, money;
	}

}
