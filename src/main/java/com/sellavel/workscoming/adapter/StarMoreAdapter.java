/*
 * Binds a list of Industry entries to ListView rows. Each row shows two images loaded through the
 * Universal Image Loader singleton, plus a company name, an introduction and a position line.
 * getView inflates a row layout only when no recycled view is handed in, and caches that row's
 * child views in a MoreViewHolder stored as the view's tag. It then overwrites every field from
 * the entry at that position. An empty value, as judged by StringUtil.isEmpty, falls back to the
 * text "无数据" or an empty image, so a recycled row keeps nothing from the entry it showed before.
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

/**
 * 明星商家页面的listView中部分的适配器
 *
 */
public class StarMoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current list
     * contents.
     */
    private List<Industry> moreList;


    public StarMoreAdapter(Context context, List<Industry> moreList) {
        this.context = context;
        this.moreList = moreList;
    }

    @Override
    public int getCount() {
        return moreList.size();
    }

    @Override
    public Object getItem(int position) {
        return moreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names a row slot rather than a particular
        // Industry entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but for a recycled view it is replaced by the one
        // stored in that view's tag; only freshly inflated rows keep the new instance.
        MoreViewHolder viewHolder = new MoreViewHolder();
        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply the root layout
            // params from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_frag1_add_list2, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_home_list_image1);
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.item_home_list_image2);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_home_list_name);
            viewHolder.tags = (TextView) convertView.findViewById(R.id.item_home_list_tags);
            viewHolder.job = (TextView) convertView.findViewById(R.id.item_home_list_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MoreViewHolder) convertView.getTag();
        }

        String getLogo = moreList.get(position).getLogoImg();
        String getInfo = moreList.get(position).getInfoImg();
        String getName = moreList.get(position).getOmpanyName();
        String getIntroduce = moreList.get(position).getIntroduce();
        String getPosition = moreList.get(position).getPosition();
        if (!StringUtil.isEmpty(getLogo)) {

            ImageLoader.getInstance().displayImage(getLogo, viewHolder.logo, Confirg.options);
        } else {
            // A null URI is still passed to the loader with the same options, so the empty case is
            // handled by those options rather than leaving a recycled row's old logo in place.
            ImageLoader.getInstance().displayImage(null, viewHolder.logo, Confirg.options);
        }

        if (!StringUtil.isEmpty(getInfo)) {
            ImageLoader.getInstance().displayImage(getInfo, viewHolder.img);
        } else {
            // Cancelling first stops a still-running load for the previous entry from landing in
            // this row after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
            viewHolder.img.setImageDrawable(null);
        }
        if (StringUtil.isEmpty(getName)) {
            viewHolder.name.setText("无数据");
        } else {
            viewHolder.name.setText(getName);
        }

        if (StringUtil.isEmpty(getIntroduce)) {
            viewHolder.tags.setText("无数据");
        } else {
            viewHolder.tags.setText(getIntroduce);
        }

        if (StringUtil.isEmpty(getPosition)) {
            viewHolder.job.setText("无数据");
        } else {
            // The value is wrapped in a font tag and parsed by Html.fromHtml, so only the value
            // after the label is coloured; for example "Java" renders as the label followed by
            // Java in the tint.
            String str = "热招职位：<font color='#53cac4'>" + getPosition + "</font>";
            viewHolder.job.setText(Html.fromHtml(str));
        }

        return convertView;
    }

    class MoreViewHolder {
        /**
         * 图片
         */
        ImageView img;
        /**
         * 标志
         */
        ImageView logo;
        /**
         * 姓名
         */
        TextView name;
        /**
         * 简介
         */
        TextView tags;
        /**
         * 热招职位
         */
        TextView job;
    }


}
