/*
 * Fills a grid with avatar images. Each cell is a square ImageView whose drawable comes from a
 * resource id that is stored as text in the list.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 默认头像的网格：每项是一张头像图片，images 中存的是图片资源 id 的文字
 */
public class HeadSelectGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> images;

	public HeadSelectGridAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView head = (ImageView) convertView;
		if (head == null) {
			// Cells are 60dp square, which is 120 px at density 2, and are cropped to fill that
			// square.
			int size = (int) (60 * context.getResources().getDisplayMetrics().density);
			head = new ImageView(context);
			head.setLayoutParams(new AbsListView.LayoutParams(size, size));
			head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Each entry must be a decimal integer; anything else makes parseInt throw
		// NumberFormatException.
		head.setImageResource(Integer.parseInt(images.get(position)));
		return head;
	}
}
