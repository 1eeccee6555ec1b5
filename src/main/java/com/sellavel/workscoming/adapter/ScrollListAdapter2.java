/*
 * Lists company entries from Industry records, each row showing an info image, a logo, the company
 * name, an introduction and a highlighted hot position. getView reuses rows via a ViewHolder tag,
 * hides the bottom divider on the last row and routes clicks on the row layout to the listener
 * supplied by the caller, with the row position stored as the layout's tag. Missing images fall
 * back to bundled mipmap drawables and missing text to a fixed placeholder.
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
import com.sellavel.workscoming.bean.Industry;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.List;

public class ScrollListAdapter2 extends BaseAdapter{
	private Context context;
	private List<Industry> industry;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	
	public ScrollListAdapter2(Context context,List<Industry> industry,View.OnClickListener onClickListener) {
		this.context = context;
		this.industry = industry;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return industry.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.item_frag1_add_list2, null);
			holder.layout = convertView.findViewById(R.id.item_home_list_linear1);
			holder.img = (ImageView) convertView.findViewById(R.id.item_home_list_image1);
			holder.logo = (ImageView) convertView.findViewById(R.id.item_home_list_image2);
			holder.name = (TextView) convertView.findViewById(R.id.item_home_list_name);
			holder.tags = (TextView) convertView.findViewById(R.id.item_home_list_tags);
			holder.job = (TextView) convertView.findViewById(R.id.item_home_list_state);
			holder.line = convertView.findViewById(R.id.item_home_list_bottomLine);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden only on the final row; with five entries, position 4 gets GONE and
		// positions 0 to 3 get VISIBLE. Both branches are needed because a recycled row keeps its
		// old visibility.
		if (position == industry.size()-1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		// All rows share one listener, so the position tag is how the listener tells which entry
		// was tapped; it is reset on every bind since the row may have held another position.
		holder.layout.setOnClickListener(onClickListener);
		holder.layout.setTag(position);
		
		String getLogo = industry.get(position).getLogoImg();
		String getInfo = industry.get(position).getInfoImg();
		String getName = industry.get(position).getOmpanyName();
		String getIntroduce = industry.get(position).getIntroduce();
		String getPosition = industry.get(position).getPosition();
		
		// Empty checks go through StringUtil.isEmpty; the logo uses the Confirg display options
		// while the info image uses the loader's defaults.
		if (StringUtil.isEmpty(getLogo)) {
			holder.logo.setImageResource(R.mipmap.img_qiyezhaopin1);
		} else {
			ImageLoader.getInstance().displayImage(getLogo, holder.logo,Confirg.options);
		}
		
		if (StringUtil.isEmpty(getInfo)) {
			holder.img.setImageResource(R.mipmap.img_qiyelogo1);
		} else {
			ImageLoader.getInstance().displayImage(getInfo, holder.img);
		}
		
		if (StringUtil.isEmpty(getName)) {
			holder.name.setText("无数据");
		} else {
			holder.name.setText(getName);
		}
		
		if (StringUtil.isEmpty(getIntroduce)) {
			holder.tags.setText("无数据");
		} else {
			holder.tags.setText(getIntroduce);
		}
		
		if (StringUtil.isEmpty(getPosition)) {
			holder.job.setText("无数据");
		} else {
			// The position is coloured through a font tag that Html.fromHtml parses, placed after
			// the fixed label.
			String str = "热招职位："+"<font color='#53cac4'>"+getPosition+"</font>";
			holder.job.setText(Html.fromHtml(str));
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		View layout;
		ImageView img,logo;
		TextView name;
		TextView tags;
		TextView job;
		View line;
	}

}
