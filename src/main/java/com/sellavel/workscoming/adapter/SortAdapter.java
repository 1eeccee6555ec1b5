/*
 * Shows friends grouped by the first letter of their pinyin. Each row is a letter header above an
 * avatar and a name. getView builds rows once through createItemView and keeps their parts in a
 * ViewHolder tag. On each bind it asks getPositionForSelection whether this row is the first with
 * its letter, and shows the header only then. Headers therefore mark whole groups only when the
 * list is sorted so that each letter's friends sit together.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Friends;

import java.util.List;

/**
 * 按拼音排序的好友列表：每个首字母的第一位好友上方显示该字母，每行显示头像与昵称。
 * 点击一行（R.id.rel_friends_clickItem，tag 为该行的位置）交给传入的点击监听。
 */
public class SortAdapter extends BaseAdapter {
	private Context context;
	private List<Friends> friends;
	private View.OnClickListener onClickListener;

	public SortAdapter(Context context, List<Friends> friends, View.OnClickListener onClickListener) {
		this.context = context;
		this.friends = friends;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母为 section 的第一位好友的位置，没有时为 -1
	 */
	public int getPositionForSelection(int section) {
		// Scans from the top and returns the first match, so each call costs up to one full pass
		// over the list.
		for (int i = 0; i < friends.size(); i++) {
			String first = friends.get(i).getFirstPinYin();
			// section is a character code compared with the uppercased first letter; for example,
			// 'b' matches section 66, the code of 'B'.
			if (!TextUtils.isEmpty(first) && first.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friends friend = friends.get(position);
		String first = friend.getFirstPinYin();
		// The header shows only on the row that getPositionForSelection finds first for this
		// letter; rows with an empty pinyin never get one.
		if (!TextUtils.isEmpty(first) && position == getPositionForSelection(first.toUpperCase().charAt(0))) {
			holder.letter.setVisibility(View.VISIBLE);
			// The whole pinyin string is uppercased and shown, not just its first letter.
			holder.letter.setText(first.toUpperCase());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(friend.getPerson_name());
		// Clears the recycled avatar, so a friend with no image does not show the previous row's
		// picture.
		holder.head.setImageDrawable(null);
		if (!TextUtils.isEmpty(friend.getPerson_img())) {
			ImageLoader.getInstance().displayImage(friend.getPerson_img(), holder.head);
		}
		// Set on each bind, because a reused row would otherwise carry another row's position.
		holder.item.setTag(position);
		holder.item.setOnClickListener(onClickListener);
		return convertView;
	}

	/**
	 * Builds one row: a gray letter header, then a horizontal item with a 40dp avatar and the name
	 * 12dp to its right, storing each part in holder.
	 */
	private View createItemView(ViewHolder holder) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// AbsListView.LayoutParams are used because this view is a row in a list.
		root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.letter = new TextView(context);
		holder.letter.setBackgroundColor(0xfff2f2f2);
		holder.letter.setTextColor(0xff999999);
		holder.letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		holder.letter.setPadding((int) (15 * density), (int) (4 * density), 0, (int) (4 * density));
		root.addView(holder.letter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout item = new LinearLayout(context);
		item.setId(R.id.rel_friends_clickItem);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		// 15dp of side padding and 8dp of vertical padding, which is 45 px and 24 px at density 3.
		item.setPadding((int) (15 * density), (int) (8 * density), (int) (15 * density), (int) (8 * density));
		holder.item = item;

		holder.head = new ImageView(context);
		holder.head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(holder.head, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

		holder.name = new TextView(context);
		holder.name.setTextColor(0xff333333);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.leftMargin = (int) (12 * density);
		item.addView(holder.name, nameParams);

		root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private class ViewHolder {
		TextView letter, name;
		ImageView head;
		View item;
	}
}
