/*
 * Backs a ListView of task rows built from TaskBean items. getView reuses or inflates
 * item_frag1_add_list4, caches its views in a ViewHolder on the row's tag, and on each bind writes
 * the poster's avatar and name, reward, type, title, task time, place, order time and distance,
 * showing a placeholder text for any field isStringNull finds empty. A horizontal RecyclerView in
 * the row shows the task's description images through the inner MyAdapter and is hidden when there
 * are none. Click and long-click go to the caller's listeners, which receive the row's layout with
 * its position in the tag.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.utils.Confirg;

import java.util.List;

public class IndentAdapter extends BaseAdapter {
	private Context context;
	private List<TaskBean> indentList;

	/**
	 * Set on every row's layout; the listener reads the position from that view's tag to find the
	 * TaskBean.
	 */
	private View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;

	public IndentAdapter(Context context, List<TaskBean> list, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		this.context = context;
		this.indentList = list;
		this.onClickListener = onClickListener;
		this.onLongClickListener = onLongClickListener;
	}

	@Override
	public int getCount() {
		return indentList.size();
	}

	@Override
	public Object getItem(int position) {
		return indentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row root's XML layout_ attributes have no parent
			// to apply to.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_frag1_add_list4, null);
			holder.layout = convertView.findViewById(R.id.layout_item_frag1_list4);
			holder.head = (ImageView) convertView.findViewById(R.id.item_frag1_list3_head);// 头像
			holder.name = (TextView) convertView.findViewById(R.id.name);// 用户名称
			holder.money = (TextView) convertView.findViewById(R.id.money);// 赏金
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);// 任务类型
			holder.title = (TextView) convertView.findViewById(R.id.title);// 任务标题
			holder.time = (TextView) convertView.findViewById(R.id.time);// 任务时间
			holder.address = (TextView) convertView.findViewById(R.id.address);// 任务地址
			holder.fb_time = (TextView) convertView.findViewById(R.id.fb_time);// 接单时间
			holder.distance = (TextView) convertView.findViewById(R.id.distance);// 接单距离
			holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.list4_recyclerView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// A new horizontal LinearLayoutManager is built and set on every bind, recycled rows
		// included, so the image strip always scrolls sideways.
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);

		holder.recyclerView.setLayoutManager(manager);
		holder.layout.setOnClickListener(onClickListener);
		holder.layout.setOnLongClickListener(onLongClickListener);
		// The position is stored as an Integer in the layout's tag, which is how the shared click
		// listeners tell rows apart; it is rewritten on every bind because recycled rows change
		// position.
		holder.layout.setTag(position);
		String getImg = indentList.get(position).getPersonImg();// 头像
		String getName = indentList.get(position).getPersonName();// 用户名称
		String getReward = indentList.get(position).getReward();// 赏金
		String getType = indentList.get(position).getClassification();// 任务类型
		String getTitle = indentList.get(position).getTaskTitle();// 任务标题
		String getTaskTime = indentList.get(position).getTaskTime();// 任务时间
		String getPlace = indentList.get(position).getPlace();// 任务地址
		String getTime = indentList.get(position).getTime();// 接单时间
		String getDistance = indentList.get(position).getDistance();// 距离
		// The description image list must not be null; a null list throws at the size check below.
		List<String> imageLists = indentList.get(position).getDescriptionImg();
		// An empty list hides the strip with GONE so it takes no space, and a non-empty one makes
		// it visible again, since a recycled row may have been hidden by an earlier item.
		if (imageLists.size() <= 0) {
			holder.recyclerView.setVisibility(View.GONE);
		} else {
			holder.recyclerView.setVisibility(View.VISIBLE);
			// A new inner adapter over this task's image list is attached on every bind, replacing
			// the one a recycled row held.
			holder.recyclerView.setAdapter(new MyAdapter(indentList.get(position).getDescriptionImg()));

		}
		// An empty avatar falls back to a bundled image; otherwise ImageLoader loads the string as
		// an image URI with the shared Confirg.options display settings.
		if (isStringNull(getImg)) {
			holder.head.setImageResource(R.mipmap.img_hometouxiang1);
		} else {
			ImageLoader.getInstance().displayImage(getImg, holder.head, Confirg.options);

		}
		if (isStringNull(getName)) {
			holder.name.setText("无数据");
		} else {
			holder.name.setText(getName);
		}

		if (isStringNull(getReward)) {
			holder.money.setText("无数据");
		} else {
			// The reward is prefixed with the yuan sign, e.g. "50" shows as "¥50".
			holder.money.setText("¥" + getReward);
		}

		if (isStringNull(getType)) {
			holder.text2.setText("无数据");
		} else {
			holder.text2.setText(getType);
		}

		if (isStringNull(getTitle)) {
			holder.title.setText("无数据");
		} else {
			holder.title.setText(getTitle);
		}

		if (isStringNull(getTaskTime)) {
			holder.time.setText("无数据");
		} else {
			// Task time and place get label prefixes, while order time and distance below are
			// shown as received.
			holder.time.setText("时间：" + getTaskTime);
		}
		if (isStringNull(getPlace)) {
			holder.address.setText("无数据");
		} else {
			holder.address.setText("地址：" + getPlace);
		}
		if (isStringNull(getTime)) {
			holder.fb_time.setText("无数据");
		} else {
			holder.fb_time.setText(getTime);
		}
		if (isStringNull(getDistance)) {
			holder.distance.setText("无数据");
		} else {
			holder.distance.setText(getDistance);

		}
		return convertView;
	}

	/**
	 * Returns true for null, "", and the literal text "null", so each of those shows the
	 * placeholder.
	 */
	private boolean isStringNull(String string) {
		return string == null || "".equals(string) || "null".equals(string);
	}

	private class ViewHolder {
		View layout;
		ImageView head;
		TextView name, money, text2, title, time, address, fb_time, distance;
		RecyclerView recyclerView;
	}

	/**
	 * Binds one task's image paths to the horizontal RecyclerView of a row, one item_image view
	 * per path, inflated with the outer adapter's context.
	 */
	private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<String> imgs;

		public MyAdapter(List<String> urls) {
			this.imgs = urls; 
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the item's size comes from the RecyclerView's layout
			// manager defaults rather than the XML layout_ attributes.
			View view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			MyViewHolder holder = new MyViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			MyViewHolder holder1 = (MyViewHolder) holder;
			String path = imgs.get(position);
			// A null path shows a bundled placeholder picture; any other string, empty included,
			// is handed to ImageLoader to load.
			if (path != null) {
				ImageLoader.getInstance().displayImage(imgs.get(position), holder1.imageView);
			} else {
				holder1.imageView.setImageResource(R.mipmap.img_renwupic1);
			}
		}

		@Override
		public int getItemCount() {
			// One item per entry of the list, null entries included.
			return imgs.size();
		}

		private class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			public MyViewHolder(View itemView) {
				super(itemView);
				// imageView1 must exist in item_image, otherwise this stays null and binding
				// throws.
				imageView = (ImageView) itemView.findViewById(R.id.imageView1);
			}
		}

	}
}
